/*
 * setUp starts the server before each test, and every call gets a fresh Answer, so no two answers
 * mix. Successes come back as entities, as "true"/"false", or as "isLiving,isPpt". Failures come
 * back as "fail <type> <msg>" and are matched by prefix only, so the message text may change. In
 * the playback cases, the same channels' status and channel JSON decide playType and which
 * record-file data ends up in the entity.
 */
package com.easefun.polyvsdk.live.chat.playback.api;

import static org.hamcrest.CoreMatchers.startsWith;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThat;
import static org.junit.Assert.assertTrue;

import com.easefun.polyvsdk.live.Answer;
import com.easefun.polyvsdk.live.chat.playback.api.entity.PolyvLiveChannelJsonEntity;
import com.easefun.polyvsdk.live.chat.playback.api.entity.PolyvLivePlaybackEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.StubServer;

/** The channel, live-status and playback calls against the stand-in's channels 100001-100006; answers on the main thread. */
@RunWith(RobolectricTestRunner.class)
public class PlaybackApiTest {

    @Before
    public void setUp() {
        StubServer.start();
    }

    /**
     * Returns either the entity or the failure string; callers cast to whichever they expect.
     */
    private static Object channelJson(String userId, String channelId) throws Exception {
        Answer answer = new Answer();
        new PolyvLiveChannelJson().getChannelJson(userId, channelId, answer);
        return answer.get();
    }

    private static Object playback(String userId, String channelId, String appSecret) throws Exception {
        Answer answer = new Answer();
        // The app secret is the only argument the tests vary; a wrong one reaches the record-files
        // failure.
        new PolyvLivePlayback().getLivePlayback("app-demo", appSecret, userId, channelId, answer);
        return answer.get();
    }

    @Test
    public void channelJsonPlainEncryptedAndUnknown() throws Exception {
        PolyvLiveChannelJsonEntity e = (PolyvLiveChannelJsonEntity) channelJson("u100", "100003");
        assertEquals("100003", e.channelId);
        assertEquals("s100003", e.stream);
        assertEquals("alone", e.liveType);
        assertEquals("http://record.media.example/100003/rec2.m3u8", e.playbackUrl);
        assertEquals("http://img.media.example/100003/wait.png", e.waittingUrl);
        // The bare channel JSON has no title and no session id for this channel. The playback call
        // below fills both from a record file.
        assertNull(e.title);
        assertNull(e.recordFileSessionId);

        // an encrypted channel is read from the encrypted url
        assertEquals("围棋入门", ((PolyvLiveChannelJsonEntity) channelJson("u200", "100005")).name);

        // For an unknown channel only the fail type 8003 is fixed, not the message.
        assertThat((String) channelJson("u100", "999999"), startsWith("fail 8003 "));
    }

    @Test
    public void liveStatusByStreamAndByChannel() throws Exception {
        Answer live = new Answer();
        Answer ended = new Answer();
        new PolyvLiveStatus().getLiveStatus("s100001", live);
        // Both overloads answer through success(boolean), so each Answer holds the string "true"
        // or "false".
        new PolyvLiveStatus().getLiveStatus("s100003", 500, 3000, ended);
        assertEquals("true", live.get());
        assertEquals("false", ended.get());

        Answer livePpt = new Answer();
        Answer endedPpt = new Answer();
        new PolyvLive_Status().getLive_Status("100001", livePpt);
        new PolyvLive_Status().getLive_Status("100004", 500, 3000, endedPpt);
        // Read as isLiving,isPpt: channel 100004 has ended but is still a ppt channel.
        assertEquals("true,true", livePpt.get());
        assertEquals("false,true", endedPpt.get());
    }

    @Test
    public void statusFailuresReachTheMainThread() throws Exception {
        // a count of 2 is two attempts: one reconnect notice between them
        Answer retried = new Answer();
        new PolyvLiveStatus().getLiveStatus("s999999", 100, 3000, 2, retried);
        assertThat((String) retried.get(), startsWith("fail 9003 "));
        // reconnects is volatile, so a count written on another thread is visible here once the
        // failure has arrived.
        assertEquals(1, retried.reconnects);

        // code 404 in the answer
        Answer unknown = new Answer();
        new PolyvLive_Status().getLive_Status("999999", 500, 3000, unknown);
        assertThat((String) unknown.get(), startsWith("fail 11006 "));
        // data "false," (the channel has no live type) splits into one part
        Answer noType = new Answer();
        new PolyvLive_Status().getLive_Status("100006", noType);
        assertThat((String) noType.get(), startsWith("fail 11005 "));
    }

    @Test
    public void playTypeFollowsLiveStatusAndRecordFiles() throws Exception {
        PolyvLivePlaybackEntity livePpt = (PolyvLivePlaybackEntity) playback("u100", "100001", "secret-demo");
        // Channel 100001, live with ppt in the status test, gives type 12 with isLiving true.
        assertEquals(12, livePpt.playType);
        assertTrue(livePpt.isLiving);

        assertEquals(11, ((PolyvLivePlaybackEntity) playback("u100", "100002", "secret-demo")).playType);

        // ended, and the channel's playback url is among the record files: that file's data, type 14
        PolyvLivePlaybackEntity recorded = (PolyvLivePlaybackEntity) playback("u100", "100003", "secret-demo");
        PolyvLiveChannelJsonEntity channel = recorded.channelJsonEntity;
        assertEquals(14, recorded.playType);
        assertFalse(recorded.isLiving);
        // Unlike the plain channel JSON of 100003, which had no title and no session id, here the
        // title, vid, bitrate and session id are taken from the matching one of the two record
        // files.
        assertEquals(2, recorded.recordFilesEntity.data.contents.size());
        assertEquals("科学小实验 第二讲", channel.title);
        assertEquals("vp100003b", channel.vid);
        assertEquals(1, channel.bitrate);
        assertEquals("ses100003b", channel.recordFileSessionId);

        // ended with a playback url that no record file has, and no session id: type 13, titled by the channel name
        PolyvLivePlaybackEntity plain = (PolyvLivePlaybackEntity) playback("u200", "100004", "secret-demo");
        assertEquals(13, plain.playType);
        assertEquals("绘本故事会", plain.channelJsonEntity.title);

        // a wrong app secret fails the record-files step
        String failed = (String) playback("u100", "100003", "wrong-secret");
        // The failure message also carries the HTTP status 403, and the assertion text prints it
        // if the check fails.
        assertTrue(failed, failed.startsWith("fail 10005 ") && failed.contains("403"));
    }
}
