/*
 * Callback for the combined online-count and link-mic-user result; failures and retries come
 * through the inherited fail and reconnect.
 */
package com.easefun.polyvsdk.live.chat.linkmic.api.listener;

import com.easefun.polyvsdk.live.chat.linkmic.api.entity.PolyvOnlineLinkMicUsersEntity;
import com.easefun.polyvsdk.live.chat.util.NetUtilListener;

public interface PolyvOnlineLinkMicUsersListener extends NetUtilListener {
    void success(PolyvOnlineLinkMicUsersEntity onlineLinkMicUsersEntity);
}
