package com.easefun.polyvsdk.live.chat.playback.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.easefun.polyvsdk.live.MainLooper;
import com.easefun.polyvsdk.live.chat.playback.api.entity.PolyvLiveChannelJsonEntity;
import com.easefun.polyvsdk.live.chat.playback.api.listener.PolyvLiveChannelJsonListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PolyvLiveChannelJsonTest {

    @Before
    public void setUp() {
        StubServer.start();
    }

    private Object channelJson(String userId, String channelId) throws Exception {
        final AtomicReference<Object> result = new AtomicReference<>();
        new PolyvLiveChannelJson().getChannelJson(userId, channelId, new PolyvLiveChannelJsonListener() {
            @Override
            public void success(PolyvLiveChannelJsonEntity channelJsonEntity) {
                result.set(channelJsonEntity);
            }

            @Override
            public void fail(String msg, int failType) {
                result.set(failType);
            }

            @Override
            public void reconnect(long delaySecond) {
            }
        });
        MainLooper.idleUntil(() -> result.get() != null);
        return result.get();
    }

    @Test
    public void plainChannelJson() throws Exception {
        PolyvLiveChannelJsonEntity e = (PolyvLiveChannelJsonEntity) channelJson("u100", "100003");
        assertEquals("100003", e.channelId);
        assertEquals("s100003", e.stream);
        assertEquals("alone", e.liveType);
        assertEquals("http://record.media.example/100003/rec2.m3u8", e.playbackUrl);
        assertEquals("http://img.media.example/100003/wait.png", e.waittingUrl);
        assertNull(e.title);
        assertNull(e.recordFileSessionId);
    }

    @Test
    public void encryptedChannelIsReadFromTheEncryptedUrl() throws Exception {
        PolyvLiveChannelJsonEntity e = (PolyvLiveChannelJsonEntity) channelJson("u200", "100005");
        assertEquals("100005", e.channelId);
        assertEquals("围棋入门", e.name);
    }

    @Test
    public void unknownChannelFails() throws Exception {
        assertEquals(8003, channelJson("u100", "999999"));
    }
}
