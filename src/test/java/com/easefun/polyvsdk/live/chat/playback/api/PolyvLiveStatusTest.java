package com.easefun.polyvsdk.live.chat.playback.api;

import static org.junit.Assert.assertEquals;

import com.easefun.polyvsdk.live.MainLooper;
import com.easefun.polyvsdk.live.chat.playback.api.listener.PolyvLiveStatusNorListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PolyvLiveStatusTest {

    @Before
    public void setUp() {
        StubServer.start();
    }

    private PolyvLiveStatusNorListener listener(final AtomicReference<Object> result) {
        return listener(result, new AtomicInteger());
    }

    private PolyvLiveStatusNorListener listener(final AtomicReference<Object> result, final AtomicInteger reconnects) {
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
                reconnects.incrementAndGet();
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

    @Test
    public void retriesUpToTheCountThenFails() throws Exception {
        AtomicReference<Object> result = new AtomicReference<>();
        AtomicInteger reconnects = new AtomicInteger();
        // a count of 2 is two attempts: one reconnect notice between them
        new PolyvLiveStatus().getLiveStatus("s999999", 100, 3000, 2, listener(result, reconnects));
        MainLooper.idleUntil(() -> result.get() != null);
        assertEquals(9003, result.get());
        assertEquals(1, reconnects.get());
    }
}
