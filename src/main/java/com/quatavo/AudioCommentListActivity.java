/*
 * Displays HTML content passed in the launching intent as formatted text, with a back button that
 * closes the screen.
 */
package com.quatavo;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalnoza.R;
import com.zalnoza.base.BaseActivity;

public class AudioCommentListActivity extends BaseActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_yw);
        ImageView ivBack = (ImageView) findViewById(R.id.iv_back);
        TextView tvContent = (TextView) findViewById(R.id.tv_content);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        if (getIntent() != null) {
            // Html.fromHtml turns the markup in the content extra into styled text, so tags render
            // as formatting rather than appearing literally.
            tvContent.setText(Html.fromHtml(getIntent().getStringExtra("content")));
        }
    }
}
