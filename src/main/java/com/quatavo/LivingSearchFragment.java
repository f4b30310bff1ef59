/*
 * Runs a keyword search against the search/zb_list endpoint and shows the results in a
 * RecyclerAdapter of LivingData inside the inherited refreshRecyclerView. request(String)
 * remembers the keyword and sends offset, a page size of 5 and the keyword as title; the response
 * is parsed with fastjson and handed to setList. setList keeps the field list as the running total
 * of loaded items, builds the adapter on the first response and appends later ones. It marks the
 * end when a page has fewer than 5 items. refresh and loadMore both reuse the stored keyword,
 * resetting or advancing offset first.
 */
package com.quatavo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lemon.view.adapter.Action;
import cn.lemon.view.adapter.BaseViewHolder;
import cn.lemon.view.adapter.RecyclerAdapter;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.quatavo.bean.LivingData;
import com.quatavo.http.HttpClientUtil;
import com.quatavo.http.QWRequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.zalnoza.R;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class LivingSearchFragment extends ListFragment {


    LivingAdapter adapter;
    /**
     * Every item received since the last refresh; its size becomes the offset for the next page.
     */
    List<LivingData> list = new ArrayList<>();
    private int offset;
    /**
     * Last keyword passed to request(String), reused by refresh and loadMore.
     */
    String keyWord;

    @SuppressLint("ValidFragment")
    public LivingSearchFragment(int id) {
        super(id);

    }

    @Override
    public void request() {

    }

    @Override
    public void refresh() {
        // Expects the adapter to exist, so at least one response must have been handled. Clearing
        // the adapter and list and zeroing offset before re-requesting makes the first page
        // replace the old results rather than add to them.
        adapter.clear();
        list.clear();
        offset = 0;
        request(keyWord);
    }

    @Override
    public void loadMore() {
        // list holds every item loaded so far
        offset = list.size();
        // Example: after two full pages the list holds 10 items, so the next request asks from
        // offset 10.
        request(keyWord);
    }

    /**
     * A new search starts again from the first result.
     */
    @Override
    public void reset() {
        if (adapter != null) adapter.clear();
        list.clear();
        offset = 0;
    }

    @Override
    public void request(String key) {
        this.keyWord=key;
        QWRequestParams params = new QWRequestParams();
        params.put("offset", offset);
        params.put("limit", 5);
        params.put("title", key);
        HttpClientUtil.getInstance(getContext()).sendRequest("GET", "https://www.studyapp.example/Api/search/zb_list", params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                throwable.printStackTrace();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // A body that is not JSON or has no data object is dropped, as a failed request is.
                String listString;
                try {
                    listString = JSON.parseObject(responseString).getJSONObject("data").getString("list");
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
                List<LivingData> list = JSON.parseArray(listString, LivingData.class);
                // This local list holds only the new page; it shadows the field of the same name.
                setList(list);


            }
        });
    }

    public void setList(List<LivingData> list) {
        // If the list view is not bound, the page is dropped and is not counted into this.list
        // either.
        if (refreshRecyclerView == null) return;
        if (list != null) this.list.addAll(list);
        // On the first response the adapter is built. An empty first result shows the bg_no_more
        // image as a footer and returns without registering a load-more action, so no further
        // pages are requested.
        if (adapter == null) {
            adapter = new LivingAdapter(getContext());
            if (list == null || list.size() == 0) {
                ImageView imageView = new ImageView(getContext());

                imageView.setImageDrawable(getResources().getDrawable(R.drawable.bg_no_more));
                ViewGroup.LayoutParams params = new
                        ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                imageView.setLayoutParams(params);
                imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                adapter.setFooter(imageView);
                refreshRecyclerView.setAdapter(adapter);
                return;
            }
            adapter.addAll(list);

            refreshRecyclerView.setAdapter(adapter);
            // Scrolling to the end calls loadMore, which requests the next page from offset
            // list.size().
            refreshRecyclerView.addLoadMoreAction(new Action() {
                @Override
                public void onAction() {
                    loadMore();

                }
            });


        } else {
            // For later pages, an empty page turns on the no-more display, and a page with items
            // is appended.
            if (list == null || list.size() == 0) {
                adapter.setShowNoMoreEnable(true);
                // With no adapter on the inner RecyclerView, the method returns here and skips
                // showNoMore below.
                if (refreshRecyclerView.getRecyclerView().getAdapter() == null) return;
            } else  {
                adapter.addAll(list);
            }
        }
        // A page shorter than the 5 requested means the results have run out; for example, a page
        // of 3 items triggers showNoMore.
        if (list != null && list.size() < 5) {
            adapter.showNoMore();
        }

    }

    class LivingAdapter extends RecyclerAdapter<LivingData> {

        public LivingAdapter(Context context) {
            super(context);
        }

        @Override
        public BaseViewHolder<LivingData> onCreateBaseViewHolder(ViewGroup parent, int viewType) {
            // Each row inflates adapter_living and is bound by LivingHolder.
            return new LivingHolder(parent, R.layout.adapter_living);
        }


    }

    class LivingHolder extends BaseViewHolder<LivingData> {

        ImageView iv;
        TextView tvNum;
        TextView tvTitle;
        TextView tvDes;
        TextView tvName;
        TextView tvTime;

        public LivingHolder(ViewGroup parent, int layoutId) {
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
        }

        @Override
        public void setData(final LivingData data) {
            super.setData(data);
            // Glide loads the image URL into iv, tied to the fragment's host activity.
            Glide.with(getActivity()).load(data.getImg()).into(iv);

            tvTitle.setText(data.getTitle());
            tvDes.setText(data.getSubtitle());
            tvName.setText(data.getT_name());
            tvTime.setText(data.getStime());

        }

        @Override
        public void onItemViewClick(LivingData data) {
            super.onItemViewClick(data);
            // checkLoginState opens the login screen and returns false when the user is not logged
            // in, so the tap goes no further.
            if (!LoginUtil.checkLoginState(getActivity())) return;
            // Items without a channel_id are not opened; the tap is ignored.
            if (TextUtils.isEmpty(data.getChannel_id())) return;
            Intent intent = new Intent(getActivity(), LivingInfoActivity.class);
            // LivingInfoActivity receives both the item id and its channel_id as extras.
            intent.putExtra("id", data.getId());
            intent.putExtra("channel_id", data.getChannel_id());
            startActivity(intent);
        }
    }
}
