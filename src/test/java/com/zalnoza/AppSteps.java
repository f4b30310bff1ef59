package com.zalnoza;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.Callable;

import server.StubServer;

/** Steps the account and order tests share: signing in at the stand-in server, calling it, waiting for replies. */
public final class AppSteps {
    public static final String API = "https://api.app.example/Api/";
    private static String userId = "";
    private static String token = "";

    private AppSteps() {
    }

    /** Signs in with this mobile (a new user for an unknown one) and leaves the prefs as LoginActivity does. */
    public static String signIn(Context context, String mobile) throws Exception {
        StubServer.start();
        call("user/get_pin", "mobile=" + mobile);
        JSONObject data = JSON.parseObject(call("user/login", "mobile=" + mobile + "&code=" + StubServer.lastPin(mobile)))
                .getJSONObject("data");
        userId = data.getString("userid");
        token = data.getString("token");
        context.getSharedPreferences("config", Context.MODE_PRIVATE).edit().putBoolean("isLogin", true)
                .putString("user_id", userId).putString("token", token).putString("phone", mobile).commit();
        return userId;
    }

    /** A call to the stand-in server as the signed-in user (GET, or POST of the form); the body. */
    public static String call(String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(API + path).openConnection();
        c.setRequestProperty("userid", userId);
        c.setRequestProperty("token", token);
        if (form != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        }
        InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toString("UTF-8");
    }

    /** Runs the main looper (replies, timers, frames) until the condition holds; fails after 10 s. */
    public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.call()) {
                return;
            }
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
    }
}
