/*
 * Callback given one parsed page of recordings when PolyvLiveRecordFiles succeeds, plus fail and
 * reconnect from NetUtilListener.
 */
package com.easefun.polyvsdk.live.chat.playback.api.listener;

import com.easefun.polyvsdk.live.chat.playback.api.entity.PolyvLiveRecordFilesEntity;
import com.easefun.polyvsdk.live.chat.util.NetUtilListener;

public interface PolyvLiveRecordFilesListener extends NetUtilListener {
    void success(PolyvLiveRecordFilesEntity recordFilesEntity);
}
