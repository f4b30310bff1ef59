/*
 * Runs the login screen, which signs a user in either with a phone number plus SMS code or through
 * WeChat authorization, and then reports success to the activity that opened it. The phone path
 * first calls getPin, which posts the number, disables the code button and starts a 60-second
 * countdown thread that drives the button text through the shared handler. login posts the phone
 * and code. The WeChat path chains authorization, a profile fetch and a server call, and it can
 * hand off to RegisterActivity. Every successful path writes the same "config" preferences,
 * installs auth headers and finishes with result 2.
 */
package com.zalnoza.main;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quatavo.http.HttpClientUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.zalnoza.R;
import com.zalnoza.base.BaseActivity;
import com.zalnoza.entity.WeixinUser;
import com.zalnoza.utils.API;
import com.zalnoza.utils.LoadingDialog;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import cz.msebera.android.httpclient.Header;

import java.util.Map;

import org.json.JSONObject;

/**
 * Result code 2 is this activity's success signal. It is set after a direct login and also passed
 * through when RegisterActivity returns 2, so the caller only needs to check for 2.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    RelativeLayout rlBack;
    TextView title;
    Button btnLogin;
    EditText editPhone, editPin;
    TextView tvGetPin;
    RelativeLayout rlWeichatLogin;
    TextView tvHaveToKnow;

    /**
     * This is fetched in onCreate before any click listener exists, so weChatLogin can always use
     * it.
     */
    UMShareAPI umShareAPI;

    //获取验证码
    AsyncHttpClient getPinClient;
    //登录
    AsyncHttpClient loginClient;

    //处理验证码倒计时
    private volatile Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The countdown thread posts what 0 with an Integer in obj, for example 42, which
            // shows as "42". It posts what 1 once at the end to restore the idle background,
            // listener and label.
            switch (msg.what) {
                case 0:
                    tvGetPin.setText(msg.obj.toString());
                    break;
                case 1:
                    tvGetPin.setBackgroundResource(R.drawable.bg_getpin_normal);
                    // Re-attaching the listener turns the button back on after getPin detached it
                    // for the duration of the request and countdown.
                    tvGetPin.setOnClickListener(LoginActivity.this);
                    tvGetPin.setText("获取验证码");
                    break;
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        umShareAPI = UMShareAPI.get(LoginActivity.this);
        initComponents();
    }

    private void initComponents() {
        rlBack = (RelativeLayout) findViewById(R.id.rlBack);
        rlBack.setOnClickListener(this);
        title = (TextView) findViewById(R.id.title);
        title.setText("登录");
        btnLogin = (Button) findViewById(R.id.btnLogin);
        btnLogin.setOnClickListener(this);
        tvGetPin = (TextView) findViewById(R.id.tvGetPin);
        tvGetPin.setOnClickListener(this);
        editPhone = (EditText) findViewById(R.id.edit_phone);
        editPin = (EditText) findViewById(R.id.edit_pin);
        rlWeichatLogin = (RelativeLayout) findViewById(R.id.rlWeichatLogin);
        rlWeichatLogin.setOnClickListener(this);
        tvHaveToKnow = (TextView) findViewById(R.id.tvHaveToKnow);
        // Both spans cover index 0 up to the full 8-character length, so the whole bracketed label
        // is coloured and tappable.
        SpannableString spannableString = new SpannableString("<<用户须知>>");
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), WebActivity.class);
                intent.putExtra("url", "https://jinshuju.net/f/ZsbLH5");
                startActivity(intent);
            }
        }, 0, "<<用户须知>>".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(Color.rgb(0x35, 0x53, 0x91)), 0, "<<用户须知>>".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod the TextView does not send taps to the ClickableSpan, and the
        // link does nothing.
        tvHaveToKnow.setMovementMethod(LinkMovementMethod.getInstance());
        // The plain prefix is appended first and the span second, so only the trailing label acts
        // as a link.
        tvHaveToKnow.append("我已阅读并同意 ");
        tvHaveToKnow.append(spannableString);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rlBack:
                finish();
                break;
            case R.id.tvGetPin:
                getPin();
                break;
            case R.id.btnLogin:
                login();
                break;
            case R.id.rlWeichatLogin:
                //微信授权登录
                weChatLogin();
                break;
        }
    }

    /**
     * 点击微信图标登录
     */
    private void weChatLogin() {
        // The dialog opens before authorization starts. Every onError and onCancel at both stages
        // dismisses it, so no outcome leaves it showing.
        LoadingDialog.showDialog(this);
        umShareAPI.doOauthVerify(LoginActivity.this, SHARE_MEDIA.WEIXIN, new UMAuthListener() {
            @Override
            public void onComplete(SHARE_MEDIA share_media, int action, Map<String, String> map) {
                // Authorization only proves consent. The second call fetches the profile map whose
                // keys wechatLoginWithServer reads.
                umShareAPI.getPlatformInfo(LoginActivity.this, share_media, new UMAuthListener() {
                    @Override
                    public void onComplete(SHARE_MEDIA share_media, int action, Map<String, String> map) {
                        LoadingDialog.dismiss();
                        // The dialog is dismissed here because wechatLoginWithServer opens its own
                        // and closes it in onFinish.
                        wechatLoginWithServer(map);
                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, int action, Throwable throwable) {
                        LoadingDialog.dismiss();
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media, int action) {
                        LoadingDialog.dismiss();
                    }
                });
            }

            @Override
            public void onError(SHARE_MEDIA share_media, int action, Throwable throwable) {
                LoadingDialog.dismiss();
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int action) {
                LoadingDialog.dismiss();
            }
        });
    }

    /**
     * 微信登录,返回状态码
     * 0:登录成功,设置SharePreference,finish当前Activity
     * 60001:跳转注册页
     */
    private void wechatLoginWithServer(Map<String, String> map) {
        // These are the profile fields read from the map. The ids go to the server, and the rest
        // is kept only for the registration hand-off at code 60001.
        final String openid = map.get("openid").toString();
        final String unionid = map.get("unionid").toString();
        String sex = map.get("sex").toString();
        final String nickName = map.get("nickname").toString();
        final String headUrl = map.get("headimgurl").toString();
        LoadingDialog.showDialog(this);
        loginClient = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("unionid", unionid);
        params.put("openid", openid);
        // Both login requests send clt_id 1 together with their credentials.
        params.put("clt_id", 1);
        loginClient.post(getApplicationContext(), API.WECHAT_LOGIN, params, new TextHttpResponseHandler() {
            @Override
            public void onFinish() {
                super.onFinish();
                // onFinish runs after either onSuccess or onFailure, so the loading dialog closes
                // whatever the response.
                LoadingDialog.dismiss();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    JSONObject jsonObject = new JSONObject(responseString);
                    // Code 0 means the account exists. The "data" object must then hold userid,
                    // mobile, token and referer_url. If any key is missing, getString throws and
                    // the catch below shows the failure toast.
                    if (jsonObject.getInt("code") == 0) {
                        jsonObject = jsonObject.getJSONObject("data");
                        // These keys under "config" are the login state that other screens read.
                        // commit writes them synchronously before the activity finishes.
                        SharedPreferences.Editor editor = getSharedPreferences("config", MODE_PRIVATE).edit();
                        editor.putBoolean("isLogin", true);
                        editor.putString("user_id", jsonObject.getString("userid"));
                        editor.putString("phone", jsonObject.getString("mobile"));
                        editor.putString("token", jsonObject.getString("token"));
                        editor.putString("referer_url", jsonObject.getString("referer_url"));
                        editor.commit();
                        // The token, user id and mobile are handed to the shared HttpClientUtil
                        // instance so that later requests carry them.
                        HttpClientUtil.getInstance(getApplicationContext()).addHeaders(jsonObject.getString("token"), jsonObject.getString("userid"), jsonObject.getString("mobile"));
                        // The result must be set before finish so that the caller receives 2.
                        setResult(2);
                        Toast.makeText(getApplicationContext(), "登录成功", Toast.LENGTH_SHORT).show();
                        finish();
                    } else if (jsonObject.getInt("code") == 60001) {
                        Intent intent = new Intent(getApplicationContext(), RegisterActivity.class);
                        WeixinUser weixinUser = new WeixinUser();
                        weixinUser.setOpenid(openid);
                        weixinUser.setUnionid(unionid);
                        // Only the string "1" maps to 男. Any other value, such as "2" or "0",
                        // becomes 女.
                        if ("1".equals(sex)) {
                            weixinUser.setSex("男");
                        } else {
                            weixinUser.setSex("女");
                        }
                        weixinUser.setNickname(nickName);
                        weixinUser.setHeadimgurl(headUrl);
                        // Every registration that starts from this screen is sent with is_sub "0".
                        weixinUser.setIs_sub("0");
                        intent.putExtra("weixinUser", weixinUser);
                        startActivityForResult(intent, 0);
                    }
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), "登录失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Toast.makeText(getApplicationContext(), "登录失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 获取验证码
     */
    private void getPin() {
        String phone = editPhone.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            Toast.makeText(getApplicationContext(), "请输入手机号", Toast.LENGTH_SHORT).show();
        } else if (!phone.matches("^1[34578]\\d{9}$")) {
            Toast.makeText(getApplicationContext(), "请输入正确手机号", Toast.LENGTH_SHORT).show();
        } else {
            // Detaching the listener blocks duplicate requests while one is pending. Every failure
            // branch below re-attaches it, and on success the countdown's final what-1 message
            // does.
            tvGetPin.setOnClickListener(null);
            RequestParams params = new RequestParams();
            params.put("mobile", editPhone.getText().toString());
            getPinClient = new AsyncHttpClient();
            getPinClient.post(getApplicationContext(), API.GET_PIN, params, new TextHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    try {
                        JSONObject jsonObject = new JSONObject(responseString);
                        if (jsonObject.getInt("code") == 0) {
                            Toast.makeText(getApplicationContext(), "获取验证码", Toast.LENGTH_SHORT).show();
                            // The countdown starts only after the server confirms the code was
                            // sent, with code 0.
                            count();
                        } else {
                            Toast.makeText(getApplicationContext(), "获取验证码失败", Toast.LENGTH_SHORT).show();
                            tvGetPin.setOnClickListener(LoginActivity.this);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        tvGetPin.setOnClickListener(LoginActivity.this);
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    Toast.makeText(getApplicationContext(), "获取验证码失败", Toast.LENGTH_SHORT).show();
                    tvGetPin.setOnClickListener(LoginActivity.this);
                }
            });
        }
    }

    /**
     * 登录
     */
    private void login() {
        String phone = editPhone.getText().toString();
        String pin = editPin.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            Toast.makeText(getApplicationContext(), "请输入手机号", Toast.LENGTH_SHORT).show();
        } else if (!phone.matches("^1[34578]\\d{9}$")) {
            Toast.makeText(getApplicationContext(), "请输入正确手机号", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(pin)) {
            Toast.makeText(getApplicationContext(), "请输入验证码", Toast.LENGTH_SHORT).show();
        } else if (pin.length() < 4) {
            Toast.makeText(getApplicationContext(), "验证码不能少于4位", Toast.LENGTH_SHORT).show();
        } else {
            LoadingDialog.showDialog(this);
            loginClient = new AsyncHttpClient();
            RequestParams params = new RequestParams();
            params.put("mobile", phone);
            params.put("code", pin);
            params.put("clt_id", 1);
            loginClient.post(getApplicationContext(), API.LOGIN, params, new TextHttpResponseHandler() {

                @Override
                public void onFinish() {
                    super.onFinish();
                    LoadingDialog.dismiss();
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    try {
                        JSONObject jsonObject = new JSONObject(responseString);
                        if (jsonObject.getInt("code") == 0) {
                            jsonObject = jsonObject.getJSONObject("data");
                            SharedPreferences.Editor editor = getSharedPreferences("config", MODE_PRIVATE).edit();
                            editor.putBoolean("isLogin", true);
                            editor.putString("user_id", jsonObject.getString("userid"));
                            editor.putString("phone", jsonObject.getString("mobile"));
                            editor.putString("token", jsonObject.getString("token"));
                            editor.putString("referer_url", jsonObject.getString("referer_url"));
                            editor.commit();
                            HttpClientUtil.getInstance(getApplicationContext()).addHeaders(jsonObject.getString("token"), jsonObject.getString("userid"), jsonObject.getString("mobile"));
                            setResult(2);
                            Toast.makeText(getApplicationContext(), "登录成功", Toast.LENGTH_SHORT).show();
                            finish();
                        } else if (jsonObject.getInt("code") == 60005) {
                            Toast.makeText(getApplicationContext(), "短信验证失败", Toast.LENGTH_SHORT).show();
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
    }

    private void count() {
        // The counting background stays until the handler's what-1 message restores the normal
        // one.
        tvGetPin.setBackgroundResource(R.drawable.bg_getpin_counting);
        new Thread() {
            Message msg;

            @Override
            public void run() {
                super.run();
                // i runs from 60 down to 1, so the button shows 60, 59, … 1 about one second
                // apart, which is roughly 60 seconds in total before the reset message.
                for (int i = 60; i > 0; i--) {
                    msg = new Message();
                    msg.what = 0;
                    msg.obj = i;
                    // onDestroy nulls the handler, and this check ends the loop early so no more
                    // updates reach a destroyed activity. It is read once, so it cannot turn null
                    // between the check and the send.
                    Handler h = handler;
                    if (h == null) {
                        break;
                    } else {
                        h.sendMessage(msg);
                    }
                    try {
                        // An interrupt only skips the rest of that one-second wait. The loop keeps
                        // going, so the countdown can finish faster than 60 seconds.
                        sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                msg = new Message();
                msg.what = 1;
                // The reset is sent only if the activity is still alive. Otherwise the thread
                // simply exits.
                Handler h = handler;
                if (h != null) {
                    h.sendMessage(msg);
                }
            }
        }.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The true flag asks the library to interrupt requests that are already running, so
        // callbacks are less likely to reach a finished activity.
        if (getPinClient != null) {
            getPinClient.cancelRequests(getApplicationContext(), true);
        }
        if (loginClient != null) {
            loginClient.cancelRequests(getApplicationContext(), true);
        }
        // Clearing the field is the only stop signal the countdown thread checks.
        handler = null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RegisterActivity returns 2 after a successful registration. This activity passes that
        // result on to its own caller and closes, so the user lands back where login began.
        if (resultCode == 2) {
            setResult(2);
            finish();
        }
    }
}
