/*
 * Builds one value from two separate JSON responses: the online head count from one and the list
 * of link-mic users from the other.
 */
package com.easefun.polyvsdk.live.chat.linkmic.api.entity;

import com.easefun.polyvsdk.live.chat.PolyvChatManager;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 在线人数和连麦用户
 */
public class PolyvOnlineLinkMicUsersEntity {
    public int onlineCount;
    public List<User> linkMicUsers = new ArrayList<User>();

    public static class User {
        public String userId;
        public String nick;
    }

    /**
     * @param onlineJson  在线用户接口的响应，取其 count
     * @param linkMicJson 连麦用户接口的响应，取其 joinList
     */
    public static PolyvOnlineLinkMicUsersEntity jsonToObject(String onlineJson, String linkMicJson, PolyvChatManager chatManager) throws Exception {
        // getInt and getJSONArray throw when count or joinList is missing, so a response lacking
        // its key fails the whole parse; chatManager is not read here.
        PolyvOnlineLinkMicUsersEntity entity = new PolyvOnlineLinkMicUsersEntity();
        entity.onlineCount = new JSONObject(onlineJson).getInt("count");
        JSONArray joinList = new JSONObject(linkMicJson).getJSONArray("joinList");
        for (int i = 0; i < joinList.length(); i++) {
            JSONObject item = joinList.getJSONObject(i);
            User user = new User();
            // optString gives an empty string, not null, when userId or nick is absent.
            user.userId = item.optString("userId");
            user.nick = item.optString("nick");
            entity.linkMicUsers.add(user);
        }
        return entity;
    }
}
