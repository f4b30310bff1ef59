/*
 * Sends each description in a list to a reporting endpoint as a GET request carrying the pid and
 * the URL-encoded description as query parameters. report builds one URL per entry and hands it to
 * sendRequest, which queues the request on one shared background thread. Reports therefore go out
 * one after another in call order, the caller never waits, and the response code or exception is
 * only logged.
 */
package com.easefun.polyvsdk.live.a;

import android.util.Log;

import com.easefun.polyvsdk.live.PolyvLiveSDKUtil;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 上报工具类
 */
public class PolyvPrtasReporter {
    public static final String TAG = "a";

    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    public static void report(String pid, List<String> descList) {
        for (String desc : descList) {
            // If UTF-8 encoding throws, this fixed text is sent as desc, so that entry still
            // produces a request.
            String encodedDesc = "url encoder error";
            try {
                encodedDesc = URLEncoder.encode(desc, "UTF-8");
            } catch (UnsupportedEncodingException e) {
            }
            final String url = "http://report.media.example/··" + "?pid=" + pid + "&desc=" + encodedDesc;
            sendRequest(url);
        }
    }

    private static void sendRequest(final String url) {
        // The executor has a single thread, so a slow request delays every report queued after it.
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) new URL(url).openConnection();

                    // Connect and read each allow 8000 ms, so one stalled report can hold the
                    // thread for about 16 seconds before the next one starts.
                    conn.setConnectTimeout(8000);
                    conn.setReadTimeout(8000);
                    conn.setRequestMethod("GET");
                    conn.addRequestProperty("User-Agent", "android-2.3.1-20180612");

                    conn.connect();
                    // Reading the response code waits for the server's reply; the code is only
                    // logged and is not checked.
                    int responseCode = conn.getResponseCode();
                    Log.d(TAG, url + " responseCode = " + responseCode);
                } catch (Exception e) {
                    Log.e(TAG, PolyvLiveSDKUtil.getExceptionFullMessage(e, -1));
                } finally {
                    // Frees the socket and its response stream, whether the report went out or not.
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        });
    }
}
