/*
 * Shows a splash image and the app version, then either blocks on an offline dialog or asks the
 * server for an update before moving on. Every path that continues ends in initDatas, which
 * prepares the database and opens MainActivity2 after a one-second delay. In the update dialog,
 * is_force decides whether declining continues startup or closes the screen. The shared dialog
 * field holds whichever dialog is showing, and onDestroy cancels the update request if it is still
 * running.
 */
package com.zalnoza.main;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.panosdk.plugin.indoor.util.ScreenUtils;
import com.bumptech.glide.Glide;
import com.quatavo.MainActivity2;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;
import com.zalnoza.R;
import com.zalnoza.base.BaseActivity;
import com.zalnoza.database.BaseDao;
import com.zalnoza.update.DownloadService;
import com.zalnoza.utils.API;
import com.zalnoza.utils.LogUtils;
import com.zalnoza.utils.NetUtils;
import com.zalnoza.utils.VersionUtils;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 启动页，若有网络，检查版本更新，随后进入主界面
 */
public class LaunchActivity extends BaseActivity {
    BaseDao baseDao;
    TextView tv;
    AlertDialog dialog;
    AsyncHttpClient checkUpdateClient;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launch);
        ImageView ivBg = (ImageView) findViewById(R.id.iv_bg);
        ivBg.setScaleType(ImageView.ScaleType.FIT_XY);
        Glide.with(this).load(R.drawable.guild_4).into(ivBg);

        tv = (TextView) findViewById(R.id.tv);
        tv.setText(VersionUtils.getVersionName(getApplicationContext()));
        // When offline, the only way out is the dialog button, which finishes the activity; the
        // dialog can't be dismissed by touching outside it or by pressing back.
        if (NetUtils.isOffLine(getApplicationContext())) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("请联网!");
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
            dialog = builder.create();
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.show();
        } else {
            //检查版本更新
            String url = API.UPDATE + "?version=" + VersionUtils.getVersionName(getApplicationContext()) + "&platform=android";
            LogUtils.l(url);
            checkUpdateClient = new AsyncHttpClient();
            // A failed request does not block startup; the app continues as if there were no
            // update.
            checkUpdateClient.get(getApplicationContext(), url, new TextHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

                    initDatas();
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    try {
                        JSONObject root = new JSONObject(responseString);
                        // This specific code skips the version check and continues startup.
                        if (root.getInt("code") == 60404) {
                            initDatas();
                            return;
                        }
                        final JSONObject updateJson = root.getJSONObject("data");
                        final String version = updateJson.getString("server_version");

                        // Versions are compared as exact strings, so any difference at all offers
                        // an update.
                        if (version.equals(VersionUtils.getVersionName(getApplicationContext()))) {
                            //获取到的版本是当前版本，正常启动
                            initDatas();
                        } else {
                            //有新版本，弹出更新提示
                            dialog = new AlertDialog.Builder(LaunchActivity.this).create();
                            dialog.setCancelable(false);
                            dialog.setCanceledOnTouchOutside(false);
                            dialog.show();
                            // The dialog is made square at four fifths of the screen width, with
                            // the integer division done first, so a width of 1080 gives 216 * 4 =
                            // 864 pixels; show() must run before the window's layout and content
                            // are replaced.
                            dialog.getWindow().setLayout(ScreenUtils.getWidth(getApplicationContext()) / 5 * 4, ScreenUtils.getWidth(getApplicationContext()) / 5 * 4);
                            dialog.getWindow().setContentView(R.layout.alert_update);
                            TextView tv = (TextView) dialog.findViewById(R.id.tv);
                            TextView tvCancel = (TextView) dialog.findViewById(R.id.tvCancel);
                            TextView tvConfirm = (TextView) dialog.findViewById(R.id.tvConfirm);
                            tv.setText(version + "版本更新");

                            tvCancel.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    try {
                                        // An is_force of "0" lets the user skip the update and
                                        // continue; any other value closes the launch screen
                                        // without continuing.
                                        if ("0".equals(updateJson.getString("is_force"))) {
                                            dialog.dismiss();
                                            initDatas();
                                        } else {
                                            finish();
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                            tvConfirm.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                    // The download runs in DownloadService while startup goes on;
                                    // if down_url is missing, the service still starts, just
                                    // without a url extra.
                                    Intent downloadService = new Intent(getApplicationContext(), DownloadService.class);
                                    try {
                                        downloadService.putExtra("url", updateJson.getString("down_url"));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    startService(downloadService);
                                    initDatas();
                                }
                            });
                        }
                    } catch (Exception e) {
                        initDatas();
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    private void initDatas() {


        //初始化数据库，延时进入主界面
        baseDao = new BaseDao(getApplicationContext());
        // Opens the database once and closes it again, so it is ready before the main screen runs.
        baseDao.getReadableDatabase();
        baseDao.closeAll();
        // After one second MainActivity2 starts and this screen finishes, so pressing back from
        // the main screen does not return here.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(getApplicationContext(), MainActivity2.class));
                finish();
            }
        }, 1000);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming the back key keeps the user from leaving the splash screen while the update
        // check runs.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            //不可退出
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * 退出界面时，检查是否有未结束的网络请求，并停止
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // checkUpdateClient is null when the device was offline and no request was made.
        if (checkUpdateClient != null) {
            checkUpdateClient.cancelRequests(getApplicationContext(), true);
        }
    }
}
