/*
 * Static helpers: a per-run play identifier built once and cached, a stack-trace formatter that
 * can keep only the first lines, and checks that class a URL as image or video by the file
 * extension of its path.
 */
package com.easefun.polyvsdk.live;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Locale;
import java.util.Random;

public class PolyvLiveSDKUtil {
    /**
     * Null until the first getPid call, then fixed for the rest of the process.
     */
    private static String pid;

    /**
     * @return 本次运行的播放标识：毫秒时间戳 + "X" + 6位随机数，运行期间不变
     */
    public static synchronized String getPid() {
        if (pid == null) {
            // 100000 + nextInt(900000) spans 100000 to 999999, so the random part is always six
            // digits; synchronized keeps two first callers from building different ids.
            pid = System.currentTimeMillis() + "X" + (100000 + new Random().nextInt(900000));
        }
        return pid;
    }

    /**
     * @param maxLines 最多几行，-1 为全部
     * @return 异常及其原因的完整堆栈
     */
    public static String getExceptionFullMessage(Throwable e, int maxLines) {
        StringWriter writer = new StringWriter();
        e.printStackTrace(new PrintWriter(writer));
        String message = writer.toString();
        if (maxLines < 0) {
            return message;
        }
        // With maxLines 0 the result is an empty string; with maxLines 2 it keeps the exception
        // line and the first frame, each ending in a newline.
        String[] lines = message.split("\n");
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < lines.length && i < maxLines; i++) {
            builder.append(lines[i]).append("\n");
        }
        return builder.toString();
    }

    public static boolean isImageUrl(String url) {
        return hasExtension(url, ".jpg", ".jpeg", ".png", ".gif", ".bmp", ".webp");
    }

    public static boolean isVideoUrl(String url) {
        return hasExtension(url, ".flv", ".mp4", ".m3u8");
    }

    /**
     * 地址的路径部分（去掉 ? 和 # 之后的内容）是否以其中一个扩展名结尾，不分大小写
     */
    private static boolean hasExtension(String url, String... extensions) {
        if (url == null) {
            return false;
        }
        // Limit 2 cuts at the first ? or #, so "a/b.PNG?x=1" becomes "a/b.png" and matches ".png";
        // the ROOT locale keeps lowercasing the same whatever the device language.
        String path = url.split("[?#]", 2)[0].toLowerCase(Locale.ROOT);
        for (String extension : extensions) {
            if (path.endsWith(extension)) {
                return true;
            }
        }
        return false;
    }
}
