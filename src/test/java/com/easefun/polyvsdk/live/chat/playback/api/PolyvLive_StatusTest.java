package com.easefun.polyvsdk.live.chat.playback.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.easefun.polyvsdk.live.MainLooper;
import com.easefun.polyvsdk.live.chat.playback.api.listener.PolyvLive_StatusNorListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PolyvLive_StatusTest {

    @Before
    public void setUp() {
        StubServer.start();
    }

    /** "living,ppt" or "fail <code>", recorded on the main thread only. */
    private PolyvLive_StatusNorListener listener(final AtomicReference<String> result) {
        return new PolyvLive_StatusNorListener() {
            @Override
            public void success(boolean isLiving, boolean isPpt) {
                assertTrue(MainLooper.isMainThread());
                result.set(isLiving + "," + isPpt);
            }

            @Override
            public void fail(String msg, int failType) {
                result.set(MainLooper.isMainThread() ? "fail " + failType : "fail off the main thread");
            }

            @Override
            public void reconnect(long delaySecond) {
            }
        };
    }

    @Test
    public void statusByChannel() throws Exception {
        AtomicReference<String> livePpt = new AtomicReference<>();
        AtomicReference<String> endedPpt = new AtomicReference<>();
        PolyvLive_Status status = new PolyvLive_Status();
        status.getLive_Status("100001", listener(livePpt));
        status.getLive_Status("100004", 500, 3000, listener(endedPpt));
        MainLooper.idleUntil(() -> livePpt.get() != null && endedPpt.get() != null);
        assertEquals("true,true", livePpt.get());
        assertEquals("false,true", endedPpt.get());
    }

    @Test
    public void failuresReachTheMainThread() throws Exception {
        AtomicReference<String> unknown = new AtomicReference<>();
        AtomicReference<String> noType = new AtomicReference<>();
        PolyvLive_Status status = new PolyvLive_Status();
        // code 404 in the answer
        status.getLive_Status("999999", 500, 3000, listener(unknown));
        // data "false," (the channel has no live type) splits into one part
        status.getLive_Status("100006", listener(noType));
        MainLooper.idleUntil(() -> unknown.get() != null && noType.get() != null);
        assertEquals("fail 11006", unknown.get());
        assertEquals("fail 11005", noType.get());
    }
}
