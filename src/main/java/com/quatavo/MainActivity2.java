/*
 * Hosts four main tabs (Home, Recommend, Classroom and Mine) as pages of a ViewPager driven by a
 * bottom RadioGroup. init builds one RadioButton per page, tags it with its page index and stores
 * it in map. It then wires two listeners, so a tapped button moves the pager and a swiped page
 * checks its button. Fragments are created lazily by the pager adapter and cached in fields, which
 * other methods such as setAudio use directly. A broadcast receiver returns to the first page on
 * logout or comment_finish, and the WeChat API is registered when the activity is created.
 */
package com.quatavo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.quatavo.http.MineFragment2;
import com.zalnoza.R;
import com.zalnoza.base.BaseActivity;
import com.zalnoza.recommand.FragmentRecommand;
import com.zalnoza.utils.API;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

public class MainActivity2 extends BaseActivity {
    ViewPager viewPager;
    RadioGroup radioGroup;
    HomeFragment fragmentIndex = null;
    FragmentRecommand fragmentRecommand = null;
    MineFragment2 fragmentMine = null;
    MediaFragment mediaFragment;
    private IWXAPI api;

    /**
     * The logout and comment_finish actions both scroll smoothly back to page 0.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("logout")) {
                viewPager.setCurrentItem(0, true);
            } else if (action.equals("comment_finish")) {
                viewPager.setCurrentItem(0, true);
            } else if (action.equals("inFavoriteOK")) {
                MineFragment2 mine = fragmentMine;
            } else if (action.equals("CashvoucherUsed")) {
                MineFragment2 mine = fragmentMine;
            }
        }
    };
    /**
     * Lists the same four action strings the receiver compares against.
     */
    IntentFilter filter = new IntentFilter() {
        {
            addAction("logout");
            addAction("comment_finish");
            addAction("inFavoriteOK");
            addAction("CashvoucherUsed");

        }
    };
    /**
     * Maps page index to tab button and is filled in init; onPageSelected reads it, so it must
     * hold an entry for every page index from 0 to 3.
     */
    Map<Integer, RadioButton> map = new HashMap<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_2);
        // 将该app注册到微信
        api = WXAPIFactory.createWXAPI(this, null);
        api.registerApp(API.APP_ID);
        registerReceiver(receiver, filter);
        init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }

    private void init() {
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        // Keeps up to two pages on each side of the current one alive, so moving between nearby
        // tabs does not rebuild their fragments.
        viewPager.setOffscreenPageLimit(2);
        radioGroup = (RadioGroup) findViewById(R.id.rg);

        RadioButton rbHome = createRB(R.drawable.tab1, "首页", 0);
        RadioButton rbRecommend = createRB(R.drawable.tab2, "推荐", 1);
        RadioButton rbClassroom = createRB(R.drawable.tab3, "课堂", 2);
        RadioButton rbMine = createRB(R.drawable.tab4, "我的", 3);


        radioGroup.addView(rbHome);
        radioGroup.addView(rbRecommend);
        radioGroup.addView(rbClassroom);
        radioGroup.addView(rbMine);

        map.put(0, rbHome);
        map.put(1, rbRecommend);

        map.put(2, rbClassroom);
        map.put(3, rbMine);

        // The first tab is checked before the listener is attached, so this initial check does not
        // move the pager.
        radioGroup.check(rbHome.getId());
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The tag set in createRB is the page index, so the checked button's tag selects
                // the page directly.
                int tag = (Integer) findViewById(checkedId).getTag();
                viewPager.setCurrentItem(tag);

            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the bottom bar in step when the user swipes between pages.
                radioGroup.check(map.get(position).getId());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                switch (position) {
                    case 0:
                        // Each page fragment is built on first request and kept in a field, so the
                        // same instance is returned later and other methods can reach it.
                        if (fragmentIndex == null) {
                            fragmentIndex = new HomeFragment();
                        }
                        return fragmentIndex;
                    case 1:
                        if (fragmentRecommand == null) {
                            fragmentRecommand = new FragmentRecommand();
                        }
                        return fragmentRecommand;
                    case 2:
                        if (mediaFragment == null) {
                            mediaFragment = new MediaFragment();
                        }
                        return mediaFragment;
                    case 3:
                        if (fragmentMine == null) {
                            fragmentMine = new MineFragment2();
                        }
                        return fragmentMine;
                    default:
                        // The pager only asks for positions below getCount, which is 4, so only
                        // positions 0 to 3 get a fragment.
                        return null;
                }

            }

            @Override
            public int getCount() {
                return 4;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // After the activity is recreated the pager takes its restored fragments without
                // getItem, so the Classroom page is kept from here for setAudio.
                Object page = super.instantiateItem(container, position);
                if (position == 2) {
                    mediaFragment = (MediaFragment) page;
                }
                return page;
            }
        });

    }

    private RadioButton createRB(int res, String text, int tag) {
        RadioButton rb = (RadioButton) View.inflate(this, R.layout.rb_tab, null);
        Drawable drawable = getResources().getDrawable(res);
        // The icon is sized to a 22dp square and placed above the text.
        drawable.setBounds(0, 0, CommonUtil.dp2px(22), CommonUtil.dp2px(22));
        rb.setCompoundDrawables(null, drawable, null, null);
        rb.setText(text);
        // Width 0 with weight 1, and height -1 (match parent), split the group's width evenly
        // among the four tabs.
        RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(0, -1);
        lp.weight = 1;
        rb.setLayoutParams(lp);
        // The tag carries the page index that onCheckedChanged reads back.
        rb.setTag(tag);
        return rb;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void setCurrentPage(int current) {
        // Moving the pager also checks the matching tab through onPageSelected; setAudio then
        // switches the Classroom page to its second tab.
        viewPager.setCurrentItem(current);
        setAudio();
    }

    public void setAudio() {
        // Requires that the pager has already created page 2, since mediaFragment is only assigned
        // in getItem and instantiateItem, and that the fragment's view exists.
        mediaFragment.setCurrent(1);
    }
}
