package com.easefun.polyvsdk.live.chat.util;

/**
 * 所有接口监听器的共同部分：失败和重试通知
 */
public interface NetUtilListener {
    /**
     * @param msg      失败信息
     * @param failType 失败类型，即调用方给出的失败码之一
     */
    void fail(String msg, int failType);

    /**
     * @param delaySecond 多少秒后重试
     */
    void reconnect(long delaySecond);
}
