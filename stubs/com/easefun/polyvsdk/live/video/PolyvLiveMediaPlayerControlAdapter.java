// Stand-in for the player's adapter that hands a live video view to a system MediaController:
// it wraps the view and forwards each call to it.
package com.easefun.polyvsdk.live.video;

import android.widget.MediaController;

public class PolyvLiveMediaPlayerControlAdapter implements MediaController.MediaPlayerControl {
    private final IPolyvLiveVideoView videoView;

    public PolyvLiveMediaPlayerControlAdapter(IPolyvLiveVideoView videoView) {
        this.videoView = videoView;
    }

    public IPolyvLiveVideoView getLiveMediaPlayerControl() {
        return videoView;
    }

    @Override
    public void start() {
        videoView.start();
    }

    @Override
    public void pause() {
        videoView.pause();
    }

    @Override
    public int getDuration() {
        return videoView.getDuration();
    }

    @Override
    public int getCurrentPosition() {
        return videoView.getCurrentPosition();
    }

    @Override
    public void seekTo(int pos) {
        videoView.seekTo(pos);
    }

    @Override
    public boolean isPlaying() {
        return videoView.isPlaying();
    }

    @Override
    public int getBufferPercentage() {
        return videoView.getBufferPercentage();
    }

    @Override
    public boolean canPause() {
        return videoView.canPause();
    }

    @Override
    public boolean canSeekBackward() {
        return videoView.canSeekBackward();
    }

    @Override
    public boolean canSeekForward() {
        return videoView.canSeekForward();
    }

    @Override
    public int getAudioSessionId() {
        return videoView.getAudioSessionId();
    }
}
