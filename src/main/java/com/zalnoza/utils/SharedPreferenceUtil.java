/*
 * Read-only accessors over the "config" preferences, fetching the file again on each call. Unset
 * values read as false or as the empty string, so a fresh install reports a user who is not logged
 * in and an app not yet used.
 */
package com.zalnoza.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads the login state and first-run flag kept in the preferences file "config" (written by
 * LoginActivity and WelcomActivity).
 */
public class SharedPreferenceUtil {

    private static SharedPreferences config(Context context) {
        return context.getSharedPreferences("config", Context.MODE_PRIVATE);
    }

    public static boolean isLogin(Context context) {
        return config(context).getBoolean("isLogin", false);
    }

    public static boolean isAppUsed(Context context) {
        return config(context).getBoolean("isAppUsed", false);
    }

    public static String getUserId(Context context) {
        // A missing user id reads as the empty string, not null, and the same holds for the token
        // and the phone.
        return config(context).getString("user_id", "");
    }

    public static String getToken(Context context) {
        return config(context).getString("token", "");
    }

    public static String getPhone(Context context) {
        return config(context).getString("phone", "");
    }
}
