package com.easefun.polyvsdk.live.video;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.MediaController;

import com.easefun.polyvsdk.live.PolyvLivePlayerScreenSize;
import com.easefun.polyvsdk.live.chat.IPolyvLivePPTView;
import com.easefun.polyvsdk.live.video.auxiliary.PolyvLiveAuxiliaryVideoView;
import com.easefun.polyvsdk.marquee.PolyvMarqueeItem;
import com.easefun.polyvsdk.marquee.PolyvMarqueeView;

/**
 * 直播视频播放视图接口，扩展自系统的播放控制器接口，相比系统的接口提供更多功能
 */

public interface IPolyvLiveVideoView extends MediaController.MediaPlayerControl {
    // <editor-fold defaultstate="collapsed" desc="构建频道号方法/Set the channel ID method">

    /**
     * 构建频道号
     *
     * @param userId     用户id
     * @param channelNum 频道号
     * Channel number
     */
    void setLivePlay(String userId, String channelNum);

    /**
     * 构建频道号
     *
     * @param userId              用户id
     * @param channelNum          频道号
     *Channel number
     * @param autoStart           是否自动播放
     * Whether to autostart
     */
    void setLivePlay(String userId, String channelNum, boolean autoStart);

    /**
     * 构建频道号
     *
     * @param userId              用户id
     * @param channelNum          频道号
     *Channel number
     * @param autoStart           是否自动播放
     * Whether to autostart
     * @param openPreload         是否预加载视频seek记录
     *Whether to preload the video seek record
     */
    void setLivePlay(String userId, String channelNum, boolean autoStart, boolean openPreload);
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="构建ppt频道号方法/Set the ppt channel ID method">

    /**
     * 构建ppt频道号
     *
     * @param userId     用户id
     * @param channelNum 频道号
    *Channel number
     */
    void setPPTLivePlay(String userId, String channelNum);

    /**
     * 构建ppt频道号
     *
     * @param userId              用户id
     * @param channelNum          频道号
     *Channel number
     * @param openPreload         是否预加载视频seek记录
     *Whether to preload the video seek record
     */
    void setPPTLivePlay(String userId, String channelNum, boolean openPreload);

    /**
     * 设置直播PPT的绘画视图
     * 建议：
     * <br>- 使用{@link  IPolyvLiveVideoView#PPTLiveLayoutChange()} 以及 {@link  IPolyvLiveVideoView#PPTLiveLayoutResume()}
     * 进行横竖屏时对视图的相应调整
     *
     * @param pptView 视频pptView界面(可以为null)
     */
    void setPPTLiveDrawView(IPolyvLivePPTView pptView, boolean isIntegralNumberMultiple);

    /**
     * 设置直播PPT的绘画视图
     * 建议：
     * - 使用{@link  IPolyvLiveVideoView#PPTLiveLayoutChange()} 以及 {@link  IPolyvLiveVideoView#PPTLiveLayoutResume()}
     * 进行横竖屏时对视图的相应调整
     *
     * @param pptView 视频pptView界面(可以为null)
     * @param fitToVideoWidth 与视频区域同等宽度
     */
    void setPPTLiveDrawView(IPolyvLivePPTView pptView, boolean isIntegralNumberMultiple, boolean fitToVideoWidth);

    // </editor-fold>

    /**
     * 设置播放器的无直播流指示视图
     *
     * @param viewGroup 指示视图
     */
    void setNoStreamIndicator(@NonNull View viewGroup);

    /**
     * 设置播放器的无直播流指示视图
     *
     * @param viewGroup 指示视图
     */
    @Deprecated
    void setLiveNoStreamIndicator(@NonNull View viewGroup);

    /**
     * 设置播放器的缓冲指示视图
     *
     * @param viewGroup 指示视图
     */
    void setPlayerBufferingIndicator(@NonNull View viewGroup);

    /**
     * 设置播放器的缓冲指示视图
     *
     * @param viewGroup 指示视图
     */
    @Deprecated
    void setMediaBufferingIndicator(@NonNull View viewGroup);

    /**
     * Returns the playback parameters held by the view; whether this can be null before a channel
     * is set is not specified.
     */
    PolyvPlaybackParam getPlaybackParam();

    /**
     * 设置是否需要手势滑动功能
     *
     * @param needGestureDetector true:需要; false:不需要
     */
    void setNeedGestureDetector(boolean needGestureDetector);

    /**
     * 判断是否需要手势滑动功能
     *
     * @return true:需要; false:不需要
     */
    boolean getNeedGestureDetector();

    /**
     * 返回手势操作的视图
     *
     * @return 手势操作的视图
     */
    GestureDetector getGestureDetector();

    /**
     * 清除手势操作的信息
     */
    void clearGestureInfo();

    /**
     * 设置预加载下一个频道号
     *
     * @param openPreload 是否开启预加载
     */
    void setOpenPreload(boolean openPreload);

    /**
     * 设置预加载下一个频道号
     *
     * @param openPreload 是否开启预加载
     * @param pollingTime 预加载的轮询间隔时间
     */
    void setOpenPreload(boolean openPreload, int pollingTime);

    /**
     * 是否设置了预加载
     *
     * @return true:开启; false:未开启
     */
    boolean isOpenPreload();

    /**
     * 设置是否直播关闭时播放点播列表，直播开始时播放直播视频，仅在回放时有效
     *
     * @param openWait 是否开启
     */
    void setOpenWait(boolean openWait);

    /**
     * 设置是否播放广告
     *
     * @param openAd 是否开启
     */
    void setOpenAd(boolean openAd);

    /**
     * 设置是否开启在不开播的时候播放回放
     *
     * @param openNotLivePlayback 是否开启在不开播的时候播放回放
     */
    void setOpenNotLivePlayback(boolean openNotLivePlayback);

    /**
     * 设置跑马灯
     *
     * @param marqueeView 跑马灯view
     * @param marqueeItem 跑马灯item
     */
    void setMarqueeView(PolyvMarqueeView marqueeView, PolyvMarqueeItem marqueeItem);

    /**
     * 设置是否开启跑马灯
     *
     * @param openMarquee 是否开启跑马灯
     */
    void setOpenMarquee(boolean openMarquee);

    /**
     * 获取视频View的宽高比
     *
     * @return 视频View的宽高比
     */
    int getAspectRatio();

    /**
     * 设置视频View的宽高比
     *
     * @param playerSizeType 宽高比
     * @return true：设置成功；false：设置失败
     */
    boolean setAspectRatio(PolyvLivePlayerScreenSize playerSizeType);

    /**
     * 获取触摸调节亮度值(1~255)
     * (注意：抛出异常时切换到高亮模式)
     *
     * @return 亮度值(1~255)
     */
    int getBrightness();

    /**
     * 获取触摸调节亮度值(1~255)
     *
     * @return -1 则无法获取当前播放屏幕的亮度值
     */
    int getBrightness(Activity activity);

    /**
     * 设置播放器亮度(1~255)  (部分机型或虚拟机无法控制)
     *
     * @param birghtness 系统亮度值
     * @return 是否成功
     */
    boolean setBrightness(int birghtness);

    /**
     * 设置播放器亮度(1~255, 最大亮度为255)
     */
    void setBrightness(Activity activity, int brightnessValue);

    /**
     * 获取当前音量
     *
     * @return 当前音量
     */
    int getVolume();

    /**
     * 设置音量
     *
     * @param volume 音量
     */
    void setVolume(int volume);

    /**
     * 获取总共在后台停留的时间（秒）
     * 从开始播放时计算
     */
    int getStayTimeDuration();

    /**
     * 获取当前播放轮询时长
     *
     * @return 返回轮询并发送时长（秒）
     */
    int getWatchTimeDuration();

    /**
     * 开启耳机模式
     */
    void openSound();

    /**
     * 是否开启了耳机模式
     *
     * @return 耳机模式
     */
    boolean isOpenSound();

    /**
     * 关闭耳机模式
     */
    void closeSound();

    /**
     * 设置viewerId
     *
     * @param viewerId 用户id
     */
    @Deprecated
    void setViewerId(String viewerId);

    /**
     * viewerId
     *
     * @return viewerId
     */
    String getViewerId();

    /**
     * 设置观看日志参数1
     *
     * @param param 参数值
     */
    void setViewLogParam1(String param);

    /**
     * 获取观看日志参数1
     *
     * @return 参数值
     */
    String getViewLogParam1();

    /**
     * 设置观看日志参数2
     *
     * @param param 参数值
     */
    void setViewLogParam2(String param);

    /**
     * 获取观看日志参数2
     *
     * @return 参数值
     */
    String getViewLogParam2();

    /**
     * 设置观看日志参数4
     *
     * @param param 参数值
     */
    void setViewLogParam4(String param);

    /**
     * 获取观看日志参数4
     *
     * @return 参数值
     */
    String getViewLogParam4();

    /**
     * 设置观看日志参数5
     *
     * @param param 参数值
     */
    void setViewLogParam5(String param);

    /**
     * 获取观看日志参数5
     *
     * @return 参数值
     */
    String getViewLogParam5();

    /**
     * 设置普通视频view
     *
     * @param video 普通视频view
     */
    void setAuxiliaryVideoView(PolyvLiveAuxiliaryVideoView video);

    /**
     * 获取普通视频view
     *
     * @return 普通视频view
     */
    PolyvLiveAuxiliaryVideoView getAuxiliaryVideoView();

    /**
     * 暂停状态
     *
     * @return 是否暂停状态
     */
    @Deprecated
    boolean isPausState();

    /**
     * 已经加载成功准备开始播放
     *
     * @return 是否处于播放状态
     */
    boolean isPlayState();

    /**
     * 判断是否处于播放状态，播放状态包含了正在播放和暂停
     *
     * @param includePausedState true：播放状态包含暂停状态；false：播放状态不包括暂停状态，即正在播放状态
     * @return 是否处于播放状态；
     */
    boolean isPlayState(boolean includePausedState);

    /**
     * 是否暂停状态
     *
     * @return 是否暂停状态
     */
    boolean isPauseState();

    /**
     * 缓冲状态
     *
     * @return 缓冲状态
     */
    boolean isBufferState();

    /**
     * 至少已经初始化
     *
     * @return 初始化成功
     */
    boolean canStart();

    /**
     * 请勿调用
     */
    void onStart();

    /**
     * 请勿调用
     */
    boolean onActivityStop();

    /**
     * 请勿调用
     */
    void onActivityResume();

    /**
     * 临时暂停播放器，调用该方法之后能继续恢复播放，继续播放回放播放未暂停时的进度
     */
    void PPTLiveLayoutChange();

    /**
     * 继续播放直播/回放(播放进度不同)
     */
    void PPTLiveLayoutResume();

    /**
     * ppt直播时选中当前区域时 获取触摸屏幕的touch事件
     */
    boolean onPPTLiveTranTouchEvent(MotionEvent event, int windowHeigth);

    /**
     * 释放播放器，并且不会释放服务
     */
    void release();

    /**
     * 释放播放器，并且删除播放服务
     */
    void destroy();

    /**
     * 放在第一个播放状态的是否主视图
     * true：主，false：副
     */
    boolean isPlayStageMain();

    /**
     * 设置MediaController的子类
     *
     * 已新增{@link #setMediaController(PolyvLiveMediaController)}方法，废弃当前方法。
     */
    @Deprecated
    void setMediaController(com.easefun.polyvsdk.ijk.widget.media.IMediaController mediaController);

    /**
     * 设置MediaController的子类
     *
     * @param mediaController 子类
     */
    void setMediaController(PolyvLiveMediaController mediaController);

    /**
     * 获取MediaController的子类
     *
     * @return mediaController 子类
     */
    PolyvLiveMediaController getMediaController();
}
