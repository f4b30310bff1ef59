/*
 * Parses one page of the recording list response into a Data holding one Content per entry,
 * rejecting any response whose code is not 200.
 */
package com.easefun.polyvsdk.live.chat.playback.api.entity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 回放列表的一页
 */
public class PolyvLiveRecordFilesEntity {
    public Data data;

    public static class Data {
        public List<Content> contents = new ArrayList<Content>();
    }

    public static class Content {
        public String url;
        public String title;
        public String videoPoolId;
        /** 码率 */
        public String myBr;
        public String channelSessionId;
    }

    /**
     * @throws Exception code 不是200，或没有 data
     */
    public static PolyvLiveRecordFilesEntity jsonToObject(String json) throws Exception {
        JSONObject jsonObject = new JSONObject(json);
        // optInt gives 0 when code is missing, so such a response is rejected with "code is 0".
        int code = jsonObject.optInt("code");
        if (code != 200) {
            throw new Exception("code is " + code + ", message is " + jsonObject.optString("message"));
        }
        PolyvLiveRecordFilesEntity entity = new PolyvLiveRecordFilesEntity();
        entity.data = new Data();
        // getJSONObject throws when data is absent, but a missing contents array only leaves the
        // list empty.
        JSONArray contents = jsonObject.getJSONObject("data").optJSONArray("contents");
        for (int i = 0; contents != null && i < contents.length(); i++) {
            JSONObject item = contents.getJSONObject(i);
            Content content = new Content();
            content.url = item.optString("url");
            content.title = item.optString("title");
            content.videoPoolId = item.optString("videoPoolId");
            content.myBr = item.optString("myBr");
            // isNull is true for an absent key or a JSON null, so either case leaves
            // channelSessionId null instead of an empty string.
            content.channelSessionId = item.isNull("channelSessionId") ? null : item.optString("channelSessionId");
            entity.data.contents.add(content);
        }
        return entity;
    }
}
