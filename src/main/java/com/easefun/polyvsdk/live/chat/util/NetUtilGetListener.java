package com.easefun.polyvsdk.live.chat.util;

/**
 * 取得同步请求创建的 {@link NetUtil}，以便之后关闭它
 */
public interface NetUtilGetListener {
    void get(NetUtil netUtil);
}
