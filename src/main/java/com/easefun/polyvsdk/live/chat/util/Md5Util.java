/*
 * Hashes a string's UTF-8 bytes with MD5 into uppercase hex, used to sign API queries.
 */
package com.easefun.polyvsdk.live.chat.util;

import java.security.MessageDigest;

public class Md5Util {

    /**
     * @return 字符串 UTF-8 字节的 MD5，32 位大写十六进制
     */
    public static String getMd5(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
            StringBuilder builder = new StringBuilder();
            for (byte b : digest) {
                // b & 0xff turns byte -1 into 255, printed as FF, and %02X pads 10 to 0A, so the
                // result is always 32 characters.
                builder.append(String.format("%02X", b & 0xff));
            }
            return builder.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
