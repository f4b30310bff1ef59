/*
 * Abstract FrameLayout base for custom live media controllers: subclasses implement the
 * IPolyvLiveMediaController methods, while the two MediaController-style entry points below are
 * final. The constructors only forward to the matching FrameLayout constructors.
 */
package com.easefun.polyvsdk.live.video;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.MediaController;

/**
 * 兼容自定义的{@link IPolyvLiveMediaController}，其中子类自定义需继承{@link FrameLayout}或{@linkplain View}
 */
public abstract class PolyvLiveMediaController extends FrameLayout implements IPolyvLiveMediaController {

    public PolyvLiveMediaController(Context context) {
        super(context);
    }

    public PolyvLiveMediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PolyvLiveMediaController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Uses the four-argument FrameLayout constructor that exists from API 21, so older API levels
     * need one of the other constructors.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PolyvLiveMediaController(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * 已废弃，不需要用户调用；传入的播放控制器会被取出内部的直播播放控制器，
     * 再交给 setMediaPlayer 的重载方法处理
     */
    @Override
    @Deprecated
    public final void setMediaPlayer(MediaController.MediaPlayerControl player) {
        // The cast requires a PolyvLiveMediaPlayerControlAdapter; any other MediaPlayerControl
        // throws ClassCastException here.
        setMediaPlayer(((PolyvLiveMediaPlayerControlAdapter) player).getLiveMediaPlayerControl());
    }

    /**
     * 已废弃，空实现，不需要用户调用
     */
    @Override
    @Deprecated
    public final void showOnce(View view) {
    }
}
