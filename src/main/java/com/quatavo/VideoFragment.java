/*
 * The video page of the Classroom: a paged list of type 1 items (video on demand), five at a
 * time, like AudioFragment for audio. Tapping a row opens VideoPlayerActivity with the item's id.
 */
package com.quatavo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.lemon.view.adapter.Action;
import cn.lemon.view.adapter.BaseViewHolder;
import cn.lemon.view.adapter.RecyclerAdapter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.bumptech.glide.Glide;
import com.quatavo.bean.VAData;
import com.quatavo.http.HttpClientUtil;
import com.quatavo.http.QWRequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.zalnoza.R;

import cz.msebera.android.httpclient.Header;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Fetches pages of type 1 items from va/lists using offset and limit. refresh clears the adapter
 * and restarts at offset 0. loadMore advances by the size of the last page received. setData
 * builds the adapter on the first response and appends the rows of later pages.
 */
@SuppressLint("ValidFragment")
public class VideoFragment extends ListFragment {
    /**
     * Holds only the most recent page, not every row shown; loadMore uses its size to move offset
     * forward.
     */
    private List<VAData> list;
    private VideoAdapter adapter;
    private int offset = 0;
    /**
     * Page size; a page shorter than this marks the end of the data.
     */
    private int limit = 5;
    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

    public VideoFragment() {
        super(0);
    }

    public VideoFragment(int id) {
        super(id);
    }

    @Override
    public void request() {
        QWRequestParams params = new QWRequestParams();
        // type 1 selects the video items; the offset and limit fields pick the page.
        params.put("type", 1);
        params.put("offset", offset);
        params.put("limit", limit);
        HttpClientUtil.getInstance(getContext()).sendRequest("GET", "http://www.app-server.example/Api/va/lists", params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Toast.makeText(getContext(), "请求接口数据异常", Toast.LENGTH_SHORT).show();
                throwable.printStackTrace();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // The page array is read as text from data.list, then parsed again into VAData
                // objects.
                String listJson = JSON.parseObject(responseString).getJSONObject("data").getString("list");
                list = JSON.parseObject(listJson, new TypeReference<List<VAData>>() {
                });
                setData(list);
            }
        });
    }

    private void setData(List<VAData> list) {
        if (adapter == null) {
            refreshRecyclerView.setAdapter(null);
            adapter = new VideoAdapter(getContext());
            adapter.setShowNoMoreEnable(true);
            adapter.addAll(list);
            refreshRecyclerView.setAdapter(adapter);
            // The load-more action is attached only once, together with the adapter, so reaching
            // the end of the list calls loadMore.
            refreshRecyclerView.addLoadMoreAction(new Action() {
                @Override
                public void onAction() {
                    loadMore();
                }
            });
        } else {
            // An empty later page means the end: the footer switches to its no-more state instead
            // of adding rows.
            if (list == null || list.size() == 0) {
                adapter.setShowNoMoreEnable(true);
                refreshRecyclerView.showNoMore();
            } else
                adapter.addAll(list);
        }
        // A short page, for example 3 rows when limit is 5, also ends paging; a full page leaves
        // load-more open.
        if (list != null && list.size() < limit)
            adapter.showNoMore();
    }

    @Override
    public void refresh() {
        // Clearing before the request keeps the reloaded first page from being appended after the
        // old rows.
        if (adapter != null)
            adapter.clear();
        offset = 0;
        request();
    }

    @Override
    public void loadMore() {
        // offset advances by the rows of the last page: after two pages of 5, the next request
        // asks from offset 10.
        if (list != null)
            offset += list.size();
        request();
    }

    class VideoAdapter extends RecyclerAdapter<VAData> {
        public VideoAdapter(Context context) {
            super(context);
        }

        @Override
        public BaseViewHolder<VAData> onCreateBaseViewHolder(ViewGroup parent, int viewType) {
            return new VideoHolder(parent, R.layout.adapter_vedio);
        }
    }

    class VideoHolder extends BaseViewHolder<VAData> {
        ImageView iv;
        TextView tvNum, tvTitle, tvDes, tvName, tvTime;

        public VideoHolder(ViewGroup parent, int layoutId) {
            super(parent, layoutId);
        }

        /**
         * Views are looked up once per holder, not on every bind.
         */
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
        public void setData(VAData data) {
            super.setData(data);
            // Glide is bound to the hosting activity, so the image load follows that activity's
            // lifecycle.
            Glide.with(getActivity()).load(data.getImg()).centerCrop().into(iv);
            tvNum.setText(data.getView_c() + "人看过");
            tvTitle.setText(data.getTitle());
            tvDes.setText(data.getSubtitle());
            tvName.setText(data.getT_name());
            // create_time is in epoch seconds
            tvTime.setText(format.format(new Date(Long.parseLong(data.getCreate_time()) * 1000)));
        }

        @Override
        public void onItemViewClick(VAData data) {
            super.onItemViewClick(data);
            Intent intent = new Intent(getActivity(), VideoPlayerActivity.class);
            // VideoPlayerActivity reads this extra back with getStringExtra("id").
            intent.putExtra("id", data.getId());
            startActivity(intent);
        }
    }
}
