/*
 * The live room of one live item. Opened with the String extras "id" and "channel_id" (live lists,
 * search, home) or "id" alone (purchased lives); the preview lists add "no" = "1111". request()
 * loads the item (zb/info) and setInfo() shows its cover, title, subtitle, teacher, start time and
 * room (channel) number. A live the user may watch (is_pay "1": free or bought) gets its questions,
 * QALivingFragment; one not bought yet offers buying it through PayDialog. A preview offers the
 * start reminder, RemindDialog.
 */
package com.quatavo;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.quatavo.bean.LivingData;
import com.quatavo.http.HttpClientUtil;
import com.quatavo.http.QWRequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.zalnoza.R;
import com.zalnoza.base.BaseActivity;
import com.zalnoza.utils.API;

import cz.msebera.android.httpclient.Header;

import java.text.SimpleDateFormat;
import java.util.Date;

public class LivingInfoActivity extends BaseActivity {

    String id;
    String channelId;
    /**
     * "1111" when opened from a preview list: the live has not started and a reminder is offered.
     */
    String no;
    ImageView iv;
    TextView tvTitle;
    TextView tvDes;
    TextView tvName;
    TextView tvTime;
    TextView tvRoom;
    TextView tvRemind;
    TextView tvBuy;
    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_living_info);
        Intent intent = getIntent();
        id = intent.getStringExtra("id");
        channelId = intent.getStringExtra("channel_id");
        no = intent.getStringExtra("no");
        iv = (ImageView) findViewById(R.id.iv);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvDes = (TextView) findViewById(R.id.tv_des);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvTime = (TextView) findViewById(R.id.tv_time);
        tvRoom = (TextView) findViewById(R.id.tv_room);
        tvRemind = (TextView) findViewById(R.id.tv_remind);
        tvBuy = (TextView) findViewById(R.id.tv_buy);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvRemind.setVisibility("1111".equals(no) ? View.VISIBLE : View.GONE);
        tvRemind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new RemindDialog(LivingInfoActivity.this, id).show();
            }
        });
        tvBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pay();
            }
        });
        request(false);
    }

    /**
     * Loads the item; afterPay tells whether this load checks a payment just made.
     */
    private void request(final boolean afterPay) {
        QWRequestParams params = new QWRequestParams();
        params.put("id", id);
        HttpClientUtil.getInstance(this).sendRequest("GET", "https://api.living.example/Api/zb/info", params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Toast.makeText(getApplicationContext(), "获取直播信息失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                JSONObject jsonObject = JSON.parseObject(responseString);
                if (jsonObject.getIntValue("code") != 0) {
                    Toast.makeText(getApplicationContext(), jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                    return;
                }
                boolean paid = setInfo(jsonObject.getJSONObject("data"));
                if (!afterPay) {
                    return;
                }
                if (paid) {
                    new PaySuccessDialog(LivingInfoActivity.this).show(new PaySuccessDialog.ShowListener() {
                        @Override
                        public void callback() {
                            Toast.makeText(getApplicationContext(), "购买成功", Toast.LENGTH_SHORT).show();
                        }
                    });
                } else {
                    Toast.makeText(getApplicationContext(), "支付未完成", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Shows the item and returns whether the user may watch it (is_pay "1"); only then are its
     * questions shown, otherwise the buy button with the price.
     */
    private boolean setInfo(JSONObject data) {
        LivingData living = JSON.parseObject(data.toJSONString(), LivingData.class);
        Glide.with(this).load(living.getImg()).centerCrop().into(iv);
        tvTitle.setText(living.getTitle());
        tvDes.setText(living.getSubtitle());
        tvName.setText(living.getT_name());
        tvTime.setText("开播时间 " + format.format(new Date(Long.parseLong(living.getStime()) * 1000)));
        if (TextUtils.isEmpty(channelId)) {
            channelId = living.getChannel_id();
        }
        tvRoom.setText("房间号 " + channelId);
        boolean paid = "1".equals(data.getString("is_pay"));
        tvBuy.setText("购买 ¥" + data.getString("price"));
        tvBuy.setVisibility(paid ? View.GONE : View.VISIBLE);
        if (paid && getSupportFragmentManager().findFragmentById(R.id.fl_qa) == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.fl_qa, new QALivingFragment(Integer.parseInt(id))).commit();
        }
        return paid;
    }

    private void pay() {
        PayDialog dialog = new PayDialog(this);
        dialog.setListener(new PayDialog.OnPayListener() {
            @Override
            public void onPayCallback(int payType) {
                if (payType == 0) {
                    wechatPay();
                } else if (payType == 1) {
                    Toast.makeText(getApplicationContext(), "暂不支持支付宝支付", Toast.LENGTH_SHORT).show();
                }
            }
        });
        dialog.show();
    }

    /**
     * Hands the payment for this live to WeChat. A request WeChat does not take leaves the live
     * unpaid; otherwise the item is loaded again, and the server's is_pay tells whether it is
     * bought now.
     */
    private void wechatPay() {
        IWXAPI api = WXAPIFactory.createWXAPI(this, null);
        api.registerApp(API.APP_ID);
        PayReq req = new PayReq();
        req.appId = API.APP_ID;
        req.prepayId = id;
        if (!api.sendReq(req)) {
            Toast.makeText(getApplicationContext(), "支付未完成", Toast.LENGTH_SHORT).show();
            return;
        }
        request(true);
    }
}
