/*
 * Process-wide singleton whose only operation hands the encrypted-channel body back unchanged, so
 * parsing it as channel JSON is left to callers.
 */
package com.easefun.polyvsdk.live;

/**
 * SDK 客户端
 */
public class PolyvLiveSDKClient {
    private static final PolyvLiveSDKClient instance = new PolyvLiveSDKClient();

    public static PolyvLiveSDKClient getInstance() {
        return instance;
    }

    /**
     * 加密频道接口的 body 转为频道JSON。其解码方式未公开，这里不解码：原样返回，
     * 不是频道JSON时由调用方的解析失败处理
     */
    public String getChannelData2String(String body) {
        return body;
    }
}
