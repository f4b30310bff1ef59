/*
 * Shows the user's coupons that can no longer be used. It fetches the coupon list once when the
 * screen is built, skips entries whose status is "1", and renders the rest through MyAdapter.
 * Entries with status "0" use the expired item layout and entries with "2" use the used layout;
 * getItemViewType keeps the two apart when views are recycled. The response handler fills the
 * shared list field and then calls notifyDataSetChanged, and the adapter reads the same list.
 */
package com.zalnoza.mine;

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

public class ExpiredAndUsedCashVoucherActivity extends BaseActivity implements View.OnClickListener {
    RelativeLayout rlBack;
    TextView title;
    ListView listView;
    LinearLayout lvJumpToCashvoucher;

    /**
     * Set on the ListView in initComponents before any data arrives, so the list starts with zero
     * rows.
     */
    MyAdapter adapter = new MyAdapter();
    /**
     * Each successful request() appends to this list, and nothing here clears it.
     */
    List<Cashvoucher> list = new ArrayList<>();

    AsyncHttpClient client;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_expired_cashvoucher);

        initComponents();
    }

    private void initComponents() {
        rlBack = (RelativeLayout) findViewById(R.id.rlBack);
        rlBack.setOnClickListener(this);

        title = (TextView) findViewById(R.id.title);
        title.setText("我的优惠券");

        listView = (ListView) findViewById(R.id.listview);
        listView.setAdapter(adapter);

        // Dismissed in the handler's onFinish, which runs after both success and failure.
        LoadingDialog.showDialog(this);
        request();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rlBack:
                finish();
                break;
        }
    }

    /**请求优惠券**/
    public void request() {
        // A GET with no parameters. The user is identified only by the headers and cookies set
        // below.
        final String url = API.CASHVOUCHER;
        LogUtils.l("请求优惠券接口:" + url);
        client = new AsyncHttpClient();
        String userid = SharedPreferenceUtil.getUserId(getApplicationContext());
        String token = SharedPreferenceUtil.getToken(getApplicationContext());
        String mobile = SharedPreferenceUtil.getPhone(getApplicationContext());
        // Sends the user id, token and phone, plus cltid "1", both as headers and as cookies.
        client.addHeader("userid",userid);
        client.addHeader("cltid","1");
        client.addHeader("token",token);
        client.addHeader("mobile",mobile);

        PersistentCookieStore cookieStore = new PersistentCookieStore(this);
        BasicClientCookie cookie1 = new BasicClientCookie("userid",userid);
        BasicClientCookie cookie2 = new BasicClientCookie("cltid","1");
        BasicClientCookie cookie3 = new BasicClientCookie("token",token);
        BasicClientCookie cookie4 = new BasicClientCookie("mobile",mobile);

        cookieStore.addCookie(cookie1);cookieStore.addCookie(cookie2);
        cookieStore.addCookie(cookie3);cookieStore.addCookie(cookie4);

        client.setCookieStore(cookieStore);

        client.get(getApplicationContext(), url, new TextHttpResponseHandler() {
            @Override
            public void onFinish() {
                super.onFinish();
                LoadingDialog.dismiss();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Toast.makeText(getApplicationContext(), "加载失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    // 获取优惠券
                    JSONObject json = new JSONObject(responseString);
                    // Expects {"data":{"list":[...]}}. On a JSONException anywhere the catch
                    // redraws the rows added before it and says the load failed.
                    JSONObject data = json.getJSONObject("data");
                    JSONArray arrays = data.getJSONArray("list");

                    LogUtils.l("获取优惠券json:" + responseString);

                    for(int i=0;i<arrays.length();i++){
                        JSONObject item = arrays.getJSONObject(i);
                        Cashvoucher cashvoucher = new Cashvoucher();
                        // Status "1" entries are left out. Only "0" (expired) and "2" (used) have
                        // layouts in getView.
                        if("1".equals(item.getString("status"))) {
                            continue;
                        } else {
                            cashvoucher.setId(item.getString("id"));
                            cashvoucher.setUserId(item.getString("user_id"));
                            cashvoucher.setCouponId(item.getString("coupon_id"));
                            cashvoucher.setActivityId(item.getString("activity_id"));
                            cashvoucher.setCouponName(item.getString("coupon_name"));
                            // The amount is truncated for display, not rounded: "19.90" parses to
                            // 19.9f, becomes 19, and is stored as "19".
                            float amount = Float.parseFloat(item.getString("amount"));
                            int wholeAmount =(int)amount;
                            cashvoucher.setAmount(wholeAmount + "");
                            // expire_time is treated as seconds. Multiplying by 1000 gives the
                            // milliseconds passed to TimeDateUtils, which formats them as
                            // yyyy-MM-dd.
                            cashvoucher.setExpiredTime(TimeDateUtils.getFormattedDate(Long.parseLong(item.getString("expire_time")) * 1000, "yyyy-MM-dd"));
                            cashvoucher.setStatus(item.getString("status"));
                            cashvoucher.setUseTime(item.getString("use_time"));
                            cashvoucher.setCreateTime(item.getString("create_time"));
                            list.add(cashvoucher);
                        }
                    }
                    // Called once after the whole array is read, so the ListView redraws with all
                    // kept rows together.
                    adapter.notifyDataSetChanged();

                } catch (JSONException e) {
                    e.printStackTrace();
                    adapter.notifyDataSetChanged();
                    Toast.makeText(getApplicationContext(), "加载失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any running fetch tied to the application Context, allowing it to be
        // interrupted.
        if(client != null)
            client.cancelRequests(getApplicationContext(), true);
    }

    /**
     * Reads the outer list directly, so every change to that list must be followed by
     * notifyDataSetChanged.
     */
    private class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, since rows have no stable ids.
            return position;
        }

        // expired and used vouchers use different layouts, so recycled views must not be mixed
        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            // Maps "2" (used) to type 1 and every other status to type 0, matching the two layouts
            // chosen in getView.
            return "2".equals(list.get(position).getStatus()) ? 1 : 0;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            Cashvoucher cashvoucher = list.get(position);
            ViewHolder holder;
            // A new row is inflated only when no recycled view is passed in, and its layout
            // depends on the voucher's status.
            if(view == null){
                if(cashvoucher.getStatus().equals("0")) {        //过期
                    view = View.inflate(getApplicationContext(), R.layout.item_listview_cashvoucher_small_expired,null);
                } else if(cashvoucher.getStatus().equals("2")) {    //已使用
                    view = View.inflate(getApplicationContext(), R.layout.item_listview_cashvoucher_small_used, null);
                }
                holder = new ViewHolder();
                holder.tvMoney = (TextView) view.findViewById(R.id.tvMoney);
                holder.tvName = (TextView) view.findViewById(R.id.tvName);
                // Both item layouts must provide tvMoney, tvName and tvDate. tvDate holds the
                // expiry text.
                holder.tvExpiredTime = (TextView) view.findViewById(R.id.tvDate);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            holder.tvName.setText(cashvoucher.getCouponName());
            holder.tvMoney.setText(cashvoucher.getAmount());
            // Prefixes the yyyy-MM-dd date set in request() with the validity label.
            holder.tvExpiredTime.setText("有效期至" + cashvoucher.getExpiredTime());

            return view;
        }
    }

    /**
     * Stored in each row's tag, so getView looks up the three TextViews only once per inflated
     * row.
     */
    public static class ViewHolder{
        TextView tvName;
        TextView tvMoney;
        TextView tvExpiredTime;
    }

}
