/*
 * Runs the first-launch guide and the runtime permission requests before opening LaunchActivity.
 * On a first run it fills a ViewPager with four full-screen guide images; tapping the last one
 * triggers a batch permission request. On later runs it requests the batch right away. Separately,
 * the button walks a chain of single-permission requests through getPermission, in which each
 * success step calls the next method and the other callback finishes the activity. Every path that
 * completes stores isAppUsed=true in the config preferences, starts LaunchActivity and finishes.
 */
package com.zalnoza.main;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.zalnoza.R;
import com.zalnoza.base.BaseActivity;
import com.zalnoza.utils.SharedPreferenceUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 检测权限
 */
public class WelcomActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {

    Button btn;

    ViewPager viewPager;
    List<ImageView> list = new ArrayList<>();
    MyPagerAdapter adapter = new MyPagerAdapter();
    /**
     * One guide page is built per entry, so adding a drawable here adds a page.
     */
    int[] image_ids = new int[]{R.drawable.guild_1, R.drawable.guild_2, R.drawable.guild_3, R.drawable.guild_4};

    /**
     * Order matters: the batch request sends the whole array, onRequestPermissionsResult checks
     * only the result at index 0, and the button chain picks entries by index.
     */
    String[] permissions = {"android.permission.READ_PHONE_STATE", "android.permission.ACCESS_COARSE_LOCATION", "android.permission.CALL_PHONE", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_CONTACTS"};

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcom);

        btn = (Button) findViewById(R.id.btn);
        btn.setOnClickListener(this);

        boolean isAppUsed = SharedPreferenceUtil.isAppUsed(getApplicationContext());
        if (!isAppUsed) {//没有使用过,显示图片
            for (int i = 0; i < image_ids.length; i++) {
                ImageView imageView = new ImageView(getApplicationContext());
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                imageView.setLayoutParams(layoutParams);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                Glide.with(this).load(image_ids[i]).into(imageView);
                // Only the last page gets a click listener, so the batch request starts only when
                // the user reaches that page and taps it.
                if (i == image_ids.length - 1) {//最后一张图片
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getPermissions();
                        }
                    });
                }

                list.add(imageView);
            }

            // The pager is set up only on a first run; on later runs the pager and list are left
            // unused.
            viewPager = (ViewPager) findViewById(R.id.viewPager);
            viewPager.setAdapter(adapter);
            viewPager.addOnPageChangeListener(this);
        } else {//第二次进来
            getPermissions();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    class MyPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return list.size();
        }

        /**
         * Each page is the prebuilt ImageView itself, which is why isViewFromObject can compare by
         * identity.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(list.get(position));
            return list.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(list.get(position));
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    @Override
    public void onClick(View v) {
        // Runtime permission prompts exist only from API 23; on older releases permissions are
        // granted at install, so this path goes straight to LaunchActivity.
        if (Build.VERSION.SDK_INT >= 23) {
            // Starts the chain: permissions[1] here, then next1 to next5 request permissions[0],
            // permissions[2], CAMERA, permissions[3] and permissions[4] in turn, with request
            // codes 10001 to 10006.
            getPermission(10001, permissions[1], new Runnable() {
                @Override
                public void run() {
                    next1();
                }
            }, new Runnable() {
                @Override
                public void run() {
                    // At every step the second Runnable only finishes the activity, leaving
                    // isAppUsed unset.
                    finish();
                }
            });
        } else {
            SharedPreferences config = getSharedPreferences("config", MODE_PRIVATE);
            SharedPreferences.Editor edit = config.edit();
            edit.putBoolean("isAppUsed", true);
            // commit writes synchronously, so the flag is stored before LaunchActivity starts.
            edit.commit();
            startActivity(new Intent(getApplicationContext(), com.zalnoza.main.LaunchActivity.class));
            finish();
        }
    }

    private void next1() {
        getPermission(10002, permissions[0], new Runnable() {
            @Override
            public void run() {
                next2();
            }
        }, new Runnable() {
            @Override
            public void run() {
                finish();
            }
        });
    }

    private void next2() {
        getPermission(10003, permissions[2], new Runnable() {
            @Override
            public void run() {
                next3();
            }
        }, new Runnable() {
            @Override
            public void run() {
                finish();
            }
        });
    }

    private void next3() {
        getPermission(10004, "android.permission.CAMERA", new Runnable() {
            @Override
            public void run() {
                next4();
            }
        }, new Runnable() {
            @Override
            public void run() {
                finish();
            }
        });
    }

    private void next4() {
        getPermission(10005, permissions[3], new Runnable() {
            @Override
            public void run() {
                next5();
            }
        }, new Runnable() {
            @Override
            public void run() {
                finish();
            }
        });
    }

    private void next5() {
        getPermission(10006, permissions[4], new Runnable() {
            @Override
            public void run() {
                // Last step of the chain: the app is marked as used and LaunchActivity opened only
                // after all earlier steps have continued here.
                SharedPreferences config = getSharedPreferences("config", MODE_PRIVATE);
                SharedPreferences.Editor edit = config.edit();
                edit.putBoolean("isAppUsed", true);
                edit.commit();
                startActivity(new Intent(getApplicationContext(), com.zalnoza.main.LaunchActivity.class));
                finish();
            }
        }, new Runnable() {
            @Override
            public void run() {
                finish();
            }
        });
    }

    /**
     * Looks up a mipmap resource id by field name through reflection; an unknown name is logged
     * and yields 0.
     */
    private int getImageResourceIdByName(String name) {
        try {
            Field field = R.mipmap.class.getField(name);
            return field.getInt(null);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Returns true only when the given single permission is already granted.
     */
    @TargetApi(23)
    private boolean checkPermissions(String permission) {
        boolean granted = false;
        if (checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
            granted = true;
        }
        return granted;
    }

    private void getPermissions() {
        if (Build.VERSION.SDK_INT >= 23) {
            // Asks for all five permissions in one request; the outcome arrives in
            // onRequestPermissionsResult under code 10086.
            requestPermissions(permissions, 10086);
        } else {
            SharedPreferences config = getSharedPreferences("config", MODE_PRIVATE);
            SharedPreferences.Editor edit = config.edit();
            edit.putBoolean("isAppUsed", true);
            edit.commit();
            startActivity(new Intent(getApplicationContext(), com.zalnoza.main.LaunchActivity.class));
            finish();
        }
    }

    /**
     * 部分权限未授权处理
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        //requestCode请求码， permissions[]请求的权限组，grantResults是否允许,请求码与上文匹配 才进行下一步
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result array means the request was interrupted; nothing is done then and the
        // activity stays open.
        if (grantResults == null || grantResults.length == 0) {
            return;
        }
        // Only the batch code 10086 is handled here; any other code gets no action beyond the
        // super call.
        switch (requestCode) {
            case 10086://批量请求
                //如果用户同意授权
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Only grantResults[0], the READ_PHONE_STATE result, decides the outcome. If
                    // it is granted the app moves on to LaunchActivity whatever the other results
                    // are; otherwise the activity finishes.
                    SharedPreferences config = getSharedPreferences("config", MODE_PRIVATE);
                    SharedPreferences.Editor edit = config.edit();
                    edit.putBoolean("isAppUsed", true);
                    edit.commit();
                    startActivity(new Intent(getApplicationContext(), com.zalnoza.main.LaunchActivity.class));
                    finish();
                } else {
                    finish();
                }
                break;
        }
        return;
    }
}
