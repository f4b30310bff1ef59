package com.easefun.polyvsdk.live.chat.linkmic.api;

import static org.junit.Assert.assertEquals;

import com.easefun.polyvsdk.live.MainLooper;
import com.easefun.polyvsdk.live.chat.linkmic.api.entity.PolyvOnlineLinkMicUsersEntity;
import com.easefun.polyvsdk.live.chat.linkmic.api.listener.PolyvOnlineLinkMicUsersListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PolyvOnlineLinkMicUsersTest {

    @Test
    public void onlineCountAndLinkMicUsers() throws Exception {
        StubServer.start();
        final AtomicReference<Object> result = new AtomicReference<>();
        new PolyvOnlineLinkMicUsers().getOnlineAndLinkMicUsers("100001", 3000, 3000, new PolyvOnlineLinkMicUsersListener() {
            @Override
            public void success(PolyvOnlineLinkMicUsersEntity entity) {
                result.set(entity);
            }

            @Override
            public void fail(String msg, int failType) {
                result.set(failType);
            }

            @Override
            public void reconnect(long delaySecond) {
            }
        }, null);
        MainLooper.idleUntil(() -> result.get() != null);
        PolyvOnlineLinkMicUsersEntity entity = (PolyvOnlineLinkMicUsersEntity) result.get();
        assertEquals(4, entity.onlineCount);
        assertEquals(2, entity.linkMicUsers.size());
        assertEquals("s2", entity.linkMicUsers.get(0).userId);
        assertEquals("小刚", entity.linkMicUsers.get(1).nick);
    }
}
