/*
 * Lists the user's invite records page by page: onCreate shows a loading dialog and requests page
 * 1, and the scroll listener asks for the next page each time the list stops at its last row. Each
 * successful response advances the page counter, turns the JSON items into InviteHistory objects
 * appended to list, and refreshes MyAdapter, which draws rows straight from that list. A footer
 * view shown while a page loads also keeps a second request from starting until onFinish removes
 * it.
 */
package com.zalnoza.mine;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.TextHttpResponseHandler;
import com.zalnoza.R;
import com.zalnoza.base.BaseActivity;
import com.zalnoza.entity.InviteHistory;
import com.zalnoza.utils.API;
import com.zalnoza.utils.LoadingDialog;
import com.zalnoza.utils.LogUtils;
import com.zalnoza.utils.SharedPreferenceUtil;
import com.zalnoza.utils.TimeDateUtils;
import com.squareup.picasso.Picasso;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.impl.cookie.BasicClientCookie;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的邀请记录
 */
public class InviteHistoryActivity extends BaseActivity implements View.OnClickListener {
    //异步加载库
    AsyncHttpClient client;
    //返回键
    RelativeLayout rlBack;
    //数据源的适配
    ListView listView;
    //顶部的标题
    TextView title;
    //加载更多的提示View
    View footerView;
    //定义数据源适配器的对象
    MyAdapter adapter = new MyAdapter();
    //定义邀请记录的数据源集合
    List<InviteHistory> list = new ArrayList<>();
    //分页必备条件
    int page = 1;
    /**
     * Page size, used both as the request limit and to work out the offset.
     */
    int everyPageCount = 10;

    //初始化操作
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_history);
        initComponents();
    }


    //初始化组件
    private void initComponents() {
        //初始化footerView这个加载更多时候显示的对象
        footerView = View.inflate(getApplicationContext(), R.layout.footerview_loading, null);
        //初始化返回键及其点击事件
        rlBack = (RelativeLayout) findViewById(R.id.rlBack);
        rlBack.setOnClickListener(this);
        //初始化标题及其文字
        title = (TextView) findViewById(R.id.title);
        title.setText("我的邀请记录");
        //初始化数据源适配
        listView = (ListView) findViewById(R.id.listview);
        listView.setAdapter(adapter);
        //滑动到底部停止时加载下一页
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // Loads more only when scrolling has stopped, the last adapter row is visible and
                // no footer is attached; the footer check keeps a page from being requested twice
                // while one is still loading.
                if (scrollState==SCROLL_STATE_IDLE&&absListView.getLastVisiblePosition()==adapter.getCount()-1&&listView.getFooterViewsCount()==0){
                    // The footer is added before the request and removed in onFinish, so it marks
                    // a request in flight.
                    listView.addFooterView(footerView);
                    request(page);
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        //发送网络请求之前打开显示对话框
        LoadingDialog.showDialog(this);
        //发送网络请求
        request(page);

    }


    //发送网络请求方法
    private void request(int page) {
        //初始化异步加载库
        client = new AsyncHttpClient();
        //获取用户的登录信息
        String userId = SharedPreferenceUtil.getUserId(getApplicationContext());
        // Each call builds a new client with the user's login data as headers and cookies; the
        // field keeps only the latest client, which is the one onDestroy cancels.
        String token = SharedPreferenceUtil.getToken(getApplicationContext());
        String phone = SharedPreferenceUtil.getPhone(getApplicationContext());
        client.addHeader("userid", userId);
        client.addHeader("cltid", "1");
        client.addHeader("token", token);
        client.addHeader("mobile", phone);
        PersistentCookieStore myCookieStore = new PersistentCookieStore(this);
        BasicClientCookie basicClientCookie = new BasicClientCookie("userid", userId);
        BasicClientCookie basicClientCookie1 = new BasicClientCookie("cltid", "1");
        BasicClientCookie basicClientCookie2 = new BasicClientCookie("token", token);
        BasicClientCookie basicClientCookie3 = new BasicClientCookie("mobile", phone);
        myCookieStore.addCookie(basicClientCookie);
        myCookieStore.addCookie(basicClientCookie1);
        myCookieStore.addCookie(basicClientCookie2);
        myCookieStore.addCookie(basicClientCookie3);
        client.setCookieStore(myCookieStore);


        // The offset skips all earlier pages: page 1 gives offset 0 and limit 10, page 3 gives
        // offset 20 and limit 10.
        String url = API.INVITE_HISTORY+"?offset="+everyPageCount*(page-1)+"&limit="+everyPageCount;
        LogUtils.l("邀请历史接口："+url);
        client.get(getApplicationContext(), url, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Toast.makeText(getApplicationContext(),"加载失败",Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {

                // The counter advances on every success, before parsing, so a failed request
                // leaves it unchanged and the next scroll asks for the same page again.
                ++ InviteHistoryActivity.this.page;

                try {
                    LogUtils.l(responseString);
                    JSONObject jsonObject = new JSONObject(responseString);
                    jsonObject = jsonObject.getJSONObject("data");
                    JSONArray jsonArray = jsonObject.getJSONArray("list");
                    JSONObject item;
                    InviteHistory inviteHistory;
                    for (int j = 0;j<jsonArray.length();j++){
                        item = jsonArray.getJSONObject(j);
                        inviteHistory = new InviteHistory();
                        inviteHistory.setId(item.getString("id"));
                        inviteHistory.setInviteUid(item.getString("invite_uid"));
                        inviteHistory.setUserId(item.getString("user_id"));
                        // create_time comes in seconds and is multiplied by 1000 for milliseconds
                        // before formatting: 1500000000 becomes 1500000000000.
                        inviteHistory.setCreateTime(TimeDateUtils.getFormattedDate
                                (Long.parseLong(item.getString("create_time"))*1000,"yyyy-MM-dd HH:mm:ss"));
                        inviteHistory.setMobile(item.getString("mobile"));
                        inviteHistory.setNickName(item.getString("nickname"));
                        inviteHistory.setRealName(item.getString("realname"));
                        inviteHistory.setHeadIUrl(item.getString("headimgurl"));
                        // A JSON null comes back as an object whose text is "null", so both that
                        // and a Java null are stored as a null amount, which the row then shows as
                        // empty.
                        Object amount = item.get("amount");
                        if (amount != null && !amount.toString().equals("null")){
                            inviteHistory.setAmount(amount.toString());
                        }else{
                            inviteHistory.setAmount(null);
                        }
                        // Rows are appended, so earlier pages stay in the list.
                        list.add(inviteHistory);
                    }
                    // If any item fails to parse, the loop stops there: items already appended
                    // stay in list, but this refresh is skipped.
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Runs after success or failure; removing the footer lets the next scroll start a
                // new request, and closes the loading dialog opened in onCreate.
                listView.removeFooterView(footerView);
                LoadingDialog.dismiss();
            }
        });

    }


    //点击事件响应
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rlBack:
                finish();
                break;
        }
    }


    /**
     * Reads the activity's list directly, so every change to list must be followed by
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
            // A row's id is its position.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {

            View view;
            ViewHolder viewHolder;
            InviteHistory inviteHistory = (InviteHistory) getItem(position);
            // A row layout is inflated only when no recycled view is passed in; its views are
            // found once and kept in a ViewHolder stored as the view's tag.
            if (convertView == null) {
                view = View.inflate(getApplicationContext(), R.layout.item_listview_invite_history, null);
                viewHolder = new ViewHolder();
                viewHolder.iv = (CircleImageView) view.findViewById(R.id.iv);
                viewHolder.tvMoney = (TextView) view.findViewById(R.id.tvMoney);
                viewHolder.tvPhone = (TextView) view.findViewById(R.id.tvNumber);
                viewHolder.tvTime = (TextView) view.findViewById(R.id.tvTime);
                view.setTag(viewHolder);
            } else {
                view = convertView;
                viewHolder = (ViewHolder) view.getTag();
            }

            // No image load is started when the head image URL is empty.
            if (!TextUtils.isEmpty(inviteHistory.getHeadIUrl())) {
                Picasso
                        .with(getApplicationContext())
                        .load(inviteHistory.getHeadIUrl())
                        .placeholder(R.mipmap.logo)
                        .error(R.mipmap.logo)
                        .into(viewHolder.iv);
            }

            viewHolder.tvTime.setText(inviteHistory.getCreateTime());
            viewHolder.tvPhone.setText(inviteHistory.getMobile());
            // The amount is truncated to whole units: "20.9" shows as 20 followed by the currency
            // word.
            if (inviteHistory.getAmount() != null) {
                viewHolder.tvMoney.setText((int) Float.parseFloat(inviteHistory.getAmount()) + "元");
            } else {
                viewHolder.tvMoney.setText("");
            }
            return view;
        }

    }


    /**
     * Caches the four views of one row so getView does not look them up again when a view is
     * recycled.
     */
    public static class ViewHolder {
        CircleImageView iv;
        TextView tvMoney;
        TextView tvPhone;
        TextView tvTime;
    }


    @Override
    protected void onDestroy() {
        // Cancels the latest page request so its callbacks do not touch the list or footer after
        // the activity is destroyed.
        super.onDestroy();
        if (client != null){
            client.cancelRequests(getApplicationContext(),true);
        }
    }
}
