/*
 * Reads the online count and the link-mic user list for channel 100001 through an Answer, then
 * checks the parsed entity field by field.
 */
package com.easefun.polyvsdk.live.chat.linkmic.api;

import static org.junit.Assert.assertEquals;

import com.easefun.polyvsdk.live.Answer;
import com.easefun.polyvsdk.live.chat.linkmic.api.entity.PolyvOnlineLinkMicUsersEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PolyvOnlineLinkMicUsersTest {

    @Test
    public void onlineCountAndLinkMicUsers() throws Exception {
        StubServer.start();
        Answer answer = new Answer();
        new PolyvOnlineLinkMicUsers().getOnlineAndLinkMicUsers("100001", 3000, 3000, answer, null);
        // A failure answer is a String, so this cast throws and the test fails here rather than at
        // a field check.
        PolyvOnlineLinkMicUsersEntity entity = (PolyvOnlineLinkMicUsersEntity) answer.get();
        assertEquals(4, entity.onlineCount);
        assertEquals(2, entity.linkMicUsers.size());
        // List order is checked too: the first user's id and the second user's nick.
        assertEquals("s2", entity.linkMicUsers.get(0).userId);
        assertEquals("小刚", entity.linkMicUsers.get(1).nick);
    }
}
