/*
 * The user's own videos and audios on two pages over a SimpleViewpagerIndicator, opened from
 * MineFragment2: the base of AVCollectActivity and AVRecordActivity, which give the title and the
 * video and audio pages.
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

public abstract class AVPagesActivity extends BaseActivity {
    /**
     * Tab titles for the video and audio pages; its length, not pages(), sets the page count, so
     * pages() must return at least two fragments.
     */
    private static final String[] CONTENT = new String[]{"视频", "音频"};

    protected abstract String title();

    /**
     * @return the video page and the audio page
     */
    protected abstract Fragment[] pages();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, or the window feature request is refused.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_living_list_2);
        // Built once per onCreate; the adapter hands out these same instances rather than creating
        // new ones per position.
        final Fragment[] fragments = pages();
        ((TextView) findViewById(R.id.tv_title)).setText(title());
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ViewPager viewPager = (ViewPager) findViewById(R.id.view_pager);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // FragmentPagerAdapter calls getItem only when no fragment is already attached for
                // the position, so after a configuration change the restored fragments are reused
                // and these new ones go unused.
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
        // The bar and the selected tab text share main_green.
        indicator.setIndicatorColor(getResources().getColor(R.color.main_green));
        indicator.setIndicatorHeight(3);
        indicator.setSelectedTabTextColor(getResources().getColor(R.color.main_green));
        indicator.setViewPager(viewPager);
    }
}
