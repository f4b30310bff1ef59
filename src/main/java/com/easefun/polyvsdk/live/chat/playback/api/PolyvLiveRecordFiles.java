/*
 * Fetches one page of a channel's recordings on the calling thread, signing the query with MD5,
 * and gives the parsed page to the listener.
 */
package com.easefun.polyvsdk.live.chat.playback.api;

import com.easefun.polyvsdk.live.chat.playback.api.entity.PolyvLiveRecordFilesEntity;
import com.easefun.polyvsdk.live.chat.playback.api.listener.PolyvLiveRecordFilesListener;
import com.easefun.polyvsdk.live.chat.util.Md5Util;
import com.easefun.polyvsdk.live.chat.util.NetUtil;
import com.easefun.polyvsdk.live.chat.util.NetUtilApi;
import com.easefun.polyvsdk.live.chat.util.NetUtilCallListener;
import com.easefun.polyvsdk.live.chat.util.NetUtilGetListener;

/**
 * 获取频道的回放列表
 */
public class PolyvLiveRecordFiles extends NetUtilApi {
    /**
     * 频道ID、appId、页码、签名；签名为 appId + 频道ID + 页码 + appSecret 的MD5，appSecret 本身不发送
     */
    private static final String APIURL = "http://api.polyv.net/live/v2/channels/%s/record-files?appId=%s&page=%s&sign=%s";
    /**
     * NetUtil.request picks from these by index: bad URL, connect or read failure, non-200 status,
     * empty body, error while handling the body.
     */
    private static final int[] failCodes = {10001, 10002, 10003, 10004, 10005};

    //同步请求，耗时操作
    public static void syncGetRecordFiles(String appId, String appSecret, String channelId, int page, int reconnectCount, final PolyvLiveRecordFilesListener l, NetUtilGetListener netUtilGetListener) {
        // For appId "a", channel "c" and page 2 the hashed text is "ac2" followed by the secret;
        // the page joins as its decimal text.
        String sign = Md5Util.getMd5(appId + channelId + page + appSecret);
        // netUtilGetListener receives the NetUtil before the request starts, so another thread can
        // shut it down while this one blocks.
        NetUtil netUtil = syncInit(String.format(APIURL, channelId, appId, page, sign), "GET", reconnectCount, false, true, netUtilGetListener);
        syncGetData(l, new NetUtilCallListener() {
            @Override
            public void success(String data) throws Exception {
                // A body whose code is not 200 throws here, and NetUtil turns that into fail with
                // failCodes[4], which is 10005.
                PolyvLiveRecordFilesEntity recordFilesEntity = PolyvLiveRecordFilesEntity.jsonToObject(data);
                if (l != null) {
                    l.success(recordFilesEntity);
                }
            }
        }, failCodes, netUtil);
    }
}
