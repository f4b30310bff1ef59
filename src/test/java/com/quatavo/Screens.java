package com.quatavo;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.quatavo.http.HttpClientUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.Callable;

import server.StubServer;

/** Shared steps of the classroom tests: sign-in against the stand-in server, waiting, reading screens. */
final class Screens {
    static final String MOBILE = "13800000001";
    static final String API = "https://api.app.example/Api/";
    static String userId = "";
    static String token = "";

    private Screens() {
    }

    /** Signs in as the seeded user the way LoginActivity leaves the app: prefs "config" and the client's headers. */
    static void login(Context context) throws Exception {
        StubServer.start();
        call("user/get_pin", "mobile=" + MOBILE);
        JSONObject data = JSON.parseObject(call("user/login", "mobile=" + MOBILE + "&code=" + StubServer.lastPin(MOBILE)))
                .getJSONObject("data");
        userId = data.getString("userid");
        token = data.getString("token");
        context.getSharedPreferences("config", Context.MODE_PRIVATE).edit().putBoolean("isLogin", true)
                .putString("user_id", userId).putString("token", token).putString("phone", MOBILE).commit();
        HttpClientUtil.getInstance(context).addHeaders(token, userId, MOBILE);
    }

    /** Signed out: no login flag (fresh prefs) and no credentials left in the shared client from an earlier test. */
    static void logout(Context context) {
        StubServer.start();
        userId = "";
        token = "";
        HttpClientUtil.getInstance(context).addHeaders("", "", "");
    }

    /** A call to the stand-in server as the signed-in user (GET, or POST when a form is given); the body. */
    static String call(String path, String form) throws Exception {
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

    /** Runs the main looper (replies, frames) until the condition holds; fails after 10 s. */
    static void waitFor(String what, Callable<Boolean> condition) throws Exception {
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

    /** Waits until the view shows the text somewhere in it. */
    static void waitForText(final View view, final String text) throws Exception {
        waitFor("\"" + text + "\"", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return texts(view).contains(text);
            }
        });
    }

    /** All texts of the shown TextViews under a view, one a line. */
    static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        collect(view, sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            sb.append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), sb);
            }
        }
    }

    /** The first shown view under root whose texts contain the text (a list row), or null. */
    static View rowWith(View root, String text) {
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = rowWith(g.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return root.getParent() instanceof android.support.v7.widget.RecyclerView && texts(root).contains(text) ? root : null;
    }
}
