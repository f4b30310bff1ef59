/*
 * Plain stand-in for com.baidu.mapapi.map.MapStatusUpdate of the Baidu map SDK (not served): a new
 * centre or a new zoom level.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatusUpdate {

    final LatLng target;
    final float zoom;

    MapStatusUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
