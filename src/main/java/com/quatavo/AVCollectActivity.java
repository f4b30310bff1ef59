/*
 * My favourites (opened from MineFragment2): the favourite videos (VideoCollectFragment) and the
 * favourite audios (AudioCollectFragment).
 */
package com.quatavo;

import android.support.v4.app.Fragment;

public class AVCollectActivity extends AVPagesActivity {

    @Override
    protected String title() {
        return "我的收藏";
    }

    @Override
    protected Fragment[] pages() {
        return new Fragment[]{new VideoCollectFragment(0), new AudioCollectFragment(0)};
    }
}
