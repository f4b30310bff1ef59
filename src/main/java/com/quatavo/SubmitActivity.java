/*
 * Lets a logged-in user post a question, comment or note for one item. The type and va_id extras
 * set by the caller decide the screen title on create. On submit they also decide the endpoint and
 * the numeric type sent with the content. A success reply clears the field and closes the screen;
 * any other reply shows the server's message.
 */
package com.quatavo;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.quatavo.http.HttpClientUtil;
import com.quatavo.http.QWRequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.zalnoza.R;
import com.zalnoza.base.BaseActivity;

import cz.msebera.android.httpclient.Header;

public class SubmitActivity extends BaseActivity {
	ImageView ivBack;
	TextView tvTitle;
	TextView tvSubmit;
	EditText et;
	
	String type;
	String va_id;
	
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_submit);
		
		tvTitle = (TextView) findViewById(R.id.tv_title);
		tvSubmit = (TextView) findViewById(R.id.tv_submit);
		ivBack = (ImageView) findViewById(R.id.iv_back);
		et = (EditText) findViewById(R.id.et);
		
		Intent intent = getIntent();
		if (intent == null) {
			tvTitle.setText("");
		} else {
			type = intent.getStringExtra("type");
			va_id = intent.getStringExtra("va_id");
		}
		
		// Codes 100 and 101 both show the question title. A code not listed leaves the title as
		// the layout set it.
		switch (type) {
			case "100":
			case "101":
				tvTitle.setText("提问");
				break;
			case "102":
				tvTitle.setText("评论");
				break;
			case "103":
				tvTitle.setText("笔记");
				break;
		}
		
		ivBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		
		tvSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				submit();
			}
		});
	}
	
	private void submit() {
		
		// Nothing is sent unless the login check returns true; submit simply returns otherwise.
		if (!LoginUtil.checkLoginState(this)) {
			return;
		}
		
		String content = et.getText().toString().trim();
		// Empty or whitespace-only content returns without a request or a message.
		if (TextUtils.isEmpty(content)) {
			return;
		}
		
		QWRequestParams params = new QWRequestParams();
		params.put("va_id", va_id);
		params.put("content", content);
		String url = "";
		// Each code maps to an endpoint and a type value. Code 100 goes to the question endpoint
		// with 1 and 101 with 2. Code 102 goes to the comment endpoint with 1 and 103 with 2. An
		// unlisted code leaves url empty.
		switch (type) {
			case "100":
				params.put("type", 1);
				url = "https://api.app.example/Api/qa/add";
				break;
			case "101":
				url = "https://api.app.example/Api/qa/add";
				params.put("type", 2);
				break;
			case "102":
				url = "https://api.app.example/Api/comment/add";
				params.put("type", 1);
				break;
			case "103":
				url = "https://api.app.example/Api/comment/add";
				params.put("type", 2);
				break;
		}
		
		
		HttpClientUtil.getInstance(SubmitActivity.this).sendRequest("POST",
				url, params, new TextHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
						// A request failure shows a generic toast and keeps the text. A reply
						// carrying a nonzero code is handled in onSuccess instead.
						Toast.makeText(getApplicationContext(), "提交失败", Toast.LENGTH_SHORT).show();
					}
					
					@Override
					public void onSuccess(int statusCode, Header[] headers, String responseString) {
						JSONObject object = JSONObject.parseObject(responseString);
						if (object.getInteger("code") == 0) {
							Toast.makeText(getApplicationContext(), "提交成功", Toast.LENGTH_SHORT).show();
							// The input is cleared only once the server took it, so on failure the
							// typed text stays for a retry.
							et.setText("");
							finish();
						} else {
							Log.e("aaa", responseString);
							Toast.makeText(getApplicationContext(), object.getString("msg"), Toast.LENGTH_SHORT).show();
						}
					}
				});
	}
}
