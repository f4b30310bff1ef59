/*
 * Callback that receives the combined playback entity on success, plus the shared fail and
 * reconnect notices.
 */
package com.easefun.polyvsdk.live.chat.playback.api.listener;

import com.easefun.polyvsdk.live.chat.playback.api.entity.PolyvLivePlaybackEntity;
import com.easefun.polyvsdk.live.chat.util.NetUtilListener;

public interface PolyvLivePlaybackListener extends NetUtilListener {
    void success(PolyvLivePlaybackEntity playbackEntity);
}
