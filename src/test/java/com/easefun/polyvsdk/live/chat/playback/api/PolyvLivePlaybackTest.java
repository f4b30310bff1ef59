package com.easefun.polyvsdk.live.chat.playback.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.easefun.polyvsdk.live.MainLooper;
import com.easefun.polyvsdk.live.chat.playback.api.entity.PolyvLiveChannelJsonEntity;
import com.easefun.polyvsdk.live.chat.playback.api.entity.PolyvLivePlaybackEntity;
import com.easefun.polyvsdk.live.chat.playback.api.listener.PolyvLivePlaybackListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PolyvLivePlaybackTest {

    @Before
    public void setUp() {
        StubServer.start();
    }

    /** The entity, or "fail <code> <msg>"; each on the main thread. */
    private Object playback(String userId, String channelId, String appSecret) throws Exception {
        final AtomicReference<Object> result = new AtomicReference<>();
        new PolyvLivePlayback().getLivePlayback("app-demo", appSecret, userId, channelId, new PolyvLivePlaybackListener() {
            @Override
            public void success(PolyvLivePlaybackEntity playbackEntity) {
                assertTrue(MainLooper.isMainThread());
                result.set(playbackEntity);
            }

            @Override
            public void fail(String msg, int failType) {
                assertTrue(MainLooper.isMainThread());
                result.set("fail " + failType + " " + msg);
            }

            @Override
            public void reconnect(long delaySecond) {
            }
        });
        MainLooper.idleUntil(() -> result.get() != null);
        return result.get();
    }

    @Test
    public void playTypeFollowsLiveStatusAndRecordFiles() throws Exception {
        PolyvLivePlaybackEntity livePpt = (PolyvLivePlaybackEntity) playback("u100", "100001", "secret-demo");
        assertEquals(12, livePpt.playType);
        assertTrue(livePpt.isLiving);

        PolyvLivePlaybackEntity live = (PolyvLivePlaybackEntity) playback("u100", "100002", "secret-demo");
        assertEquals(11, live.playType);

        // ended, and the channel's playback url is among the record files: that file's data, type 14
        PolyvLivePlaybackEntity recorded = (PolyvLivePlaybackEntity) playback("u100", "100003", "secret-demo");
        PolyvLiveChannelJsonEntity channel = recorded.channelJsonEntity;
        assertEquals(14, recorded.playType);
        assertFalse(recorded.isLiving);
        assertEquals(2, recorded.recordFilesEntity.data.contents.size());
        assertEquals("科学小实验 第二讲", channel.title);
        assertEquals("vp100003b", channel.vid);
        assertEquals(1, channel.bitrate);
        assertEquals("ses100003b", channel.recordFileSessionId);

        // ended with a playback url that no record file has, and no session id: type 13, titled by the channel name
        PolyvLivePlaybackEntity plain = (PolyvLivePlaybackEntity) playback("u200", "100004", "secret-demo");
        assertEquals(13, plain.playType);
        assertEquals("绘本故事会", plain.channelJsonEntity.title);
    }

    @Test
    public void wrongAppSecretFailsTheRecordFilesStep() throws Exception {
        String result = (String) playback("u100", "100003", "wrong-secret");
        assertTrue(result, result.startsWith("fail 10005 ") && result.contains("403"));
    }
}
