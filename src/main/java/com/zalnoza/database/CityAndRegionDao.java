package com.zalnoza.database;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/**
 * Look-ups in the table city_and_region (cities: parent_id 0; regions: parent_id = city id).
 */
public class CityAndRegionDao extends BaseDao {

    public CityAndRegionDao(Context context) {
        super(context);
    }

    /**
     * Names of the regions of the city with this name, in id order; empty if the city is unknown.
     * The list can be changed by the caller.
     */
    public List<String> findRegionsByCityName(String cityName) {
        List<String> list = new ArrayList<>();
        if (cityName == null) return list;
        Cursor cursor = getReadableDatabase().rawQuery("select name from city_and_region where parent_id="
                + "(select id from city_and_region where parent_id=0 and name=?) order by id", new String[]{cityName});
        while (cursor.moveToNext()) {
            list.add(cursor.getString(0));
        }
        cursor.close();
        return list;
    }

    /**
     * Name of the city or region with this id, "" if there is none.
     */
    public String getName(String id) {
        if (id == null) return "";
        Cursor cursor = getReadableDatabase().rawQuery("select name from city_and_region where id=?", new String[]{id});
        String name = cursor.moveToFirst() ? cursor.getString(0) : "";
        cursor.close();
        return name;
    }

    /**
     * Id of the city or region with this name, -1 if there is none.
     */
    public int findIdByName(String name) {
        if (name == null) return -1;
        Cursor cursor = getReadableDatabase().rawQuery("select id from city_and_region where name=? order by id", new String[]{name});
        int id = cursor.moveToFirst() ? cursor.getInt(0) : -1;
        cursor.close();
        return id;
    }
}
