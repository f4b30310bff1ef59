/*
 * Plain stand-in for com.baidu.mapapi.map.BitmapDescriptor of the Baidu map SDK (not served): a
 * marker icon, here a drawable resource.
 */
package com.baidu.mapapi.map;

public class BitmapDescriptor {

    final int resId;

    BitmapDescriptor(int resId) {
        this.resId = resId;
    }
}
