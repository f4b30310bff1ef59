/*
 * Gates actions behind login: when the stored login flag is false, it opens LoginActivity from the
 * given activity and returns false; otherwise it returns true.
 */
package com.quatavo;

import android.app.Activity;
import android.content.Intent;

import com.zalnoza.main.LoginActivity;
import com.zalnoza.utils.SharedPreferenceUtil;

public class LoginUtil {
    public static boolean checkLoginState(Activity activity){
        if (!SharedPreferenceUtil.isLogin(activity)){
            activity.startActivity(new Intent(activity, LoginActivity.class));
            return false;
        }

        return true;
    }
}
