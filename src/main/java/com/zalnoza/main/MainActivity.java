/*
 * Hosts a four-page pager that cannot be swiped, driven by a three-button tab bar, and keeps tab
 * icons, page position and the mine fragment's data in step. onCreate registers the WeChat API,
 * registers a receiver for app-wide broadcasts, then builds the pager and the tab listeners. Tab
 * clicks and login results move the pager and trigger fragmentMine's requests. Broadcasts either
 * return to the first page or refresh the favorite and voucher counts. MyPagerAdapter creates each
 * fragment on first request and stores it in the activity's fields, which is how the rest of the
 * activity reaches those instances.
 */
package com.zalnoza.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.quatavo.MediaFragment;
import com.zalnoza.R;
import com.zalnoza.base.BaseActivity;
import com.zalnoza.index.FragmentIndex;
import com.zalnoza.mine.FragmentMine;
import com.zalnoza.overridecomponents.UnDragableViewPager;
import com.zalnoza.recommand.FragmentRecommand;
import com.zalnoza.update.DownloadService;
import com.zalnoza.utils.API;
import com.zalnoza.utils.SharedPreferenceUtil;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class MainActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The selected page is set by tab clicks, login results and broadcasts rather than by swiping.
     */
    UnDragableViewPager viewPager;

    private IWXAPI api;

    ImageView ivIndex;
    ImageView ivRecommand;
    ImageView ivMine;

    RelativeLayout rlIndex;
    RelativeLayout rlRecommand;
    RelativeLayout rlMine;

    /**
     * These fragment fields stay null until the pager first asks the adapter for that position;
     * getItem then fills them. After a rebuild (a rotation) getItem is not asked again, and
     * instantiateItem fills fragmentMine with the restored fragment.
     */
    FragmentIndex fragmentIndex = null;
    FragmentRecommand fragmentRecommand = null;
    MediaFragment mediaFragment;
    FragmentMine fragmentMine = null;
    MyPagerAdapter adapter;
    FragmentManager fragmentManager;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The WeChat API object is created with a null app id, and the id is supplied afterwards
        // through registerApp.
        api = WXAPIFactory.createWXAPI(this, null);
        api.registerApp(API.APP_ID);

        // receiver and filter are field initializers, so both exist by the time onCreate runs; the
        // matching unregister is in onDestroy.
        registerReceiver(receiver, filter);

        // fragmentManager must be set before initComponents, which passes it to MyPagerAdapter.
        fragmentManager = getSupportFragmentManager();
        initComponents();
    }

    private void initComponents() {
        viewPager = (UnDragableViewPager) findViewById(R.id.viewPager);
        // With four pages, a limit of 3 keeps the views of every page attached whichever page is
        // shown.
        viewPager.setOffscreenPageLimit(3);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageSelected(int position) {
                switch (position) {
                    case 0:
                        ivIndex.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.index_checked));
                        ivRecommand.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.recommand_unchecked));
                        ivMine.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.mine_unchecked));
                        break;
                    case 1:
                        ivIndex.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.index_unchecked));
                        ivRecommand.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.recommand_checked));
                        ivMine.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.mine_unchecked));
                        break;
                    case 3:
                        ivIndex.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.index_unchecked));
                        ivRecommand.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.recommand_unchecked));
                        ivMine.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.mine_checked));
                        break;
                }
            }
        });
        adapter = new MyPagerAdapter(fragmentManager);
        viewPager.setAdapter(adapter);

        ivIndex = (ImageView) findViewById(R.id.ivIndex);
        ivRecommand = (ImageView) findViewById(R.id.ivRecommand);
        ivMine = (ImageView) findViewById(R.id.ivMine);

        rlIndex = (RelativeLayout) findViewById(R.id.rlIndex);
        rlRecommand = (RelativeLayout) findViewById(R.id.rlRecommand);
        rlMine = (RelativeLayout) findViewById(R.id.rlMine);

        rlIndex.setOnClickListener(this);
        rlRecommand.setOnClickListener(this);
        rlMine.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Every tab click goes through switchToTab, which maps the clicked view id to a
        // pager position; the icons change later, when the pager reports the selection.
        switchToTab(v.getId());
    }

    private void switchToTab(int id) {

        switch (id) {
            case R.id.rlIndex:
                viewPager.setCurrentItem(0, true);

                break;
            case R.id.rlRecommand:
                viewPager.setCurrentItem(1, true);

                break;
            case R.id.rlMine:
                // The mine tab switches pages only for a logged-in user; otherwise LoginActivity
                // is started with request code 0 and its outcome arrives in onActivityResult.
                if (SharedPreferenceUtil.isLogin(getApplicationContext())) {
                    viewPager.setCurrentItem(3, true);
                    // A null user means profile data has not been loaded yet, so all three
                    // requests run on the first entry; later clicks reuse the loaded data.
                    if (fragmentMine.user == null) {
                        fragmentMine.request();
                        fragmentMine.requestFavoriteCount();
                        fragmentMine.requestCashvoucher();
                    }
                } else {
                    startActivityForResult(new Intent(getApplicationContext(), com.zalnoza.main.LoginActivity.class), 0);
                }

                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Branches on resultCode, not requestCode. Code 2 checks the mine icon, moves to page 3
        // and reloads the profile, favorite count and vouchers. Code 3 refreshes the profile only.
        // Any other code does nothing.
        switch (resultCode) {
            case 2:
                ivIndex.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.index_unchecked));
                ivRecommand.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.recommand_unchecked));
                ivMine.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.mine_checked));

                viewPager.setCurrentItem(3, true);

                fragmentMine.request();
                fragmentMine.requestFavoriteCount();
                fragmentMine.requestCashvoucher();

                break;
            case 3:
                // Refreshes the profile only when one has already been loaded.
                if (fragmentMine.user != null) {
                    fragmentMine.request();
                }

                break;
        }
    }


    /**
     * Dispatches on the intent action. Logout and comment_finish both return to page 0. The other
     * two actions each refresh a single count on fragmentMine and are skipped while that fragment
     * has not been created.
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
                if (fragmentMine != null) {
                    fragmentMine.requestFavoriteCount();
                }
            } else if (action.equals("CashvoucherUsed")) {
                if (fragmentMine != null) {
                    fragmentMine.requestCashvoucher();
                }
            }
        }
    };

    /**
     * The instance initializer block adds the four actions as soon as the field is created. These
     * strings must match the actions that senders broadcast exactly.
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
     * FragmentPagerAdapter calls getItem only when the fragment manager holds no fragment for that
     * position. Each new fragment is stored in the matching activity field so other methods can
     * call into it.
     */
    private class MyPagerAdapter extends FragmentPagerAdapter {
        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    if (fragmentIndex == null) {
                        fragmentIndex = new FragmentIndex();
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
                        fragmentMine = new FragmentMine();
                    }

                    return fragmentMine;
            }

            // Positions outside 0 to 3 return null; getCount keeps the pager inside that range.
            return null;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A fragment the fragment manager restored never went through getItem.
            Object fragment = super.instantiateItem(container, position);
            if (position == 3) {
                fragmentMine = (FragmentMine) fragment;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // This count must match the number of cases in getItem.
            return 4;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);

        // Stops DownloadService along with the activity; stopService has no effect if the service
        // is not running.
        Intent intent = new Intent(getApplicationContext(), DownloadService.class);
        stopService(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Only delegates to the superclass; no permission results are handled here.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
