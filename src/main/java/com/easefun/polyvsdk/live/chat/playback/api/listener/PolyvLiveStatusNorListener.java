/*
 * Callback reporting only the living flag, with shared fail and reconnect.
 */
package com.easefun.polyvsdk.live.chat.playback.api.listener;

import com.easefun.polyvsdk.live.chat.util.NetUtilListener;

public interface PolyvLiveStatusNorListener extends NetUtilListener {
    void success(boolean living);
}
