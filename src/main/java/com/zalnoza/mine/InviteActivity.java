/*
 * Shows the invite screen: on creation it builds the user's personal share link, sizes the header
 * and fetches a coupon summary whose invitee count and coupon amount fill the jump-to-history
 * label. onClick routes taps to leave, open InviteHistoryActivity, show a QR code of the share
 * link in a dialog, or share the link. Both share paths first fetch the user's profile to read the
 * nickname for the share text, then pass title, text, link and logo to the Umeng ShareAction.
 * Every request sends the same login values as headers and cookies, and onDestroy cancels whatever
 * clients the fields still hold.
 */
package com.zalnoza.mine;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.panosdk.plugin.indoor.util.ScreenUtils;
import com.google.zxing.WriterException;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.TextHttpResponseHandler;
import com.zalnoza.R;
import com.zalnoza.base.BaseActivity;
import com.zalnoza.utils.API;
import com.zalnoza.utils.LoadingDialog;
import com.zalnoza.utils.LogUtils;
import com.zalnoza.utils.SharedPreferenceUtil;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.zxing.encoding.EncodingHandler;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.impl.cookie.BasicClientCookie;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 二维码分享的入口
 */
public class InviteActivity extends BaseActivity implements View.OnClickListener {

    RelativeLayout rlBack;

    FrameLayout fmTop;

    TextView tvJumpToCashvoucher;
    LinearLayout lvJumpToCashvoucher;



    RelativeLayout rlShareToURcode;

    RelativeLayout rlShareToWechat;

    RelativeLayout rlShareToWechatZone;

    /**
     * Shared by both share methods; each share tap replaces it with a new client, so onDestroy can
     * only cancel the requests of the most recent one.
     */
    AsyncHttpClient client;
    /**
     * Held in a field only so onDestroy can cancel the coupon summary request if the screen closes
     * first.
     */
    AsyncHttpClient requestCashvoucherClient;

    /**
     * Stays null until onCreate sets it; it is set before initComponents, so it is ready before
     * any click handler or the QR dialog reads it.
     */
    String shareUrl = null;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite);
        // The link is the base address from API followed directly by the stored user id, so each
        // user gets a distinct link.
        shareUrl = API.SHARE_GET_CASHVOUCHER+ SharedPreferenceUtil.getUserId(getApplicationContext());
        LogUtils.l(shareUrl);
        initComponents();
    }

    /**
     * Binds the views and registers this activity as the click listener; request() is called last
     * so tvJumpToCashvoucher is already bound when its callback writes to it.
     */
    private void initComponents() {
        rlBack = (RelativeLayout) findViewById(R.id.rlBack);
        rlBack.setOnClickListener(this);

        fmTop = (FrameLayout) findViewById(R.id.fmTop);
        ViewGroup.LayoutParams layoutParams = fmTop.getLayoutParams();
        layoutParams.width = ScreenUtils.getWidth(getApplicationContext());
        // Keeps the header at a fixed aspect ratio of the screen width, truncated to int: a width
        // of 1080 gives a height of 831.
        layoutParams.height = (int) (layoutParams.width*0.77f);
        fmTop.setLayoutParams(layoutParams);


        tvJumpToCashvoucher = (TextView) findViewById(R.id.tvJumpToCashvoucher);
        lvJumpToCashvoucher = (LinearLayout) findViewById(R.id.lvJumpToCashvoucher);
        lvJumpToCashvoucher.setOnClickListener(this);

        rlShareToURcode = (RelativeLayout) findViewById(R.id.rlShareToURcode);
        rlShareToURcode.setOnClickListener(this);

        rlShareToWechat = (RelativeLayout) findViewById(R.id.rlShareToWechat);
        rlShareToWechat.setOnClickListener(this);

        rlShareToWechatZone = (RelativeLayout) findViewById(R.id.rlShareToWechatZone);
        rlShareToWechatZone.setOnClickListener(this);

        request();
    }


    /**
     * Shows the loading dialog, sends the coupon query with the user's login data and, on success,
     * writes the invite summary into tvJumpToCashvoucher.
     */
    public void request(){
        LoadingDialog.showDialog(this);
        // offset=1 and limit=1 keep the response small; onSuccess reads only the totals in data,
        // never the list items.
        String url = API.CASHVOUCHER+"?offset=1&limit=1";
        LogUtils.l("请求优惠券接口:"+url);
        requestCashvoucherClient = new AsyncHttpClient();
        final String userId = SharedPreferenceUtil.getUserId(getApplicationContext());
        final String token = SharedPreferenceUtil.getToken(getApplicationContext());
        final String phone = SharedPreferenceUtil.getPhone(getApplicationContext());
        // The same four values are sent both as request headers and, below, as cookies in a
        // PersistentCookieStore.
        requestCashvoucherClient.addHeader("userid", userId);
        requestCashvoucherClient.addHeader("cltid", "1");
        requestCashvoucherClient.addHeader("token", token);
        requestCashvoucherClient.addHeader("mobile", phone);
        PersistentCookieStore myCookieStore = new PersistentCookieStore(this);
        BasicClientCookie basicClientCookie = new BasicClientCookie("userid", userId);
        BasicClientCookie basicClientCookie1 = new BasicClientCookie("cltid", "1");
        BasicClientCookie basicClientCookie2 = new BasicClientCookie("token",token);
        BasicClientCookie basicClientCookie3 = new BasicClientCookie("mobile",phone);
        myCookieStore.addCookie(basicClientCookie);
        myCookieStore.addCookie(basicClientCookie1);
        myCookieStore.addCookie(basicClientCookie2);
        myCookieStore.addCookie(basicClientCookie3);

        requestCashvoucherClient.setCookieStore(myCookieStore);
        requestCashvoucherClient.get(getApplicationContext(), url, new TextHttpResponseHandler() {
            @Override
            public void onFinish() {
                super.onFinish();
                // onFinish runs after either onSuccess or onFailure, so the loading dialog is
                // closed on both paths.
                LoadingDialog.dismiss();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

                // On failure the label keeps the text it had before.
                Toast.makeText(getApplicationContext(),"加载失败",Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    JSONObject jsonObject = new JSONObject(responseString);
                    jsonObject = jsonObject.getJSONObject("data");
                    LogUtils.l("获取优惠券json:"+responseString);
                    // total is shown as given, while amount is parsed as a float and truncated:
                    // total "3" with amount "15.8" shows 3 invitees and a 15 coupon amount. A
                    // missing key or an amount that is no number is printed and leaves the label
                    // unchanged.
                    tvJumpToCashvoucher.setText("已成功邀请"+jsonObject.getString("total")+"人,获得优惠券"+(int)Float.parseFloat(jsonObject.getString("amount"))+"元");
                } catch (JSONException | NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        });
    }



    /**
     * Created on the first QR tap and kept, so later taps only show it again.
     */
    AlertDialog alertDialog;
    /**
     * Builds the QR dialog on the first call and reuses it after that.
     */
    private void showURCode() {
        if (alertDialog == null) {
            alertDialog = new AlertDialog.Builder(this).create();
            // show() comes before setContentView on the window, so the custom layout replaces the
            // one the dialog installs when it is first shown, and the findViewById calls below can
            // find ivUrcode and ivLogo.
            alertDialog.show();

            int width = ScreenUtils.getWidth(getApplicationContext());
            // The dialog is a square four fifths of the screen width: a 1080 wide screen gives 864
            // by 864.
            final int widthF = width * 4 / 5;
            alertDialog.getWindow().setContentView(R.layout.alert_share_urcode);
            alertDialog.getWindow().setLayout(widthF, widthF);
            final ImageView iv = (ImageView) alertDialog.findViewById(R.id.ivUrcode);
            ImageView ivLogo = (ImageView) alertDialog.findViewById(R.id.ivLogo);
            ViewGroup.LayoutParams layoutParams = iv.getLayoutParams();
            // The QR image is three fifths of the dialog and the logo one tenth: with widthF 864
            // they are 518 and 86 pixels square.
            layoutParams.width = (widthF*3/5);
            layoutParams.height = layoutParams.width;
            iv.setLayoutParams(layoutParams);

            ViewGroup.LayoutParams logoLayoutParams = ivLogo.getLayoutParams();
            logoLayoutParams.width = widthF*3/30;
            logoLayoutParams.height = logoLayoutParams.width;
            ivLogo.setLayoutParams(logoLayoutParams);
            try {
                // The code encodes shareUrl at the same pixel size as the image view. If encoding
                // throws WriterException, the trace is printed and the dialog opens with an empty
                // image.
                iv.setImageBitmap(EncodingHandler.createQRCode(shareUrl,widthF*3/5));
            } catch (WriterException e) {
                e.printStackTrace();
            }
        } else {
            // The cached dialog is shown as is; the code is not encoded again, which holds because
            // shareUrl does not change after onCreate.
            alertDialog.show();
        }
    }
    @Override
    public void onClick(View view) {
        // Each clickable view registered in initComponents maps to one action; other ids are
        // ignored.
        switch (view.getId()) {
            case R.id.rlBack:
                finish();
                break;
            case R.id.lvJumpToCashvoucher:
                startActivity(new Intent(getApplication(), InviteHistoryActivity.class));
                break;
            case R.id.rlShareToURcode:
                showURCode();
                break;
            case R.id.rlShareToWechat:
                shareToWechat();
                break;
            case R.id.rlShareToWechatZone:
                shareToWechatZone();
                break;
        }
    }

    /**
     * Fetches the user profile for the nickname, then shares shareUrl to the WEIXIN platform with
     * the nickname in the title and text.
     */
    private void shareToWechat() {
        client = new AsyncHttpClient();
        String userId = SharedPreferenceUtil.getUserId(getApplicationContext());
        String token = SharedPreferenceUtil.getToken(getApplicationContext());
        String phone = SharedPreferenceUtil.getPhone(getApplicationContext());
        client.addHeader("userid", userId);
        client.addHeader("cltid", "1");
        client.addHeader("token", token);
        client.addHeader("mobile", phone);
        PersistentCookieStore myCookieStore = new PersistentCookieStore(getApplicationContext());
        BasicClientCookie basicClientCookie = new BasicClientCookie("userid", userId);
        BasicClientCookie basicClientCookie1 = new BasicClientCookie("cltid", "1");
        BasicClientCookie basicClientCookie2 = new BasicClientCookie("token", token);
        BasicClientCookie basicClientCookie3 = new BasicClientCookie("mobile", phone);
        myCookieStore.addCookie(basicClientCookie);
        myCookieStore.addCookie(basicClientCookie1);
        myCookieStore.addCookie(basicClientCookie2);
        myCookieStore.addCookie(basicClientCookie3);
        client.setCookieStore(myCookieStore);

        // Only the nickname is read from this profile request; it has to finish before the share
        // can start.
        String url = API.GET_USER_INFO;

        LogUtils.l(url);
        // The token is logged as a fixed mask, not its value.
        LogUtils.l("用户信息详情接口的header:userid=" + userId + ",cltid=1,token=***"+"mobile="+phone);

        client.get(getApplicationContext(), url, new TextHttpResponseHandler() {
            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                LogUtils.l(responseString);
                try {
                    JSONObject jsonObject = new JSONObject(responseString);
                    // A code of 0 means success; any other code shows the server's msg instead of
                    // sharing.
                    if (jsonObject.getInt("code") == 0) {
                        jsonObject = jsonObject.getJSONObject("data");
                        String name = jsonObject.getString("nickname");
                        // The share goes through this activity as its host, with the logo resource
                        // as the image and shareUrl as the page the shared card opens.
                        new ShareAction(InviteActivity.this)
                                .setPlatform(SHARE_MEDIA.WEIXIN)
                                .withText(name + "邀请您加入青蛙研学!")
                                .withTitle(name + "邀请你来青蛙研学,注册就送优惠券哦!")
                                .withTargetUrl(shareUrl)
                                .withMedia(new UMImage(getApplication(), R.mipmap.logo))
                                .setListenerList(new UMShareListener() {
                                    @Override
                                    public void onResult(SHARE_MEDIA share_media) {
                                        // The toast names the platform through the enum name, for
                                        // example "WEIXIN" followed by the success text.
                                        Toast.makeText(InviteActivity.this, share_media.name() + " 分享成功", Toast.LENGTH_SHORT).show();
                                    }

                                    @Override
                                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {

                                    }

                                    @Override
                                    public void onCancel(SHARE_MEDIA share_media) {

                                    }
                                })
                                .share();
                    } else {
                        Toast.makeText(getApplicationContext(), jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // A network failure is silent: no toast appears and no share starts.
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

            }
        });
    }

    /**
     * Works like shareToWechat, step for step, except that the share goes to the WEIXIN_CIRCLE
     * platform.
     */
    private void shareToWechatZone() {
        client = new AsyncHttpClient();
        String userId = SharedPreferenceUtil.getUserId(getApplicationContext());
        String token = SharedPreferenceUtil.getToken(getApplicationContext());
        String phone = SharedPreferenceUtil.getPhone(getApplicationContext());
        client.addHeader("userid", userId);
        client.addHeader("cltid", "1");
        client.addHeader("token", token);
        client.addHeader("mobile", phone);
        PersistentCookieStore myCookieStore = new PersistentCookieStore(getApplicationContext());
        BasicClientCookie basicClientCookie = new BasicClientCookie("userid", userId);
        BasicClientCookie basicClientCookie1 = new BasicClientCookie("cltid", "1");
        BasicClientCookie basicClientCookie2 = new BasicClientCookie("token", token);
        BasicClientCookie basicClientCookie3 = new BasicClientCookie("mobile", phone);
        myCookieStore.addCookie(basicClientCookie);
        myCookieStore.addCookie(basicClientCookie1);
        myCookieStore.addCookie(basicClientCookie2);
        myCookieStore.addCookie(basicClientCookie3);
        client.setCookieStore(myCookieStore);

        String url = API.GET_USER_INFO;

        LogUtils.l(url);
        LogUtils.l("用户信息详情接口的header:userid=" + userId + ",cltid=1,token=***"+"mobile="+phone);

        client.get(getApplicationContext(), url, new TextHttpResponseHandler() {
            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                LogUtils.l(responseString);
                try {
                    JSONObject jsonObject = new JSONObject(responseString);
                    if (jsonObject.getInt("code") == 0) {
                        jsonObject = jsonObject.getJSONObject("data");
                        String name = jsonObject.getString("nickname");
                        new ShareAction(InviteActivity.this)
                                .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                                .withText(name + "邀请您加入青蛙研学!")
                                .withTitle(name + "邀请你来青蛙研学,注册就送优惠券哦!")
                                .withTargetUrl(shareUrl)
                                .withMedia(new UMImage(getApplication(), R.mipmap.logo))
                                .setListenerList(new UMShareListener() {
                                    @Override
                                    public void onResult(SHARE_MEDIA share_media) {
                                        Toast.makeText(InviteActivity.this, share_media.name() + " 分享成功", Toast.LENGTH_SHORT).show();
                                    }

                                    @Override
                                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {

                                    }

                                    @Override
                                    public void onCancel(SHARE_MEDIA share_media) {

                                    }
                                })
                                .share();
                    } else {
                        Toast.makeText(getApplicationContext(), jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

            }
        });
    }
    /**
     * Cancels requests still running so their callbacks do not show toasts or update views after
     * the activity is gone; the true argument lets running requests be interrupted.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (requestCashvoucherClient != null) {
            requestCashvoucherClient.cancelRequests(getApplicationContext(), true);
        }
        if (client != null) {
            client.cancelRequests(getApplicationContext(), true);
        }
    }
}
