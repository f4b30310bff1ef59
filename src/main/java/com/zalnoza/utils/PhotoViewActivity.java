/*
 * Shows one picture on a screen built in code, with a single ImageView as its whole content.
 * FIT_CENTER shows the entire picture on black, Glide loads it, and a tap anywhere closes the
 * screen.
 */
package com.zalnoza.utils;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Shows one picture full screen on black (extra "url", if given); a tap closes it.
 */
public class PhotoViewActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView imageView = new ImageView(this);
        imageView.setBackgroundColor(Color.BLACK);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setContentView(imageView);
        String url = getIntent().getStringExtra("url");
        // Without a url nothing is loaded, and the screen stays black until it is tapped.
        if (url != null) {
            Glide.with(this).load(url).into(imageView);
        }
    }
}
