/*
 * Holds one live channel's settings as parsed from a JSON response: signing data, stream and HLS
 * addresses, head and tail advert settings, cover and waiting images, marquee settings and
 * playback details. fromJSONObject reads every key with a fallback, turns "Y" flags into booleans,
 * and derives the playback address and the isList flag before calling the longer constructor.
 * Every field except channelSessionId is final and is exposed through a plain getter. A few
 * methods derive answers from the stored values: the advert type as an enum, whether a first
 * advert or a waiting image applies, and a marquee object that is returned only when its signature
 * matches.
 */
package com.easefun.polyvsdk.live.vo;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.easefun.polyvsdk.live.PolyvLiveSDKUtil;
import com.easefun.polyvsdk.live.chat.util.Md5Util;

import org.json.JSONObject;

/**
 * 直播的频道信息。
 */
public class PolyvLiveChannelVO {
    /**
     * json格式的响应内容中的字段
     */
    private final int ts; // 签名时的时间戳
    private final String sign; // 签名
    private final int channelId; // 频道ID
    private final String userId;
    private final String name;
    private final String description; // 频道描述
    private final String url;
    private final String stream;
    /**
     * Kept as the raw text; getAdvertType maps it to the enum and treats anything unrecognised as
     * NONE.
     */
    private final String advertType; // 频道的广告类型:NONE,IMAGE,或者FLV, 为NONE时没有广告
    private final int advertDuration; // 广告显示的持续时间，以毫秒为单位
    private final int advertWidth; // 广告图片/flv 显示宽度, 当正式环境的SDK播放该频道时,以该值为准
    private final int advertHeight; // 广告图片/flv 显示高度, 当正式环境的SDK播放该频道时,以该值为准
    private final String advertImage; // 广告类型为IMAGE时，图片的访问路径
    private final String advertFlvUrl; // 广告类型为FLV时，flv文件的访问路径
    private final String advertHref; // 广告类型不为NONE时，点击跳转的链接
    private final String m3u8Url; // 0-100%自适应码率
    private final String m3u8Url1; // 0档的HLS流(m3u8)的访问路径 0-40%
    private final String m3u8Url2; // 1档的HLS流(m3u8)的访问路径 40-70%
    private final String m3u8Url3; // 2档的HLS流(m3u8)的访问路径 70-100%
    private final int currentTimeSecs; // 精确到秒的当前时间戳
    private final String streamSign; // 客户同步聊天室需要的认证签名
    private final String cameraSign; // 推流时使用的签名
    private final boolean isNgbEnabled; // 频道视图是否启用地区屏蔽
    private final boolean isUrlProtected; // 直播链接是否加密防盗链
    private final String ngbUrl; // 完整的地区屏蔽时用户看到的页面
    private final String bakUrl; // 备用的访问地址
    private final long currentTimeMillis; // 精确到毫秒的时间戳
    private final int reportFreq; // 播放统计的上报频率，每隔多少秒上报1次
    private final String headAdvertShowUrl; // 片头广告类型为FLV时，展示后调用的统计接口
    private final String headAdvertClickUrl; // 片头广告类型不为NONE时，用户点击后调用的统计接口
    // 媒体文件的广告模型补充
    private final String stopAdvertShowUrl; // 片尾广告类型为FLV时，展示后调用的统计接口
    private final String stopAdvertClickUrl; // 片尾广告类型不为NONE时，用户点击后调用的统计接口
    private final String coverImage; // 直播结束后的封面图片
    private final String coverHref; // 直播结束后的封面图片点击跳转链接
    private final String waitImage; // 直播等待页图片
    // 跑马灯的信息
    private final String marquee;//滚动的文字
    private final String marqueeType;//跑马灯类型 STATIC(用于客户端判断需不需要轮询或者静态展示)
    private final String marqueeFontColor;//文字颜色
    /**
     * Appended as decimal text when the marquee signature is computed, so it is part of the signed
     * string.
     */
    private final int marqueeFontSize;//字体大小
    private final String marqueeOpacity;//不透明度
    /**
     * Compared against a lowercase MD5 hex digest, so a signature in uppercase never matches; an
     * empty value skips the check.
     */
    private final String marqueeSign;//客户端验签使用
    private final String marqueeAutoZoomEnabled; // 水印自适应模式
    private final String recordFileSessionId; // 回放会话id

    //回放地址，为null表示没有回放
    private final String playbackUrl;

    //回放地址不是m3u8地址时为true
    private final boolean isList;

    /**
     * 接口补充字段
     */
    private String channelSessionId; // 频道的会话ID


    /**
     * Assigns every field except channelSessionId, which stays null.
     */
    public PolyvLiveChannelVO(int ts, String sign, int channelId, String userId, String name, String description, String url, String stream, String advertType, int advertDuration, int advertWidth, int advertHeight, String advertImage, String advertFlvUrl, String advertHref, String m3u8Url, String m3u8Url1, String m3u8Url2, String m3u8Url3, int currentTimeSecs, String streamSign, String cameraSign, boolean isNgbEnabled, boolean isUrlProtected, String ngbUrl, String bakUrl, long currentTimeMillis, int reportFreq, String headAdvertShowUrl, String headAdvertClickUrl, String stopAdvertShowUrl, String stopAdvertClickUrl, String coverImage, String coverHref, String waitImage, String marquee, String marqueeType, String marqueeFontColor, int marqueeFontSize, String marqueeOpacity, String marqueeSign, String marqueeAutoZoomEnabled, String recordFileSessionId, String playbackUrl, boolean isList) {
        this.ts = ts;
        this.sign = sign;
        this.channelId = channelId;
        this.userId = userId;
        this.name = name;
        this.description = description;
        this.url = url;
        this.stream = stream;
        this.advertType = advertType;
        this.advertDuration = advertDuration;
        this.advertWidth = advertWidth;
        this.advertHeight = advertHeight;
        this.advertImage = advertImage;
        this.advertFlvUrl = advertFlvUrl;
        this.advertHref = advertHref;
        this.m3u8Url = m3u8Url;
        this.m3u8Url1 = m3u8Url1;
        this.m3u8Url2 = m3u8Url2;
        this.m3u8Url3 = m3u8Url3;
        this.currentTimeSecs = currentTimeSecs;
        this.streamSign = streamSign;
        this.cameraSign = cameraSign;
        this.isNgbEnabled = isNgbEnabled;
        this.isUrlProtected = isUrlProtected;
        this.ngbUrl = ngbUrl;
        this.bakUrl = bakUrl;
        this.currentTimeMillis = currentTimeMillis;
        this.reportFreq = reportFreq;
        this.headAdvertShowUrl = headAdvertShowUrl;
        this.headAdvertClickUrl = headAdvertClickUrl;
        this.stopAdvertShowUrl = stopAdvertShowUrl;
        this.stopAdvertClickUrl = stopAdvertClickUrl;
        this.coverImage = coverImage;
        this.coverHref = coverHref;
        this.waitImage = waitImage;
        this.marquee = marquee;
        this.marqueeType = marqueeType;
        this.marqueeFontColor = marqueeFontColor;
        this.marqueeFontSize = marqueeFontSize;
        this.marqueeOpacity = marqueeOpacity;
        this.marqueeSign = marqueeSign;
        this.marqueeAutoZoomEnabled = marqueeAutoZoomEnabled;
        this.recordFileSessionId = recordFileSessionId;
        this.playbackUrl = playbackUrl;
        this.isList = isList;
    }

    /**
     * Same as the shorter constructor plus channelSessionId; fromJSONObject builds its result with
     * this one.
     */
    public PolyvLiveChannelVO(int ts, String sign, int channelId, String userId, String name, String description, String url, String stream, String advertType, int advertDuration, int advertWidth, int advertHeight, String advertImage, String advertFlvUrl, String advertHref, String m3u8Url, String m3u8Url1, String m3u8Url2, String m3u8Url3, int currentTimeSecs, String streamSign, String cameraSign, boolean isNgbEnabled, boolean isUrlProtected, String ngbUrl, String bakUrl, long currentTimeMillis, int reportFreq, String headAdvertShowUrl, String headAdvertClickUrl, String stopAdvertShowUrl, String stopAdvertClickUrl, String coverImage, String coverHref, String waitImage, String marquee, String marqueeType, String marqueeFontColor, int marqueeFontSize, String marqueeOpacity, String marqueeSign, String marqueeAutoZoomEnabled, String recordFileSessionId, String playbackUrl, boolean isList, String channelSessionId) {
        this.ts = ts;
        this.sign = sign;
        this.channelId = channelId;
        this.userId = userId;
        this.name = name;
        this.description = description;
        this.url = url;
        this.stream = stream;
        this.advertType = advertType;
        this.advertDuration = advertDuration;
        this.advertWidth = advertWidth;
        this.advertHeight = advertHeight;
        this.advertImage = advertImage;
        this.advertFlvUrl = advertFlvUrl;
        this.advertHref = advertHref;
        this.m3u8Url = m3u8Url;
        this.m3u8Url1 = m3u8Url1;
        this.m3u8Url2 = m3u8Url2;
        this.m3u8Url3 = m3u8Url3;
        this.currentTimeSecs = currentTimeSecs;
        this.streamSign = streamSign;
        this.cameraSign = cameraSign;
        this.isNgbEnabled = isNgbEnabled;
        this.isUrlProtected = isUrlProtected;
        this.ngbUrl = ngbUrl;
        this.bakUrl = bakUrl;
        this.currentTimeMillis = currentTimeMillis;
        this.reportFreq = reportFreq;
        this.headAdvertShowUrl = headAdvertShowUrl;
        this.headAdvertClickUrl = headAdvertClickUrl;
        this.stopAdvertShowUrl = stopAdvertShowUrl;
        this.stopAdvertClickUrl = stopAdvertClickUrl;
        this.coverImage = coverImage;
        this.coverHref = coverHref;
        this.waitImage = waitImage;
        this.marquee = marquee;
        this.marqueeType = marqueeType;
        this.marqueeFontColor = marqueeFontColor;
        this.marqueeFontSize = marqueeFontSize;
        this.marqueeOpacity = marqueeOpacity;
        this.marqueeSign = marqueeSign;
        this.marqueeAutoZoomEnabled = marqueeAutoZoomEnabled;
        this.recordFileSessionId = recordFileSessionId;
        this.playbackUrl = playbackUrl;
        this.isList = isList;
        this.channelSessionId = channelSessionId;
    }

    public static PolyvLiveChannelVO fromJSONObject(@NonNull JSONObject jsonObject) {
        if (jsonObject == null)
            return null;
        int ts = jsonObject.optInt("ts", 0); // 签名时的时间戳
        String sign = jsonObject.optString("sign", ""); // 签名
        int channelId = jsonObject.optInt("channelId", 0); // 频道ID
        String userId = jsonObject.optString("userId", "");
        String name = jsonObject.optString("name", "");
        String description = jsonObject.optString("description", ""); // 频道描述
        String url = jsonObject.optString("url", "");
        String stream = jsonObject.optString("stream", "");
        String advertType = jsonObject.optString("advertType", ""); // 频道的广告类型:NONE,IMAGE,或者FLV, 为NONE时没有广告
        int advertDuration = jsonObject.optInt("advertDuration", 0); // 广告显示的持续时间，以毫秒为单位
        int advertWidth = jsonObject.optInt("advertWidth", 0); // 广告图片/flv 显示宽度, 当正式环境的SDK播放该频道时,以该值为准
        int advertHeight = jsonObject.optInt("advertHeight", 0); // 广告图片/flv 显示高度, 当正式环境的SDK播放该频道时,以该值为准
        String advertImage = jsonObject.optString("advertImage", ""); // 广告类型为IMAGE时，图片的访问路径
        String advertFlvUrl = jsonObject.optString("advertFlvUrl", ""); // 广告类型为FLV时，flv文件的访问路径
        String advertHref = jsonObject.optString("advertHref", ""); // 广告类型不为NONE时，点击跳转的链接
        String m3u8Url = jsonObject.optString("m3u8Url", ""); // 0-100%自适应码率
        String m3u8Url1 = jsonObject.optString("m3u8Url1", ""); // 0档的HLS流(m3u8)的访问路径 0-40%
        String m3u8Url2 = jsonObject.optString("m3u8Url2", ""); // 1档的HLS流(m3u8)的访问路径 40-70%
        String m3u8Url3 = jsonObject.optString("m3u8Url3", ""); // 2档的HLS流(m3u8)的访问路径 70-100%
        int currentTimeSecs = jsonObject.optInt("currentTimeSecs", 0); // 精确到秒的当前时间戳
        String streamSign = jsonObject.optString("streamSign", ""); // 客户同步聊天室需要的认证签名
        String cameraSign = jsonObject.optString("cameraSign", ""); // 推流时使用的签名
        // Only the exact text Y gives true. A missing key defaults to N, and any other value, such
        // as lowercase y, gives false.
        boolean isNgbEnabled = "Y".equals(jsonObject.optString("isNgbEnabled", "N")); // 频道视图是否启用地区屏蔽
        boolean isUrlProtected = "Y".equals(jsonObject.optString("isUrlProtected", "N")); // 直播链接是否加密防盗链
        String ngbUrl = jsonObject.optString("ngbUrl", ""); // 完整的地区屏蔽时用户看到的页面
        String bakUrl = jsonObject.optString("bakUrl", ""); // 备用的访问地址
        long currentTimeMillis = jsonObject.optLong("currentTimeMillis", 0); // 精确到毫秒的时间戳
        // Falls back to 6 seconds when the key is absent, unlike the other numeric keys, which
        // fall back to 0.
        int reportFreq = jsonObject.optInt("reportFreq", 6); // 播放统计的上报频率，每隔多少秒上报1次
        String headAdvertShowUrl = jsonObject.optString("headAdvertShowUrl", ""); // 片头广告类型为FLV时，展示后调用的统计接口
        String headAdvertClickUrl = jsonObject.optString("headAdvertClickUrl", ""); // 片头广告类型不为NONE时，用户点击后调用的统计接口
        // 媒体文件的广告模型补充
        String stopAdvertShowUrl = jsonObject.optString("stopAdvertShowUrl", ""); // 片尾广告类型为FLV时，展示后调用的统计接口
        String stopAdvertClickUrl = jsonObject.optString("stopAdvertClickUrl", ""); // 片尾广告类型不为NONE时，用户点击后调用的统计接口
        String coverImage = jsonObject.optString("coverImage", ""); // 直播结束后的封面图片
        String coverHref = jsonObject.optString("coverHref", ""); // 直播结束后的封面图片点击跳转链接
        String waitImage = jsonObject.optString("waitImage", ""); // 直播等待页图片

        // 跑马灯的信息
        String marquee = jsonObject.optString("marquee", "");//滚动的文字
        String marqueeType = jsonObject.optString("marqueeType", "");//跑马灯类型 STATIC(用于客户端判断需不需要轮询或者静态展示)
        String marqueeFontColor = jsonObject.optString("marqueeFontColor", "");//文字颜色
        // optInt without a fallback yields 0 when the key is missing or not numeric.
        int marqueeFontSize = jsonObject.optInt("marqueeFontSize");//字体大小
        String marqueeOpacity = jsonObject.optString("marqueeOpacity", "");//不透明度
        String marqueeSign = jsonObject.optString("marqueeSign", "");//客户端验签使用
        // Kept as text with N as the fallback, not converted to a boolean like the Y/N flags
        // above.
        String marqueeAutoZoomEnabled  = jsonObject.optString("marqueeAutoZoomEnabled", "N"); //水印自适应模式

        // 回放链接，优先使用m3u8地址
        String playbackUrl = jsonObject.optString("recordFileUrl", "");
        // A non-empty recordFileM3u8Url that is not the text "null" takes precedence over
        // recordFileUrl.
        String playbackM3u8Url = jsonObject.optString("recordFileM3u8Url", "");
        if ("null".equals(playbackM3u8Url)) playbackM3u8Url = "";
        if (!TextUtils.isEmpty(playbackM3u8Url)) {
            playbackUrl = playbackM3u8Url;
        }
        // Example: recordFileUrl "A" with an empty recordFileM3u8Url gives playbackUrl "A" and
        // isList true. When both are set, the m3u8 address is used and isList is false. When
        // neither is set, playbackUrl is null and isList is still true.
        if ("null".equals(playbackUrl) || playbackUrl.equals("")) {
            playbackUrl = null;
        }
        //回放会话id
        String recordFileSessionId = jsonObject.optString("recordFileSessionId", "");
        // Normalized like playbackUrl, so getRecordFileSessionId returns null rather than empty
        // text or "null" when no session was given.
        if ("null".equals(recordFileSessionId) || recordFileSessionId.equals("")) {
            recordFileSessionId = null;
        }
        // Tested on the cleaned m3u8 value, so a literal "null" counts as empty here.
        boolean isList = TextUtils.isEmpty(playbackM3u8Url);

        // 接口补充字段
        String channelSessionId = jsonObject.optString("channelSessionId", ""); // 频道的会话ID

        // Arguments must stay in the constructor's parameter order. Many neighbouring parameters
        // share a type, so swapping two of them would still compile.
        return new PolyvLiveChannelVO(ts, sign, channelId, userId, name, description, url, stream, advertType, advertDuration, advertWidth, advertHeight, advertImage, advertFlvUrl, advertHref, m3u8Url, m3u8Url1, m3u8Url2, m3u8Url3, currentTimeSecs, streamSign, cameraSign, isNgbEnabled, isUrlProtected, ngbUrl, bakUrl, currentTimeMillis, reportFreq, headAdvertShowUrl, headAdvertClickUrl, stopAdvertShowUrl, stopAdvertClickUrl, coverImage, coverHref, waitImage, marquee, marqueeType, marqueeFontColor, marqueeFontSize, marqueeOpacity, marqueeSign, marqueeAutoZoomEnabled, recordFileSessionId, playbackUrl, isList, channelSessionId);
    }

    public boolean isList() {
        return isList;
    }

    public String getRecordFileSessionId() {
        return recordFileSessionId;
    }

    /**
     * Null when neither playback key held a usable address.
     */
    public String getPlaybackUrl() {
        return playbackUrl;
    }

    public String getMarqueeAutoZoomEnabled() {
        return marqueeAutoZoomEnabled;
    }

    public String getMarquee() {
        return marquee;
    }

    public String getMarqueeType() {
        return marqueeType;
    }

    public String getMarqueeFontColor() {
        return marqueeFontColor;
    }

    public int getMarqueeFontSize() {
        return marqueeFontSize;
    }

    public String getMarqueeOpacity() {
        return marqueeOpacity;
    }

    public String getMarqueeSign() {
        return marqueeSign;
    }

    public String getCoverImage() {
        return coverImage;
    }

    public String getCoverHref() {
        return coverHref;
    }

    public String getWaitImage() {
        return waitImage;
    }

    public int getTs() {
        return ts;
    }

    public String getSign() {
        return sign;
    }

    public int getChannelId() {
        return channelId;
    }

    public String getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getUrl() {
        return url;
    }

    public String getStream() {
        return stream;
    }

    /**
     * Matching is exact and case-sensitive. Empty, null and any unknown text, such as "image", map
     * to NONE, so callers never get null.
     */
    public AdvertType getAdvertType() {
        if (TextUtils.isEmpty(advertType))
            return AdvertType.NONE;
        if ("NONE".equals(advertType))
            return AdvertType.NONE;
        if ("IMAGE".equals(advertType))
            return AdvertType.IMAGE;
        if ("FLV".equals(advertType))
            return AdvertType.FLV;
        return AdvertType.NONE;
    }

    public int getAdvertDuration() {
        return advertDuration;
    }

    public int getAdvertWidth() {
        return advertWidth;
    }

    public int getAdvertHeight() {
        return advertHeight;
    }

    public String getAdvertImage() {
        return advertImage;
    }

    public String getAdvertFlvUrl() {
        return advertFlvUrl;
    }

    public String getAdvertHref() {
        return advertHref;
    }

    public String getM3u8Url() {
        return m3u8Url;
    }

    public String getM3u8Url1() {
        return m3u8Url1;
    }

    public String getM3u8Url2() {
        return m3u8Url2;
    }

    public String getM3u8Url3() {
        return m3u8Url3;
    }

    public int getCurrentTimeSecs() {
        return currentTimeSecs;
    }

    public String getStreamSign() {
        return streamSign;
    }

    public String getCameraSign() {
        return cameraSign;
    }

    public boolean isNgbEnabled() {
        return isNgbEnabled;
    }

    public boolean isUrlProtected() {
        return isUrlProtected;
    }

    public String getNgbUrl() {
        return ngbUrl;
    }

    public String getBakUrl() {
        return bakUrl;
    }

    public long getCurrentTimeMillis() {
        return currentTimeMillis;
    }

    public int getReportFreq() {
        return reportFreq;
    }

    public String getHeadAdvertShowUrl() {
        return headAdvertShowUrl;
    }

    public String getHeadAdvertClickUrl() {
        return headAdvertClickUrl;
    }

    public String getStopAdvertShowUrl() {
        return stopAdvertShowUrl;
    }

    public String getStopAdvertClickUrl() {
        return stopAdvertClickUrl;
    }

    public String getChannelSessionId() {
        return channelSessionId;
    }

    /**
     * True only when the type is IMAGE and PolyvLiveSDKUtil accepts advertImage as an image
     * address, or the type is FLV and it accepts advertFlvUrl as a video address. NONE, or an
     * address the helper rejects, gives false.
     */
    public boolean isHaveAdvertFirst() {
        if (getAdvertType() == AdvertType.IMAGE) {
            if (PolyvLiveSDKUtil.isImageUrl(getAdvertImage())) {//显示第一个图片广告
                return true;
            }
        } else if (getAdvertType() == AdvertType.FLV) {
            if (PolyvLiveSDKUtil.isVideoUrl(getAdvertFlvUrl())) {//显示第一个flv广告
                return true;
            }
        }
        return false;
    }

    /**
     * True if either the end cover or the waiting image is non-empty; isHaveWaitImage below tests
     * only the waiting image.
     */
    public boolean isHaveWaiting() {
        return !TextUtils.isEmpty(coverImage) || !TextUtils.isEmpty(waitImage);
    }

    public boolean isHaveWaitImage() {
        return !TextUtils.isEmpty(waitImage);
    }

    /**
     * 获取跑马灯数据
     * @return 签名校验不通过时为null
     */
    public PolyvLiveMarqueeVo generateMarqueeVo() {
        // The order is fixed: text, colour, size, opacity, type. For marquee "a", colour "b", size
        // 12, opacity "c" and type "d", the hashed string is "ab12cd". marqueeAutoZoomEnabled is
        // not part of it, but it is still passed to the result.
        String signedFields = marquee + marqueeFontColor + marqueeFontSize + marqueeOpacity + marqueeType;
        //有签名时，与字段的md5不一致则不返回跑马灯
        String fieldsMd5 = Md5Util.getMd5(signedFields).toLowerCase();
        // With an empty marqueeSign the check is skipped and the marquee is returned unverified.
        // Otherwise the lowercased digest must equal the signature exactly, or null is returned.
        if(!TextUtils.isEmpty(marqueeSign) && !fieldsMd5.equals(marqueeSign))
            return null;
        return new PolyvLiveMarqueeVo(marquee, marqueeType, marqueeFontColor, marqueeFontSize, marqueeOpacity,marqueeAutoZoomEnabled);
    }

    /**
     * Result type of getAdvertType; NONE also stands for empty or unrecognised values.
     */
    public enum AdvertType {
        NONE, IMAGE, FLV
    }

    /**
     * Only forwards every argument to PolyvLiveADMatterVO. The advert callbacks in the listener
     * host still take this type.
     */
    @Deprecated
    public static class ADMatter extends PolyvLiveADMatterVO {
        public ADMatter(String adMatterUrl, int adMatterType, String img, int advertWidth, int advertHeight, long duration, String adUrl, String flv, int adDuration) {
            super(adMatterUrl, adMatterType, img, advertWidth, advertHeight, duration, adUrl, flv, adDuration);
        }
    }
}
