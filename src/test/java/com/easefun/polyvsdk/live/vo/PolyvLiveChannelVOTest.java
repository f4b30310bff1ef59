/*
 * Parses one hand-written channel JSON into a PolyvLiveChannelVO and checks the derived getters.
 * It then reparses the same JSON with one field changed and expects no marquee object.
 */
package com.easefun.polyvsdk.live.vo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PolyvLiveChannelVOTest {

    @Test
    public void parsesChannelJson() throws Exception {
        // A null object gives null, not an empty VO.
        assertNull(PolyvLiveChannelVO.fromJSONObject(null));
        JSONObject json = new JSONObject("{\"channelId\":100001,\"name\":\"少儿美术直播课\",\"recordFileUrl\":\"http://r.example/1.mp4\","
                + "\"recordFileM3u8Url\":null,\"recordFileSessionId\":\"\",\"advertType\":\"IMAGE\",\"advertImage\":\"http://i.example/ad.JPG?v=1\","
                + "\"marquee\":\"少儿美术\",\"marqueeType\":\"STATIC\",\"marqueeFontColor\":\"#ffffff\",\"marqueeFontSize\":16,"
                + "\"marqueeOpacity\":\"0.5\",\"marqueeSign\":\"11baf414cffdf02872da856b2f6bee02\"}");
        PolyvLiveChannelVO vo = PolyvLiveChannelVO.fromJSONObject(json);
        assertEquals(100001, vo.getChannelId());
        // a null m3u8 url leaves the mp4 url as the playback url
        assertEquals("http://r.example/1.mp4", vo.getPlaybackUrl());
        assertTrue(vo.isList());
        // An empty session id string is read as null.
        assertNull(vo.getRecordFileSessionId());
        // The JSON has no report-frequency key, so the 6 comes from the parser itself.
        assertEquals(6, vo.getReportFreq());
        // Ad-first holds for this JSON, whose advertType is IMAGE with an advertImage URL.
        assertTrue(vo.isHaveAdvertFirst());
        assertNotNull(vo.generateMarqueeVo());

        json.put("marqueeFontSize", 20);
        // Only marqueeFontSize changed, from 16 to 20, and generateMarqueeVo now returns null.
        // Every other marquee field, including the sign, is the same as in the first parse.
        assertNull(PolyvLiveChannelVO.fromJSONObject(json).generateMarqueeVo());
    }
}
