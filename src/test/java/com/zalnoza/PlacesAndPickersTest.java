/*
 * Checks two chains of pickers under Robolectric. The home city choice goes from
 * SelectCityActivity to RegionActivity for a result. The region's answer is handed back by hand so
 * that the city screen can finish with both names. ZXFPickerActivity's address wheels, date dialog
 * and time dialog each write the picked value into their TextView as formatted text.
 */
package com.zalnoza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import com.zalnoza.index.RegionActivity;
import com.zalnoza.index.SelectCityActivity;
import com.zensavia.activity.ZXFPickerActivity;
import com.zensavia.addresspicker.widget.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PlacesAndPickersTest {

    @Test
    public void homeCityChoiceReturnsResult1WithTheWholeCity() {
        SelectCityActivity city = Robolectric.buildActivity(SelectCityActivity.class).setup().get();
        GridView cities = (GridView) city.findViewById(R.id.gridview);
        assertEquals("北京", cities.getAdapter().getItem(0));
        // Position 0 of the city grid is 北京; clicking it starts RegionActivity for a result
        // instead of returning at once.
        cities.performItemClick(cities.getChildAt(0), 0, 0);
        ShadowActivity.IntentForResult toRegion = shadowOf(city).getNextStartedActivityForResult();
        assertEquals(RegionActivity.class.getName(), toRegion.intent.getComponent().getClassName());

        RegionActivity region = Robolectric.buildActivity(RegionActivity.class, toRegion.intent).setup().get();
        GridView regions = (GridView) region.findViewById(R.id.gridview);
        assertEquals("全部", regions.getAdapter().getItem(0));
        regions.performItemClick(regions.getChildAt(0), 0, 0);
        // Robolectric does not route results between built activities, so the region's code and
        // intent are fed into the city screen's onActivityResult.
        shadowOf(city).receiveResult(toRegion.intent, shadowOf(region).getResultCode(), shadowOf(region).getResultIntent());

        assertTrue(city.isFinishing());
        // The city screen then answers its own caller with code 1, the city 北京 and the region 全部.
        assertEquals(1, shadowOf(city).getResultCode());
        Intent result = shadowOf(city).getResultIntent();
        assertEquals("北京", result.getStringExtra("cityName"));
        assertEquals("全部", result.getStringExtra("regionName"));
    }

    @Test
    public void addressDateAndTimePickers() {
        ZXFPickerActivity a = Robolectric.buildActivity(ZXFPickerActivity.class).setup().get();

        TextView address = (TextView) a.findViewById(R.id.tv_selectaddress);
        address.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        WheelView city = (WheelView) dialog.findViewById(R.id.wvCity);
        WheelView district = (WheelView) dialog.findViewById(R.id.wvDistrict);
        // The district wheel is filled from the selected city: 5 entries for the first city and 4
        // after the city wheel moves to index 1.
        assertEquals(5, district.getViewAdapter().getItemsCount());   // 北京's regions
        city.setCurrentItem(1);                                       // 上海: the region wheel follows
        assertEquals(4, district.getViewAdapter().getItemsCount());
        district.setCurrentItem(2);
        dialog.findViewById(R.id.tvConfirm).performClick();
        // Confirm joins city and district with a space: city index 1 and district index 2 give 上海
        // 静安区.
        assertEquals("上海 静安区", address.getText().toString());

        TextView date = (TextView) a.findViewById(R.id.tv_selectdata);
        date.performClick();
        DatePickerDialog dateDialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months are zero-based, so month 10 shows as 11, and day 1 is padded to
        // 01.
        dateDialog.updateDate(2019, 10, 1);
        dateDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A dialog button click reaches its listener through a main-thread message, so the Looper
        // is idled before the text is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2019-11-01", date.getText().toString());

        TextView time = (TextView) a.findViewById(R.id.tv_selecttime);
        time.performClick();
        TimePickerDialog timeDialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // Hour 8 and minute 5 are both padded to two digits, giving 08:05.
        timeDialog.updateTime(8, 5);
        timeDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("08:05", time.getText().toString());
    }
}
