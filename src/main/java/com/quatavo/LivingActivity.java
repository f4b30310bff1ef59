/*
 * Activity that drops the title bar and shows the activity_living layout; requestWindowFeature
 * must run before setContentView.
 */
package com.quatavo;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Window;

import com.zalnoza.R;
import com.zalnoza.base.BaseActivity;

public class LivingActivity extends BaseActivity{

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_living);
	}
}
