/*
 * Shows the Classroom page: a titled header with the back button hidden, and a two-tab pager for
 * video on demand and audio on demand, driven by a SimpleViewpagerIndicator. onCreateView inflates
 * the layout and runs init. init creates both child fragments into a static array, styles the
 * indicator and attaches a FragmentPagerAdapter built on the child fragment manager. The adapter
 * serves pages straight from that array, and CONTENT gives both the tab titles and the page count.
 */
package com.quatavo;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalnoza.R;

public class MediaFragment extends Fragment {
    /**
     * Tab titles; the array's length is also the page count.
     */
    private static final String[] CONTENT = new String[]{"视频点播", "音频点播"};
    ImageView ivBack;
    TextView tvTitle;
    SimpleViewpagerIndicator indicator;
    ViewPager viewPager;
    /**
     * Static, so it is shared by all instances and replaced each time init runs.
     */
    private static Fragment[] fragments;
    View view;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.activity_living_list_2, null);
        init();
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    private void init() {
        // The array must be filled before the adapter is set below, because getItem reads it
        // directly.
        fragments = new Fragment[2];
        fragments[0] = new VideoFragment(0);
        fragments[1] = new AudioFragment(0);
        tvTitle = (TextView) view.findViewById(R.id.tv_title);
        ivBack = (ImageView) view.findViewById(R.id.iv_back);
        tvTitle.setText("课堂");
        ivBack.setVisibility(View.INVISIBLE);

        indicator = (SimpleViewpagerIndicator) view.findViewById(R.id.indicator);
        indicator.setExpand(true);
        indicator.setIndicatorColor(getResources().getColor(R.color.main_green));
        indicator.setIndicatorHeight(3);
        indicator.setSelectedTabTextColor(getResources().getColor(R.color.main_green));
        viewPager = (ViewPager) view.findViewById(R.id.view_pager);
        // Passing the fragment selects the constructor that uses getChildFragmentManager, so the
        // nested pages belong to this fragment.
        viewPager.setAdapter(new MyFragmentPagerAdapter(this));
        indicator.setViewPager(viewPager);
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                // Forwards a tab selection from the indicator to the pager.
                viewPager.setCurrentItem(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    class MyFragmentPagerAdapter extends FragmentPagerAdapter {

        public MyFragmentPagerAdapter(FragmentManager fm) {
            super(fm);

        }

        public MyFragmentPagerAdapter(Fragment fragment) {
            super(fragment.getChildFragmentManager());
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The modulo keeps any position within the two titles.
            return CONTENT[position % CONTENT.length];
        }

        @Override
        public Fragment getItem(int position) {

            return fragments[position];
        }

        @Override
        public int getCount() {
            return CONTENT.length;
        }
    }

    public void setCurrent(int position) {
        // Always selects page 1, the audio tab, whatever position is passed; viewPager is set in
        // init, so this needs the view to exist.
        viewPager.setCurrentItem(1);
    }
}
