/*
 * Queries whether a stream is live from a plain-text endpoint whose body must be exactly "live\n"
 * or "end\n". The interval and timeout variants use initS, getDataS and the S callbacks, while the
 * others use init, getData, callOnSuccess and callOnFail. The shorter overloads default the retry
 * count to 1. The two static sync methods get their NetUtil from syncInit, pass it to syncGetData,
 * and call the listener directly. Any other body is reported as a failure with failCodes[5].
 */
package com.easefun.polyvsdk.live.chat.playback.api;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.easefun.polyvsdk.live.chat.playback.api.entity.PolyvLiveChannelJsonEntity;
import com.easefun.polyvsdk.live.chat.playback.api.listener.PolyvLiveStatusListener;
import com.easefun.polyvsdk.live.chat.playback.api.listener.PolyvLiveStatusNorListener;
import com.easefun.polyvsdk.live.chat.util.NetUtil;
import com.easefun.polyvsdk.live.chat.util.NetUtilSingleRequestApi;
import com.easefun.polyvsdk.live.chat.util.NetUtilCallListener;
import com.easefun.polyvsdk.live.chat.util.NetUtilGetListener;
import com.easefun.polyvsdk.live.chat.util.NetUtilOnListener;

/**
 * 获取直播状态类，通过提供的直播流码返回直播间是否正在直播的布尔值
 */
public class PolyvLiveStatus extends NetUtilSingleRequestApi {
    /**
     * String.format inserts the stream code into the query string as given, without encoding.
     */
    private static final String APIURL = "http://api.polyv.net/live_status/query?stream=%s";
    /**
     * Passed whole to the data helpers; index 5, 9006, is used here for a body that matches
     * neither expected string.
     */
    private static final int[] failCodes = {9001, 9002, 9003, 9004, 9005, 9006};

    /**
     * 同 {@link #getLiveStatus(String, long, long, int, PolyvLiveStatusNorListener)}，重试次数为1
     *
     * @param stream   直播流码
     * @param listener 监听器
     */
    public void getLiveStatus(String stream, long interval, long timeout, PolyvLiveStatusNorListener listener) {
        // Defaults the retry count to 1 while keeping the given interval and timeout.
        getLiveStatus(stream, interval, timeout, 1, listener);
    }

    /**
     * 同 {@link #getLiveStatus(String, int, PolyvLiveStatusNorListener)}，重试次数为1
     *
     * @param stream   直播流码
     * @param listener 监听器
     */
    public void getLiveStatus(String stream, PolyvLiveStatusNorListener listener) {
        getLiveStatus(stream, 1, listener);
    }

    /**
     * 同 {@link #getLiveStatus(String, int, PolyvLiveStatusNorListener)}，增加了重试间隔和超时配置
     */
    public void getLiveStatus(String stream, long interval, long timeout, int reconnectionCount, final PolyvLiveStatusNorListener listener) {
        initS(String.format(APIURL, stream), "GET", reconnectionCount, false, true);
        getDataS(listener, new NetUtilCallListener<String>() {
            @Override
            public void success(final String data) throws Exception {
                // The comparison is exact, so a body such as "live" without the trailing newline,
                // or with extra whitespace, goes to the failure branch.
                if ("end\n".equals(data) || "live\n".equals(data)) {
                    callOnSuccessS(listener, new NetUtilOnListener() {
                        @Override
                        public void on() {
                            // Reports true for "live\n" and false for "end\n".
                            listener.success("live\n".equals(data));
                        }
                    });
                } else {
                    // The raw body is put into the message so the caller sees what actually came
                    // back.
                    callOnFailS(listener, "data is " + data, failCodes[5]);
                }
            }
        }, failCodes, timeout, interval);
    }

    /**
     * 发起请求 URL 为 {@link #APIURL} 的GET请求，获取返回的直播状态，并回调数据
     *
     * @param stream         直播流码
     * @param reconnectCount 请求重试总次数
     * @param listener       监听器
     */
    public void getLiveStatus(String stream, int reconnectCount, final PolyvLiveStatusNorListener listener) {
        init(String.format(APIURL, stream), "GET", reconnectCount, false, true);
        getData(listener, new NetUtilCallListener<String>() {
            @Override
            public void success(final String data) throws Exception {
                if ("end\n".equals(data) || "live\n".equals(data)) {
                    callOnSuccess(listener, new NetUtilOnListener() {
                        @Override
                        public void on() {
                            listener.success("live\n".equals(data));
                        }
                    });
                } else {
                    // Uses the same code, failCodes[5], as the interval variant, so both report an
                    // unexpected body identically.
                    callOnFail(listener, "data is " + data, failCodes[5]);
                }
            }
        }, failCodes);
    }

    /**
     * 同步数据接口获取直播是否已开始，异步非UI线程获取
     *
     * @param stream          直播流码
     * @param reconnectCount  请求重试总次数
     * @param listener        监听器
     * @param netUtilGetListener 回调监听器
     */
    private static void syncGetLiveStatus(String stream, int reconnectCount, final PolyvLiveStatusNorListener listener, NetUtilGetListener netUtilGetListener) {
        // syncInit builds the NetUtil that is then given to syncGetData; netUtilGetListener goes
        // to syncInit, not to the data call.
        NetUtil netUtil = syncInit(String.format(APIURL, stream), "GET", reconnectCount, false, true, netUtilGetListener);
        syncGetData(listener, new NetUtilCallListener<String>() {
            @Override
            public void success(final String data) throws Exception {
                if ("end\n".equals(data) || "live\n".equals(data)) {
                    // There is no posting through callOnSuccess here; the listener is called from
                    // inside the syncGetData callback.
                    if (listener != null) {
                        listener.success("live\n".equals(data));
                    }
                } else {
                    if (listener != null) {
                        listener.fail("data is " + data, failCodes[5]);
                    }
                }
            }
        }, failCodes, netUtil);
    }

    /**
     * 异步非UI线程获取直播是否已结束 <br>
     *
     * @param channelJsonEntity 频道JSON实体类
     * @param reconnectCount    请求重试总次数
     * @param listener          监听器
     * @param netUtilGetListener  回调监听器
     */
    private static void syncGetLiveEndStatus(final PolyvLiveChannelJsonEntity channelJsonEntity, int reconnectCount, @NonNull final PolyvLiveStatusListener listener, NetUtilGetListener netUtilGetListener) {
        // Takes the stream code from the channel entity; playbackUrl and waittingUrl are read
        // later, when the response arrives.
        NetUtil netUtil = syncInit(String.format(APIURL, channelJsonEntity.stream), "GET", reconnectCount, false, true, netUtilGetListener);
        syncGetData(listener, new NetUtilCallListener<String>() {
            @Override
            public void success(final String data) throws Exception {
                if ("end\n".equals(data) || "live\n".equals(data)) {
                    if (listener != null) {
                        // The three flags are: ended with no playbackUrl but a waittingUrl; ended
                        // with a playbackUrl; and live. For example, "end\n" with an empty
                        // playbackUrl and a non-empty waittingUrl gives (true, false, false), and
                        // "live\n" gives (false, false, true).
                        listener.success("end\n".equals(data) && TextUtils.isEmpty(channelJsonEntity.playbackUrl) && !TextUtils.isEmpty(channelJsonEntity.waittingUrl),
                                "end\n".equals(data) && !TextUtils.isEmpty(channelJsonEntity.playbackUrl),
                                "live\n".equals(data));
                    }
                } else {
                    if (listener != null) {
                        listener.fail("data is " + data, failCodes[5]);
                    }
                }
            }
        }, failCodes, netUtil);
    }
}
