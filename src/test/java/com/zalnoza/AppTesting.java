package com.zalnoza;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.quatavo.history.HistoryManager;
import com.quatavo.http.HttpClientUtil;
import com.zalnoza.utils.LocationUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** Test helpers for the screens: waiting on the main Looper, signing in at the stand-in server, reading and drawing screens. */
public final class AppTesting {

    private AppTesting() {
    }

    /** Drops what a previous test left in the app's static state (http client headers, search history, chosen area). */
    public static void reset() throws Exception {
        for (Object[] f : new Object[][]{{HttpClientUtil.class, "instance"}, {HistoryManager.class, "instance"}}) {
            Field field = ((Class<?>) f[0]).getDeclaredField((String) f[1]);
            field.setAccessible(true);
            field.set(null, null);
        }
        LocationUtils.cityName = null;
        LocationUtils.areaName = null;
        server.StubServer.start();
    }

    /** Runs the main Looper (where loopj's answers arrive) until done holds, at most 15 s. */
    public static void waitFor(Callable<Boolean> done) throws Exception {
        waitFor(Duration.ZERO, done);
    }

    /** As waitFor, also moving the Looper's clock on by step each round (for postDelayed work). */
    public static void waitFor(Duration step, Callable<Boolean> done) throws Exception {
        long deadline = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(step);
            if (done.call()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(10);
        }
    }

    /** Signs mobile in at the stand-in server (pin from its SMS outbox) and stores the session as LoginActivity does. */
    public static JSONObject login(Context context, String mobile) throws Exception {
        post("https://api.app.example/Api/user/get_pin", "mobile=" + mobile);
        String pin = server.StubServer.lastPin(mobile);
        JSONObject data = JSON.parseObject(post("https://api.app.example/Api/user/login",
                "mobile=" + mobile + "&code=" + URLEncoder.encode(pin, "UTF-8") + "&clt_id=1")).getJSONObject("data");
        context.getSharedPreferences("config", Context.MODE_PRIVATE).edit().putBoolean("isLogin", true)
                .putString("user_id", data.getString("userid")).putString("phone", data.getString("mobile"))
                .putString("token", data.getString("token")).commit();
        HttpClientUtil.getInstance(context).addHeaders(data.getString("token"), data.getString("userid"), data.getString("mobile"));
        return data;
    }

    private static String post(String url, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The texts of the TextViews under root that are on screen (not on a pager's other pages), in drawing order. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0 && v.getGlobalVisibleRect(new Rect())) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }

    /** Draws root (laid out at its size) into dir/name.png. */
    public static File png(View root, File dir, String name) throws Exception {
        dir.mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File(dir, name + ".png");
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
