/*
 * Queries a channel's live state from a JSON endpoint that returns code, message and a data string
 * of the form "<living>,<type>". A code of 200 yields two flags: living when the first part is
 * "true", and PPT when the second part is "ppt". Any other code, including a missing one that
 * optInt reads as 0, fails with failCodes[5] and the server message. The instance overloads differ
 * only in whether the S helpers with interval and timeout are used, and the retry count defaults
 * to 1. The static syncGetLive_Status adds an end flag taken from the channel entity and serves as
 * the status stage of PolyvLivePlayback.
 */
package com.easefun.polyvsdk.live.chat.playback.api;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.easefun.polyvsdk.live.chat.playback.api.entity.PolyvLiveChannelJsonEntity;
import com.easefun.polyvsdk.live.chat.playback.api.listener.PolyvLive_StatusListener;
import com.easefun.polyvsdk.live.chat.playback.api.listener.PolyvLive_StatusNorListener;
import com.easefun.polyvsdk.live.chat.util.NetUtil;
import com.easefun.polyvsdk.live.chat.util.NetUtilSingleRequestApi;
import com.easefun.polyvsdk.live.chat.util.NetUtilCallListener;
import com.easefun.polyvsdk.live.chat.util.NetUtilGetListener;
import com.easefun.polyvsdk.live.chat.util.NetUtilOnListener;

import org.json.JSONObject;

/**
 * 获取直播状态类，通过提供的频道号码返回直播间是否正在直播的布尔值
 */
public class PolyvLive_Status extends NetUtilSingleRequestApi {

    /**
     * The channel ID is placed into the path as given, without encoding.
     */
    private static final String APIURL = "http://api.polyv.net/live/v2/channels/%s/live-status";
    /**
     * Handed to the data helpers; index 5, 11006, marks a non-200 code.
     */
    private static final int[] failCodes = {11001, 11002, 11003, 11004, 11005, 11006};

    /**
     * 同 {@link #getLive_Status(String, long, long, int, PolyvLive_StatusNorListener)}，重试次数为1
     */
    public void getLive_Status(String channelId, long interval, long timeout, PolyvLive_StatusNorListener listener) {
        // Defaults the retry count to 1 while keeping the given interval and timeout.
        getLive_Status(channelId, interval, timeout, 1, listener);
    }

    /**
     * 同 {@link #getLive_Status(String, int, PolyvLive_StatusNorListener)}，增加了重试间隔和超时配置
     */
    public void getLive_Status(String channelId, long interval, long timeout, int reconnectionCount, final PolyvLive_StatusNorListener listener) {
        initS(String.format(APIURL, channelId), "GET", reconnectionCount, false, true);
        getDataS(listener, new NetUtilCallListener<String>() {
            @Override
            public void success(String data) throws Exception {
                // A body that is not a JSON object throws JSONException here, which propagates out
                // of this callback into getDataS.
                final JSONObject jsonObject = new JSONObject(data);
                int code = jsonObject.optInt("code");
                if (code == 200) {
                    // data is expected as "<living>,<type>", e.g. "true,ppt" gives living
                    // and PPT; data without a comma throws here, on the worker, and getDataS reports it.
                    String[] split = jsonObject.optString("data").split(",");
                    // Any first part other than exactly "true", such as "True" or "1", counts as
                    // not living.
                    final boolean isLiving = "true".equals(split[0]);
                    final boolean isPpt = "ppt".equals(split[1]);
                    callOnSuccessS(listener, new NetUtilOnListener() {
                        @Override
                        public void on() {
                            listener.success(isLiving, isPpt);
                        }
                    });
                } else {
                    // optString gives an empty string when message is absent, so the text then
                    // ends in "message is ".
                    String message = jsonObject.optString("message");
                    if (listener != null) {
                        callOnFailS(listener, "code is " + code + ", message is " + message, failCodes[5]);
                    }
                }
            }
        }, failCodes, timeout, interval);
    }

    /**
     * 同 {@link #getLive_Status(String, int, PolyvLive_StatusNorListener)}，重试次数为1
     *
     * @param channelId 直播频道ID
     * @param listener  监听器
     */
    public void getLive_Status(String channelId, PolyvLive_StatusNorListener listener) {
        // Defaults the retry count to 1 and uses no interval or timeout settings.
        getLive_Status(channelId, 1, listener);
    }

    /**
     * 发起请求 URL 为 {@link #APIURL} 的GET请求，获取返回的直播状态，并回调数据
     *
     * @param channelId      直播频道ID
     * @param reconnectCount 请求重试总次数
     * @param listener       监听器
     */
    public void getLive_Status(String channelId, int reconnectCount, final PolyvLive_StatusNorListener listener) {
        init(String.format(APIURL, channelId), "GET", reconnectCount, false, true);
        getData(listener, new NetUtilCallListener<String>() {
            @Override
            public void success(String data) throws Exception {
                final JSONObject jsonObject = new JSONObject(data);
                int code = jsonObject.optInt("code");
                if (code == 200) {
                    // Parsed the same way as in the interval variant: a data string without a
                    // comma throws ArrayIndexOutOfBoundsException at split[1].
                    String[] split = jsonObject.optString("data").split(",");
                    final boolean isLiving = "true".equals(split[0]);
                    final boolean isPpt = "ppt".equals(split[1]);
                    callOnSuccess(listener, new NetUtilOnListener() {
                        @Override
                        public void on() {
                            listener.success(isLiving, isPpt);
                        }
                    });
                } else {
                    String message = jsonObject.optString("message");
                    if (listener != null) {
                        callOnFail(listener, "code is " + code + ", message is " + message, failCodes[5]);
                    }
                }
            }
        }, failCodes);
    }

    /**
     * 异步非UI线程获取直播是否已结束，与 {@link #getLive_Status(String, int, PolyvLive_StatusNorListener)} ，功能一致 <br>
     *
     * @param channelJsonEntity 频道JSON实体类
     * @param reconnectCount    请求重试总次数
     * @param listener          监听器
     * @param netUtilGetListener  回调监听器
     */
    public static void syncGetLive_Status(final PolyvLiveChannelJsonEntity channelJsonEntity, int reconnectCount, @NonNull final PolyvLive_StatusListener listener, NetUtilGetListener netUtilGetListener) {
        // Builds the URL from the entity's channelId; the entity's playbackUrl is read only when
        // the response arrives.
        NetUtil netUtil = syncInit(String.format(APIURL, channelJsonEntity.channelId), "GET", reconnectCount, false, true, netUtilGetListener);
        syncGetData(listener, new NetUtilCallListener<String>() {
            @Override
            public void success(String data) throws Exception {
                final JSONObject jsonObject = new JSONObject(data);
                int code = jsonObject.optInt("code");
                if (code == 200) {
                    String[] split = jsonObject.optString("data").split(",");
                    boolean isLiving = "true".equals(split[0]);
                    boolean isPpt = "ppt".equals(split[1]);
                    if (listener != null) {
                        // The first flag is the end flag: not living and a non-empty playbackUrl.
                        // For example, "false,ppt" with a playbackUrl gives (true, false, true),
                        // and without one it gives (false, false, true), which PolyvLivePlayback
                        // handles on its live path.
                        listener.success(!isLiving && !TextUtils.isEmpty(channelJsonEntity.playbackUrl),
                                isLiving,
                                isPpt);
                    }
                } else {
                    String message = jsonObject.optString("message");
                    if (listener != null) {
                        // Called directly rather than through callOnFail, so it runs inside the
                        // syncGetData callback like the success path.
                        listener.fail("code is " + code + ", message is " + message, failCodes[5]);
                    }
                }
            }
        }, failCodes, netUtil);
    }
}
