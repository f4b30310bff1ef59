/*
 * Play records (opened from MineFragment2): two pages over a SimpleViewpagerIndicator, the videos
 * (VideoRecordFragment) and the audios (AudioRecordFragment), each row with its saved progress.
 */
package com.quatavo;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.zalnoza.R;
import com.zalnoza.base.BaseActivity;

public class AVRecordActivity extends BaseActivity {
    private static final String[] CONTENT = new String[]{"视频", "音频"};
    Fragment[] fragments;
    ViewPager viewPager;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_living_list_2);
        fragments = new Fragment[]{new VideoRecordFragment(0), new AudioRecordFragment(0)};
        ((TextView) findViewById(R.id.tv_title)).setText("播放记录");
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        viewPager = (ViewPager) findViewById(R.id.view_pager);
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
        SimpleViewpagerIndicator indicator = (SimpleViewpagerIndicator) findViewById(R.id.indicator);
        indicator.setExpand(true);
        indicator.setIndicatorColor(getResources().getColor(R.color.main_green));
        indicator.setIndicatorHeight(3);
        indicator.setSelectedTabTextColor(getResources().getColor(R.color.main_green));
        indicator.setViewPager(viewPager);
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                viewPager.setCurrentItem(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }
}
