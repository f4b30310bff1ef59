/*
 * Shows the signed-in user's usable vouchers in a list. onCreate binds the views, then request()
 * fetches vouchers with status=1 and sends the stored user id, token and phone both as headers and
 * as cookies. The success callback turns each JSON entry into a Cashvoucher, appends it to the
 * shared list field, then tells the adapter to redraw. The adapter reads that same list by
 * position, so the list and the adapter must change together. A loading dialog stays up from the
 * start of the request until onFinish, and onDestroy cancels any request still running.
 */
package com.zalnoza.mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.TextHttpResponseHandler;
import com.zalnoza.R;
import com.zalnoza.base.BaseActivity;
import com.zalnoza.entity.Cashvoucher;
import com.zalnoza.utils.API;
import com.zalnoza.utils.LoadingDialog;
import com.zalnoza.utils.LogUtils;
import com.zalnoza.utils.SharedPreferenceUtil;
import com.zalnoza.utils.TimeDateUtils;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.impl.cookie.BasicClientCookie;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyCashVoucherActivity extends BaseActivity implements View.OnClickListener{

    /**
     * A new client is made by every request() call. It is kept as a field so that onDestroy can
     * cancel its pending requests.
     */
    AsyncHttpClient client;
    ListView listView;
    RelativeLayout rlBack;
    TextView title;
    /**
     * Created at construction and backed by the list field below. setAdapter can attach it while
     * the list is still empty, and rows appear only after the response arrives.
     */
    MyAdapter adapter = new MyAdapter();
    /**
     * Filled by request()'s success callback and read by MyAdapter through size() and
     * get(position).
     */
    List<Cashvoucher> list = new ArrayList<>();

    LinearLayout lvJumpToCashvoucher;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cashvoucher);
        initComponents();
    }

    /**
     * The views exist only after setContentView in onCreate. request() is started last, so the
     * adapter is already attached when the callback calls notifyDataSetChanged.
     */
    private void initComponents(){
        rlBack=(RelativeLayout)findViewById(R.id.rlBack);
        rlBack.setOnClickListener(this);
        title=(TextView)findViewById(R.id.title);
        title.setText("我的优惠券");
        listView=(ListView)findViewById(R.id.listview);
        listView.setAdapter(adapter);
        lvJumpToCashvoucher=(LinearLayout)findViewById(R.id.lvJumpToCashvoucher);
        lvJumpToCashvoucher.setOnClickListener(this);
        request();
    }

    @Override
    public void onClick(View v){
        // Back closes this screen. The link row opens ExpiredAndUsedCashVoucherActivity and leaves
        // this screen on the back stack.
        switch(v.getId()){
            case R.id.rlBack:
                finish();
                break;
            case R.id.lvJumpToCashvoucher:
                startActivity(new Intent(getApplication(),ExpiredAndUsedCashVoucherActivity.class));
                break;
        }
    }

    private class MyAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position){
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * When convertView is null, a new row is inflated and its three TextViews are looked up
         * once and stored as a ViewHolder tag. A recycled row gets its holder back through getTag,
         * so each bind only runs the setText calls. All three texts are set on every call, so no
         * text from the item the row showed before remains.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            Cashvoucher cashvoucher=list.get(position);
            if(convertView==null){
                convertView=View.inflate(getApplicationContext(),R.layout.item_listview_cashvoucher_small_useable,null);
                holder=new ViewHolder();
                holder.tvMoney=(TextView)convertView.findViewById(R.id.tvMoney);
                holder.tvName=(TextView)convertView.findViewById(R.id.tvName);
                holder.tvExpiredTime=(TextView)convertView.findViewById(R.id.tvDate);

                convertView.setTag(holder);
            }else{
                holder=(ViewHolder)convertView.getTag();
            }
            holder.tvName.setText(cashvoucher.getCouponName());
            // The amount is already a whole-number string from parsing, for example "12".
            holder.tvMoney.setText(cashvoucher.getAmount());
            // The expiry date is prefixed with a label; the date itself was formatted as
            // yyyy-MM-dd when it was parsed.
            holder.tvExpiredTime.setText("有效期至"+cashvoucher.getExpiredTime());
            return convertView;
        }
    }

    /**
     * Holds one row's three text views so that recycled rows skip findViewById.
     */
    public static class ViewHolder{
        TextView tvMoney;
        TextView tvName;
        TextView tvExpiredTime;//失效时间
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // client is still null if request() never ran. Passing true interrupts requests that are
        // already running; they are matched by the application context that get() was given.
        if(client!=null)
            client.cancelRequests(getApplicationContext(),true);
    }
    public void request(){
        // The dialog is dismissed in onFinish, which runs after both success and failure.
        LoadingDialog.showDialog(MyCashVoucherActivity.this);
        String url = API.CASHVOUCHER+"?status=1";
        LogUtils.l("请求优惠券接口:" + url);
        client = new AsyncHttpClient();
        String userId = SharedPreferenceUtil.getUserId(getApplicationContext());
        String token = SharedPreferenceUtil.getToken(getApplicationContext());
        String phone = SharedPreferenceUtil.getPhone(getApplicationContext());
        // The same credentials go out twice, as request headers and as cookies in the store below,
        // and cltid is always "1".
        client.addHeader("userid", userId);
        client.addHeader("cltid", "1");
        client.addHeader("token", token);
        client.addHeader("mobile", phone);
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
        client.get(getApplicationContext(), url, new TextHttpResponseHandler() {
            @Override
            public void onFinish() {
                super.onFinish();
                LoadingDialog.dismiss();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Toast.makeText(getApplicationContext(),"加载失败",Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    // The response must have the shape {"data":{"list":[...]}}. A missing key or a
                    // missing item field throws JSONException; the rows read before it are shown
                    // and a toast says the load failed.
                    JSONArray listJson=new JSONObject(responseString).getJSONObject("data").getJSONArray("list");
                    LogUtils.l("获取优惠券json:" + responseString);
                    for (int i = 0; i < listJson.length(); i++) {
                        JSONObject object=listJson.getJSONObject(i);
                        Cashvoucher cashvoucher=new Cashvoucher();
                        cashvoucher.setId(object.getString("id"));
                        cashvoucher.setUserId(object.getString("user_id"));
                        cashvoucher.setCouponId(object.getString("coupon_id"));
                        cashvoucher.setActivityId(object.getString("activity_id"));
                        cashvoucher.setCouponName(object.getString("coupon_name"));
                        // The amount is parsed as a float and truncated toward zero: "12.50"
                        // becomes 12.5, then 12, then "12".
                        cashvoucher.setAmount((int)Float.parseFloat(object.getString("amount"))+"");
                        // expire_time is in seconds and is multiplied by 1000 to get the
                        // milliseconds the formatter takes, so 1500000000 becomes 1500000000000
                        // before it is formatted as yyyy-MM-dd.
                        cashvoucher.setExpiredTime(TimeDateUtils.getFormattedDate(Long.parseLong(object.getString("expire_time"))*1000,"yyyy-MM-dd"));
                        cashvoucher.setStatus(object.getString("status"));
                        cashvoucher.setUseTime(object.getString("use_time"));
                        cashvoucher.setCreateTime(object.getString("create_time"));
                        list.add(cashvoucher);
                    }
                    // Called once, after the whole loop, so the ListView redraws from the filled
                    // list.
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                    adapter.notifyDataSetChanged();
                    Toast.makeText(getApplicationContext(),"加载失败",Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
