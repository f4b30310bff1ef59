/*
 * Plain stand-in for com.baidu.mapapi.map.Marker of the Baidu map SDK (not served): a marker added
 * to the map, shown as its icon in the MapView.
 */
package com.baidu.mapapi.map;

import android.view.View;

import com.baidu.mapapi.model.LatLng;

public class Marker {

    final LatLng position;
    final View view;

    Marker(LatLng position, View view) {
        this.position = position;
        this.view = view;
    }
}
