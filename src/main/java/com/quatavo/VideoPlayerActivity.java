/*
 * Plays one video item fetched by the "id" extra. request() loads the item's info; setInfo() shows
 * the title and name, hands av_url to the player and builds the four pages for this item: the
 * introduction (read through getIntro()), comments, notes and questions. The add button opens
 * AddWindow to ask, comment or take a note on the item; the share button shares it.
 */
package com.quatavo;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.quatavo.bean.VAInfoData;
import com.quatavo.http.CommentListFragment;
import com.quatavo.http.HttpClientUtil;
import com.quatavo.http.QWRequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.zalnoza.R;
import com.zalnoza.base.BaseActivity;

import cz.msebera.android.httpclient.Header;

/**
 * The screen has no content of its own until request returns. setInfo fills the header and starts
 * playback, and only then builds the pager and indicator, so tabs and lists exist only after a
 * successful load. The field data serves as the loaded flag for share and getIntro.
 */
public class VideoPlayerActivity extends BaseActivity {
    /**
     * Tab titles in pager order; the array's length is also the page count, so it must match
     * fragments index for index.
     */
    private static final String[] CONTENT = new String[]{"简介", "评论", "笔记", "问答"};
    String id;
    VAInfoData data;
    CStandardPlayer player;
    TextView tvTitle;
    TextView tvName;
    SimpleViewpagerIndicator indicator;
    ViewPager viewPager;
    /**
     * Filled in setInfo, with the same order as CONTENT.
     */
    Fragment[] fragments;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_video_player);
        Intent intent = getIntent();
        if (intent != null)
            id = intent.getStringExtra("id");
        player = (CStandardPlayer) findViewById(R.id.video_player);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvName = (TextView) findViewById(R.id.tv_name);
        indicator = (SimpleViewpagerIndicator) findViewById(R.id.indicator);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.iv_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The window gets the item id from the intent, so it can open even before the item
                // info has loaded.
                new AddWindow(VideoPlayerActivity.this, id).showAtLocation(v.getRootView(), Gravity.BOTTOM, 0, 0);
            }
        });
        findViewById(R.id.iv_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sharing does nothing until the info has loaded, since the title, link and
                // picture all come from data.
                if (data != null)
                    ShareUtil.getInstance(VideoPlayerActivity.this).share(data.getTitle(), data.getTitle(), data.getShare_url(), data.getImg());
            }
        });
        request();
    }

    private void request() {
        QWRequestParams params = new QWRequestParams();
        params.put("id", id);
        HttpClientUtil.getInstance(this).sendRequest("GET", "http://www.app-server.example/Api/va/info", params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Toast.makeText(getApplicationContext(), "获取视频数据异常", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // This local shadows the field, so the field is set only through setInfo, after a
                // successful parse.
                VAInfoData data;
                // A parse error and a missing data value both end as null, so a single toast
                // covers both cases.
                try {
                    data = JSON.parseObject(JSON.parseObject(responseString).getString("data"), VAInfoData.class);
                } catch (Exception e) {
                    data = null;
                }
                if (data == null) {
                    Toast.makeText(getApplicationContext(), "获取视频数据异常", Toast.LENGTH_SHORT).show();
                    return;
                }
                setInfo(data);
            }
        });
    }

    private void setInfo(VAInfoData data) {
        this.data = data;
        tvTitle.setText(data.getTitle());
        tvName.setText(data.getT_name());
        player.setUp(data.getAv_url(), true, data.getTitle());
        // Playback starts as soon as the source is set, before the pages below are built.
        player.startPlayLogic();
        // The pages are built once the item is known, so the introduction has its text and the
        // lists their item id.
        int vaId = Integer.parseInt(id);
        fragments = new Fragment[]{new IntroduceFragment(), new CommentListFragment(vaId), new NoteListFragment(vaId), new QAFragment(vaId)};
        // A limit of 3 keeps all four pages alive beside the visible one, so switching tabs never
        // rebuilds a list.
        viewPager.setOffscreenPageLimit(3);
        // FragmentPagerAdapter calls getItem only for pages the fragment manager does not already
        // hold; the array supplies the instances built just above.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments[position];
            }

            @Override
            public int getCount() {
                return CONTENT.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return CONTENT[position];
            }
        });
        // These setters run before setViewPager, so setExpand does not build tabs here, and the
        // tabs are made once, with the selected colour already set.
        indicator.setExpand(true);
        indicator.setIndicatorColor(getResources().getColor(R.color.main_green));
        indicator.setIndicatorHeight(3);
        indicator.setSelectedTabTextColor(getResources().getColor(R.color.main_green));
        // Must come after setAdapter: setViewPager reads the adapter to make the tabs, and would
        // make none without it.
        indicator.setViewPager(viewPager);
    }

    /**
     * The item's introduction (entity-escaped HTML) for IntroduceFragment; empty until loaded.
     */
    public String getIntro() {
        // A missing item and missing content both give an empty string, so callers never receive
        // null.
        return data == null || data.getContent() == null ? "" : data.getContent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the player when the screen is destroyed, so playback stops with it.
        player.release();
    }
}
