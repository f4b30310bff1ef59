package com.easefun.polyvsdk.live.video;

import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.easefun.polyvsdk.live.vo.PolyvLiveChannelVO;
import com.easefun.polyvsdk.live.vo.PolyvLiveMarqueeVo;

/**
 * Callback interfaces for the live video view. Those marked MainThread are meant to run on the UI
 * thread; those without the mark carry no such promise, so a handler that touches views should
 * post to the main thread itself.
 */
public interface PolyvLiveVideoViewListener {
    // <editor-fold defaultstate="collapsed" desc="创建和销毁监听/Create and destroy listeners">

    /**
     * 播放视频的监听器，监听器在视频开始播放时调用
     */
    interface OnVideoPlayListener {
        /**
         * Fires when playback starts, after preparation; it is not the same as onPrepared.
         */
        @MainThread
        void onPlay();
    }

    /**
     * 视频播放错误信息监听器
     */
    interface OnVideoPlayErrorListener {
        /**
         * @param errorReason 错误原因
         */
        @MainThread
        void onVideoPlayError(@NonNull PolyvLivePlayErrorReason errorReason);
    }

    /**
     * 暂停活动时的监听器，主要原因是用户主动、来电、耳机插拔等原因
     */
    interface OnVideoPauseListener {
        /**
         * Covers user pauses as well as system causes such as calls or headset changes, so a
         * handler should not assume the user asked for it.
         */
        @MainThread
        void onPause();
    }

    /**
     * 视频初始化完成时的监听器，监听器在视频初始化完成，即可获取频道信息，但还未播放
     */
    interface OnPreparedListener {
        /**
         * Channel information is available here, but no frames have been shown yet.
         */
        @MainThread
        void onPrepared();
    }

    /**
     * 直播播放完成的监听器
     */
    interface OnCompletionListener {
        @MainThread
        void onCompletion();
    }

    /**
     * 播放错误的监听器
     */
    interface OnErrorListener {
        /**
         * Carries no detail; OnVideoPlayErrorListener gives the reason.
         */
        @MainThread
        void onError();

    }

    /**
     * 提供详细的播放信息监听器
     */
    interface OnInfoListener {
        /**
         * @param what  信息类型
         * @param extra 附加信息
         */
        @MainThread
        void onInfo(int what, int extra);
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="缓存进度、初始化相关监听/Cache progress, initialize related listeners">

    /**
     * 播放器跳转完成的监听器
     */
    interface OnSeekCompleteListener {
        /**
         * Called after a seek completes, such as after a touch seek during playback.
         */
        @MainThread
        void onSeekComplete();
    }

    /**
     * 回放列表时 直播关闭时播放暖场视频或无直播流 直播开始时播放直播视频 时的更新
     */
    interface OnWillPlayWaittingListener {
        /**
         * The show argument tells whether the waiting content is now being shown or hidden; the
         * same callback handles both.
         */
        @MainThread
        void onWillPlayWaitting(boolean show);
    }

    /**
     * 获取到跑马灯信息的回调
     */
    interface OnGetMarqueeVoListener {
        /**
         * No MainThread mark, so this may arrive on a worker thread.
         */
        void onGetMarqueeVo(PolyvLiveMarqueeVo marqueeVo);
    }

    /**
     * 当直播没有开始（没有推流）的时候触发
     */
    interface OnNoLiveAtPresentListener {
        /**
         * Fires when no stream is being pushed; no thread is promised.
         */
        void onNoLiveAtPresent();
    }

    /**
     * 不开播时播放回放的监听器
     */
    interface OnNoLivePlaybackListener {
        /**
         * isMp4 tells which form of playback source the vid refers to; no thread is promised.
         */
        void onNoLivePlayback(String vid, String title, String channelId, boolean isMp4);
    }

    /**
     * 视频的分辨率大小改变
     */
    interface OnVideoSizeChangedListener {
        /**
         * @param width                the width of the video
         * @param height               the height of the video
         * @param sar_num              the numerator of pixel aspect ratio
         * @param sar_den              the denominator of pixel aspect ratio
         */
        @MainThread
        void onVideoSizeChanged(int width, int height, int sar_num, int sar_den);
    }

    // 画中画事件监听器
    // Picture-in-picture event listener
    interface OnAuxiliaryPlayEndListener {

        /**
         * 画中画播放结束
         * <br/>
         * 播放正常的情况下，如果直播开启了轮询视频流的功能，该回调只有在直播关闭时才会被出发；<br/>
         * 如果直播关闭了轮询状态功能，该回调会在主流播放结束时被触发。<br/>
         * 如果直播中途被强制关闭了，也会触发该回调。<br/>
         * 当直播关闭时，状态却不是被“强制关闭”的，该回调中的 isEnd 参数返回 false，
         * 用户需要去监听主流播放结束事件，中途有可能遇到直播关闭的情况。<br/>
         */
        @MainThread
        void onEnd(boolean isEnd);
    }

    // 封面图片事件监听器，显示图片后需要用户手动清除图片，否则可能直播播放正常但是一直卡在封面
    // Cover the image event listener, you need to manually clear the picture after displaying the picture, otherwise the live broadcast may play normally but always stuck in the cover
    interface OnCoverImageOutListener {
        /**
         * 播放期间如果用户不主动设置取消显示封面，不会主动取消显示。用户可根据业务需求主动取消。
         * - The cover is not hidden automatically during playback; hide it when the business needs it.
         *
         * @param coverImageurl 封面图片地址
         * The URL of the cover image
         * @param linkUrl       封面图点击链接
         * The link opened when the cover image is clicked
         */
        @MainThread
        void onOut(@NonNull String coverImageurl, @Nullable String linkUrl);
    }

    /**
     * 回放时广告播放监听器，目前广告只用回放视频播放
     */
    interface OnAdvertisementOutListener {
        /**
         * onOut and onClick both receive the ad being shown, so a handler can tell which ad fired.
         */
        @MainThread
        void onOut(@NonNull PolyvLiveChannelVO.ADMatter adMatter);

        @MainThread
        void onClick(@NonNull PolyvLiveChannelVO.ADMatter adMatter);
    }

    /**
     * 广告播放倒计时监听刷新
     */
    interface OnAdvertisementCountDownListener {
        /**
         * countDown is the countdown value for each tick; onEnd follows when the ad finishes.
         */
        @MainThread
        void onCountDown(int countDown);

        @MainThread
        void onEnd(@NonNull PolyvLiveChannelVO.ADMatter adMatter);
    }

    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="手势相关的监听/Gesture related listeners">

    /**
     * 手势上下滑动的监听器
     */
    interface OnGestureLeftUpListener {
        /**
         * The meaning of start and start2 is not fixed here. All gesture callbacks share this
         * signature, so one handler can serve several gestures.
         */
        @MainThread
        void callback(boolean start, boolean start2);
    }

    /**
     * 手势上下滑动的监听器
     */
    interface OnGestureLeftDownListener {
        @MainThread
        void callback(boolean start, boolean start2);
    }

    /**
     * 手势上下滑动的监听器
     */
    interface OnGestureRightUpListener {
        @MainThread
        void callback(boolean start, boolean start2);

    }

    /**
     * 手势上下滑动的监听器
     */
    interface OnGestureRightDownListener {
        @MainThread
        void callback(boolean start, boolean start2);
    }

    /**
     * 手势左右滑动的监听器
     */
    interface OnGestureSwipeLeftListener {
        @MainThread
        void callback(boolean start, boolean start2);
    }

    /**
     * 手势左右滑动的监听器
     */
    interface OnGestureSwipeRightListener {
        @MainThread
        void callback(boolean start, boolean start2);
    }

    /**
     * 手势点击屏幕的监听器
     */
    interface OnGestureClickListener {
        @MainThread
        void callback(boolean start, boolean start2);
    }


    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="视频缓冲相关监听/Video cache related listeners">

    /**
     * 视频缓存加载的监听器，监听器在开始加载视频，和结束加载视频时调用
     */
    interface OnBufferingUpdateListener {
        /**
         * percent is a buffering percentage; the listener is meant to be called when loading
         * starts and when it ends.
         */
        @MainThread
        void onBufferingUpdate(int percent);
    }

    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="视图显示监听/View display listener">

    /**
     * 提示框(直播口令)回调
     */
    interface OnRemindCallbackListener {
        /**
         * Called for the prompt (live password) box; carries no data, so state must be read from
         * the view.
         */
        @MainThread
        void callback();
    }


    // </editor-fold>
}
