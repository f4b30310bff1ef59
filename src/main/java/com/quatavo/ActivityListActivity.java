/*
 * Shows a paged, pull-to-refresh list of activities filtered by the sort, city and area ids from
 * the launching intent, five items per request. onCreate reads the extras, wires the views and
 * fires the first request. Each HTTP response is parsed from its data object into a list of
 * entries and handed to setData, which builds the adapter on the first page and appends later
 * pages. The fields offset and list carry paging state between calls: loadMore advances offset by
 * the size of the last page received, and the refresh action resets it to zero. Tapping an entry
 * opens ProjectDetailActivity once the login check passes. A refresh drops the adapter, so its
 * reply builds a new one.
 */
package com.quatavo;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lemon.view.RefreshRecyclerView;
import cn.lemon.view.adapter.Action;
import cn.lemon.view.adapter.BaseViewHolder;
import cn.lemon.view.adapter.RecyclerAdapter;

import co.lujun.androidtagview.TagContainerLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.quatavo.http.HttpClientUtil;
import com.quatavo.http.QWRequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.zalnoza.R;
import com.zalnoza.base.BaseActivity;
import com.zalnoza.entity.Project;
import com.zalnoza.main.ProjectDetailActivity;
import com.zalnoza.utils.API;

import cz.msebera.android.httpclient.Header;

import java.util.List;

public class ActivityListActivity extends BaseActivity {

    RefreshRecyclerView refreshRecyclerView;
    ImageView ivBack;
    TextView tvTitle;
    ActAdapter adapter;

    /**
     * Filter values copied from the intent extras in onCreate and sent unchanged with every
     * request; any extra that is absent stays null.
     */
    String sort_id;
    String city_id;
    String area_id;
    String title;

    /**
     * Paging cursor sent as the offset parameter: zero on the first and refreshed loads, then
     * advanced by loadMore.
     */
    int offset;
    int limit = 5;

    /**
     * Holds only the most recent page given to setData, not every loaded item, which is what lets
     * loadMore step the offset one page at a time.
     */
    List<ActivityData.ListBean> list;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_living_list);

        Intent intent = getIntent();
        if (intent != null) {
            title = intent.getStringExtra("title");
            sort_id = intent.getStringExtra("sort_id");
            city_id = intent.getStringExtra("city_id");
            area_id = intent.getStringExtra("area_id");
        }

        refreshRecyclerView = (RefreshRecyclerView) findViewById(R.id.refresh_recycler_view);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvTitle = (TextView) findViewById(R.id.tv_title);

        tvTitle.setText(title);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        refreshRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        refreshRecyclerView.setSwipeRefreshColors(getResources().getColor(R.color.main_green));
        // Pull-to-refresh empties the adapter, drops it and resets offset, so the next response
        // builds a new one in setData (without an earlier empty page's placeholder, and with the
        // load-more action once items arrive). Before the first response there is nothing to empty.
        refreshRecyclerView.addRefreshAction(new Action() {
            @Override
            public void onAction() {
                offset = 0;
                if (adapter != null) {
                    adapter.clear();
                }
                adapter = null;
                if (list != null) {
                    list.clear();
                }
                request();
                // The response comes back later through the handler, so the spinner is hidden as
                // soon as the call is sent, not when the data arrives.
                refreshRecyclerView.dismissSwipeRefresh();
            }
        });

        // Initial load at offset zero; the adapter and load-more action only come into being when
        // this response reaches setData.
        request();

    }

    private void request() {

        QWRequestParams params = new QWRequestParams();
        params.put("sort_id", sort_id);
        params.put("city_id", city_id);
        params.put("area_id", area_id);
        params.put("offset", offset);
        params.put("limit", limit);

        HttpClientUtil.getInstance(this).sendRequest("GET", API.GET_ACTIVITY_LIST, params,
                new TextHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {

                        // The body must be a JSON object whose data member holds a serialized
                        // ActivityData; only its list is displayed.
                        JSONObject jsonObject = JSON.parseObject(responseString);

                        String data = jsonObject.getString("data");

                        ActivityData activityData = JSON.parseObject(data, ActivityData.class);



                        setData(activityData.getList());


                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

                    }
                });

    }

    /**
     * Chooses among three cases: a first response (adapter still null) builds and attaches the
     * adapter, a later empty page marks the end, and a later non-empty page is appended.
     */
    private void setData(List<ActivityData.ListBean> activityData) {
        if (adapter == null) {
            refreshRecyclerView.setAdapter(null);
            adapter = new ActAdapter(this);

            // An empty first page shows the placeholder image as a footer and returns before any
            // load-more action is registered, so scrolling requests nothing further.
            if (activityData == null || activityData.size() == 0) {
                ImageView imageView = new ImageView(getApplicationContext());
                imageView.setImageDrawable(getResources().getDrawable(R.drawable.bg_no_more));
                imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                adapter.setFooter(imageView);
                refreshRecyclerView.setAdapter(adapter);
                return;
            }

            adapter.setShowNoMoreEnable(true);
            adapter.addAll(activityData);
            refreshRecyclerView.setAdapter(adapter);
            // Registered once, with the first non-empty page; it calls loadMore when the list is
            // scrolled to its end.
            refreshRecyclerView.addLoadMoreAction(new Action() {
                @Override
                public void onAction() {
                    loadMore();
                }
            });
        } else if (activityData == null || activityData.size() == 0) {
            adapter.setShowNoMoreEnable(true);
            refreshRecyclerView.showNoMore();
        } else {
            adapter.addAll(activityData);
        }

        if (activityData != null && activityData.size() < limit) {
            adapter.showNoMore();
        }

        list = activityData;
    }

    private void loadMore() {

        // Example: a first page of 5 items moves offset from 0 to 5, so the next request starts at
        // the sixth item; if that page returns 3, the following call uses 8.
        offset = offset + list.size();
        request();
    }

    class ActAdapter extends RecyclerAdapter<ActivityData.ListBean> {

        public ActAdapter(Context context) {
            super(context);
        }

        @Override
        public BaseViewHolder onCreateBaseViewHolder(ViewGroup parent, int viewType) {
            return new ActHolder(parent, R.layout.adapter_activity);
        }
    }

    /**
     * Binds one entry to an adapter_activity row; the views are looked up once in onInitializeView
     * and refilled each time setData binds a new entry.
     */
    class ActHolder extends BaseViewHolder<ActivityData.ListBean> {

        TextView tvTitle;
        TextView tvNum;
        TextView tvPrice;
        TextView tvDes;
        TextView tvAddress;
        TagContainerLayout llTags;
        ImageView iv;

        public ActHolder(ViewGroup parent, int layoutID) {
            super(parent, layoutID);
        }

        @Override
        public void onInitializeView() {
            super.onInitializeView();
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            tvNum = (TextView) itemView.findViewById(R.id.tv_num);
            tvPrice = (TextView) itemView.findViewById(R.id.tv_price);
            tvDes = (TextView) itemView.findViewById(R.id.tv_des);
            tvAddress = (TextView) itemView.findViewById(R.id.tv_address);
            llTags = (TagContainerLayout) itemView.findViewById(R.id.ll_tags);
            iv = (ImageView) itemView.findViewById(R.id.iv);
        }

        @Override
        public void setData(ActivityData.ListBean data) {
            super.setData(data);
            tvTitle.setText(data.getTitle());
            tvNum.setText("累计" + data.getNum() + "名");
            SpannableString spannableString = new SpannableString("¥" + data.getPrice() + "起");
            // The span runs from index 1 to length minus 1, enlarging only the price between the
            // leading currency sign and the trailing character; for a price of 99 the text has
            // four characters and the span covers indices 1 and 2.
            spannableString.setSpan(new RelativeSizeSpan(1.8f), 1, spannableString.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvPrice.setText(spannableString);
            tvDes.setText(data.getIntro());
            tvAddress.setText(data.getAddress());
            Drawable drawable = getResources().getDrawable(R.drawable.icon8);
            // setCompoundDrawables draws with the drawable's current bounds, and a freshly loaded
            // drawable has empty bounds, so the 12 by 16 dp size must be set first.
            drawable.setBounds(0, 0, CommonUtil.dp2px(12), CommonUtil.dp2px(16));
            tvAddress.setCompoundDrawables(drawable, null, null, null);
            Glide.with(ActivityListActivity.this).load(data.getPic()).into(iv);

            // Tag colors are reapplied on every bind, before the tags are replaced with this
            // entry's list.
            llTags.setTagTextColor(getApplication().getResources().getColor(android.R.color.holo_red_light));
            llTags.setTagBorderColor(getApplication().getResources().getColor(android.R.color.holo_red_light));
            llTags.setTagBackgroundColor(getApplication().getResources().getColor(android.R.color.transparent));
            llTags.setTags(data.getTags());

        }

        @Override
        public void onItemViewClick(ActivityData.ListBean data) {
            super.onItemViewClick(data);

            // The detail screen opens only when the login check returns true; otherwise this
            // method does nothing further.
            if (LoginUtil.checkLoginState(ActivityListActivity.this)) {
                Project project = new Project();
                // The info URL is stored both as url and as urlInfo, and the Project travels to
                // ProjectDetailActivity under the extra key project.
                project.setUrl(data.getInfo_url());
                project.setId(data.getId());
                project.setUrlInfo(data.getInfo_url());
                Intent intent = new Intent(ActivityListActivity.this, ProjectDetailActivity.class);
                intent.putExtra("project", project);

                startActivity(intent);
            }
        }
    }
}
