/*
 * Callback reporting the isWaitting, isEnd and live flags, plus the shared fail and reconnect.
 */
package com.easefun.polyvsdk.live.chat.playback.api.listener;

import com.easefun.polyvsdk.live.chat.util.NetUtilListener;

public interface PolyvLiveStatusListener extends NetUtilListener {
    void success(boolean isWaitting, boolean isEnd, boolean live);
}
