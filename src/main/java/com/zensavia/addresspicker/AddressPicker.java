/*
 * Shows a dialog with two linked wheels filled from the city_and_region table. Top-level rows
 * (parent_id 0) feed the city wheel, and the region wheel holds the regions of the selected city.
 * The DAO, the city list and both wheels are shared by the listeners: moving the city wheel swaps
 * in a new region adapter, and tapping tvConfirm writes the choice into textView and dismisses.
 * Every dismissal closes the DAO, so it has to stay open from construction until the dialog goes
 * away.
 */
package com.zensavia.addresspicker;

import android.app.Activity;
import android.app.Dialog;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalnoza.R;
import com.zalnoza.database.CityAndRegionDao;
import com.zensavia.addresspicker.widget.OnWheelChangedListener;
import com.zensavia.addresspicker.widget.WheelView;
import com.zensavia.addresspicker.widget.adapters.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 地址选择对话框: a city wheel and a region wheel over the region database; 确定 writes
 * "city region" into the given TextView.
 */
public class AddressPicker {

    public void selectAddressDialog(final Activity activity, final TextView textView) {
        final CityAndRegionDao dao = new CityAndRegionDao(activity.getApplicationContext());
        final List<String> cities = new ArrayList<String>();
        // Cities come back ordered by id. A city's list index is its index on the city wheel,
        // which both the change listener and the confirm handler use to look its name back up.
        Cursor cursor = dao.getReadableDatabase().rawQuery("select name from city_and_region where parent_id=? order by id", new String[]{"0"});
        while (cursor.moveToNext()) {
            cities.add(cursor.getString(0));
        }
        // Only the cursor is closed here. The DAO stays open because the change listener queries
        // it again on every city change.
        cursor.close();

        final Dialog dialog = new Dialog(activity);
        dialog.setContentView(R.layout.dialog_address_picker);
        final WheelView wvCity = (WheelView) dialog.findViewById(R.id.wvCity);
        final WheelView wvDistrict = (WheelView) dialog.findViewById(R.id.wvDistrict);
        wvCity.setViewAdapter(new TextAdapter(activity, cities));
        // With an empty city table the lookup is given null, instead of calling get(0) on an empty
        // list, which would throw.
        wvDistrict.setViewAdapter(new TextAdapter(activity, dao.findRegionsByCityName(cities.isEmpty() ? null : cities.get(0))));
        wvCity.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // setViewAdapter resets the region wheel to item 0 and rebuilds it. A region index
                // chosen under the previous city is therefore never applied to the new, possibly
                // shorter list.
                wvDistrict.setViewAdapter(new TextAdapter(activity, dao.findRegionsByCityName(cities.get(newValue))));
            }
        });
        dialog.findViewById(R.id.tvConfirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast holds because every adapter put on wvDistrict here is a TextAdapter.
                TextAdapter regions = (TextAdapter) wvDistrict.getViewAdapter();
                // With no cities nothing is written, but the dialog is still dismissed.
                if (!cities.isEmpty()) {
                    // For city A with regions [B, C] and the region wheel on 1, the text becomes
                    // "A C". A city with no regions gives just "A".
                    String region = regions.getItemsCount() > 0 ? " " + regions.items.get(wvDistrict.getCurrentItem()) : "";
                    textView.setText(cities.get(wvCity.getCurrentItem()) + region);
                }
                dialog.dismiss();
            }
        });
        dialog.setOnDismissListener(new android.content.DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(android.content.DialogInterface d) {
                // Runs on confirm and on any other dismissal, such as a cancel, so the DAO opened
                // at the top is closed once the dialog is gone.
                dao.closeAll();
            }
        });
        dialog.show();
    }

    /**
     * Rows of plain text for a wheel.
     */
    static class TextAdapter implements WheelViewAdapter {
        Activity activity;
        List<String> items;

        TextAdapter(Activity activity, List<String> items) {
            this.activity = activity;
            this.items = items;
        }

        @Override
        public int getItemsCount() {
            return items.size();
        }

        @Override
        public View getItem(int index, View convertView, ViewGroup parent) {
            // convertView is ignored: each call builds a fresh TextView through getEmptyItem and
            // only adds the text. Real rows and empty rows therefore share the same look.
            TextView tv = (TextView) getEmptyItem(convertView, parent);
            tv.setText(items.get(index));
            return tv;
        }

        @Override
        public View getEmptyItem(View convertView, ViewGroup parent) {
            // setTextSize(16) is in scaled pixels, so the row text follows the user's font size
            // setting.
            TextView tv = new TextView(activity);
            tv.setGravity(Gravity.CENTER);
            tv.setTextSize(16);
            return tv;
        }

        /**
         * No observer is stored, so changes to items after construction never reach the wheel. The
         * whole adapter is replaced instead, as the city listener does.
         */
        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
        }
    }
}
