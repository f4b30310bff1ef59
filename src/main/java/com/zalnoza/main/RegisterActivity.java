/*
 * Runs a two-step phone sign-in for a WeChat user. getPin asks the server to send an SMS code and,
 * on success, starts a 60-second lockout of the code button. register then posts the phone, the
 * code and the WeChat fields from weixinUser to the login endpoint. Both steps check the phone
 * against the same pattern first. The code button's listener is removed while a code request is
 * out, and it is restored on failure or when the countdown ends, which blocks repeated sends. A
 * successful login writes the session to the config preferences and to HttpClientUtil before
 * finishing. onDestroy cancels any pending request and the timer.
 */
package com.zalnoza.main;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.quatavo.http.HttpClientUtil;
import com.zalnoza.R;
import com.zalnoza.base.BaseActivity;
import com.zalnoza.entity.WeixinUser;
import com.zalnoza.utils.API;
import com.zalnoza.utils.LoadingDialog;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

/**
 * 绑定手机号: a WeChat user (extra "weixinUser") not yet known to the server signs in with phone
 * and SMS code; the login carries the WeChat ids and profile, so the account is created and bound.
 * On success the login is saved as in LoginActivity and the result is 2.
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {

    RelativeLayout rlBack;
    TextView title;
    EditText editPhone, editPin;
    TextView tvGetPin;
    Button btnLogin;

    WeixinUser weixinUser;
    /**
     * Each request creates a new client here, and onDestroy cancels through whichever client was
     * created last.
     */
    AsyncHttpClient client;
    /**
     * Set only after a code request succeeds. It stays null until then, which is why onDestroy
     * checks it.
     */
    CountDownTimer timer;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        // The WeChat profile must be in the extras, because register reads its fields for the
        // login.
        weixinUser = (WeixinUser) getIntent().getExtras().get("weixinUser");

        rlBack = (RelativeLayout) findViewById(R.id.rlBack);
        rlBack.setOnClickListener(this);
        title = (TextView) findViewById(R.id.title);
        title.setText("绑定手机号");
        editPhone = (EditText) findViewById(R.id.edit_phone);
        editPin = (EditText) findViewById(R.id.edit_pin);
        tvGetPin = (TextView) findViewById(R.id.tvGetPin);
        tvGetPin.setOnClickListener(this);
        btnLogin = (Button) findViewById(R.id.btnLogin);
        btnLogin.setOnClickListener(this);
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
                register();
                break;
        }
    }

    private void getPin() {
        String phone = editPhone.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            Toast.makeText(getApplicationContext(), "请输入手机号", Toast.LENGTH_SHORT).show();
        } else if (!phone.matches("^1[34578]\\d{9}$")) {
            Toast.makeText(getApplicationContext(), "请输入正确手机号", Toast.LENGTH_SHORT).show();
        } else {
            // Removing the listener first stops a second tap from sending another code while this
            // request is still out.
            tvGetPin.setOnClickListener(null);
            RequestParams params = new RequestParams();
            params.put("mobile", phone);
            client = new AsyncHttpClient();
            client.post(getApplicationContext(), API.GET_PIN, params, new TextHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    try {
                        // Only code 0 counts as sent. Any other code, or a reply that is not valid
                        // JSON, falls through to the failure toast and restores the listener.
                        if (new JSONObject(responseString).getInt("code") == 0) {
                            Toast.makeText(getApplicationContext(), "获取验证码", Toast.LENGTH_SHORT).show();
                            // The listener stays off here; the countdown's onFinish restores it
                            // after 60 seconds.
                            count();
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Toast.makeText(getApplicationContext(), "获取验证码失败", Toast.LENGTH_SHORT).show();
                    tvGetPin.setOnClickListener(RegisterActivity.this);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    Toast.makeText(getApplicationContext(), "获取验证码失败", Toast.LENGTH_SHORT).show();
                    tvGetPin.setOnClickListener(RegisterActivity.this);
                }
            });
        }
    }

    /**
     * 60秒倒计时, then the button works again
     */
    private void count() {
        tvGetPin.setBackgroundResource(R.drawable.bg_getpin_counting);
        // Counts 60 000 ms in ticks of 1 000 ms.
        timer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Adding 999 rounds the remaining time up to whole seconds, because ticks arrive a
                // little under each full second. For example, 59 850 ms left shows 60, and 1 ms
                // left shows 1.
                tvGetPin.setText("" + (millisUntilFinished + 999) / 1000);
            }

            @Override
            public void onFinish() {
                tvGetPin.setBackgroundResource(R.drawable.bg_getpin_normal);
                tvGetPin.setOnClickListener(RegisterActivity.this);
                tvGetPin.setText("获取验证码");
            }
        }.start();
    }

    private void register() {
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
            // The dialog is closed in onFinish, which runs after both success and failure.
            LoadingDialog.showDialog(this);
            RequestParams params = new RequestParams();
            params.put("mobile", phone);
            params.put("code", pin);
            // clt_id is 1 on every login from this screen. The WeChat fields that follow are sent
            // as the extra holds them.
            params.put("clt_id", 1);
            params.put("openid", weixinUser.getOpenid());
            params.put("unionid", weixinUser.getUnionid());
            params.put("nickname", weixinUser.getNickname());
            params.put("headimgurl", weixinUser.getHeadimgurl());
            params.put("sex", weixinUser.getSex());
            params.put("is_sub", weixinUser.getIs_sub());
            client = new AsyncHttpClient();
            client.post(getApplicationContext(), API.LOGIN, params, new TextHttpResponseHandler() {
                @Override
                public void onFinish() {
                    super.onFinish();
                    LoadingDialog.dismiss();
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    try {
                        JSONObject jsonObject = new JSONObject(responseString);
                        int code = jsonObject.getInt("code");
                        if (code == 0) {
                            jsonObject = jsonObject.getJSONObject("data");
                            // These five keys make up the stored session. Every getString on data
                            // runs before commit, so a missing key throws before anything is
                            // saved.
                            SharedPreferences.Editor editor = getSharedPreferences("config", MODE_PRIVATE).edit();
                            editor.putBoolean("isLogin", true);
                            editor.putString("user_id", jsonObject.getString("userid"));
                            editor.putString("phone", jsonObject.getString("mobile"));
                            editor.putString("token", jsonObject.getString("token"));
                            editor.putString("referer_url", jsonObject.getString("referer_url"));
                            editor.commit();
                            // Gives the shared HttpClientUtil the new token, user id and phone
                            // right after they are saved.
                            HttpClientUtil.getInstance(getApplicationContext()).addHeaders(jsonObject.getString("token"), jsonObject.getString("userid"), jsonObject.getString("mobile"));
                            // Result 2 is set only on this path. Every failure leaves the screen
                            // open and sets no result.
                            setResult(2);
                            Toast.makeText(getApplicationContext(), "登录成功", Toast.LENGTH_SHORT).show();
                            finish();
                        } else if (code == 60005) {
                            Toast.makeText(getApplicationContext(), "短信验证失败", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getApplicationContext(), "登录失败", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        // A reply that is not JSON, or lacks code or a data key, ends here as a
                        // plain login failure.
                        Toast.makeText(getApplicationContext(), "登录失败", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    Toast.makeText(getApplicationContext(), "登录失败", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (client != null) {
            // Stops a pending code or login request when the screen is destroyed.
            client.cancelRequests(getApplicationContext(), true);
        }
        if (timer != null) {
            // Stops the countdown so it no longer changes the button after the screen is gone.
            timer.cancel();
        }
    }
}
