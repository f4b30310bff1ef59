/*
 * Shows HTML content from the launching intent's "content" extra in a WebView, with a back image
 * that finishes the activity. The content arrives entity-escaped, so unescapeEntities() converts common
 * entities back into markup before loadDataWithBaseURL renders it as UTF-8 HTML (loadData would
 * read it as a URL, cutting it at a '#' and decoding '%').
 */
package com.quatavo;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageView;

import com.zalnoza.R;
import com.zalnoza.base.BaseActivity;

public class YwActivity extends BaseActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 隐藏标题栏
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The title feature is requested before setContentView because Android rejects window
        // features requested after content has been added.
        setContentView(R.layout.activity_yw);
        ImageView iv=(ImageView)findViewById(R.id.iv_back);
        WebView webView=(WebView)findViewById(R.id.webView);
        webView.setWebViewClient(new MyWebclient());

        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        if (getIntent()!=null){
            String content=getIntent().getStringExtra("content");
            webView.loadDataWithBaseURL(null, unescapeEntities(content), "text/html", "UTF-8", null);
        }
    }
    /**
     * &amp; is replaced after &lt; and &gt;, so "&amp;lt;" becomes "&lt;" and displays as a
     * literal "<" instead of opening a tag; &nbsp; becomes a plain space.
     */
    private String unescapeEntities(String s){
        s=s.replace("&nbsp;"," ");
        s=s.replace("&lt;","<");
        s=s.replace("&gt;",">");
        s=s.replace("&amp;","&");
        s=s.replace("&quot;","\"");

        return s;
    }
}
