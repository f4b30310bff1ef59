/*
 * Reads the order from the launching Intent and shows its goods name and amount. The 支付 button
 * hands a PayReq to the WeChat SDK through an IWXAPI. The order must already be in the extras when
 * onCreate runs, because the views read it at once. A false return from sendReq only means the
 * request was not handed over.
 */
package com.zalnoza.main;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.zalnoza.R;
import com.zalnoza.base.BaseActivity;
import com.zalnoza.entity.Order;
import com.zalnoza.utils.API;

/**
 * 支付订单: shows the order (extra "order") and pays it with WeChat Pay. A request WeChat does not
 * take leaves the screen open and the order unpaid; the screen sets no result.
 */
public class PayActivity extends BaseActivity implements View.OnClickListener {

    RelativeLayout rlBack;
    TextView title, tvText, tvMoney;
    Button btnPay;

    Order order;
    IWXAPI api;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);
        order = (Order) getIntent().getExtras().get("order");
        // The api is registered with the app id here, before sendReq uses this same instance.
        api = WXAPIFactory.createWXAPI(this, null);
        api.registerApp(API.APP_ID);

        rlBack = (RelativeLayout) findViewById(R.id.rlBack);
        rlBack.setOnClickListener(this);
        title = (TextView) findViewById(R.id.title);
        title.setText("支付订单");
        tvText = (TextView) findViewById(R.id.tvText);
        tvText.setText(order.getGoods_name());
        tvMoney = (TextView) findViewById(R.id.tvMoney);
        // Shows the amount as the server's text after the currency sign; for example, amount 25.00
        // gives ¥25.00.
        tvMoney.setText("¥" + order.getAmount());
        btnPay = (Button) findViewById(R.id.btnPay);
        btnPay.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rlBack:
                finish();
                break;
            case R.id.btnPay:
                PayReq req = new PayReq();
                req.appId = API.APP_ID;
                req.prepayId = order.getOrderSn();
                // On a false return the button keeps its listener, so the user can tap again.
                if (!api.sendReq(req)) {
                    Toast.makeText(getApplicationContext(), "支付失败", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }
}
