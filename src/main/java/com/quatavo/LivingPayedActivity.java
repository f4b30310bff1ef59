/*
 * Shows the user's purchased live-session orders in a paged, pull-to-refresh list. request()
 * fetches one page by limit and offset, parses data.list into PayLivingData, records the page size
 * in listSize, and passes the page to setList. setList builds the adapter on the first reply and
 * appends afterward. Load-more advances offset by listSize. Refresh resets offset and listSize and
 * clears the adapter before requesting again. Tapping a row opens LivingInfoActivity with the
 * order's id.
 */
package com.quatavo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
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
import com.bumptech.glide.Glide;
import com.quatavo.bean.PayLivingData;
import com.quatavo.http.HttpClientUtil;
import com.quatavo.http.QWRequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.zalnoza.R;
import com.zalnoza.base.BaseActivity;

import cz.msebera.android.httpclient.Header;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class LivingPayedActivity extends BaseActivity {

    ImageView ivBack;
    TextView tvTitle;
    RefreshRecyclerView refreshRecyclerView;
    PayAdapter adapter;
    /**
     * Index of the first order requested; it grows by listSize on each load-more.
     */
    int offset = 0;
    int limit = 5;
    /**
     * Size of the last non-null page, used as the load-more step. If a reply parses to null, it
     * keeps its previous value.
     */
    int listSize = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_living_list);
        // initView wires the views and triggers the first request.
        initView();

    }

    private void initView() {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        refreshRecyclerView = (RefreshRecyclerView) findViewById(R.id.refresh_recycler_view);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvTitle.setText("已购直播订单");
        refreshRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        refreshRecyclerView.setSwipeRefreshColors(getResources().getColor(R.color.main_green));
        refreshRecyclerView.addRefreshAction(new Action() {
            @Override
            public void onAction() {
                // Offset and listSize go back to 0 and the adapter is emptied, so the next reply
                // fills an existing, empty adapter. The spinner is dismissed as soon as the
                // request is sent, before its reply arrives. Before the first reply there is no
                // adapter to empty.
                offset = 0;
                listSize = 0;
                if (adapter != null) {
                    adapter.clear();
                }
                request();
                refreshRecyclerView.dismissSwipeRefresh();

            }
        });
        request();
    }

    private void refresh() {

    }

    private void loadmore() {

    }

    private void request() {
        QWRequestParams params = new QWRequestParams();
        params.put("limit", limit);
        params.put("offset", offset);
        HttpClientUtil.getInstance(this).sendRequest("GET", "https://api.living.example/Api/newOrder/lists", params, new TextHttpResponseHandler() {
            @SuppressLint("WrongConstant")
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // The error is printed and the user gets a toast; offset and adapter are left
                // unchanged.
                throwable.printStackTrace();
                Toast.makeText(getApplicationContext(), "获取订单列表失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                JSONObject jsonObject = JSON.parseObject(responseString);
                JSONObject data = jsonObject.getJSONObject("data");
                String listJson = data.getString("list");
                // parseArray maps data.list directly onto PayLivingData without a TypeReference.
                List<PayLivingData> payLivingDataList = JSON.parseArray(listJson, PayLivingData.class);
                // The null guard only protects listSize; setList is still called with whatever
                // parseArray returned.
                if (payLivingDataList != null) {
                    listSize = payLivingDataList.size();
                }
                setList(payLivingDataList);

            }
        });
    }

    /**
     * The first call builds the adapter with this page and wires load-more once. Later calls
     * append a non-empty page or show the no-more state for an empty one. Example: pages of 5 then
     * 2 move offset from 0 to 5, append 2 rows, and, since 2 < 5, mark the end.
     */
    private void setList(List<PayLivingData> payLivingDataList) {
        if (adapter == null) {
            // The adapter gets the application context, while the holder starts activities through
            // LivingPayedActivity.this.
            adapter = new PayAdapter(getApplicationContext());
            adapter.addAll(payLivingDataList);
            refreshRecyclerView.setAdapter(adapter);
            refreshRecyclerView.addLoadMoreAction(new Action() {
                @Override
                public void onAction() {
                    // Skips past the rows just received, e.g. offset 5 → 10 after a full second
                    // page.
                    offset += listSize;
                    request();
                }
            });

        } else {
            if (payLivingDataList == null || payLivingDataList.size() == 0) {
                adapter.setShowNoMoreEnable(true);
                refreshRecyclerView.showNoMore();
            } else {
                adapter.addAll(payLivingDataList);
            }

        }
        // Any page shorter than limit, including the first, ends the list.
        if (payLivingDataList != null && payLivingDataList.size() < limit) {
            adapter.showNoMore();
        }

    }

    class PayAdapter extends RecyclerAdapter<PayLivingData> {
        public PayAdapter(Context context) {
            super(context);
        }

        @Override
        public BaseViewHolder<PayLivingData> onCreateBaseViewHolder(ViewGroup parent, int viewType) {
            return new Holder(parent, R.layout.adapter_living_payed);
        }


    }

    class Holder extends BaseViewHolder<PayLivingData> {
        ImageView iv;
        TextView tvTitle;
        TextView tvDes;
        TextView tvName;
        TextView tvTime;
        TextView tvNum;
        TextView tvPrice;
        TextView tvOrderNum;
        TextView tvPayTime;
        /**
         * Date-only format shared by the pay time and the start time of each row.
         */
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

        public Holder(ViewGroup parent, int layoutId) {
            super(parent, layoutId);

        }

        @Override
        public void onInitializeView() {
            super.onInitializeView();
            iv = (ImageView) itemView.findViewById(R.id.iv);
            tvNum = (TextView) itemView.findViewById(R.id.tv_num);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            tvDes = (TextView) itemView.findViewById(R.id.tv_des);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            tvTime = (TextView) itemView.findViewById(R.id.tv_time);
            tvPrice = (TextView) itemView.findViewById(R.id.tv_pay_money);
            tvOrderNum = (TextView) itemView.findViewById(R.id.tv_order_num);
            tvPayTime = (TextView) itemView.findViewById(R.id.tv_pay_time);

        }

        @Override
        public void setData(PayLivingData data) {
            super.setData(data);
            // Shows the app logo when the image fails to load.
            Glide.with(getApplicationContext()).load(data.getImg()).error(R.mipmap.logo).into(iv);
            tvTitle.setText(data.getTitle());
            tvDes.setText(data.getSubtitle());
            tvName.setText(data.getT_name());
            // Wraps the price in a currency sign and a unit. The span covers index 1 up to length
            // - 1, so only the number is drawn 1.8 times larger. Example: price "99" gives "¥99元",
            // and the span covers "99".
            SpannableString spannableString = new SpannableString("¥" + data.getPrice() + "元");
            spannableString.setSpan(new RelativeSizeSpan(1.8f), 1, spannableString.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvPrice.setText(spannableString);
            tvOrderNum.setText(data.getOrder_sn());
            // pay_time and stime are seconds since the epoch, multiplied by 1000 for Date; a null
            // or non-numeric value makes parseLong throw.
            Long payTime = Long.parseLong(data.getPay_time()) * 1000;
            tvPayTime.setText(format.format(new Date(payTime)));
            Long time = Long.parseLong(data.getStime()) * 1000;
            tvTime.setText(format.format(new Date(time)));
        }

        @Override
        public void onItemViewClick(PayLivingData model) {
            super.onItemViewClick(model);
            // This screen opens the detail with only the id extra and without a login check.
            Intent intent = new Intent(LivingPayedActivity.this, LivingInfoActivity.class);
            intent.putExtra("id", model.getId());
            startActivity(intent);

        }
    }
}
