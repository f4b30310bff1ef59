/*
 * Parses channel JSON into a flat holder, taking most fields through PolyvLiveChannelVO and
 * leaving title, vid and bitrate for the playback list to fill in later.
 */
package com.easefun.polyvsdk.live.chat.playback.api.entity;

import com.easefun.polyvsdk.live.vo.PolyvLiveChannelVO;

import org.json.JSONObject;

/**
 * 频道JSON数据
 */
public class PolyvLiveChannelJsonEntity {
    public String channelId;
    public String name;
    public String stream;
    /** 频道类型，"alone" 为普通直播，"ppt" 为三分屏 */
    public String liveType;
    /** 回放地址，为null表示没有回放 */
    public String playbackUrl;
    /** 回放会话id，没有时为null */
    public String recordFileSessionId;
    /** 直播等待页地址 */
    public String waittingUrl;
    /** 以下由回放列表填入 */
    public String title;
    public String vid;
    public int bitrate;

    /**
     * @throws Exception 不是频道数据（没有 channelId）时，如加密频道的普通接口响应
     */
    public static PolyvLiveChannelJsonEntity jsonToObject(String json) throws Exception {
        JSONObject jsonObject = new JSONObject(json);
        PolyvLiveChannelJsonEntity entity = new PolyvLiveChannelJsonEntity();
        // getString throws when channelId is absent, so a body that is not channel data is
        // rejected before any other field is read.
        entity.channelId = jsonObject.getString("channelId");
        PolyvLiveChannelVO channelVO = PolyvLiveChannelVO.fromJSONObject(jsonObject);
        entity.name = channelVO.getName();
        entity.stream = channelVO.getStream();
        // Read straight from the JSON rather than through the VO; optString yields an empty string
        // when the key is missing.
        entity.liveType = jsonObject.optString("liveType");
        entity.playbackUrl = channelVO.getPlaybackUrl();
        entity.recordFileSessionId = channelVO.getRecordFileSessionId();
        entity.waittingUrl = channelVO.getWaitImage();
        return entity;
    }
}
