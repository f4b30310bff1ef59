/*
 * Play records (opened from MineFragment2): the videos (VideoRecordFragment) and the audios
 * (AudioRecordFragment), each row with its saved progress.
 */
package com.quatavo;

import android.support.v4.app.Fragment;

public class AVRecordActivity extends AVPagesActivity {

    @Override
    protected String title() {
        return "播放记录";
    }

    @Override
    protected Fragment[] pages() {
        return new Fragment[]{new VideoRecordFragment(0), new AudioRecordFragment(0)};
    }
}
