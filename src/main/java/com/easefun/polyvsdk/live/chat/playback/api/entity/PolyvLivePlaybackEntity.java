/*
 * Bundles what a live or playback lookup resolves: the channel data, whether it is live, a play
 * type and, for playback, the recording list.
 */
package com.easefun.polyvsdk.live.chat.playback.api.entity;

/**
 * 视频回放信息
 */
public class PolyvLivePlaybackEntity {
    /** 频道数据（同一对象，回放列表填入的标题、vid 和码率也在其中） */
    public final PolyvLiveChannelJsonEntity channelJsonEntity;
    public boolean isLiving;
    /** 11 直播，12 三分屏直播，13 回放，14 有会话id的回放 */
    public int playType;
    /** 直播消息，暂无 */
    public Object liveMessageEntity;
    /** 回放列表，直播中时为null */
    public PolyvLiveRecordFilesEntity recordFilesEntity;

    public PolyvLivePlaybackEntity(PolyvLiveChannelJsonEntity channelJsonEntity) {
        this.channelJsonEntity = channelJsonEntity;
    }
}
