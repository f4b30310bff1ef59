package com.zalnoza.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Formats times for display.
 */
public class TimeDateUtils {

    /**
     * @param millis  time in milliseconds
     * @param pattern SimpleDateFormat pattern, e.g. "yyyy-MM-dd"
     */
    public static String getFormattedDate(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }
}
