/*
 * Builds a playback description for a live channel by chaining three requests: the channel JSON,
 * then the channel's live status, then the record file list. The record file list is fetched only
 * when the channel has ended and has a playback URL. Each stage starts from the previous stage's
 * success callback, and any stage's fail or reconnect is forwarded to the same listener. Each
 * stage hands over its NetUtil through a get callback, which is kept in a field so shutdown can
 * reach it. The entity's playType records which case was reached: 11 or 12 without the record
 * lookup, and 13 or 14 after it.
 */
package com.easefun.polyvsdk.live.chat.playback.api;

import com.easefun.polyvsdk.live.chat.playback.api.entity.PolyvLiveChannelJsonEntity;
import com.easefun.polyvsdk.live.chat.playback.api.entity.PolyvLivePlaybackEntity;
import com.easefun.polyvsdk.live.chat.playback.api.entity.PolyvLiveRecordFilesEntity;
import com.easefun.polyvsdk.live.chat.playback.api.listener.PolyvLiveChannelJsonListener;
import com.easefun.polyvsdk.live.chat.playback.api.listener.PolyvLivePlaybackListener;
import com.easefun.polyvsdk.live.chat.playback.api.listener.PolyvLiveRecordFilesListener;
import com.easefun.polyvsdk.live.chat.playback.api.listener.PolyvLive_StatusListener;
import com.easefun.polyvsdk.live.chat.util.NetUtil;
import com.easefun.polyvsdk.live.chat.util.NetUtilApi;
import com.easefun.polyvsdk.live.chat.util.NetUtilGetListener;
import com.easefun.polyvsdk.live.chat.util.NetUtilOnListener;

/**
 * 获取视频回放信息接口，封装获取直播频道信息、直播状态和回放列表信息接口
 */
public class PolyvLivePlayback extends NetUtilApi {
    /** 网络访问工具类 */
    NetUtil netUtil_channelJson, netUtil_live_Status, netUtil_recordFiles;

    /**
     * 同 {@link #getLivePlayback(String, String, String, String, int, PolyvLivePlaybackListener)}
     *
     * @param channelId 直播频道ID
     * @param listener  监听器
     */
    public void getLivePlayback(String appId, String appSecret, String userId, String channelId, PolyvLivePlaybackListener listener) {
        // Uses a reconnect count of 1 for every stage of the chain.
        getLivePlayback(appId, appSecret, userId, channelId, 1, listener);
    }

    /**
     * 获取频道JSON数据，然后获取直播状态，如果直播状态为“直播中”，直接回调数据；
     * 如果直播已结束且有回放地址，读取回放列表数据，然后回调数据。
     *
     * @param channelId         直播频道ID
     * @param reconnectCount    请求重试总次数
     * @param listener 监听器
     */
    public void getLivePlayback(final String appId, final String appSecret, final String userId, final String channelId, final int reconnectCount, final PolyvLivePlaybackListener listener) {
        // The whole chain starts inside the Runnable given to getData, and the nested calls are
        // the static sync variants. PolyvLive_Status.syncGetLive_Status calls its listener
        // directly, so results reach the caller through callOnSuccess here.
        getData(new Runnable() {
            @Override
            public void run() {
                PolyvLiveChannelJson.syncGetChannelJson(userId, channelId, reconnectCount, new PolyvLiveChannelJsonListener() {
                    @Override
                    public void success(final PolyvLiveChannelJsonEntity channelJsonEntity) {
                        // Created from the channel JSON before the status request, so both later
                        // stages fill in this same object.
                        final PolyvLivePlaybackEntity playbackEntity = new PolyvLivePlaybackEntity(channelJsonEntity);
                        PolyvLive_Status.syncGetLive_Status(channelJsonEntity, reconnectCount, new PolyvLive_StatusListener() {
                            @Override
                            public void success(boolean isEnd, boolean live, boolean isPpt) {
                                // isLiving is stored on both paths; isEnd from syncGetLive_Status
                                // is true only when the channel is not live and its playbackUrl is
                                // non-empty.
                                playbackEntity.isLiving = live;
                                if (!isEnd) {//直播中或无回放地址
                                    // No record lookup on this path: the value is 12 when the
                                    // status data reported ppt and 11 otherwise, so data
                                    // "true,ppt" gives 12.
                                    playbackEntity.playType = isPpt ? 12 : 11;
                                    // Set to null on this path only; the ended path leaves it as
                                    // the constructor built it.
                                    playbackEntity.liveMessageEntity = null;
                                    callOnSuccess(listener, new NetUtilOnListener() {
                                        @Override
                                        public void on() {
                                            listener.success(playbackEntity);
                                        }
                                    });
                                } else {//已结束且有回放地址
                                    // Reached only when isEnd is true, so
                                    // channelJsonEntity.playbackUrl is non-empty and the equals
                                    // call below has a non-null receiver.
                                    PolyvLiveRecordFiles.syncGetRecordFiles(appId, appSecret, channelId, 1, reconnectCount, new PolyvLiveRecordFilesListener() {
                                        @Override
                                        public void success(PolyvLiveRecordFilesEntity recordFilesEntity) {
                                            playbackEntity.recordFilesEntity = recordFilesEntity;
                                            boolean isCloud = false;
                                            // Looks for the record whose url equals the channel's
                                            // playbackUrl. The break makes the first match win,
                                            // and that record's title, vid, bitrate and session ID
                                            // overwrite the channel entity's values.
                                            for (PolyvLiveRecordFilesEntity.Content content : recordFilesEntity.data.contents) {
                                                if (channelJsonEntity.playbackUrl.equals(content.url)) {
                                                    //存在最近直播的回放文件
                                                    channelJsonEntity.title = content.title;
                                                    channelJsonEntity.vid = content.videoPoolId;
                                                    // myBr must hold a decimal integer; otherwise
                                                    // parseInt throws NumberFormatException inside this
                                                    // callback.
                                                    channelJsonEntity.bitrate = Integer.parseInt(content.myBr);
                                                    channelJsonEntity.recordFileSessionId = content.channelSessionId;
                                                    isCloud = true;
                                                    break;
                                                }
                                            }
                                            // Falls back to the channel name when title is still
                                            // null after the scan, for example when no record
                                            // matched.
                                            if (channelJsonEntity.title == null) {
                                                channelJsonEntity.title = channelJsonEntity.name;
                                            }
                                            // 14 needs a record session ID plus either a matched
                                            // record or a liveType other than "alone". For
                                            // example, no match with liveType "alone" gives 13,
                                            // and a null recordFileSessionId gives 13 in every
                                            // case.
                                            if (channelJsonEntity.recordFileSessionId != null && (isCloud || !"alone".equals(channelJsonEntity.liveType))) {
                                                playbackEntity.playType = 14;
                                                callOnSuccess(listener, new NetUtilOnListener() {
                                                    @Override
                                                    public void on() {
                                                        listener.success(playbackEntity);
                                                    }
                                                });
                                            } else {
                                                playbackEntity.playType = 13;
                                                callOnSuccess(listener, new NetUtilOnListener() {
                                                    @Override
                                                    public void on() {
                                                        listener.success(playbackEntity);
                                                    }
                                                });
                                            }
                                        }

                                        @Override
                                        public void fail(String msg, int failType) {
                                            callOnFail(listener, msg, failType);
                                        }

                                        @Override
                                        public void reconnect(long delaySecond) {
                                            callReconnect(listener, delaySecond);
                                        }
                                    }, new NetUtilGetListener() {
                                        @Override
                                        public void get(NetUtil netUtil) {
                                            // Kept so shutdown can reach the record-file request,
                                            // the last stage of the chain.
                                            netUtil_recordFiles = netUtil;
                                        }
                                    });
                                }
                            }

                            @Override
                            public void fail(String msg, int failType) {
                                callOnFail(listener, msg, failType);
                            }

                            @Override
                            public void reconnect(long delaySecond) {
                                callReconnect(listener, delaySecond);
                            }
                        }, new NetUtilGetListener() {
                            @Override
                            public void get(NetUtil netUtil) {
                                // Kept so shutdown can reach the status request while no record
                                // request has been stored.
                                netUtil_live_Status = netUtil;
                            }
                        });
                    }

                    @Override
                    public void fail(String msg, int failType) {
                        callOnFail(listener, msg, failType);
                    }

                    @Override
                    public void reconnect(long delaySecond) {
                        callReconnect(listener, delaySecond);
                    }
                }, new NetUtilGetListener() {
                    @Override
                    public void get(NetUtil netUtil) {
                        // Kept so shutdown can reach the channel JSON request, the first stage.
                        netUtil_channelJson = netUtil;
                    }
                });
            }
        });
    }

    /**
     * 关闭此类，释放所有线程和资源
     *
     * @param force 是否强制关闭
     */
    @Override
    protected void shutdown(boolean force) {
        // Checks the stages from last to first and passes the shared executorService to the first
        // NetUtil found. Only when no stage was stored is the executor stopped directly with
        // shutdownNow.
        if (netUtil_recordFiles != null) {
            netUtil_recordFiles.shutdown(executorService, force);
        } else if (netUtil_live_Status != null) {
            netUtil_live_Status.shutdown(executorService, force);
        } else if (netUtil_channelJson != null) {
            netUtil_channelJson.shutdown(executorService, force);
        } else if (executorService != null) {
            executorService.shutdownNow();
        }
        // References and the executor are cleared after stopping, so a second shutdown call only
        // removes the handler callback.
        netUtil_recordFiles = netUtil_live_Status = netUtil_channelJson = null;
        executorService = null;
        handler.removeCallbacks(runnable);
    }

    /**
     * Forwards a stage's reconnect notice with its delay in seconds; a null listener is ignored.
     */
    final void callReconnect(PolyvLivePlaybackListener listener, long delaySecond) {
        if (listener != null) {
            listener.reconnect(delaySecond);
        }
    }
}
