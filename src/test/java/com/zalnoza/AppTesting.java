package com.zalnoza;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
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
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import server.StubServer;

/** What the screen tests share: the stand-in server, signing in, waiting on the main Looper, reading screens. */
public final class AppTesting {
    /** The seeded user: orders in each state, vouchers, favourites, invitations, a bought live. */
    public static final String MOBILE = "13800000001";
    private static String userId = "";
    private static String token = "";

    private AppTesting() {
    }

    /** Signed out, with nothing an earlier test left in the app's static state (client headers, search history, area). */
    public static void reset() throws Exception {
        for (Class<?> c : new Class<?>[]{HttpClientUtil.class, HistoryManager.class}) {
            Field field = c.getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        }
        LocationUtils.cityName = null;
        LocationUtils.areaName = null;
        userId = "";
        token = "";
        StubServer.start();
    }

    /** Signs mobile in (a new user for an unknown one, pin from the SMS outbox) and keeps the session as LoginActivity does. */
    public static void login(Context context, String mobile) throws Exception {
        StubServer.start();
        call("user/get_pin", "mobile=" + mobile);
        JSONObject data = JSON.parseObject(call("user/login", "mobile=" + mobile + "&code=" + StubServer.lastPin(mobile)))
                .getJSONObject("data");
        userId = data.getString("userid");
        token = data.getString("token");
        context.getSharedPreferences("config", Context.MODE_PRIVATE).edit().putBoolean("isLogin", true)
                .putString("user_id", userId).putString("token", token).putString("phone", mobile).commit();
        HttpClientUtil.getInstance(context).addHeaders(token, userId, mobile);
    }

    /** A call to the stand-in server as the signed-in user (GET, or POST of the form); the body. */
    public static String call(String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("https://api.app.example/Api/" + path).openConnection();
        c.setRequestProperty("userid", userId);
        c.setRequestProperty("token", token);
        if (form != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        }
        InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
        return new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }

    /** Runs the main Looper (replies, timers, frames) until done holds; fails after 30 s. */
    public static void waitFor(Callable<Boolean> done) throws Exception {
        long deadline = System.currentTimeMillis() + 30000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (done.call()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(10);
        }
    }

    /** Waits until the view shows the text somewhere in it. */
    public static void waitForText(View view, String text) throws Exception {
        waitFor(() -> texts(view).contains(text));
    }

    public static String texts(View root) {
        return texts(root, false);
    }

    /** The texts of the shown TextViews under root, one a line; onScreen leaves out those off the screen (other pages). */
    public static String texts(View root, boolean onScreen) {
        StringBuilder sb = new StringBuilder();
        collect(root, onScreen, sb);
        return sb.toString();
    }

    private static void collect(View v, boolean onScreen, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).length() > 0 && (!onScreen || v.getGlobalVisibleRect(new Rect()))) {
            sb.append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), onScreen, sb);
            }
        }
    }

    /** The first list row under root whose texts contain the text, or null. */
    public static View rowWith(View root, String text) {
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = rowWith(g.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return root.getParent() instanceof RecyclerView && texts(root).contains(text) ? root : null;
    }

    /** Answers the activity's last permission request as the system's permission screen does, all granted or denied; its code. */
    public static int answerPermissions(Activity activity, boolean grant) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (grant) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        }
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        ReflectionHelpers.callInstanceMethod(Activity.class, activity, "dispatchRequestPermissionsResult",
                ReflectionHelpers.ClassParameter.from(int.class, request.requestCode),
                ReflectionHelpers.ClassParameter.from(Intent.class, new Intent()
                        .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, request.requestedPermissions)
                        .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results)));
        return request.requestCode;
    }

    /** The next screen the activity started, past the permission screens Robolectric records as started; or null. */
    public static Intent nextScreen(Activity activity) {
        Intent intent;
        do {
            intent = shadowOf(activity).getNextStartedActivity();
        } while (intent != null && intent.getComponent() == null);
        return intent;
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
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, null);
    }


    /** The live threads running code of a class whose name starts with the given prefix. */
    public static Set<Thread> threadsIn(String classPrefix) {
        Set<Thread> out = new HashSet<>();
        for (Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
            for (StackTraceElement frame : e.getValue()) {
                if (frame.getClassName().startsWith(classPrefix)) {
                    out.add(e.getKey());
                }
            }
        }
        return out;
    }

    /** Pulls a RefreshRecyclerView (or another holder of a SwipeRefreshLayout as first child) to refresh, as a finger does. */
    public static void pull(ViewGroup list) {
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(list.getChildAt(0), "mListener").onRefresh();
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
