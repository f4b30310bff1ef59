/*
 * Immutable holder for one advertisement's fields, all set once in the constructor and exposed as
 * public finals; nothing here parses or checks them, so any unit or range comes from whoever
 * builds it.
 */
package com.easefun.polyvsdk.live.vo;

/**
 * 广告素材
 */
public class PolyvLiveADMatterVO {
    public final String adMatterUrl;
    public final int adMatterType;
    public final String img;
    public final int advertWidth;
    public final int advertHeight;
    public final long duration;
    public final String adUrl;
    public final String flv;
    public final int adDuration;

    public PolyvLiveADMatterVO(String adMatterUrl, int adMatterType, String img, int advertWidth, int advertHeight, long duration, String adUrl, String flv, int adDuration) {
        this.adMatterUrl = adMatterUrl;
        this.adMatterType = adMatterType;
        this.img = img;
        this.advertWidth = advertWidth;
        this.advertHeight = advertHeight;
        this.duration = duration;
        this.adUrl = adUrl;
        this.flv = flv;
        this.adDuration = adDuration;
    }
}
