/*
 * Shows the user's cash vouchers in a list, lets at most one be checked, and hands the choice back
 * to the caller. onCreate reads an optional preselected id from the intent extras. initComponents
 * then wires the views, shows the loading dialog and calls request, whose HTTP callback fills
 * list, marks the preselected entry, refreshes MyAdapter and stretches the ListView to fit. Taps
 * in onItemClick flip the checked flags that getView mirrors, and the confirm button returns the
 * checked voucher through setResult before finishing.
 */
package com.zalnoza.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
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

/**
 * 选择优惠券
 */

public class SelectCashvoucherActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Created anew in request; it holds the credential headers and the cookie store for the
     * voucher query.
     */
    AsyncHttpClient client;

    RelativeLayout rlBack;
    ListView listView;
    TextView title;
    /**
     * The adapter and the click handlers read the same list, so every change to it is followed by
     * notifyDataSetChanged.
     */
    MyAdapter adapter = new MyAdapter();
    List<Cashvoucher> list = new ArrayList<>();

    /**
     * Null when the caller passed no selectedId extra; then no voucher starts checked.
     */
    String selectedId = null;//前面选中的优惠券id

    Button btnConfirm;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_cashvoucher);

        Bundle bundle = getIntent().getExtras();

        if (bundle != null && bundle.containsKey("selectedId")){
            selectedId = bundle.getString("selectedId");
        }

        initComponents();
    }

    /**
     * 初始化组件
     */
    private void initComponents() {
        rlBack = (RelativeLayout) findViewById(R.id.rlBack);
        rlBack.setOnClickListener(this);
        title = (TextView) findViewById(R.id.title);
        title.setText("选择优惠券");

        listView = (ListView) findViewById(R.id.listview);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        btnConfirm = (Button) findViewById(R.id.btnConfirm);
        btnConfirm.setOnClickListener(this);

        // Shown before the request starts; the response handler's onFinish dismisses it after
        // either success or failure.
        LoadingDialog.showDialog(this);

        request();
    }

    /**
     * 请求数据
     */
    public void request() {
        // Only vouchers with status=1 are requested; request runs once from initComponents and
        // appends its results to list.
        String url = API.CASHVOUCHER + "?status=1";
        LogUtils.l("请求优惠券接口:" + url);
        client = new AsyncHttpClient();

        String userid = SharedPreferenceUtil.getUserId(getApplicationContext());
        String token = SharedPreferenceUtil.getToken(getApplicationContext());
        String mobile = SharedPreferenceUtil.getPhone(getApplicationContext());
        // The same user id, token and phone number are sent both as headers and as cookies,
        // together with a fixed cltid of 1.
        client.addHeader("userid", userid);
        client.addHeader("cltid", "1");
        client.addHeader("token", token);
        client.addHeader("mobile", mobile);
        PersistentCookieStore myCookieStore = new PersistentCookieStore(this);
        BasicClientCookie userCookie = new BasicClientCookie("userid", userid);
        BasicClientCookie cltCookie = new BasicClientCookie("cltid", "1");
        BasicClientCookie tokenCookie = new BasicClientCookie("token", token);
        BasicClientCookie phoneCookie = new BasicClientCookie("mobile", mobile);
        myCookieStore.addCookie(userCookie);
        myCookieStore.addCookie(cltCookie);
        myCookieStore.addCookie(tokenCookie);
        myCookieStore.addCookie(phoneCookie);
        client.setCookieStore(myCookieStore);

        client.get(getApplicationContext(), url, new TextHttpResponseHandler() {
            @Override
            public void onFinish() {
                super.onFinish();
                // Runs after onSuccess or onFailure, so the dialog is dismissed on both paths.
                LoadingDialog.dismiss();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Toast.makeText(getApplicationContext(), "加载失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    JSONObject json = new JSONObject(responseString);
                    // Expects the vouchers under data.list. A missing key throws JSONException,
                    // which the catch below only logs, so list keeps whatever was added before the
                    // error.
                    JSONArray jsonArray = json.getJSONObject("data").getJSONArray("list");

                    LogUtils.l("获取优惠券json:" + responseString);

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject item = jsonArray.getJSONObject(i);
                        Cashvoucher cashvoucher = new Cashvoucher();
                        cashvoucher.setId(item.getString("id"));
                        cashvoucher.setUserId(item.getString("user_id"));
                        cashvoucher.setCouponId(item.getString("coupon_id"));
                        cashvoucher.setActivityId(item.getString("activity_id"));
                        cashvoucher.setCouponName(item.getString("coupon_name"));
                        // Drops the fraction: an amount of "12.50" parses to 12.5 and is stored
                        // and shown as "12".
                        float amount = Float.parseFloat(item.getString("amount"));
                        int wholeAmount = (int) amount;
                        cashvoucher.setAmount(wholeAmount + "");
                        // expire_time is in seconds; multiplying by 1000 gives the milliseconds
                        // the formatter takes, so 1500000000 becomes 1500000000000 before it is
                        // formatted as yyyy-MM-dd.
                        long time = Long.parseLong(item.getString("expire_time"));
                        String date = TimeDateUtils.getFormattedDate(time * 1000, "yyyy-MM-dd");
                        cashvoucher.setExpiredTime(date);
                        cashvoucher.setStatus(item.getString("status"));
                        cashvoucher.setUseTime(item.getString("use_time"));
                        cashvoucher.setCreateTime(item.getString("create_time"));

                        // Restores the caller's earlier choice by plain string equality, so the
                        // passed id must match the server's id text exactly.
                        if (selectedId != null && cashvoucher.getId().equals(selectedId)) {
                            cashvoucher.setChecked(true);
                        }
                        list.add(cashvoucher);
                    }
                    // The adapter is notified before resizing because resizeListView measures the
                    // rows through the adapter.
                    adapter.notifyDataSetChanged();
                    resizeListView();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * listview item点击
     *
     * @param parent
     * @param view
     * @param position
     * @param id
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Captured before clearing, because the loop below resets every flag, including this one.
        boolean wasChecked = list.get(position).isChecked();

        // Clearing all flags keeps at most one voucher checked. For example, with item 2 checked,
        // tapping item 0 clears all flags and checks item 0, while tapping item 2 again leaves
        // none checked.
        for (int i = 0; i < list.size(); i++) {
            list.get(i).setChecked(false);
        }

        if (wasChecked) {//该优惠券已经被选中
            list.get(position).setChecked(false);
        } else {
            list.get(position).setChecked(true);
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * listview adapter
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
            // Rows have no stable ids, so the position is returned.
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            Cashvoucher cashvoucher = list.get(position);
            ViewHolder holder;
            // Rows are recycled: a new row is inflated only when none is passed in, and its child
            // views are cached in a ViewHolder tag.
            if (view == null) {
                view = View.inflate(getApplicationContext(), R.layout.item_listview_cashvoucher_large, null);
                holder = new ViewHolder();
                holder.tvMoney = (TextView) view.findViewById(R.id.tvMoney);
                holder.tvName = (TextView) view.findViewById(R.id.tvName);
                holder.tvExpiredTime = (TextView) view.findViewById(R.id.tvDate);
                holder.ck = (CheckBox) view.findViewById(R.id.ck);
                holder.lv = (LinearLayout) view.findViewById(R.id.lv);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            holder.tvName.setText(cashvoucher.getCouponName());
            holder.tvMoney.setText(cashvoucher.getAmount());
            holder.tvExpiredTime.setText("有效期至" + cashvoucher.getExpiredTime());

            // Set in both branches because a recycled row may still show the previous voucher's
            // checkbox state.
            if (cashvoucher.isChecked()) {
                holder.ck.setChecked(true);
            } else {
                holder.ck.setChecked(false);
            }

            return view;
        }
    }

    /**
     * Holds the child views of one row so that getView avoids repeated findViewById lookups.
     */
    public static class ViewHolder {
        TextView tvMoney;
        TextView tvName;
        TextView tvExpiredTime;
        LinearLayout lv;
        CheckBox ck;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rlBack:
                finish();
                break;
            case R.id.btnConfirm:
                setResult();
                break;
        }
    }

    /**
     * Always returns result code 5. A voucher is attached under the cashvoucher extra only when
     * one is checked, so a result without that extra means none was chosen. The loop takes the
     * first checked entry, and onItemClick keeps at most one checked.
     */
    private void setResult() {
        Cashvoucher checked = null;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).isChecked()) {
                checked = list.get(i);
                break;
            }
        }

        if (checked == null) {
            setResult(5);
        } else {
            Intent intent = new Intent();
            // Putting a Cashvoucher into an Intent extra requires the class to be Serializable or
            // Parcelable.
            intent.putExtra("cashvoucher", checked);
            setResult(5, intent);
        }
        finish();
    }

    /**
     * Sets the ListView height to the sum of all row heights plus the dividers between them, so
     * every row is laid out at once. For example, three rows of 120 px with a 2 px divider give
     * 3*120 + 2*2 = 364 px.
     */
    private void resizeListView() {
        ListAdapter adapter = listView.getAdapter();

        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            // Builds a fresh row view for each item, passing no recycled view, only to measure it.
            View listItem = adapter.getView(i, null, listView);
            // measure(0, 0) passes MeasureSpec.UNSPECIFIED for both dimensions, so each row
            // reports its natural height.
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + listView.getDividerHeight()
                * (adapter.getCount() - 1);

        listView.setLayoutParams(params);
    }
}
