/*
 * Stand-in for com.baidu.panosdk.plugin.indoor.util.ScreenUtils of the Baidu panorama SDK (not
 * served): the app uses it only for the display width in pixels.
 */
package com.baidu.panosdk.plugin.indoor.util;

import android.content.Context;

public final class ScreenUtils {

    private ScreenUtils() {
    }

    public static int getWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
