/*
 * Plain stand-in for com.baidu.location.BDLocation of the Baidu location SDK (not served): one fix,
 * filled by the LocationClient stand-in from stubs/standins.properties.
 */
package com.baidu.location;

import java.util.ArrayList;
import java.util.List;

public class BDLocation {

    public static final int TypeGpsLocation = 61;
    public static final int TypeCriteriaException = 62;
    public static final int TypeNetWorkException = 63;
    public static final int TypeOffLineLocation = 66;
    public static final int TypeNetWorkLocation = 161;
    public static final int TypeServerError = 167;

    String time;
    int locType;
    double latitude;
    double longitude;
    float radius;
    String addrStr;
    String city;
    String locationDescribe;

    public String getTime() {
        return time;
    }

    public int getLocType() {
        return locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getRadius() {
        return radius;
    }

    /**
     * Unlike the Baidu SDK, which fills speed, satellites, altitude, direction, operator and
     * nearby POIs from the fix, this stub returns a fixed 0 for these getters and an empty
     * getPoiList.
     */
    public float getSpeed() {
        return 0;
    }

    public int getSatelliteNumber() {
        return 0;
    }

    public double getAltitude() {
        return 0;
    }

    public float getDirection() {
        return 0;
    }

    public String getAddrStr() {
        return addrStr;
    }

    public String getCity() {
        return city;
    }

    public int getOperators() {
        return 0;
    }

    public String getLocationDescribe() {
        return locationDescribe;
    }

    public List<Poi> getPoiList() {
        return new ArrayList<>();
    }
}
