/*
 * Builds the user-agent string as a fixed SDK prefix followed by either a caller-supplied suffix
 * or the SDK pid. A non-null argument is stored in the static field, so later no-argument calls
 * return it.
 */
package com.easefun.polyvsdk.live.util;

import com.easefun.polyvsdk.live.PolyvLiveSDKUtil;

public class PolyvUserAgentUtil {
    private static String userAgent;

    /*
     * 获得设置的ua，若未设置，则返回默认的ua
     */
    public static String getUserAgent() {
        return getUserAgent(null);
    }

    /*
     * 获得设置的ua，如果传入的ua不为null，则保存并返回拼接后的ua，否则返回之前设置的ua，如果都没有设置，则返回默认的ua（默认的ua不会被保存）
     */
    public static String getUserAgent(String pUserAgent) {
        StringBuilder builder = new StringBuilder();
        builder.append("PolyvMediaService/");
        builder.append("android-2.3.1-20180612");
        builder.append(";");
        if (pUserAgent == null) {
            if (userAgent == null) {
                // Nothing stored yet: the pid-based default is rebuilt on every call and never
                // cached.
                return builder.append(PolyvLiveSDKUtil.getPid()).toString();
            }
        } else {
            userAgent = builder.append(pUserAgent).toString();
        }
        return userAgent;
    }
}
