/*
 * Runs two requests one after the other: the first starts at once with its own timeout, and the
 * second's timeout is kept until init2 builds that request.
 */
package com.easefun.polyvsdk.live.chat.util;

/**
 * 两个请求先后进行的接口基类，每个请求有自己的超时时间
 */
public class NetUtilTwoRequestApi extends NetUtilApi {
    /** 第二个请求的超时时间，毫秒 */
    private long timeout2 = NetUtil.DEFAULT_TIMEOUT;

    /**
     * 设置并发起第一个请求，记下第二个请求（{@link #init2}）的超时时间
     *
     * @param timeout1 第一个请求的超时时间，毫秒
     * @param timeout2 第二个请求的超时时间，毫秒
     */
    protected void initAndGetData1(String url, String method, int reconnectCount, boolean doOutput, boolean doInput, NetUtilListener l, NetUtilCallListener cb, int[] failCodes, long timeout1, long timeout2) {
        init(url, method, reconnectCount, doOutput, doInput);
        netUtil1.timeout = timeout1;
        // Stored here because netUtil2 does not exist until init2 runs.
        this.timeout2 = timeout2;
        getData1(l, cb, failCodes);
    }

    @Override
    protected void init2(String url, String method, int reconnectCount, boolean doOutput, boolean doInput) {
        super.init2(url, method, reconnectCount, doOutput, doInput);
        // Applied after creation, so calling init2 before initAndGetData1 leaves the default of
        // 10000 ms.
        netUtil2.timeout = timeout2;
    }
}
