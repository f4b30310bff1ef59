/*
 * Plain stand-in for com.baidu.mapapi.map.OverlayOptions of the Baidu map SDK (not served): what
 * BaiduMap.addOverlay takes; markers are the only kind here.
 */
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
}
