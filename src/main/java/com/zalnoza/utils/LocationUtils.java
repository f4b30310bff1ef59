package com.zalnoza.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.zalnoza.database.CityAndRegionDao;

/**
 * The city and area the app shows content for. The names are set by the location fix or the
 * city choice; the ids are looked up from them in the region database and kept in the
 * preferences file "config", so a name that is not found keeps the last known id.
 */
public class LocationUtils {

    /** City name without "市". */
    public static String cityName;
    /** Region name within the city; null for the whole city. */
    public static String areaName;

    public static int getCityId(Context context) {
        SharedPreferences config = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        int id = findId(context, cityName);
        if (id > 0) {
            config.edit().putInt("city_id", id).commit();
        }
        return config.getInt("city_id", 1);
    }

    /**
     * Id of the chosen area, 0 for the whole city.
     */
    public static int getAreaId(Context context) {
        SharedPreferences config = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        if (areaName == null) {
            config.edit().putInt("area_id", 0).commit();
        } else {
            int id = findId(context, areaName);
            if (id > 0) {
                config.edit().putInt("area_id", id).commit();
            }
        }
        return config.getInt("area_id", 0);
    }

    private static int findId(Context context, String name) {
        if (name == null) return -1;
        CityAndRegionDao dao = new CityAndRegionDao(context.getApplicationContext());
        int id = dao.findIdByName(name);
        dao.closeAll();
        return id;
    }
}
