/*
 * Deferred action that NetUtilApi wraps in a Runnable and posts to the main thread.
 */
package com.easefun.polyvsdk.live.chat.util;

/**
 * 投递到主线程执行的回调
 */
public interface NetUtilOnListener {
    void on();
}
