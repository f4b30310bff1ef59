package com.easefun.polyvsdk.live.chat.util;

/**
 * 请求成功时收到响应内容（在工作线程上调用）；抛出的异常由请求方转为失败回调
 *
 * @param <T> 响应内容的类型，响应总以文本交给 success
 */
public interface NetUtilCallListener<T> {
    void success(String data) throws Exception;
}
