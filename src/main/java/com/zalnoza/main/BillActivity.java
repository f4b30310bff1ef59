/*
 * Collects an order for the project time slot passed in the launching Intent. The user sets child
 * and adult counts, may pick a cash voucher, fills in contact details and agrees to the terms, and
 * the shown total is recomputed after each change. The counts live only in the count TextViews, so
 * onClick, calculate and submit all parse them back from text. submit validates the form and
 * getBill posts it, and a successful response becomes an Order that is handed to PayActivity.
 * Results from PayActivity and the voucher selector come back through onActivityResult, which
 * either passes the result code up and closes or applies the chosen voucher.
 */
package com.zalnoza.main;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.zalnoza.R;
import com.zalnoza.base.BaseActivity;
import com.zalnoza.entity.BillTime;
import com.zalnoza.entity.Cashvoucher;
import com.zalnoza.entity.Order;
import com.zalnoza.entity.Project;
import com.zalnoza.utils.API;
import com.zalnoza.utils.LoadingDialog;
import com.zalnoza.utils.LogUtils;
import com.zalnoza.utils.SharedPreferenceUtil;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.impl.cookie.BasicClientCookie;

import org.json.JSONObject;

/**
 * 下单提交订单界面
 */
public class BillActivity extends BaseActivity implements View.OnClickListener {
    Button btnMinusChild, btnAddChild, btnAddAdult, btnMinusAdult;
    LinearLayout lvTop;
    TextView title, tvChildPrice, tvAdultPrice, tvDate, tvDescription, tvChildCount, tvMoney, tvAdultCount, tvMustKnow, tvCashvoucher, tvSelectVoucher;
    RelativeLayout rlBack;
    Project project;
    LinearLayout lvSelectCashvoucher;
    /**
     * Currently chosen voucher, or null when none; calculate subtracts its amount and getBill
     * sends its id as coupon_id.
     */
    Cashvoucher cashVoucher = null;
    EditText editContacterName, editContacterPhone, editNote;
    Button btnPay;
    /**
     * Time slot from the Intent extra "date"; it supplies the title, times and prices shown and
     * the time_id sent, and is forwarded to PayActivity.
     */
    BillTime date;
    CheckBox ck;
    /**
     * Created anew for each submission in getBill and kept so onDestroy can cancel a request that
     * is still running.
     */
    AsyncHttpClient client;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bill);
        // Both extras must be present, since initComponents reads from date straight away.
        project = (Project) getIntent().getExtras().get("project");
        date = (BillTime) getIntent().getExtras().get("date");

        initComponents();
    }

    private void initComponents() {

        rlBack = (RelativeLayout) findViewById(R.id.rlBack);
        rlBack.setOnClickListener(this);
        title = (TextView) findViewById(R.id.title);
        title.setText("提交订单");
        lvTop = (LinearLayout) findViewById(R.id.lvTop);

        tvDescription = (TextView) findViewById(R.id.tvDescription);
        tvDescription.setText(date.getTitle());
        tvDate = (TextView) findViewById(R.id.tvDate);
        // A days value of "2" shows only the date; any other value appends the start-end time
        // range.
        if ("2".equals(date.getDays())) {
            tvDate.setText(date.getDate());
        } else {
            tvDate.setText(date.getDate() + " " + date.getStartTime() + "-" + date.getEndTime());
        }

        btnPay = (Button) findViewById(R.id.btnPay);
        btnPay.setOnClickListener(this);

        tvMoney = (TextView) findViewById(R.id.tvMoney);

        tvAdultPrice = (TextView) findViewById(R.id.tvAdultPrice);
        // Prices pass through Float, so a price of "30" is shown as "30.0"; calculate later reads
        // the prices back from these views rather than from date.
        tvAdultPrice.setText(Float.parseFloat(date.getAdultPrice()) + "");
        tvChildPrice = (TextView) findViewById(R.id.tvChildPrice);
        tvChildPrice.setText(Float.parseFloat(date.getChildPrice()) + "");

        editContacterName = (EditText) findViewById(R.id.editContacterName);
        editContacterPhone = (EditText) findViewById(R.id.editContacterPhone);
        // Prefills the contact phone with the phone stored for the signed-in account.
        editContacterPhone.setText(SharedPreferenceUtil.getPhone(getApplicationContext()));
        editNote = (EditText) findViewById(R.id.editNote);

        ck = (CheckBox) findViewById(R.id.ck);
        tvMustKnow = (TextView) findViewById(R.id.tvMustKnow);

        // Builds the agreement sentence with a coloured, clickable span that opens WebActivity on
        // the terms page; setting LinkMovementMethod is what lets the span receive clicks.
        tvMustKnow.append("我已阅读并同意");
        SpannableString sp = new SpannableString("《用户须知》");
        sp.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent i = new Intent(
                        getApplicationContext(),WebActivity.class);
                i.putExtra("url", "https://jinshuju.net/f/ZsbLH5");
                startActivity(i);
            }

        }, 0, ("《用户须知》").length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        sp.setSpan(new ForegroundColorSpan(Color.rgb(53, 83, 145)), 0,
                ("《用户须知》").length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvMustKnow.append(sp);
        tvMustKnow.setMovementMethod(LinkMovementMethod.getInstance());

        btnMinusChild = (Button) findViewById(R.id.btnMinusChild);
        btnAddChild = (Button) findViewById(R.id.btnAddChild);
        btnAddAdult = (Button) findViewById(R.id.btnAddAdult);
        btnMinusAdult = (Button) findViewById(R.id.btnMinusAdult);

        tvChildCount = (TextView) findViewById(R.id.tvChildCount);
        tvAdultCount = (TextView) findViewById(R.id.tvAdultCount);

        lvSelectCashvoucher = (LinearLayout) findViewById(R.id.lvSelectCashvoucher);
        tvSelectVoucher = (TextView) findViewById(R.id.tvSelectVoucher);
        tvCashvoucher = (TextView) findViewById(R.id.tvCashvoucher);


        btnMinusAdult.setOnClickListener(this);
        btnMinusChild.setOnClickListener(this);
        btnAddAdult.setOnClickListener(this);
        btnAddChild.setOnClickListener(this);
        lvSelectCashvoucher.setOnClickListener(this);
        // Moves the initial focus onto the title so that none of the edit fields takes focus when
        // the screen opens.
        title.setFocusable(true);
        title.setFocusableInTouchMode(true);
        title.requestFocus();
        title.findFocus();
    }

    @Override
    public void onClick(View v) {
        // The counts are read from the views on every click, so the layout's initial text for both
        // counters must parse as an integer.
        int childCount = Integer.parseInt(tvChildCount.getText().toString());
        int adultCount = Integer.parseInt(tvAdultCount.getText().toString());
        switch (v.getId()) {

            case R.id.rlBack:
                finish();
                break;

            case R.id.btnAddAdult:
                adultCount++;
                tvAdultCount.setText(adultCount + "");
                calculate();
                break;


            case R.id.btnAddChild:
                childCount++;
                tvChildCount.setText(childCount + "");
                calculate();
                break;

            case R.id.btnMinusChild:
                // Counts never go below zero; at zero the minus button leaves the count as it is.
                if (childCount > 0) {
                    childCount--;
                    tvChildCount.setText(childCount + "");
                    calculate();
                }
                break;

            case R.id.btnMinusAdult:
                if (adultCount > 0) {
                    adultCount--;
                    tvAdultCount.setText(adultCount + "");
                }
                calculate();
                break;

            case R.id.btnPay:
                submit();
                break;

            case R.id.lvSelectCashvoucher:
                Intent i = new Intent(getApplicationContext(), SelectCashvoucherActivity.class);
                // Passes the current voucher id as selectedId when one is chosen; request code 0
                // is shared with the PayActivity launch, so onActivityResult tells the two apart
                // only by resultCode.
                if (cashVoucher != null) {
                    i.putExtra("selectedId", cashVoucher.getId());
                }
                startActivityForResult(i, 0);
                break;

        }
    }

    private void submit() {
        int childCount = Integer.parseInt(tvChildCount.getText().toString());
        int adultCount = Integer.parseInt(tvAdultCount.getText().toString());
        String money = tvMoney.getText().toString();
        String contacter = editContacterName.getText().toString().trim();
        String phone = editContacterPhone.getText().toString().trim();
        String note = editNote.getText().toString().trim();
        // The checks run in a fixed order and stop at the first failure, each with its own toast:
        // terms agreed, at least one participant, a contact name, a phone, then the phone pattern.
        if (ck.isChecked()) {
            if (childCount == 0 && adultCount == 0) {
                Toast.makeText(getApplicationContext(), "参与总人数不能为0", Toast.LENGTH_SHORT).show();
            } else {
                if (TextUtils.isEmpty(contacter)) {
                    Toast.makeText(getApplicationContext(), "请填写联系人姓名", Toast.LENGTH_SHORT).show();
                } else {
                    if (TextUtils.isEmpty(phone)) {
                        Toast.makeText(getApplicationContext(), "请填写联系人手机号", Toast.LENGTH_SHORT).show();
                    } else {
                        // Accepts only 11-digit numbers whose first three digits fall in the
                        // listed prefixes; for example 13812345678 matches, while 12012345678 does
                        // not.
                        if (phone.matches("^((13[0-9])|(14[5,7,9])|(15([0-3]|[5-9]))|(166)|(17[0,1,3,5,6,7,8])|(18[0-9])|(19[8|9]))\\d{8}$")) {
                            getBill(childCount, adultCount, money, contacter, phone, note);
                        } else {
                            Toast.makeText(getApplicationContext(), "手机号格式不正确", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        } else {
            Toast.makeText(getApplicationContext(), "支付前请同意条款", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 通过人数计算价格
     */
    private void calculate() {
        //如果有优惠券，处理优惠券
        int cashVoucherMoney = 0;
        if (cashVoucher != null) {
            // All amounts are turned into integer cents before the arithmetic, so the sum is not
            // affected by float rounding.
            cashVoucherMoney = Math.round(Float.parseFloat(cashVoucher.getAmount()) * 100);
        }
        int childCount = Integer.parseInt(tvChildCount.getText().toString());
        int adultCount = Integer.parseInt(tvAdultCount.getText().toString());
        // Example: a child price of 12.5 and an adult price of 30 with 1 child, 2 adults and a
        // voucher of 10 give 1250 * 1 + 3000 * 2 - 1000 = 6250 cents.
        int totalMoney = Math.round(Float.parseFloat(tvChildPrice.getText().toString().trim()) * 100) * childCount +
                Math.round(Float.parseFloat(tvAdultPrice.getText().toString().trim()) * 100) * adultCount - cashVoucherMoney;

        // A total at or below zero, such as when the voucher is worth more than the order, is
        // shown as 0.01 rather than as zero or a negative amount.
        if (totalMoney > 0) {
            // Dividing by 1f first makes the cents-to-yuan step a floating-point division, so 6250
            // is shown as 62.5.
            tvMoney.setText(totalMoney / 1f / 100 + "");
        } else {
            tvMoney.setText("0.01");
        }
    }

    private void getBill(int childCount, int adultCount, String money, String contacter, String phone, String note) {
        // Each call builds a new client that carries the user id, client id, token and stored
        // phone both as headers and as cookies in a persistent store.
        client = new AsyncHttpClient();
        String userId = SharedPreferenceUtil.getUserId(getApplicationContext());
        String token = SharedPreferenceUtil.getToken(getApplicationContext());
        String mobile = SharedPreferenceUtil.getPhone(getApplicationContext());
        client.addHeader("userid", userId);
        client.addHeader("cltid", "1");
        client.addHeader("token", token);
        client.addHeader("mobile", mobile);
        PersistentCookieStore cookieStore = new PersistentCookieStore(this);
        BasicClientCookie cookie1 = new BasicClientCookie("userid", userId);
        BasicClientCookie cookie2 = new BasicClientCookie("cltid", "1");
        BasicClientCookie cookie3 = new BasicClientCookie("token", token);
        BasicClientCookie cookie4 = new BasicClientCookie("mobile", mobile);
        cookieStore.addCookie(cookie1);
        cookieStore.addCookie(cookie2);
        cookieStore.addCookie(cookie3);
        cookieStore.addCookie(cookie4);
        client.setCookieStore(cookieStore);
        RequestParams params = new RequestParams();
        // The ids of project and date must be numeric strings, because they are parsed here before
        // sending.
        params.put("activity_id", Integer.parseInt(project.getId()));
        params.put("time_id", Integer.parseInt(date.getId()));
        // A zero count is left out of the request entirely instead of being sent as 0.
        if (childCount != 0) {
            params.put("child_num", childCount);
        }
        if (adultCount != 0) {
            params.put("adult_num", adultCount);
        }
        params.put("contact", contacter);
        params.put("mobile", phone);
        params.put("remark", note);
        if (cashVoucher != null) {
            params.put("coupon_id", cashVoucher.getId());
        }
        // The loading dialog is closed in onFinish, which runs after either success or failure.
        LoadingDialog.showDialog(this);

        client.post(getApplicationContext(), API.CREATE_BILL, params, new TextHttpResponseHandler() {
            @Override
            public void onFinish() {
                super.onFinish();
                LoadingDialog.dismiss();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Toast.makeText(getApplicationContext(), "获取订单失败", Toast.LENGTH_SHORT).show();
                LogUtils.l("statuscode:" + statusCode);
                LogUtils.l(responseString);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                Toast.makeText(getApplicationContext(), "获取订单成功", Toast.LENGTH_SHORT).show();
                Log.i("xml", responseString);
                //使用了优惠券，发送广播通知
                if (cashVoucher != null) {
                    Intent i = new Intent();
                    i.setAction("CashvoucherUsed");
                    sendBroadcast(i);
                }

                try {
                    // Each required field is read with getString, so a missing key throws and is
                    // caught below, which leaves the user on this screen with only the success
                    // toast; the three optional fields are checked with has first.
                    JSONObject object = new JSONObject(responseString);
                    JSONObject data = object.getJSONObject("data");
                    Order order = new Order();
                    order.setShopId(data.getString("shop_id"));
                    order.setActivityId(data.getString("activity_id"));
                    order.setOrderSn(data.getString("order_sn"));
                    order.setGoods_name(data.getString("goods_name"));
                    order.setUserId(data.getString("user_id"));
                    order.setContacter(data.getString("contact"));
                    order.setContactPhone(data.getString("mobile"));
                    order.setRemark(data.getString("remark"));
                    order.setChildPrice(data.getString("child_price"));
                    order.setChildCount(data.getString("child_num"));
                    order.setAdultPrice(data.getString("adult_price"));
                    order.setAdultCount(data.getString("adult_num"));
                    order.setAmount(data.getString("amount"));
                    order.setStatus(data.getString("status"));
                    order.setActivityStartTime(data.getString("activity_start_time"));
                    order.setActivityEndTime(data.getString("activity_end_time"));
                    order.setShopName(data.getString("shop_name"));
                    order.setShopAddress(data.getString("shop_address"));
                    order.setActivityAddress(data.getString("activity_address"));
                    order.setShop_tel(data.getString("shop_tel"));
                    order.setCreateTime(data.getString("create_time"));
                    order.setIp(data.getString("ip"));
                    order.setId(data.getString("order_id"));
                    if (data.has("user_coupon_id")) {
                        order.setUserCouponId(data.getString("user_coupon_id"));
                    }
                    if (data.has("discount")) {
                        order.setDiscount(data.getString("discount"));
                    }
                    if (data.has("order_amount")) {
                        order.setOrderAmount(data.getString("order_amount"));
                    }
                    Intent i = new Intent(getApplicationContext(), PayActivity.class);
                    i.putExtra("date", date);
                    i.putExtra("order", order);
                    // PayActivity's result code comes back to onActivityResult of this activity.
                    startActivityForResult(i, 0);


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result codes 1000 and 4 are passed up unchanged to this activity's caller before
        // closing, so the caller sees the same outcome.
        if (resultCode == 1000) {
            setResult(1000);
            finish();
            return;
        }
        switch (resultCode) {
            case 4:
                setResult(4);
                finish();
                break;
            case 5:
                // Code 5 with data applies the returned voucher, and code 5 without data clears
                // the selection; in both cases the total is then recomputed.
                if (data != null) {
                    Cashvoucher cv = (Cashvoucher) data.getExtras().get("cashvoucher");
                    cashVoucher = cv;
                    tvSelectVoucher.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                    tvSelectVoucher.setText("已选择");
                    // The label cuts the amount to a whole number, so an amount of 10.5 shows as
                    // "10元优惠券".
                    tvCashvoucher.setText((int)Float.parseFloat(cv.getAmount())+"元优惠券");

                } else {
                    cashVoucher = null;
                    tvSelectVoucher.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                    tvSelectVoucher.setText("选择优惠券");
                    tvCashvoucher.setText("");
                }
                calculate();
                break;
        }
    }

    /**
     * 退出界面时，检查是否有未结束的网络请求，并停止
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // client is null when no order was submitted; passing true asks for running requests to be
        // interrupted.
        if (client != null) {
            client.cancelRequests(getApplicationContext(), true);
        }
    }
}
