/*
 * Plain stand-in for com.baidu.location.LocationClient of the Baidu location SDK (not served): no
 * positioning is done. Each start() reports, once and on the main thread, the fix held in
 * stubs/standins.properties (location.*) to the registered listeners, unless stop() came first.
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import standins.StandInSettings;

public class LocationClient {

    private final List<BDLocationListener> listeners = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean started;

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    /**
     * Unlike the Baidu SDK, which applies mode, coordinate type and scan span, this stub drops the
     * option, so each start() reports one fix and never periodic ones.
     */
    public void setLocOption(LocationClientOption option) {
    }

    public void start() {
        started = true;
        final BDLocation location = new BDLocation();
        location.time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
        location.locType = Integer.parseInt(StandInSettings.get("location.type"));
        location.latitude = Double.parseDouble(StandInSettings.get("location.latitude"));
        location.longitude = Double.parseDouble(StandInSettings.get("location.longitude"));
        location.radius = Float.parseFloat(StandInSettings.get("location.radius"));
        location.city = StandInSettings.get("location.city");
        location.addrStr = StandInSettings.get("location.address");
        location.locationDescribe = StandInSettings.get("location.describe");
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (BDLocationListener listener : new ArrayList<>(listeners)) {
                    if (started) {
                        listener.onReceiveLocation(location);
                    }
                }
            }
        });
    }

    public void stop() {
        started = false;
    }
}
