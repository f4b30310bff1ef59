/*
 * Callback reporting the isLiving and isPpt flags, plus shared fail and reconnect notices.
 */
package com.easefun.polyvsdk.live.chat.playback.api.listener;

import com.easefun.polyvsdk.live.chat.util.NetUtilListener;

public interface PolyvLive_StatusNorListener extends NetUtilListener {
    void success(boolean isLiving, boolean isPpt);
}
