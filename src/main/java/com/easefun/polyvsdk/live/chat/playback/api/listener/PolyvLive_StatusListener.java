/*
 * Callback reporting the isEnd, live and isPpt flags, plus the shared fail and reconnect.
 */
package com.easefun.polyvsdk.live.chat.playback.api.listener;

import com.easefun.polyvsdk.live.chat.util.NetUtilListener;

public interface PolyvLive_StatusListener extends NetUtilListener {
    void success(boolean isEnd, boolean live, boolean isPpt);
}
