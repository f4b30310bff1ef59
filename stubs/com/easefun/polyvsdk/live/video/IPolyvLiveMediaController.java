// Stand-in for the SDK's live media controller interface (player side): just the members
// PolyvLiveMediaController overrides and calls.
package com.easefun.polyvsdk.live.video;

import android.view.View;
import android.widget.MediaController;

public interface IPolyvLiveMediaController {
    void setMediaPlayer(MediaController.MediaPlayerControl player);

    void setMediaPlayer(IPolyvLiveVideoView player);

    void showOnce(View view);
}
