package com.easefun.polyvsdk.live;

import android.os.Looper;

import com.easefun.polyvsdk.live.chat.linkmic.api.entity.PolyvOnlineLinkMicUsersEntity;
import com.easefun.polyvsdk.live.chat.linkmic.api.listener.PolyvOnlineLinkMicUsersListener;
import com.easefun.polyvsdk.live.chat.playback.api.entity.PolyvLiveChannelJsonEntity;
import com.easefun.polyvsdk.live.chat.playback.api.entity.PolyvLivePlaybackEntity;
import com.easefun.polyvsdk.live.chat.playback.api.listener.PolyvLiveChannelJsonListener;
import com.easefun.polyvsdk.live.chat.playback.api.listener.PolyvLivePlaybackListener;
import com.easefun.polyvsdk.live.chat.playback.api.listener.PolyvLiveStatusNorListener;
import com.easefun.polyvsdk.live.chat.playback.api.listener.PolyvLive_StatusNorListener;
import com.zalnoza.AppTesting;

/**
 * Test helper: the listener of the SDK's calls. Keeps the answer (the entity, the status as "living" or
 * "living,ppt", or "fail <failType> <msg>"), marked when it did not come on the main thread, and counts reconnect notices.
 */
public class Answer implements PolyvLiveChannelJsonListener, PolyvLivePlaybackListener, PolyvOnlineLinkMicUsersListener,
        PolyvLiveStatusNorListener, PolyvLive_StatusNorListener {
    private volatile Object value;
    public volatile int reconnects;

    private void set(Object answer) {
        value = Looper.myLooper() == Looper.getMainLooper() ? answer : "off the main thread: " + answer;
    }

    /** Runs the main Looper until the answer is in; the answer. */
    public Object get() throws Exception {
        AppTesting.waitFor(() -> value != null);
        return value;
    }

    @Override
    public void success(PolyvLiveChannelJsonEntity channelJsonEntity) {
        set(channelJsonEntity);
    }

    @Override
    public void success(PolyvLivePlaybackEntity playbackEntity) {
        set(playbackEntity);
    }

    @Override
    public void success(PolyvOnlineLinkMicUsersEntity onlineLinkMicUsersEntity) {
        set(onlineLinkMicUsersEntity);
    }

    @Override
    public void success(boolean living) {
        set(String.valueOf(living));
    }

    @Override
    public void success(boolean isLiving, boolean isPpt) {
        set(isLiving + "," + isPpt);
    }

    @Override
    public void fail(String msg, int failType) {
        set("fail " + failType + " " + msg);
    }

    @Override
    public void reconnect(long delaySecond) {
        reconnects++;
    }
}
