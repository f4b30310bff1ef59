/*
 * Plain stand-in for com.baidu.mapapi.map.BitmapDescriptorFactory of the Baidu map SDK (not served).
 */
package com.baidu.mapapi.map;

public final class BitmapDescriptorFactory {

    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromResource(int resId) {
        return new BitmapDescriptor(resId);
    }
}
