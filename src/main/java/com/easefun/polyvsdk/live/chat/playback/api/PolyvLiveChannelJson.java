/*
 * Loads a channel's JSON data by user id and channel id, first from a plain channel URL. If
 * parsing that response throws, it requests an encrypted variant, converts its "body" field with
 * PolyvLiveSDKClient.getChannelData2String and parses the result. The fallback starts only from
 * the catch inside the first success callback, so it runs only when the first response arrives but
 * cannot be turned into an entity. The async path chains init and getData1 with init2 and
 * getData2. The static sync path repeats the same steps with a separate NetUtil per request.
 */
package com.easefun.polyvsdk.live.chat.playback.api;

import android.support.annotation.NonNull;

import com.easefun.polyvsdk.live.PolyvLiveSDKClient;
import com.easefun.polyvsdk.live.chat.playback.api.entity.PolyvLiveChannelJsonEntity;
import com.easefun.polyvsdk.live.chat.playback.api.listener.PolyvLiveChannelJsonListener;
import com.easefun.polyvsdk.live.chat.util.NetUtil;
import com.easefun.polyvsdk.live.chat.util.NetUtilApi;
import com.easefun.polyvsdk.live.chat.util.NetUtilCallListener;
import com.easefun.polyvsdk.live.chat.util.NetUtilGetListener;
import com.easefun.polyvsdk.live.chat.util.NetUtilOnListener;

import org.json.JSONObject;

/**
 * 获取频道JSON数据
 */
public class PolyvLiveChannelJson extends NetUtilApi {
    // <editor-fold defaultstate="collapsed" desc="变量">
    private static final String ENCRYPTED_APIURL = "https://player.vendor.example/liveservice/v1/encrypted_%s_%s.json";
    /**
     * The first %s is the userId and the second is the channelId; the encrypted template uses the
     * same order.
     */
    private static final String CHANNEL_APIURL = "https://player.vendor.example/service/v1/channel_%s_%s.json";

    /**
     * Both the plain and the encrypted request report failures with these same codes, so a code
     * alone does not tell which request failed.
     */
    private static final int[] failCodes = {8001,
            8002,
            8003,
            8004,
            8005};
    // </editor-fold>

    /**
     * 获取频道JSON数据
     *
     * @param userId
     * @param channelId
     * @param l
     */
    public void getChannelJson(String userId, String channelId, PolyvLiveChannelJsonListener l) {
        // Defaults to a single attempt for the fallback request.
        getChannelJson(userId, channelId, 1, l);
    }

    /**
     * 获取频道JSON数据
     *
     * @param userId
     * @param channelId
     * @param reconnectCount
     * @param l
     */
    public void getChannelJson(final String userId, final String channelId, final int reconnectCount, final PolyvLiveChannelJsonListener l) {
        // The first request passes 0 in the reconnect slot; reconnectCount, 1 by default, applies
        // only to the encrypted fallback.
        init(String.format(CHANNEL_APIURL, userId, channelId), "GET",
                0,
                false,
                true);
        getData1(l, new NetUtilCallListener() {
            @Override
            public void success(String data) throws Exception {
                // callOnSuccess is inside the try, so an exception it throws would also start the
                // fallback, not only a parse error.
                try {
                    final PolyvLiveChannelJsonEntity channelJsonEntity = PolyvLiveChannelJsonEntity.jsonToObject(data);
                    callOnSuccess(l, new NetUtilOnListener() {
                        @Override
                        public void on() {
                            l.success(channelJsonEntity);
                        }
                    });
                } catch (Exception e) {
                    // The exception is dropped. For example, if jsonToObject rejects the
                    // channel_<userId>_<channelId>.json response, a GET to
                    // encrypted_<userId>_<channelId>.json follows.
                    init2(String.format(ENCRYPTED_APIURL, userId, channelId), "GET",
                            reconnectCount,
                            false,
                            true);
                    getData2(l, new NetUtilCallListener() {
                        @Override
                        public void success(String data) throws Exception {
                            // optString does not throw on a missing key. Errors here come from
                            // non-JSON input, the conversion or the parse, and there is no further
                            // fallback after this request.
                            data = PolyvLiveSDKClient.getInstance().getChannelData2String(new JSONObject(data).optString("body"));
                            final PolyvLiveChannelJsonEntity channelJsonEntity = PolyvLiveChannelJsonEntity.jsonToObject(data);
                            callOnSuccess(l, new NetUtilOnListener() {
                                @Override
                                public void on() {
                                    l.success(channelJsonEntity);
                                }
                            });
                        }
                    }, failCodes);
                }
            }
        }, failCodes);
    }

    //同步请求，耗时操作
    public static void syncGetChannelJson(final String userId, final String channelId, final int reconnectCount, @NonNull final PolyvLiveChannelJsonListener l, NetUtilGetListener netUtilGetListener) {
        // Blocking version of the same flow, meant for a worker thread. Its NetUtil is handed to
        // syncGetData1 below.
        final NetUtil netUtil = syncInit(String.format(CHANNEL_APIURL, userId, channelId), "GET",
                0,
                false,
                true,
                netUtilGetListener);
        syncGetData1(l, new NetUtilCallListener() {
            @Override
            public void success(String data) throws Exception {
                try {
                    final PolyvLiveChannelJsonEntity channelJsonEntity = PolyvLiveChannelJsonEntity.jsonToObject(data);
                    if (l != null) {
                        l.success(channelJsonEntity);
                    }
                } catch (Exception e) {
                    // The fallback builds its own NetUtil rather than reusing the first one.
                    final NetUtil encryptedNetUtil = syncInit(String.format(ENCRYPTED_APIURL, userId, channelId), "GET",
                            reconnectCount,
                            false,
                            true,
                            netUtilGetListener);
                    syncGetData(l, new NetUtilCallListener() {
                        @Override
                        public void success(final String data) throws Exception {
                            // data is final in this callback, so the converted text goes into a
                            // new variable instead of being reassigned as in the async path.
                            String dataParse = PolyvLiveSDKClient.getInstance().getChannelData2String(new JSONObject(data).optString("body"));
                            final PolyvLiveChannelJsonEntity channelJsonEntity = PolyvLiveChannelJsonEntity.jsonToObject(dataParse);
                            if (l != null) {
                                l.success(channelJsonEntity);
                            }
                        }
                    }, failCodes, encryptedNetUtil);
                }
            }
        }, failCodes, netUtil);
    }
}
