/*
 * Immutable holder for marquee display settings set once in the constructor; opacity and
 * autoZoomEnabled stay as the strings given, with no parsing or checks.
 */
package com.easefun.polyvsdk.live.vo;

/**
 * 跑马灯数据
 */
public class PolyvLiveMarqueeVo {
    public final String marquee;
    public final String marqueeType;
    public final String fontColor;
    public final int fontSize;
    public final String opacity;
    public final String autoZoomEnabled;

    public PolyvLiveMarqueeVo(String marquee, String marqueeType, String fontColor, int fontSize, String opacity, String autoZoomEnabled) {
        this.marquee = marquee;
        this.marqueeType = marqueeType;
        this.fontColor = fontColor;
        this.fontSize = fontSize;
        this.opacity = opacity;
        this.autoZoomEnabled = autoZoomEnabled;
    }
}
