/*
 * Package-private contract letting a secondary player view accept the same playback, preparation,
 * error, info, seek, size, reminder, advertisement and auxiliary-end listeners that
 * PolyvLiveVideoViewListener defines, so callers can wire one set of listeners to it.
 */
package com.easefun.polyvsdk.live.video.auxiliary;

import com.easefun.polyvsdk.live.video.PolyvLiveVideoViewListener;

/**
 * 辅助播放视图的监听器设置
 */
interface IPolyvLiveAuxiliaryListenerSetter {
    void setOnVideoPlayListener(PolyvLiveVideoViewListener.OnVideoPlayListener l);

    void setOnVideoPauseListener(PolyvLiveVideoViewListener.OnVideoPauseListener l);

    void setOnCompletionListener(PolyvLiveVideoViewListener.OnCompletionListener l);

    void setOnPreparedListener(PolyvLiveVideoViewListener.OnPreparedListener l);

    void setOnErrorListener(PolyvLiveVideoViewListener.OnErrorListener l);

    void setOnInfoListener(PolyvLiveVideoViewListener.OnInfoListener l);

    void setOnSeekCompleteListener(PolyvLiveVideoViewListener.OnSeekCompleteListener l);

    void setOnVideoSizeChangedListener(PolyvLiveVideoViewListener.OnVideoSizeChangedListener l);

    void setOnRemindCallback(PolyvLiveVideoViewListener.OnRemindCallbackListener l);

    void setOnAdvertisementOutListener(PolyvLiveVideoViewListener.OnAdvertisementOutListener l);

    void setOnAdvertisementCountDownListener(PolyvLiveVideoViewListener.OnAdvertisementCountDownListener l);

    void setOnAuxiliaryPlayEndListener(PolyvLiveVideoViewListener.OnAuxiliaryPlayEndListener l);
}
