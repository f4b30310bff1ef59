package com.easefun.polyvsdk.live.chat;

import android.support.annotation.NonNull;

import com.easefun.polyvsdk.live.chat.ppt.api.entity.PolyvLivePPTContentEntity;
import com.easefun.polyvsdk.live.video.PolyvLiveVideoView;
import com.easefun.polyvsdk.video.PolyvVideoView;

import java.util.List;

/**
 * ppt视图接口
 */
public interface IPolyvLivePPTView extends IPolyvPPTView {
    /**
     * Whether the PPT view accepts brush drawing.
     */
    void openBrush(boolean canBrush);

    boolean isResumeStatus();

    /**
     * @deprecated 废弃方法
     */
    @Deprecated
    void setFirstLive();

    /**
     * Both setNextLive overloads switch the view to another channel; they differ only in the extra
     * identifiers passed.
     */
    void setNextLive(String userId, String channelId, String firstInput);

    void setNextLive(String userId, String channelId, String vid, String way);

    /**
     * The chat manager and live video view must be non-null; this binds the PPT view to an ongoing
     * live session.
     */
    void initParams(@NonNull PolyvChatManager chatManager, @NonNull PolyvLiveVideoView liveVideoView);

    /**
     * @deprecated 废弃方法
     */
    @Deprecated
    void setFirstLive(@NonNull PolyvChatManager chatManager, @NonNull PolyvLiveVideoView liveVideoView);

    /**
     * Binds the PPT view to a plain video view instead of a live one.
     */
    void initParams(@NonNull PolyvVideoView videoView);

    /**
     * 设置PPT插件的重连属性
     *
     * @param webReloadCount     webview reload次数
     * @param webReloadIntervals webview reload的延时的累加时间，设置为1即可
     * @param socketReloadCount  socket重连次数
     */
    void setReconnectCount(int webReloadCount, int webReloadIntervals, int socketReloadCount);

    /**
     * 获取ppt回放数据
     *
     * @return List<PolyvLivePPTContentEntity> ppt回放数据
     */
    List<PolyvLivePPTContentEntity> getPPTPlaybackData();

    /**
     * 获取预览ppt回放数据
     *
     * @return List<PolyvLivePPTContentEntity> ppt预览回放数据
     */
    List<PolyvLivePPTContentEntity> getPrePPTPlaybackData();

    /**
     * 设置ppt回放数据
     *
     * @param contentEntities ppt回放数据
     */
    void setPPTPlaybackData(@NonNull List<PolyvLivePPTContentEntity> contentEntities);

    /**
     * 设置ppt回放数据
     *
     * @param contentEntities ppt回放数据
     * @param isAutoPlay      是否自动播放
     */
    void setPPTPlaybackData(@NonNull List<PolyvLivePPTContentEntity> contentEntities, boolean isAutoPlay);

    /**
     * 设置ppt回放数据
     *
     * @param userId    用户id
     * @param channelId 频道号
     * @param isAutoPlay      是否自动播放
     */
    void setPPTPlaybackData(String userId, String channelId,boolean isAutoPlay);

    /**
     * 设置ppt回放数据
     *
     * @param userId    用户id
     * @param channelId 频道号
     * @param isAutoPlay      是否自动播放
     */
    void setPPTPlaybackData(String userId, String channelId,boolean isAutoPlay, boolean isPrePlayback);

    /**
     * 清除画布
     *
     * @param clear true清除画布
     */
    void clearCanvas(boolean clear);

    /**
     * @deprecated 废弃方法
     */
    @Deprecated
    void notiActivityStop();

    /**
     * @deprecated 废弃方法
     */
    @Deprecated
    void notiActivityPause();

    /**
     * 设置PPT插件的默认样式，ppt在上还是在下
     */
    void setPPTViewDefaultIndex(int swapTime, int vid);

    /**
     * 设置直播ppt切换监听
     *
     * @param canSwapListener 直播ppt切换监听
     */
    void setCanSwapListener(PolyvLivePPTCanSwapListener canSwapListener);

    /**
     * 设置直播ppt是否拥摄像头监听
     *
     * @param closeCamListener 直播ppt是否拥摄像头监听
     */
    void setCloseCamListener(PolyvLiveCloseCamListener closeCamListener);

    /**
     * 设置视频视图切换到的布局位置
     *
     * @param scaleArr          列表切换位置
     * @param defaultScaleIndex 默认缩放值索引
     */
    void setVideoViewSwapToLayoutIndex(int[] scaleArr, int defaultScaleIndex);

    /**
     * 切换位置
     */
    boolean swapLocation(boolean isHorizontalScreen);

    /**
     * 设置直播结束监听
     *
     * @param liveAloneListener 直播结束监听
     */
    void setLiveAloneListener(PolyvLiveAloneListener liveAloneListener);

    /**
     * 设置用于加载PPT失败监听
     *
     * @param loadErrorListener 加载PPT失败监听
     */
    void setLoadErrorListener(PolyvLivePPTLoadErrorListener loadErrorListener);
}
