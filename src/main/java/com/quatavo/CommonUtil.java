package com.quatavo;

import android.content.res.Resources;

/**
 * Unit conversion on the screen's density.
 */
public class CommonUtil {

    public static int dp2px(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
