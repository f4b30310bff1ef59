package com.quatavo;

import android.app.Activity;

public class ShareUtil {
    private static ShareUtil instance;

    private Activity activity;


    private ShareUtil(Activity activity) {
        this.activity = activity;
    }

    /**
     * The first caller's activity is kept for the life of the process; later calls with a
     * different activity get the same instance.
     */
    public synchronized static ShareUtil getInstance(Activity activity) {
        if (instance == null) {
            instance = new ShareUtil(activity);
        }
        return instance;
    }


    public void share(String title, String text, String url, String img) {
    }
}
