/*
 * Lists records from the play_history endpoint in pages and opens AudioPlayActivity for a tapped
 * row. requestData sends type 3 with offset and limit, parses data.list into VAData through a
 * TypeReference, stores the page in list and hands it to setData. setData creates the adapter for
 * the first page and appends later ones. loadMore uses list and advances offset by the size of the
 * last page. Each row shows the record's length, t_name and title.
 */
package com.quatavo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.lemon.view.adapter.Action;
import cn.lemon.view.adapter.BaseViewHolder;
import cn.lemon.view.adapter.RecyclerAdapter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.quatavo.bean.VAData;
import com.quatavo.http.HttpClientUtil;
import com.quatavo.http.QWRequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.zalnoza.R;

import cz.msebera.android.httpclient.Header;

import java.util.List;

@SuppressLint("ValidFragment")
public class RecordAudioFragment extends ListFragment {

    @Override
    public void request() {

    }

    public RecordAudioFragment(int id) {
        super(id);
    }

    private String TAG = "OrderFragment";
    private int offset = 0;
    /**
     * Page size; a page shorter than this is taken as the last one.
     */
    private int limit = 5;
    private List<VAData> list;

    public void requestData() {
        QWRequestParams params = new QWRequestParams();
        params.put("type", 3);
        params.put("offset", offset);
        params.put("limit", limit);
        // No item id is sent; the page is chosen only by type, offset and limit.
        HttpClientUtil.getInstance(getContext()).sendRequest("GET", "https://www.api.example/Api/va/play_history", params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Toast.makeText(getContext(), "请求接口数据异常", Toast.LENGTH_SHORT).show();
                // String.valueOf turns a null message into the text "null", so Log.e is never
                // given a null string.
                Log.e(TAG, String.valueOf(throwable.getMessage()));
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                final com.alibaba.fastjson.JSONObject json = JSON.parseObject(responseString);

                String listJson = json.getJSONObject("data").getString("list");
                // TypeReference keeps the generic element type, so the JSON array becomes a List
                // of VAData; the page is also kept in list for loadMore.
                list = JSON.parseObject(listJson, new TypeReference<List<VAData>>() {
                });
                setData(list);
            }
        });

    }

    /**
     * First page creates the adapter, attaches it and registers the load-more action once; later
     * pages append, and a null or empty page shows the end-of-list marker.
     */
    private void setData(List<VAData> list) {
        if (adapter == null) {
            refreshRecyclerView.setAdapter(null);
            adapter = new AudioAdapter(getContext());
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

        // With limit 5, a page of 4 rows also shows the marker; a null page skips this check.
        if (list != null && list.size() < limit) {
            adapter.showNoMore();
        }
    }

    AudioAdapter adapter;

    class AudioAdapter extends RecyclerAdapter<VAData> {

        public AudioAdapter(Context context) {
            super(context);
        }

        @Override
        public BaseViewHolder<VAData> onCreateBaseViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(parent, R.layout.adapter_audio_record);
        }


        /**
         * Binds one record's length, t_name and title to a row of the adapter_audio_record layout.
         */
        class ViewHolder extends BaseViewHolder<VAData> {


            TextView tvTime;
            TextView tvName;
            TextView tvTitle;
            TextView tvProgress;


            public ViewHolder(ViewGroup parent, int res) {
                super(parent, res);
            }

            @Override
            public void onInitializeView() {
                super.onInitializeView();
                tvTime = (TextView) itemView.findViewById(R.id.tv_time);
                tvName = (TextView) itemView.findViewById(R.id.tv_name);
                tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
                tvProgress = (TextView) itemView.findViewById(R.id.tv_progress);
            }

            @Override
            public void setData(VAData data) {
                super.setData(data);
                tvTime.setText(data.getLength());
                tvName.setText(data.getT_name());
                tvTitle.setText(data.getTitle());
            }

            /**
             * Opens AudioPlayActivity with the tapped record's id as the "id" extra.
             */
            @Override
            public void onItemViewClick(VAData item) {
                super.onItemViewClick(item);
                Intent intent = new Intent(getActivity(), AudioPlayActivity.class);
                intent.putExtra("id", item.getId());
                startActivity(intent);
            }
        }
    }


    @Override
    public void refresh() {
        // Clears the shown rows and resets offset so paging starts again from zero.
        if (adapter != null)
            adapter.clear();
        offset = 0;
        request();
    }

    @Override
    public void loadMore() {
        // Moves offset past the rows of the last page, e.g. 0 + 5 = 5; an empty last page leaves
        // it unchanged.
        offset += list.size();
        request();
    }

}
