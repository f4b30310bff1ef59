/*
 * Shows a dialog where the user enters a mobile number and subscribes it to a reminder for one
 * item, whose id the caller passes in. The constructor builds the view and wires both buttons.
 * Submit sends the number and id in a POST, shows the server's result in a toast and closes the
 * dialog.
 */
package com.quatavo;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.quatavo.http.HttpClientUtil;
import com.quatavo.http.QWRequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.zalnoza.R;
import com.zalnoza.utils.SharedPreferenceUtil;

import cz.msebera.android.httpclient.Header;

public class RemindDialog extends Dialog implements View.OnClickListener {
	
	EditText et;
	TextView tvSubmit;
	TextView tvCancel;
	String id;
	
	/**
	 * The id is stored after the delegated constructor has already built the view. This works
	 * because the submit handler reads id only when the button is clicked, not while the view is
	 * being wired.
	 */
	public RemindDialog(@NonNull Context context, String id) {
		this(context, R.style.MyDialogStyle);
		this.id = id;
	}
	
	public RemindDialog(@NonNull Context context, int themeResId) {
		super(context, themeResId);
		
		initView();
	}
	
	private void initView() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_remind);
		
		et = (EditText) findViewById(R.id.et);
		tvSubmit = (TextView) findViewById(R.id.tv_submit);
		tvCancel = (TextView) findViewById(R.id.tv_cancel);
		
		tvCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();
			}
		});
		// The field starts with the phone number kept in shared preferences, so the user can often
		// submit without typing.
		et.setText(SharedPreferenceUtil.getPhone(getContext()));
		
		tvSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String mobile = et.getText().toString().trim();
				// A blank or whitespace-only number returns silently. No request is sent and the
				// dialog stays open.
				if (TextUtils.isEmpty(mobile)) {
					return;
				}
				QWRequestParams params = new QWRequestParams();
				params.put("mobile", mobile);
				params.put("va_id", id);
				HttpClientUtil.getInstance(getContext()).sendRequest("POST",
						"https://api.app.example/Api/va/subscibe", params, new TextHttpResponseHandler() {
							@Override
							public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
							
							}
							
							@Override
							public void onSuccess(int statusCode, Header[] headers, String responseString) {
								JSONObject object = JSON.parseObject(responseString);
								// A code of 0 means success; any other code shows the server's msg
								// text instead. In both cases the dialog closes afterwards.
								if (object.getInteger("code") == 0) {
									Toast.makeText(getContext(), "设置提醒成功", Toast.LENGTH_SHORT).show();
								} else {
									Toast.makeText(getContext(), object.getString("msg"), Toast.LENGTH_SHORT).show();
								}
								dismiss();
							}
						});
			}
		});
		
		
	}
	
	@Override
	public void onClick(View view) {
		
	}
}
