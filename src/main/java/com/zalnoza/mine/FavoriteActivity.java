/*
 * Shows the signed-in user's favorited projects as a paged list of five per page, and opens a
 * project's detail screen when a row is tapped. onCreate builds the adapter and initComponents
 * wires the views and fires the first request. Later pages are requested by the scroll listener
 * when the list comes to rest on its last row. Each request sends the stored user id, token and
 * phone as both headers and cookies. On success it appends parsed Project objects to the shared
 * list that MyAdapter reads and advances the page counter, and the loading footer's presence marks
 * a request in flight.
 */
package com.zalnoza.mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.TextHttpResponseHandler;
import com.zalnoza.R;
import com.zalnoza.base.BaseActivity;
import com.zalnoza.entity.Project;
import com.zalnoza.main.ProjectDetailActivity;
import com.zalnoza.utils.API;
import com.zalnoza.utils.LogUtils;
import com.zalnoza.utils.SharedPreferenceUtil;
import com.squareup.picasso.Picasso;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.impl.cookie.BasicClientCookie;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FavoriteActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    RelativeLayout rlBack;
    TextView title;
    ListView listView;
    MyAdapter adapter;
    View footerView;
    AsyncHttpClient client;
    /**
     * Next page to fetch, counting from 1. It only advances inside onSuccess, so after a failed
     * request the next scroll-to-end asks for the same page again.
     */
    int page = 1;
    /**
     * Page size used for both offset and limit; for page 3 the request carries offset (3-1)*5 = 10
     * and limit 5.
     */
    int everyPageCount = 5;
    /**
     * Backing store shared by MyAdapter and onItemClick. Rows are only appended, so an adapter
     * position is also the index into this list.
     */
    List<Project> list = new ArrayList<Project>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorite);
        // Created before initComponents because that method sets it on the ListView and the scroll
        // listener reads its count.
        adapter = new MyAdapter();
        initComponents();
    }

    private void initComponents() {
        // Inflated once and reused: it is added before each request and removed in onFinish.
        footerView = View.inflate(getApplicationContext(), R.layout.footerview_loading, null);
        rlBack = (RelativeLayout) findViewById(R.id.rlBack);
        rlBack.setOnClickListener(this);
        title = (TextView) findViewById(R.id.title);
        title.setText("我的收藏");
        listView = (ListView) findViewById(R.id.listview);
        listView.setOnItemClickListener(this);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // Loads more only when scrolling has stopped and the last data row is visible; for
                // example, with 10 rows loaded, the last visible position must be 9.
                if (scrollState == SCROLL_STATE_IDLE) {
                    if (absListView.getLastVisiblePosition() == adapter.getCount() - 1) {
                        // An attached footer means a request is still running, so this check stops
                        // a second request for the same page.
                        if (listView.getFooterViewsCount() == 0) {
                            listView.addFooterView(footerView);
                            request(page);
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        // First page load; the footer shows it and keeps the scroll listener from asking again.
        listView.addFooterView(footerView);
        request(page);
    }

    public void request(int page) {
        // Builds the paged query, e.g. page 1 gives offset 0 and limit 5; recommend=0 is always
        // sent.
        String url = API.MY_FARORITE_LIST + "?recommend=0&offset=" + ((page - 1) * everyPageCount) + "&limit=" + everyPageCount;
        Log.i("xml", url);
        // A new client is made per call and the field keeps only the latest one, which is the one
        // onDestroy cancels.
        client = new AsyncHttpClient();
        String userid = SharedPreferenceUtil.getUserId(getApplicationContext());
        String token = SharedPreferenceUtil.getToken(getApplicationContext());
        String mobile = SharedPreferenceUtil.getPhone(getApplicationContext());
        client.addHeader("userid",userid);
        client.addHeader("cltid","1");
        client.addHeader("token",token);
        client.addHeader("mobile",mobile);

        // Repeats the four header values as cookies on a persistent store bound to this activity.
        PersistentCookieStore cookieStore = new PersistentCookieStore(FavoriteActivity.this);
        BasicClientCookie cookie1 = new BasicClientCookie("userid", userid);
        BasicClientCookie cookie2 = new BasicClientCookie("cltid", "1");
        BasicClientCookie cookie3 = new BasicClientCookie("token", token);
        BasicClientCookie cookie4 = new BasicClientCookie("mobile", mobile);
        cookieStore.addCookie(cookie1);
        cookieStore.addCookie(cookie2);
        cookieStore.addCookie(cookie3);
        cookieStore.addCookie(cookie4);
        client.setCookieStore(cookieStore);
        client.get(getApplicationContext(), url, new TextHttpResponseHandler() {
            @Override
            public void onFinish() {
                super.onFinish();
                // onFinish runs after both success and failure, so the footer is always taken down
                // and the next scroll-to-end can request again.
                listView.removeFooterView(footerView);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Toast.makeText(getApplicationContext(), "加载失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    // The counter moves on before parsing, so a response that fails to parse still
                    // advances to the next page.
                    FavoriteActivity.this.page++;
                    JSONObject object = new JSONObject(responseString);
                    JSONObject dataObject = object.getJSONObject("data");
                    JSONArray array = dataObject.getJSONArray("list");
                    LogUtils.l(responseString);
                    for (int i = 0; i < array.length(); i++) {
                        Project project = new Project();
                        JSONObject itemObject = array.getJSONObject(i);
                        // Each getString throws JSONException on a missing key, which ends parsing
                        // of this page at that item.
                        project.setId(itemObject.getString("activity_id"));
                        project.setFid(itemObject.getString("fid"));
                        project.setUserId(itemObject.getString("user_id"));
                        project.setTitle(itemObject.getString("title"));
                        project.setIntro(itemObject.getString("intro"));
                        project.setPrice(itemObject.getString("price"));
                        project.setPic(itemObject.getString("pic"));
                        project.setCreateTime(itemObject.getString("create_time"));
                        project.setApplyTotal(itemObject.getString("apply_total"));
                        project.setUrlInfo(itemObject.getString("info_url"));
                        list.add(project);
                    }
                    // Redraws the ListView so the appended rows appear below the existing ones.
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The loading footer sits at position list.size(); a tap on it opens nothing.
        if (position >= list.size()) {
            return;
        }
        Project project = list.get(position);
        Intent intent = new Intent(getApplicationContext(), ProjectDetailActivity.class);
        // Passing Project as an extra requires the class to be Serializable or Parcelable.
        intent.putExtra("project",project);
        startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rlBack:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (client != null) {
            // Cancels requests started with the application context and interrupts any that are
            // running.
            client.cancelRequests(getApplicationContext(), true);
        }
    }

    class MyAdapter extends BaseAdapter {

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
            // The item id is simply the position.
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            Project project = list.get(position);
            ViewHolder viewHolder = null;
            // Standard recycling: a new row is inflated and its child views cached in a ViewHolder
            // tag only when no recycled view is offered.
            if (view == null) {
                viewHolder = new ViewHolder();
                view = View.inflate(getApplicationContext(), R.layout.item_listview_myfavorite, null);
                viewHolder.iv = (ImageView) view.findViewById(R.id.iv);
                viewHolder.tvTitle = (TextView) view.findViewById(R.id.tvTitle);
                viewHolder.tvDescription = ((TextView) view.findViewById(R.id.tvDescription));
                viewHolder.tvCount = (TextView) view.findViewById(R.id.tvCount);
                viewHolder.tvMoney = (TextView) view.findViewById(R.id.tvMoney);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            // Picasso is asked to load only when a picture URL is present.
            if (!TextUtils.isEmpty(project.getPic())) {
                Picasso.with(getApplicationContext()).load(project.getPic()).into(viewHolder.iv);
            }
            viewHolder.tvTitle.setText(project.getTitle());
            viewHolder.tvDescription.setText(project.getIntro());
            // Formats the price as "¥{price}起" and the count as "累计报名{n}人". The raw strings are
            // inserted without parsing.
            viewHolder.tvMoney.setText("¥" + project.getPrice() + "起");
            viewHolder.tvCount.setText("累计报名" + project.getApplyTotal() + "人");
            return view;
        }
    }

    /**
     * Holds a row's child views so that a recycled row skips the findViewById lookups.
     */
    public static class ViewHolder {
        TextView tvCount;
        TextView tvDescription;
        TextView tvMoney;
        TextView tvTitle;
        ImageView iv;
    }
}
