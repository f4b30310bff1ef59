package com.easefun.polyvsdk.live.chat.playback.api;

import static org.junit.Assert.assertEquals;

import com.easefun.polyvsdk.live.MainLooper;
import com.easefun.polyvsdk.live.chat.playback.api.listener.PolyvLiveStatusNorListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PolyvLiveStatusTest {

    @Before
    public void setUp() {
        StubServer.start();
    }

    private PolyvLiveStatusNorListener listener(final AtomicReference<Object> result) {
        return new PolyvLiveStatusNorListener() {
            @Override
            public void success(boolean living) {
                result.set(living);
            }

            @Override
            public void fail(String msg, int failType) {
                result.set(failType);
            }

            @Override
            public void reconnect(long delaySecond) {
            }
        };
    }

    @Test
    public void statusByStream() throws Exception {
        AtomicReference<Object> live = new AtomicReference<>();
        AtomicReference<Object> ended = new AtomicReference<>();
        PolyvLiveStatus status = new PolyvLiveStatus();
        status.getLiveStatus("s100001", listener(live));
        status.getLiveStatus("s100003", 500, 3000, listener(ended));
        MainLooper.idleUntil(() -> live.get() != null && ended.get() != null);
        assertEquals(true, live.get());
        assertEquals(false, ended.get());
    }
}
