package com.zalnoza.utils;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * The one "loading" dialog shown while a request runs; a new showDialog replaces the old one.
 */
public class LoadingDialog {

    private static ProgressDialog dialog;

    public static void showDialog(Activity activity) {
        dismiss();
        if (activity == null || activity.isFinishing()) return;
        dialog = new ProgressDialog(activity);
        dialog.setMessage("加载中...");
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    public static void dismiss() {
        if (dialog != null) {
            try {
                if (dialog.isShowing()) dialog.dismiss();
            } catch (IllegalArgumentException e) {
                // the activity's window is already gone
            }
            dialog = null;
        }
    }
}
