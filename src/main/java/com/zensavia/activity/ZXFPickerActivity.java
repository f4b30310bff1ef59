/*
 * Activity that turns three text views into buttons, each opening a picker dialog for an address,
 * a date or a time. Each click builds a fresh picker and passes it the clicked view, plus a
 * starting value for date and time.
 */
package com.zensavia.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zensavia.addresspicker.AddressPicker;
import com.zensavia.datepicker.DatePicker;
import com.zalnoza.R;

public class ZXFPickerActivity extends Activity {

	private TextView tv_selectaddress;
	private TextView tv_selectdata;
	private TextView tv_selecttime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before the findViewById calls, or they find no views and setting the listeners
		// fails.
		setContentView(R.layout.activity_zxfpicker);

		tv_selectaddress = (TextView) this.findViewById(R.id.tv_selectaddress);
		tv_selectdata = (TextView) this.findViewById(R.id.tv_selectdata);
		tv_selecttime = (TextView) this.findViewById(R.id.tv_selecttime);

		tv_selectaddress.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A new picker is built on every click, so no picker state carries over between
				// clicks.
				AddressPicker addressPicker = new AddressPicker();
				addressPicker.selectAddressDialog(ZXFPickerActivity.this,
						tv_selectaddress);
			}
		});

		tv_selectdata.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DatePicker datePicker = new DatePicker(ZXFPickerActivity.this);
				datePicker.selectDateDialog(tv_selectdata, "1777-11-01");
			}
		});

		tv_selecttime.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Unlike the date click, this passes a dialog style resource to the picker.
				DatePicker datePicker = new DatePicker(ZXFPickerActivity.this,
						R.style.MyDialogStyle);
				datePicker.selectTimeDialog(tv_selecttime, "22:22");
			}
		});
	}
}
