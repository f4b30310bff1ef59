/*
 * Adds to NetUtilApi a third request, netUtilS, with its own executor and tracked callback, so a
 * request with custom timeout and retry interval can run beside the ordinary one and be stopped
 * with it on shutdown.
 */
package com.easefun.polyvsdk.live.chat.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 单个请求的接口基类；S 结尾的方法是可设超时和重试间隔的请求，有自己的线程池和回调，与普通请求互不影响
 */
public class NetUtilSingleRequestApi extends NetUtilApi {
    protected ExecutorService executorServiceS;
    protected Runnable runnableS;
    protected NetUtil netUtilS;

    protected void getData(NetUtilListener l, NetUtilCallListener<String> cb, int[] failCodes) {
        // Uses the inherited first request, so init must have been called before.
        getData1(l, cb, failCodes);
    }

    protected void initS(String url, String method, int reconnectCount, boolean doOutput, boolean doInput) {
        netUtilS = new NetUtil(url, method, reconnectCount, doOutput, doInput);
    }

    /**
     * @param timeout  连接和读取超时，毫秒
     * @param interval 重试间隔，毫秒
     */
    protected void getDataS(NetUtilListener l, NetUtilCallListener<String> cb, int[] failCodes, long timeout, long interval) {
        // Timeout and interval are written onto netUtilS on each call; initS must have run first.
        netUtilS.timeout = timeout;
        netUtilS.interval = interval;
        if (executorServiceS == null) {
            executorServiceS = Executors.newSingleThreadExecutor();
        }
        // true routes fail and reconnect to the callOnFailS and callOnSuccessS overrides below,
        // which record into runnableS.
        executorServiceS.execute(task(netUtilS, l, cb, failCodes, true));
    }

    @Override
    protected void callOnSuccessS(NetUtilListener listener, NetUtilOnListener on) {
        Runnable r = post(listener, on);
        if (r != null) {
            runnableS = r;
        }
    }

    @Override
    protected void callOnFailS(final NetUtilListener listener, final String msg, final int failType) {
        callOnSuccessS(listener, new NetUtilOnListener() {
            @Override
            public void on() {
                listener.fail(msg, failType);
            }
        });
    }

    @Override
    protected void shutdown(boolean force) {
        // The parent stops the ordinary requests first; the S request and its executor are then
        // stopped the same way.
        super.shutdown(force);
        if (netUtilS != null) {
            netUtilS.shutdown(executorServiceS, force);
        } else if (executorServiceS != null) {
            executorServiceS.shutdownNow();
        }
        netUtilS = null;
        executorServiceS = null;
        // Removes only the last callback posted for the S request.
        handler.removeCallbacks(runnableS);
    }
}
