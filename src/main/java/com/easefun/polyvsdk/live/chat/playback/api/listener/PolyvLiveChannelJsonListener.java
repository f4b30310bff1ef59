/*
 * Callback that receives a parsed channel JSON entity on success, with the shared fail and
 * reconnect notices from NetUtilListener.
 */
package com.easefun.polyvsdk.live.chat.playback.api.listener;

import com.easefun.polyvsdk.live.chat.playback.api.entity.PolyvLiveChannelJsonEntity;
import com.easefun.polyvsdk.live.chat.util.NetUtilListener;

public interface PolyvLiveChannelJsonListener extends NetUtilListener {
    void success(PolyvLiveChannelJsonEntity channelJsonEntity);
}
