/*
 * Both dialogs take their theme from style and get their start value by splitting the checked text
 * into integers. On confirm they replace the TextView's text; cancelling leaves it untouched.
 */
package com.zensavia.datepicker;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.widget.TextView;
import android.widget.TimePicker;

/**
 * 日期/时间选择对话框: writes the chosen date ("yyyy-MM-dd") or time ("HH:mm") into the given
 * TextView. The dialog opens on the TextView's date or time if it holds one, else on the default.
 */
public class DatePicker {

    private Activity activity;
    /**
     * Theme resource for both dialogs. The one-argument constructor passes 0, which leaves the
     * dialogs on their default theme.
     */
    private int style;

    public DatePicker(Activity activity) {
        this(activity, 0);
    }

    public DatePicker(Activity activity, int style) {
        this.activity = activity;
        this.style = style;
    }

    public void selectDateDialog(final TextView textView, String defaultDate) {
        String date = textView.getText().toString();
        // Month and day may have one or two digits, so an unpadded value is accepted and comes
        // back padded after a pick. defaultDate is not checked: it must split on '-' into three
        // integers, or parseInt throws.
        if (!date.matches("\\d{4}-\\d{1,2}-\\d{1,2}")) {
            date = defaultDate;
        }
        String[] ymd = date.split("-");
        new DatePickerDialog(activity, style, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(android.widget.DatePicker view, int year, int month, int day) {
                textView.setText(String.format("%04d-%02d-%02d", year, month + 1, day));
            }
        }, Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]) - 1, Integer.parseInt(ymd[2])).show();
    }

    public void selectTimeDialog(final TextView textView, String defaultTime) {
        String time = textView.getText().toString();
        // Same rule for times: hour and minute of one or two digits. defaultTime must also split
        // on ':' into two integers.
        if (!time.matches("\\d{1,2}:\\d{1,2}")) {
            time = defaultTime;
        }
        String[] hm = time.split(":");
        new TimePickerDialog(activity, style, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hour, int minute) {
                textView.setText(String.format("%02d:%02d", hour, minute));
            }
        }, Integer.parseInt(hm[0]), Integer.parseInt(hm[1]), true).show();
    }
}
