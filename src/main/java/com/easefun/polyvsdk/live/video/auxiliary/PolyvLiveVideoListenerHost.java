/*
 * Stores one optional callback for each playback, advert and auxiliary event set through the
 * setter interface, and lets subclasses fire them through protected call methods. The call methods
 * never invoke a listener directly; they post a Runnable to a Handler, so callbacks run on that
 * Handler's thread in the order they were posted. Each call method checks the field before posting
 * and reads it again when the Runnable runs, so a listener replaced or cleared in between changes
 * or suppresses the delivery. clearListener drops all twelve references at once, which also mutes
 * runnables that are already queued.
 */
package com.easefun.polyvsdk.live.video.auxiliary;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.util.AttributeSet;

import com.easefun.polyvsdk.live.video.PolyvLiveVideoViewListener;
import com.easefun.polyvsdk.live.vo.PolyvLiveChannelVO;

/**
 * a host of video view listeners, callbacks are posted to the handler's thread
 */
class PolyvLiveVideoListenerHost extends PolyvLiveAuxiliaryLayout implements IPolyvLiveAuxiliaryListenerSetter {
    
    /**
     * Every listener starts as null, and a null field means the matching call method queues
     * nothing. The fields are protected, so subclasses can test them directly before doing work
     * for an event nobody listens to.
     */
    protected PolyvLiveVideoViewListener.OnVideoPlayListener onVideoPlayListener = null;
    protected PolyvLiveVideoViewListener.OnVideoPauseListener onVideoPauseListener = null;
    protected PolyvLiveVideoViewListener.OnCompletionListener onCompletionListener = null;
    protected PolyvLiveVideoViewListener.OnPreparedListener onPreparedListener = null;
    protected PolyvLiveVideoViewListener.OnErrorListener onErrorListener = null;
    protected PolyvLiveVideoViewListener.OnInfoListener onInfoListener = null;
    protected PolyvLiveVideoViewListener.OnSeekCompleteListener onSeekCompleteListener = null;
    protected PolyvLiveVideoViewListener.OnVideoSizeChangedListener onVideoSizeChangedListener = null;
    protected PolyvLiveVideoViewListener.OnRemindCallbackListener onRemindCallbackListener = null;
    protected PolyvLiveVideoViewListener.OnAdvertisementOutListener onAdvertisementOutListener = null;
    protected PolyvLiveVideoViewListener.OnAdvertisementCountDownListener onAdvertisementCountDownListener = null;
    protected PolyvLiveVideoViewListener.OnAuxiliaryPlayEndListener onAuxiliaryPlayEndListener = null;

    /**
     * Built by the field initializer with the no-argument Handler constructor, so it is bound to
     * the Looper of the thread that constructs the view; constructing on a thread without a Looper
     * throws there. Every call method posts to this one handler, so callbacks are serialized on
     * that thread.
     */
    private Handler handler = new Handler();

    /**
     * Each constructor only forwards to the layout; the handler and the null listener fields are
     * initialized right after super returns.
     */
    public PolyvLiveVideoListenerHost(Context context) {
        super(context);
    }

    public PolyvLiveVideoListenerHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PolyvLiveVideoListenerHost(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Marked for API 21 because the four-argument View constructor exists only from that level;
     * older devices must use one of the other three constructors.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PolyvLiveVideoListenerHost(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Each setter replaces the single stored listener, and passing null unregisters it. Runnables
     * that are already posted read the field when they run, so they deliver to whatever listener
     * is set at that moment.
     */
    @Override
    public void setOnVideoPlayListener(PolyvLiveVideoViewListener.OnVideoPlayListener onVideoPlayListener) {
        this.onVideoPlayListener = onVideoPlayListener;
    }

    @Override
    public void setOnVideoPauseListener(PolyvLiveVideoViewListener.OnVideoPauseListener onVideoPauseListener) {
        this.onVideoPauseListener = onVideoPauseListener;
    }

    @Override
    public void setOnCompletionListener(PolyvLiveVideoViewListener.OnCompletionListener onCompletionListener) {
        this.onCompletionListener = onCompletionListener;
    }

    @Override
    public void setOnPreparedListener(PolyvLiveVideoViewListener.OnPreparedListener onPreparedListener) {
        this.onPreparedListener = onPreparedListener;
    }

    @Override
    public void setOnErrorListener(PolyvLiveVideoViewListener.OnErrorListener onErrorListener) {
        this.onErrorListener = onErrorListener;
    }

    @Override
    public void setOnInfoListener(PolyvLiveVideoViewListener.OnInfoListener onInfoListener) {
        this.onInfoListener = onInfoListener;
    }

    @Override
    public void setOnSeekCompleteListener(PolyvLiveVideoViewListener.OnSeekCompleteListener onSeekCompleteListener) {
        this.onSeekCompleteListener = onSeekCompleteListener;
    }

    @Override
    public void setOnVideoSizeChangedListener(PolyvLiveVideoViewListener.OnVideoSizeChangedListener onVideoSizeChangedListener) {
        this.onVideoSizeChangedListener = onVideoSizeChangedListener;
    }

    @Override
    public void setOnRemindCallback(PolyvLiveVideoViewListener.OnRemindCallbackListener onRemindCallbackListener) {
        this.onRemindCallbackListener = onRemindCallbackListener;
    }

    /**
     * One listener receives both the out and the click events fired below.
     */
    @Override
    public void setOnAdvertisementOutListener(PolyvLiveVideoViewListener.OnAdvertisementOutListener onAdvertisementOutListener) {
        this.onAdvertisementOutListener = onAdvertisementOutListener;
    }

    /**
     * One listener receives both the countdown ticks and the end event fired below.
     */
    @Override
    public void setOnAdvertisementCountDownListener(PolyvLiveVideoViewListener.OnAdvertisementCountDownListener onAdvertisementCountDownListener) {
        this.onAdvertisementCountDownListener = onAdvertisementCountDownListener;
    }

    @Override
    public void setOnAuxiliaryPlayEndListener(PolyvLiveVideoViewListener.OnAuxiliaryPlayEndListener onAuxiliaryPlayEndListener) {
        this.onAuxiliaryPlayEndListener = onAuxiliaryPlayEndListener;
    }

    /**
     * The outer check avoids queuing a Runnable when nobody listens. The field is read again
     * inside run because it may have been cleared or replaced in the meantime, and the local copy
     * keeps the null check and the call on the same reference.
     */
    protected void callOnVideoPlayListener() {
        if (onVideoPlayListener != null) handler.post(new Runnable() {
            @Override
            public void run() {
                PolyvLiveVideoViewListener.OnVideoPlayListener listener = onVideoPlayListener;
                if (listener != null) listener.onPlay();
            }
        });
    }

    protected void callOnVideoPauseListener() {
        if (onVideoPauseListener != null) handler.post(new Runnable() {
            @Override
            public void run() {
                PolyvLiveVideoViewListener.OnVideoPauseListener listener = onVideoPauseListener;
                if (listener != null) listener.onPause();
            }
        });
    }

    protected void callOnCompletionListener() {
        if (onCompletionListener != null)handler.post(new Runnable() {
            @Override
            public void run() {
                PolyvLiveVideoViewListener.OnCompletionListener listener = onCompletionListener;
                if (listener != null) listener.onCompletion();
            }
        });
    }

    protected void callOnPreparedListener() {
        if (onPreparedListener != null) handler.post(new Runnable() {
            @Override
            public void run() {
                PolyvLiveVideoViewListener.OnPreparedListener listener = onPreparedListener;
                if (listener != null) listener.onPrepared();
            }
        });
    }

    protected void callOnErrorListener(final int what, final int extra) {
        if (onErrorListener != null) handler.post(new Runnable() {
            @Override
            public void run() {
                PolyvLiveVideoViewListener.OnErrorListener listener = onErrorListener;
                if (listener != null) listener.onError();
            }
        });
    }

    /**
     * what and extra are final so the anonymous Runnable can capture them. Their values are fixed
     * when the event is posted, but the listener is chosen when the Runnable runs.
     */
    protected void callOnInfoListener(final int what, final int extra) {
        if (onInfoListener != null) handler.post(new Runnable() {
            @Override
            public void run() {
                PolyvLiveVideoViewListener.OnInfoListener listener = onInfoListener;
                if (listener != null) listener.onInfo(what, extra);
            }
        });
    }

    protected void callOnSeekCompleteListener() {
        if (onSeekCompleteListener != null) handler.post(new Runnable() {
            @Override
            public void run() {
                PolyvLiveVideoViewListener.OnSeekCompleteListener listener = onSeekCompleteListener;
                if (listener != null) listener.onSeekComplete();
            }
        });
    }

    /**
     * All four values are captured when the event is posted. For example, a 1920x1080 frame with
     * sample aspect 1:1 reaches the listener as (1920, 1080, 1, 1) once the handler runs.
     */
    protected void callOnVideoSizeChangedListener(final int width, final int height, final int sarNum, final int sarDen) {
        if (onVideoSizeChangedListener != null) handler.post(new Runnable() {
            @Override
            public void run() {
                PolyvLiveVideoViewListener.OnVideoSizeChangedListener listener = onVideoSizeChangedListener;
                if (listener != null)
                    listener.onVideoSizeChanged(width, height, sarNum, sarDen);
            }
        });
    }

    protected void callOnRemindCallbackListener() {
        if (onRemindCallbackListener != null) handler.post(new Runnable() {
            @Override
            public void run() {
                PolyvLiveVideoViewListener.OnRemindCallbackListener listener = onRemindCallbackListener;
                if (listener != null) listener.callback();
            }
        });
    }

    /**
     * Out and click share onAdvertisementOutListener and differ only in the method called;
     * admatter is captured and passed through as given.
     */
    protected void callOnAdvertisementOutListenerOut(@NonNull final PolyvLiveChannelVO.ADMatter admatter) {
        if (onAdvertisementOutListener != null) handler.post(new Runnable() {
            @Override
            public void run() {
                PolyvLiveVideoViewListener.OnAdvertisementOutListener listener = onAdvertisementOutListener;
                if (listener != null) listener.onOut(admatter);
            }
        });
    }

    protected void callOnAdvertisementOutListenerClick(@NonNull final PolyvLiveChannelVO.ADMatter admatter) {
        if (onAdvertisementOutListener != null) handler.post(new Runnable() {
            @Override
            public void run() {
                PolyvLiveVideoViewListener.OnAdvertisementOutListener listener = onAdvertisementOutListener;
                if (listener != null) listener.onClick(admatter);
            }
        });
    }

    /**
     * countDown is captured for each call, so repeated ticks queue separate runnables that arrive
     * in order, for example 3, then 2, then 1.
     */
    protected void callOnAdvertisementCountDownListenerCountDown(final int countDown) {
        if (onAdvertisementCountDownListener != null) handler.post(new Runnable() {
            @Override
            public void run() {
                PolyvLiveVideoViewListener.OnAdvertisementCountDownListener listener = onAdvertisementCountDownListener;
                if (listener != null) listener.onCountDown(countDown);
            }
        });
    }

    /**
     * Shares the countdown listener and calls its end method with the captured advert material.
     */
    protected void callOnAdvertisementCountDownListenerEnd(@NonNull final PolyvLiveChannelVO.ADMatter admatter) {
        if (onAdvertisementCountDownListener != null) handler.post(new Runnable() {
            @Override
            public void run() {
                PolyvLiveVideoViewListener.OnAdvertisementCountDownListener listener = onAdvertisementCountDownListener;
                if (listener != null) listener.onEnd(admatter);
            }
        });
    }

    /**
     * coordinate is captured and handed to the listener unchanged.
     */
    protected void callOnAuxiliaryPlayEndListener(final boolean coordinate) {
        if (onAuxiliaryPlayEndListener != null) handler.post(new Runnable() {
            @Override
            public void run() {
                PolyvLiveVideoViewListener.OnAuxiliaryPlayEndListener listener = onAuxiliaryPlayEndListener;
                if (listener != null) listener.onEnd(coordinate);
            }
        });
    }

    /**
     * Only drops references and does not remove anything from the handler's queue. Runnables
     * already posted then find null and do nothing, unless a new listener is set before they run,
     * in which case that listener receives them.
     */
    protected void clearListener() {
        onVideoPlayListener = null;
        onVideoPauseListener = null;
        onCompletionListener = null;
        onPreparedListener = null;
        onErrorListener = null;
        onInfoListener = null;
        onSeekCompleteListener = null;
        onVideoSizeChangedListener = null;
        onRemindCallbackListener = null;
        onAdvertisementOutListener = null;
        onAdvertisementCountDownListener = null;
        onAuxiliaryPlayEndListener = null;
    }

}
