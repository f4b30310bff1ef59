/*
 * Shows a web page in a WebView under the common title bar. onCreate wires the back button, turns
 * on JavaScript and loads the address from getUrl, and each finished page puts its own title into
 * the bar. getLayoutId and getUrl are protected, so a subclass can override them to change the
 * layout or the address.
 */
package com.zalnoza.main;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalnoza.R;
import com.zalnoza.base.BaseActivity;

/**
 * 网页: shows the page of extra "url" in a WebView, titled with the page's title.
 */
public class WebActivity extends BaseActivity implements View.OnClickListener {

    RelativeLayout rlBack;
    TextView title;
    WebView webView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        rlBack = (RelativeLayout) findViewById(R.id.rlBack);
        rlBack.setOnClickListener(this);
        title = (TextView) findViewById(R.id.title);
        webView = (WebView) findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // This runs for every page that finishes loading, including links followed inside
                // the view, so the title follows the page being shown.
                title.setText(view.getTitle());
            }
        });
        webView.loadUrl(getUrl());
    }

    /**
     * 布局: the common title and a WebView webView
     */
    protected int getLayoutId() {
        return R.layout.activity_web;
    }

    /**
     * 要显示的网址
     */
    protected String getUrl() {
        return getIntent().getStringExtra("url");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rlBack) {
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        // Back steps through the WebView's own history first and closes the screen only once there
        // is nothing left to go back to.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed before the activity itself is torn down.
        webView.destroy();
        super.onDestroy();
    }
}
