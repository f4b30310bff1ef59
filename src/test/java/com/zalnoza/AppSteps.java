package com.zalnoza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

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

    /** Runs the main looper (replies, timers, frames) until the condition holds; fails after 30 s. */
    public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.call()) {
                return;
            }
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
    }

    /**
     * Takes a photo through the photo request the view starts (request 3024), then plays the crop screen: writes a
     * small picture where the crop request (3021) asks for it and answers OK.
     */
    public static void takePhoto(Activity activity, View opener) throws Exception {
        Robolectric.setupContentProvider(MediaScanner.class, "media");
        opener.performClick();
        ShadowActivity.IntentForResult photo = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(3024, photo.requestCode);
        shadowOf(activity).receiveResult(photo.intent, Activity.RESULT_OK, null);   // taken with the camera
        ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(3021, crop.requestCode);
        File file = new File(((Uri) crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, null);
    }

    /**
     * The device's media provider, as far as handing the camera a file goes: Android turns the file Uri of a photo
     * request into a content Uri through MediaStore.scanFile, which Robolectric has no provider for.
     */

    public static class MediaScanner extends ContentProvider {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/1"));
            return out;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
