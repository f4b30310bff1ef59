/*
 * Runs one HTTP request on the calling thread with retries. read opens a fresh connection per
 * attempt and returns the body only on status 200; request loops over attempts until success, a
 * final failure or shutdown, choosing a failure code by index from the caller's array. shutdown
 * may be called from another thread to stop retries and callbacks and, when forced, cut the open
 * connection.
 */
package com.easefun.polyvsdk.live.chat.util;

import com.easefun.polyvsdk.live.util.PolyvUserAgentUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.ExecutorService;

/**
 * 一个请求：连接、读取响应，网络失败时按次数重试。<br>
 * 失败码下标：0 地址错误，1 连接/读取失败，2 响应码不是200，3 响应为空，4 处理响应出错
 */
public class NetUtil {
    static final long DEFAULT_TIMEOUT = 10000;
    static final long DEFAULT_INTERVAL = 3000;

    private final String url;
    private final String method;
    private final int reconnectCount;
    private final boolean doOutput;
    private final boolean doInput;
    /** 连接和读取超时，毫秒 */
    long timeout = DEFAULT_TIMEOUT;
    /** 两次尝试之间的间隔，毫秒 */
    long interval = DEFAULT_INTERVAL;

    /**
     * volatile because shutdown runs on another thread than request; the loop, the post-read check
     * and fail all read it.
     */
    private volatile boolean isShutdown;
    /**
     * Latest open connection, published so a forced shutdown on another thread can disconnect it
     * mid-read.
     */
    private volatile HttpURLConnection connection;
    /**
     * -1 marks an IOException during the attempt; any other value is the last HTTP status, which
     * picks the final failure code.
     */
    private int responseCode;

    NetUtil(String url, String method, int reconnectCount, boolean doOutput, boolean doInput) {
        this.url = url;
        this.method = method;
        this.reconnectCount = reconnectCount;
        this.doOutput = doOutput;
        this.doInput = doInput;
    }

    /**
     * 在当前线程请求，reconnectCount 为请求总次数（1 只请求一次，0 也请求一次）；
     * 成功时把响应交给 cb，否则回调 l.fail。关闭后不再回调。
     */
    void request(NetUtilListener l, NetUtilCallListener cb, int[] failCodes) {
        // reconnectCount 3 gives three attempts and two reconnect notices; 0 or a negative count
        // still tries once.
        int attempts = Math.max(1, reconnectCount);
        for (int i = 1; !isShutdown; i++) {
            String data;
            try {
                data = read();
            } catch (MalformedURLException | IllegalArgumentException e) {
                fail(l, e.toString(), failCodes[0]);
                return;
            } catch (IOException e) {
                // Network errors fall through to the retry logic with responseCode -1, even if a
                // status was read before the error.
                data = null;
                responseCode = -1;
            }
            // A shutdown during read ends the request with no callback at all.
            if (isShutdown) {
                return;
            }
            if (data != null) {
                // A 200 with an empty body is final and is not retried.
                if (data.length() == 0) {
                    fail(l, "data is empty", failCodes[3]);
                    return;
                }
                try {
                    cb.success(data);
                } catch (Exception e) {
                    // Any exception from cb, such as a parse failure, maps to index 4, and no
                    // retry follows.
                    fail(l, e.toString(), failCodes[4]);
                }
                return;
            }
            // Only non-200 replies and IO failures get here; they retry until the attempts run
            // out.
            if (i >= attempts) {
                if (responseCode == -1) {
                    fail(l, "connect error: " + url, failCodes[1]);
                } else {
                    fail(l, "response code is " + responseCode, failCodes[2]);
                }
                return;
            }
            if (l != null) {
                // The delay is reported in whole seconds: 3000 ms gives 3, and 500 ms gives 0.
                l.reconnect(interval / 1000);
            }
            try {
                Thread.sleep(interval);
            } catch (InterruptedException e) {
                // An interrupt, such as from shutdownNow, ends the request without a fail
                // callback.
                return;
            }
        }
    }

    /**
     * @return 响应码为200时的响应内容（每行后加换行），否则 null
     */
    private String read() throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        connection = conn;
        try {
            conn.setConnectTimeout((int) timeout);
            conn.setReadTimeout((int) timeout);
            conn.setRequestMethod(method);
            conn.setDoOutput(doOutput);
            conn.setDoInput(doInput);
            conn.setRequestProperty("User-Agent", PolyvUserAgentUtil.getUserAgent());
            responseCode = conn.getResponseCode();
            if (responseCode != HttpURLConnection.HTTP_OK) {
                return null;
            }
            // Lines are rejoined with \n, so "a\r\nb" comes back as "a\nb\n"; only a stream with
            // no lines yields the empty string that request reports with failCodes[3].
            BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
            StringBuilder builder = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                builder.append(line).append("\n");
            }
            reader.close();
            return builder.toString();
        } finally {
            // Runs on every path out of the try, including non-200 replies and exceptions.
            conn.disconnect();
        }
    }

    private void fail(NetUtilListener l, String msg, int failType) {
        // Once shutdown is set, a stopped request never reports failure.
        if (l != null && !isShutdown) {
            l.fail(msg, failType);
        }
    }

    /**
     * 停止此请求（不再重试和回调），并关闭给出的线程池
     *
     * @param force 是否强制：断开进行中的连接并中断线程池
     */
    public void shutdown(ExecutorService executorService, boolean force) {
        isShutdown = true;
        HttpURLConnection conn = connection;
        // Only a forced shutdown disconnects the current connection; otherwise an in-flight read
        // runs until it ends or times out and its result is dropped by the shutdown checks.
        if (force && conn != null) {
            conn.disconnect();
        }
        if (executorService != null) {
            if (force) {
                executorService.shutdownNow();
            } else {
                executorService.shutdown();
            }
        }
    }
}
