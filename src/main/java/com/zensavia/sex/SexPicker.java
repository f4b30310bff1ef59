/*
 * Shows a titled list dialog of the two SEXES entries and writes the tapped entry into the
 * TextView; tapping an item also closes the dialog.
 */
package com.zensavia.sex;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.TextView;

/**
 * 性别选择对话框: writes 男 or 女 into the given TextView.
 */
public class SexPicker {

    private static final String[] SEXES = {"男", "女"};

    private Activity activity;

    public SexPicker(Activity activity) {
        this.activity = activity;
    }

    public void show(final TextView textView) {
        new AlertDialog.Builder(activity)
                .setTitle("选择性别")
                .setItems(SEXES, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the tapped row's position, so the order of SEXES is the order
                        // shown.
                        textView.setText(SEXES[which]);
                    }
                })
                .show();
    }
}
