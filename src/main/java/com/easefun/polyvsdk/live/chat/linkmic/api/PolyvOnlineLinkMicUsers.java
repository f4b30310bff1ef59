/*
 * Fetches a chat room's online user list, then its link-mic user list, and merges the two JSON
 * bodies into one PolyvOnlineLinkMicUsersEntity for the listener. The link-mic request is set up
 * and issued only from the online request's success callback, so the two run strictly in sequence
 * and both bodies are available to jsonToObject. The async path uses the inherited
 * initAndGetData1, init2 and getData2 and delivers through callOnSuccess. The private static sync
 * variant makes the same two calls on the calling thread, with a separate NetUtil for each
 * request.
 */
package com.easefun.polyvsdk.live.chat.linkmic.api;

import com.easefun.polyvsdk.live.chat.PolyvChatManager;
import com.easefun.polyvsdk.live.chat.linkmic.api.entity.PolyvOnlineLinkMicUsersEntity;
import com.easefun.polyvsdk.live.chat.linkmic.api.listener.PolyvOnlineLinkMicUsersListener;
import com.easefun.polyvsdk.live.chat.util.NetUtil;
import com.easefun.polyvsdk.live.chat.util.NetUtilTwoRequestApi;
import com.easefun.polyvsdk.live.chat.util.NetUtilCallListener;
import com.easefun.polyvsdk.live.chat.util.NetUtilGetListener;
import com.easefun.polyvsdk.live.chat.util.NetUtilOnListener;

/**
 * 获取在线和连麦用户列表
 */
public class PolyvOnlineLinkMicUsers extends NetUtilTwoRequestApi {
    // <editor-fold defaultstate="collapsed" desc="变量">
    private static final String ONLINE_APIURL = "http://api.chat.vendor.example/front/listUsers?&roomId=%s&page=1&len=0";
    /**
     * Both templates take the channelId as roomId.
     */
    private static final String LINKMIC_APIURL = "http://api.chat.vendor.example/front/listLinkMicUsers?roomId=%s";

    /**
     * Error codes given to the online-list request; they share only 5005 with the link-mic codes.
     */
    private static final int[] onlineFailCodes = {5001,
            5002,
            5003,
            5004,
            5005};

    /**
     * Fail codes for the link-mic request; the last entry, 5005, is the same as in onlineFailCodes.
     */
    private static final int[] linkMicFailCodes = {5011,
            5022,
            5033,
            5044,
            5005};
    // </editor-fold>


    /**
     * 获取在线和连麦用户
     *
     * @param channelId
     * @param linkMicTimeout 连麦用户请求超时时间
     * @param onlineTimeout 在线用户请求超时时间
     * @param l
     */
    public void getOnlineAndLinkMicUsers(String channelId, long linkMicTimeout, long onlineTimeout, PolyvOnlineLinkMicUsersListener l, PolyvChatManager chatManager) {
        // Defaults to a single attempt for the second request.
        getOnlineAndLinkMicUsers(channelId, linkMicTimeout, onlineTimeout, 1, l, chatManager);
    }

    /**
     * 获取在线和连麦用户
     *
     * @param channelId
     * @param linkMicTimeout  连麦用户请求超时时间
     * @param onlineTimeout  在线用户请求超时时间
     * @param reconnectCount
     * @param l
     */
    public void getOnlineAndLinkMicUsers(final String channelId, long linkMicTimeout, long onlineTimeout, final int reconnectCount, final PolyvOnlineLinkMicUsersListener l, final PolyvChatManager chatManager) {
        // The argument slot that carries reconnectCount in init2 gets 0 here, so only the link-mic
        // request uses the caller's reconnect count. The two timeouts go last, online first and
        // then link-mic.
        initAndGetData1(String.format(ONLINE_APIURL, channelId), "GET",
                0,
                false,
                true,
                l, new NetUtilCallListener() {
                    @Override
                    public void success(final String onlineData) throws Exception {
                        String linkMicUrl = String.format(LINKMIC_APIURL, channelId);
                        // The second request is configured only at this point, after the online
                        // list has arrived. With the short overload, reconnectCount is 1.
                        init2(linkMicUrl, "GET", reconnectCount, false, true);
                        getData2(l, new NetUtilCallListener() {
                            @Override
                            public void success(String linkMicData) throws Exception {
                                // onlineData comes from the enclosing callback. success declares
                                // throws Exception, so a parse failure leaves this method and
                                // never reaches l.success.
                                final PolyvOnlineLinkMicUsersEntity onlineLinkMicUsersEntity = PolyvOnlineLinkMicUsersEntity.jsonToObject(onlineData, linkMicData, chatManager);
                                // Unlike the sync variant, delivery goes through callOnSuccess
                                // rather than a direct call on l.
                                callOnSuccess(l, new NetUtilOnListener() {
                                    @Override
                                    public void on() {
                                        l.success(onlineLinkMicUsersEntity);
                                    }
                                });
                            }
                        }, linkMicFailCodes);
                    }
                },
                onlineFailCodes, onlineTimeout, linkMicTimeout);
    }


    //同步请求，耗时操作
    private static void syncGetOnlineAndLinkMicUsers(final String channelId, final int reconnectCount, final PolyvOnlineLinkMicUsersListener l, final PolyvChatManager chatManager, NetUtilGetListener netUtilGetListener) {
        // Blocks the calling thread. Each request gets its own NetUtil, which is passed to the
        // matching syncGetData call.
        final NetUtil netUtil = syncInit(String.format(ONLINE_APIURL, channelId), "GET",
                0,
                false,
                true,
                netUtilGetListener);
        syncGetData(l, new NetUtilCallListener() {
            @Override
            public void success(final String onlineData) throws Exception {
                // As in the async path, the online request uses 0 in the reconnect slot and this
                // one uses reconnectCount.
                final NetUtil linkMicNetUtil = syncInit(String.format(LINKMIC_APIURL, channelId), "GET",
                        reconnectCount,
                        false,
                        true,
                        netUtilGetListener);
                syncGetData(l, new NetUtilCallListener() {
                    @Override
                    public void success(String linkMicData) throws Exception {
                        PolyvOnlineLinkMicUsersEntity onlineLinkMicUsersEntity = PolyvOnlineLinkMicUsersEntity.jsonToObject(onlineData, linkMicData, chatManager);
                        // A null listener skips delivery, but both requests still run.
                        if (l != null) {
                            l.success(onlineLinkMicUsersEntity);
                        }
                    }
                }, linkMicFailCodes, linkMicNetUtil);
            }
        }, onlineFailCodes, netUtil);
    }
}
