/*
 * Plain stand-in for com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener of the Baidu map
 * SDK (not served): receives geocode answers.
 */
package com.baidu.mapapi.search.geocode;

public interface OnGetGeoCoderResultListener {
    void onGetGeoCodeResult(GeoCodeResult result);

    void onGetReverseGeoCodeResult(ReverseGeoCodeResult result);
}
