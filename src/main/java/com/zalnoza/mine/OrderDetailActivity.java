/*
 * Shows one order that the caller passes in the Intent extras as "order", together with an int
 * "type" that selects the order state. initComponents fills every view from the Order, then uses
 * type to choose the header text and to show or hide the pay, comment and verify-code sections.
 * Taps lead to paying (PayActivity) or commenting (CommentActivity), or to request(). request()
 * looks the order up by its sn and opens ProjectDetailActivity for the linked activity. When the
 * child screens return result code 4 or 138, that code is passed on to this screen's caller and
 * this screen finishes.
 */
package com.zalnoza.mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.TextHttpResponseHandler;
import com.zalnoza.R;
import com.zalnoza.base.BaseActivity;
import com.zalnoza.entity.Order;
import com.zalnoza.entity.Project;
import com.zalnoza.main.PayActivity;
import com.zalnoza.main.ProjectDetailActivity;
import com.zalnoza.utils.API;
import com.zalnoza.utils.LogUtils;
import com.zalnoza.utils.SharedPreferenceUtil;
import com.zalnoza.utils.TimeDateUtils;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.impl.cookie.BasicClientCookie;

import org.json.JSONObject;

public class OrderDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Set only when request() runs. onDestroy cancels pending requests through it.
     */
    AsyncHttpClient client;
    RelativeLayout rlBack;
    TextView title;

    Order order;
    LinearLayout lvPay;
    LinearLayout lvComment;
    Button btnPay;
    /**
     * The caller chooses the value. Values outside 0–3 keep the layout's default section
     * visibility and set no header text.
     */
    int type=0;//待付款0,未出行1,待评价2,已完成3

    TextView tvTitle;
    TextView tvMoney;

    TextView tvText;
    TextView tvTime;

    TextView tvActivityTime;
    TextView tvAdultCount;
    TextView tvChildCount;

    LinearLayout lvVerifyCode;
    TextView tvVerfiyCode;
    TextView tvOrderAmount;
    TextView tvDiscount;

    TextView tvOrderCreateTime;
    TextView tvSn;

    TextView tvName;
    TextView tvPhone;
    TextView tvMoney02;
    LinearLayout lvToActivity;
    View view01;

    /**
     * Created and registered with API.APP_ID in onCreate.
     */
    private IWXAPI api;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);
        api = WXAPIFactory.createWXAPI(this,null);
        api.registerApp(API.APP_ID);
        // The Intent must carry extras, because getExtras() returns null when it has none. A
        // missing "type" key gives 0, which is the pending-payment layout. The order is cast from
        // the extras and dereferenced throughout initComponents.
        type=getIntent().getExtras().getInt("type");
        order=(Order)getIntent().getExtras().get("order");
        // Must run after order is read, because initComponents uses it at once.
        initComponents();
    }

    private void initComponents(){
        //标题
        rlBack=(RelativeLayout)findViewById(R.id.rlBack);
        rlBack.setOnClickListener(this);
        title=(TextView)findViewById(R.id.title);
        title.setText("订单详情");
        btnPay=(Button)findViewById(R.id.btnPay);
        btnPay.setOnClickListener(this);
        //评价
        lvComment=(LinearLayout)findViewById(R.id.lvComment);
        lvComment.setOnClickListener(this);

        //待付款
        lvPay=(LinearLayout)findViewById(R.id.lvPay);
        tvMoney=(TextView)findViewById(R.id.tvMoney);
        // Shown with a ¥ prefix. tvMoney02 further down shows the same amount without the prefix.
        tvMoney.setText("¥"+order.getAmount());

        tvText=(TextView)findViewById(R.id.tvText);
        tvText.setText(order.getGoods_name());

        tvTime=(TextView)findViewById(R.id.tvTime);
        // tvTime and tvActivityTime both show the same activityTime value.
        tvTime.setText(order.getActivityTime());

        //参加活动时间
        tvActivityTime=(TextView)findViewById(R.id.tvActivityTime);
        tvActivityTime.setText(order.getActivityTime());

        //儿童人数/成人人数
        tvAdultCount=(TextView)findViewById(R.id.tvAdultCount);
        tvChildCount=(TextView)findViewById(R.id.tvChildCount);

        //验证码
        lvVerifyCode=(LinearLayout)findViewById(R.id.lvVerifyCode);
        tvVerfiyCode=(TextView)findViewById(R.id.tvVerfiyCode);
        view01=findViewById(R.id.view01);
        // The code is filled in for every type, but its row and divider are hidden for type 0.
        tvVerfiyCode.setText(order.getVerifyCode());

        //订单金额/优惠卷抵扣
        tvOrderAmount=(TextView)findViewById(R.id.tvOrderAmount);
        tvDiscount=(TextView)findViewById(R.id.tvDiscount);
        tvOrderAmount.setText("¥"+order.getOrderAmount());
        // The discount is shown as a negative amount next to the full order amount.
        tvDiscount.setText("-¥"+order.getDiscount());

        lvToActivity=(LinearLayout)findViewById(R.id.lvToActivity);
        lvToActivity.setOnClickListener(this);

        String childCount=order.getChildCount();
        String adultCount=order.getAdultCount();

        // The counts are compared as strings, so only exactly "0" hides the view. For example "2"
        // shows as "2儿童", while "00" would still be shown.
        if(childCount.equals("0")){
            tvChildCount.setVisibility(View.GONE);
        }else{
            tvChildCount.setVisibility(View.VISIBLE);
            tvChildCount.setText(childCount+"儿童");
        }

        if(adultCount.equals("0")){
            tvAdultCount.setVisibility(View.GONE);
        }else{
            tvAdultCount.setVisibility(View.VISIBLE);
            tvAdultCount.setText(adultCount+"成人");
        }

        //订单创建时间
        tvOrderCreateTime=(TextView)findViewById(R.id.tvOrderCreateTime);
        // createTime is a string of seconds. It is parsed and multiplied by 1000 to milliseconds,
        // so "1500000000" becomes 1500000000000 before formatting with a time of day.
        tvOrderCreateTime.setText(TimeDateUtils.getFormattedDate(Long.parseLong(order.getCreateTime())*1000,"yyyy-MM-dd HH:mm:ss"));

        tvSn=(TextView)findViewById(R.id.tvSn);
        tvSn.setText(order.getOrderSn());

        //详情
        tvName=(TextView)findViewById(R.id.tvName);
        tvPhone=(TextView)findViewById(R.id.tvPhone);
        tvName.setText(order.getContacter());
        tvPhone.setText(order.getContactPhone());
        tvMoney02=(TextView)findViewById(R.id.tvMoney02);
        tvMoney02.setText(order.getAmount());

        tvTitle=(TextView)findViewById(R.id.tvTitle);
        // Each case changes only the sections it names, and everything else keeps its layout
        // visibility. For example, type 2 only reveals lvComment, and type 1 or 3 only sets the
        // header text.
        switch(type){
            case 0:
                tvTitle.setText("待付款");
                lvPay.setVisibility(View.VISIBLE);
                lvVerifyCode.setVisibility(View.GONE);
                view01.setVisibility(View.GONE);
                break;
            case 1:
                tvTitle.setText("未出行");
                break;
            case 2:
                tvTitle.setText("待评价");
                lvComment.setVisibility(View.VISIBLE);
                break;
            case 3:
                tvTitle.setText("已完成");
                break;
        }
    }

    @Override
    public void onClick(View v){
        switch(v.getId()){
            case R.id.rlBack:
                finish();
                break;
            case R.id.lvComment:
                // Started for result so that CommentActivity's result code reaches
                // onActivityResult.
                Intent commentIntent=new Intent(getApplicationContext(),CommentActivity.class);
                commentIntent.putExtra("order",order);
                startActivityForResult(commentIntent,0);
                break;
            case R.id.btnPay:
                jumpToPay();
                break;
            case R.id.lvToActivity:
                // This tap does not navigate directly. It first fetches the order detail to get
                // the activity_id and info_url that the project screen needs.
                request();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only resultCode is checked, since both child launches use request code 0. Code 4 is
        // passed on with no data, and 138 passes back the order this screen holds. Any other code
        // leaves this screen open.
        switch(resultCode){
            case 4:
                setResult(4);
                finish();
                break;
            case 138:
                Intent intent=new Intent();
                intent.putExtra("order",order);
                setResult(138,intent);
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(client!=null)
            client.cancelRequests(getApplicationContext(),true);
    }

    private void request(){
        // Every tap builds a new client and replaces the field, so onDestroy can cancel only the
        // latest one.
        client=new AsyncHttpClient();
        String userId= SharedPreferenceUtil.getUserId(getApplicationContext());
        String token=SharedPreferenceUtil.getToken(getApplicationContext());
        String phone=SharedPreferenceUtil.getPhone(getApplicationContext());
        client.addHeader("userid",userId);
        client.addHeader("cltid","1");
        client.addHeader("token",token);
        client.addHeader("mobile",phone);
        //添加cookies值
        PersistentCookieStore myCookieStore = new PersistentCookieStore(this);
        BasicClientCookie newCookie = new BasicClientCookie("userid", userId);
        BasicClientCookie newCookie1 = new BasicClientCookie("cltid", "1");
        BasicClientCookie newCookie2 = new BasicClientCookie("token", token);
        BasicClientCookie newCookie3 = new BasicClientCookie("mobile", phone);
        myCookieStore.addCookie(newCookie);
        myCookieStore.addCookie(newCookie1);
        myCookieStore.addCookie(newCookie2);
        myCookieStore.addCookie(newCookie3);
        client.setCookieStore(myCookieStore);

        // The order sn is appended to the query string exactly as stored.
        client.get(getApplicationContext(), API.ORDER_DETAIL+"?sn="+order.getOrderSn(), new TextHttpResponseHandler() {
            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Toast.makeText(getApplicationContext(),"获取活动详情失败",Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {

                try {
                    LogUtils.l(responseString);
                    // The response needs a data object with activity_id and info_url. Any
                    // exception while parsing is caught and shows a toast instead of navigating.
                    JSONObject dataJson=new JSONObject(responseString).getJSONObject("data");
                    Intent intent=new Intent(getApplicationContext(), ProjectDetailActivity.class);
                    // Only the id and the info URL are set on the Project passed to
                    // ProjectDetailActivity.
                    Project project=new Project();
                    project.setId(dataJson.getString("activity_id"));
                    project.setUrlInfo(dataJson.getString("info_url"));
                    intent.putExtra("project", project);
                    startActivity(intent);

                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(),"获取订单信息失败",Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Started for result with request code 0, so PayActivity's result code is handled in
     * onActivityResult.
     */
    private void jumpToPay(){
        Intent intent=new Intent(getApplicationContext(),PayActivity.class);
        intent.putExtra("order",order);
        startActivityForResult(intent,0);
    }
}
