/*
 * Lists records from the play_history endpoint in pages and opens VideoPlayerActivity for a tapped
 * row. requestData sends type 3 with offset and limit, parses data.list into VAData, keeps the
 * page in list and passes it to setData. setData creates the adapter for the first page and
 * appends later ones. loadMore uses list and advances offset by the size of the last page.
 * VideoHolder shows each record's image, view count, title, subtitle, t_name and creation date.
 */
package com.quatavo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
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

@SuppressLint("ValidFragment")
public class RecordVideoFragment extends ListFragment {

    public RecordVideoFragment(int id) {
        super(id);
    }

    @Override
    public void request() {

    }


    private String TAG = "OrderFragment";
    private int offset = 0;
    /**
     * Page size; setData ends the list when a page holds fewer rows than this.
     */
    private int limit = 5;
    private List<VAData> list;

    /**
     * Sends type 3 with offset and limit and no item id, and shows a toast and logs the message
     * when the request fails.
     */
    public void requestData() {
        QWRequestParams params = new QWRequestParams();
        params.put("type", 3);
        params.put("offset", offset);
        params.put("limit", limit);
        HttpClientUtil.getInstance(getContext()).sendRequest("GET", "https://www.api.example/Api/va/play_history", params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Toast.makeText(getContext(), "请求接口数据异常", Toast.LENGTH_SHORT).show();
                Log.e(TAG, throwable.getMessage());
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                final com.alibaba.fastjson.JSONObject json = JSON.parseObject(responseString);

                String listJson = json.getJSONObject("data").getString("list");
                // TypeReference keeps the List<VAData> element type; the result is also stored in
                // list for loadMore.
                list = JSON.parseObject(listJson, new TypeReference<List<VAData>>() {
                });
                setData(list);
            }
        });

    }

    /**
     * First page creates the adapter, attaches it and registers the load-more action once; later
     * non-empty pages append, and a null or empty one shows the end-of-list marker.
     */
    private void setData(List<VAData> list) {
        if (adapter == null) {
            refreshRecyclerView.setAdapter(null);
            adapter = new VideoAdapter(getContext());
            adapter.setShowNoMoreEnable(true);
            adapter.addAll(list);
            refreshRecyclerView.setAdapter(adapter);
            refreshRecyclerView.addLoadMoreAction(new Action() {
                @Override
                public void onAction() {
                    loadMore();
                }
            });
        } else {
            if (list != null && list.size() != 0) {
                adapter.addAll(list);
            } else {
                adapter.setShowNoMoreEnable(true);
                refreshRecyclerView.showNoMore();
            }
        }

        // With limit 5, a page of 3 rows shows the marker and a full page of 5 does not; a null
        // page skips the check.
        if (list != null && list.size() < limit) {
            adapter.showNoMore();
        }
    }


    class VideoAdapter extends RecyclerAdapter<VAData> {

        public VideoAdapter(Context context) {
            super(context);
        }

        @Override
        public BaseViewHolder<VAData> onCreateBaseViewHolder(ViewGroup parent, int viewType) {
            return new VideoHolder(parent, R.layout.adapter_vedio_record);
        }
    }

    /**
     * Date-only pattern; create_time holds seconds and is multiplied by 1000 before formatting.
     */
    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
    VideoAdapter adapter;

    /**
     * Binds one record to a row of the adapter_vedio_record layout: image, view count, title,
     * subtitle, t_name and date.
     */
    class VideoHolder extends BaseViewHolder<VAData> {
        ImageView iv;
        TextView tvNum;
        TextView tvTitle;
        TextView tvDes;

        TextView tvName;
        TextView tvTime;
        TextView tvProgress;

        public VideoHolder(ViewGroup parent, int res) {
            super(parent, res);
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
            tvProgress = (TextView) itemView.findViewById(R.id.tv_progress);
        }

        @Override
        public void setData(VAData data) {
            super.setData(data);
            Glide.with(getActivity()).load(data.getImg()).into(iv);
            // The view count is shown followed by a fixed text suffix.
            tvNum.setText(data.getView_c() + "人看过");
            super.setData(data);
            // This second load targets the same ImageView, so Glide replaces the plain load above,
            // and the center-cropped image with the rounded transform is what is shown.
            Glide.with(getContext()).load(data.getImg()).centerCrop().bitmapTransform(new GlideRoundTransform(getContext(), 10)).into(iv);

            tvTitle.setText(data.getTitle());
            tvDes.setText(data.getSubtitle());
            tvName.setText(data.getT_name());
            // Seconds to milliseconds: 1500000000 becomes 1500000000000 before Date formats it.
            tvTime.setText(format.format(new Date(Long.parseLong(data.getCreate_time()) * 1000)));
        }

        @Override
        public void onItemViewClick(VAData item) {
            super.onItemViewClick(item);
            start(item.getId());
        }
    }


    /**
     * Starts VideoPlayerActivity with the record id as the "id" extra; called when a row is
     * tapped.
     */
    private void start(String id) {
        Intent intent = new Intent(getActivity(), VideoPlayerActivity.class);
        intent.putExtra("id", id);
        startActivity(intent);
    }


    @Override
    public void refresh() {
        // The adapter is cleared before offset is reset, so reloaded rows do not stack on the old
        // ones. Before the first page there is no adapter yet.
        if (adapter != null) adapter.clear();
        offset = 0;
        request();
    }

    @Override
    public void loadMore() {
        // Moves offset past the rows of the last page, e.g. 5 + 5 = 10; list must be set by an
        // earlier response.
        offset += list.size();
        request();
    }


}
