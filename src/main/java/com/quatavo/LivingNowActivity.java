/*
 * Shows a paged, pull-to-refresh list of type 2 live sessions, with cover, title, subtitle, name
 * and start date and no countdown. It follows the same request → onSuccess → setData path as the
 * notice list, with offset advanced by the last page's size on load-more and reset to 0 on
 * refresh. Unlike the notice list, setData builds the adapter and registers load-more even when
 * the first page is empty. Taps go through onItemViewClick and open LivingInfoActivity after a
 * login check.
 */
package com.quatavo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.lemon.view.RefreshRecyclerView;
import cn.lemon.view.adapter.Action;
import cn.lemon.view.adapter.BaseViewHolder;
import cn.lemon.view.adapter.RecyclerAdapter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.bumptech.glide.Glide;
import com.quatavo.bean.LivingData;
import com.quatavo.http.HttpClientUtil;
import com.quatavo.http.QWRequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.zalnoza.R;
import com.zalnoza.base.BaseActivity;

import cz.msebera.android.httpclient.Header;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class LivingNowActivity extends BaseActivity {

    ImageView ivBack;
    TextView tvTitle;
    RefreshRecyclerView refreshRecyclerView;
    /**
     * Index of the first item requested, advanced by loadMore and reset to 0 by refresh.
     */
    private int offset=0;
    /**
     * Page size; a shorter reply marks the end of the list.
     */
    private int limit=5;
    /**
     * Date-only format used by ZBHolder for each session's start date.
     */
    SimpleDateFormat format=new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Only the last page fetched, replaced by every successful reply; the adapter keeps all rows
     * shown.
     */
    List<LivingData> list;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_living_list);
       refreshRecyclerView= (RefreshRecyclerView) findViewById(R.id.refresh_recycler_view);
        ivBack= (ImageView) findViewById(R.id.iv_back);
        tvTitle= (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("正在直播");
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        refreshRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        refreshRecyclerView.setSwipeRefreshColors(getResources().getColor(R.color.main_green));
        refreshRecyclerView.addRefreshAction(new Action() {
            @Override
            public void onAction() {
                // Refresh empties adapter and last page, so the reply is appended to an empty
                // adapter through setData's else branch; before the first reply both are null.
                offset=0;
                if (adapter != null) {
                    adapter.clear();
                }
                if (list != null) {
                    list.clear();
                }
                request();
                refreshRecyclerView.dismissSwipeRefresh();

            }
        });
       // Initial load; its reply builds the adapter in setData.
       request();

    }
    /**
     * Reads this.list, which onSuccess has just set to the same list as the parameter. The first
     * call always builds the adapter, even for an empty page. With 0 items nothing is added, and
     * since 0 < 5 the no-more marker is shown at once.
     */
    public void setData(List<LivingData> list){
        if(adapter==null) {
            refreshRecyclerView.setAdapter(null);
            adapter = new LivingNowAdapter(this);


            adapter.setShowNoMoreEnable(true);
            adapter.addAll(this.list);
            refreshRecyclerView.setAdapter(adapter);
            // Registered once, on the first reply, so repeated replies don't stack load-more
            // actions.
            refreshRecyclerView.addLoadMoreAction(new Action() {
                @Override
                public void onAction() {
                    loadMore();
                }
            });


        }else{
            // A later empty page shows the no-more state instead of appending.
            if (this.list == null || this.list.size() == 0) {
                adapter.setShowNoMoreEnable(true);
                refreshRecyclerView.showNoMore();

            } else {
                adapter.addAll(this.list);
            }
        }

        // Example: 3 items returned against a limit of 5 means the server has nothing further, so
        // the end is marked.
        if(this.list!=null&&this.list.size()<limit){
            adapter.showNoMore();
        }


    }

    /**
     * Moves offset past the page just shown, e.g. 5 → 10 after a second full page; it relies on
     * list having been set by a reply.
     */
    private void loadMore() {
        offset=offset+list.size();
        request();
    }

    private void request() {
        QWRequestParams params=new QWRequestParams();
        // Type 2 selects this list's items from the same request used by the notice screen with
        // type 1.
        params.put("type",2);
        params.put("limit",limit);
        params.put("offset",offset);

        HttpClientUtil.getInstance(this).sendRequest("GET", "https://api.living.example/Api/zb/get_list", params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Toast.makeText(getApplicationContext(), "获取信息失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                JSONObject jsonObject = JSON.parseObject(responseString);
                JSONObject data = jsonObject.getJSONObject("data");
                String listJson = data.getString("list");
                // data.list is reparsed from its string form into LivingData objects; the
                // TypeReference keeps the element type.
                list = JSON.parseObject(listJson, new TypeReference<List<LivingData>>() {});
                setData(list);

            }
        });
    }

    LivingNowAdapter adapter;
    class LivingNowAdapter extends RecyclerAdapter<LivingData> {
        public LivingNowAdapter(Context context) {
            super(context);
        }

        @Override
        public BaseViewHolder onCreateBaseViewHolder(ViewGroup parent, int viewType) {
            // All rows use the adapter_living layout.
            return new ZBHolder(parent, R.layout.adapter_living);
        }
    }

    class ZBHolder extends BaseViewHolder<LivingData> {

        ImageView iv;
        TextView tvTitle;
        TextView tvDes;
        TextView tvName;
        TextView tvTime;
        TextView tvNum;
        public ZBHolder(ViewGroup parent, int res) {
            super(parent, res);
        }
        @Override
        public void onInitializeView() {
            super.onInitializeView();
            iv = (ImageView) itemView.findViewById(R.id.iv);
            tvNum = (TextView) itemView.findViewById(R.id.tv_num);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            tvDes = (TextView) itemView.findViewById(R.id.tv_des);
            tvName= (TextView) itemView.findViewById(R.id.tv_name);
            tvTime= (TextView) itemView.findViewById(R.id.tv_time);

        }



        @Override
        public void setData(LivingData data) {
            super.setData(data);
            // Glide is given the application context, so the load is not bound to this activity's
            // lifecycle. The image is center-cropped and then rounded by GlideRoundTransform.
            Glide.with(LivingNowActivity.this.getApplicationContext()).load(data.getImg()).centerCrop().bitmapTransform(new GlideRoundTransform(getApplicationContext(),10)).into(iv);
            tvTitle.setText(data.getTitle());
            tvDes.setText(data.getSubtitle());
            tvName.setText(data.getT_name());
            // stime is seconds since the epoch, multiplied by 1000 for Date; a non-numeric value
            // makes parseLong throw.
            tvTime.setText(format.format(new Date(Long.parseLong(data.getStime())*1000)));

        }

        @Override
        public void onItemViewClick(LivingData model) {
            super.onItemViewClick(model);
            // The detail screen opens only after the login check passes, carrying the item's id
            // and channel_id.
            if(LoginUtil.checkLoginState(LivingNowActivity.this)) {
                Intent intent = new Intent(LivingNowActivity.this, LivingInfoActivity.class);
                intent.putExtra("id",model.getId());
                intent.putExtra("channel_id",model.getChannel_id());
                startActivity(intent);
            }


        }
    }
}
