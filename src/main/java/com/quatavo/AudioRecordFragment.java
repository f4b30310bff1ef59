/*
 * Shows the same paged list of type 2 items as AudioFragment, and for each row the percent played
 * that AudioPlayActivity saved. request() fetches one page at the current offset and passes it to
 * setData(). The first call builds the adapter and wires load-more to loadMore(); later calls
 * append rows or show the end marker. The offset and last page in list are kept between callbacks,
 * so refresh() and loadMore() rely on a first page having loaded.
 */
package com.quatavo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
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
public class AudioRecordFragment extends ListFragment {
    private String TAG = "NoteFragment";
    /**
     * Holds only the latest page; loadMore() adds its size to the offset.
     */
    private List<VAData> list;

    private AudioAdapter audioAdapter;
    private AudioAdapter adapter;
    private int offset = 0;
    /**
     * Page size; any page shorter than this ends the list.
     */
    private int limit = 5;



    public void requestData() {

    }


    @Override
    public void request() {
        QWRequestParams params = new QWRequestParams();
        params.put("type", 2);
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
                // The items come from data.list in the response.
                String listJson = JSON.parseObject(responseString).getJSONObject("data").getString("list");
                list = JSON.parseObject(listJson, new TypeReference<List<VAData>>() {
                });
                setData(list);
            }
        });
    }

    private void setData(List<VAData> list) {
        // The adapter is created on the first page only and gets the load-more hook at that point.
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
            // An empty or null page after the first shows the end marker instead of adding rows.
            if (list == null || list.size() == 0) {
                adapter.setShowNoMoreEnable(true);
                refreshRecyclerView.showNoMore();
            } else
                adapter.addAll(list);
        }
        // With limit 5, a page of 2 items shows the end marker at once.
        if (list != null && list.size() < limit)
            adapter.showNoMore();
    }

    @Override
    public void refresh() {

        // The adapter exists only after the first page has arrived.
        if (adapter != null)
            adapter.clear();
        offset = 0;
        request();
    }

    @Override
    public void loadMore() {
        // After a full first page of 5 the offset becomes 5, so the next request asks for items 5
        // to 9.
        offset += list.size();
        request();
    }

    class AudioAdapter extends RecyclerAdapter<VAData> {


        public AudioAdapter(Context context) {
            super(context);
        }

        @Override
        public BaseViewHolder<VAData> onCreateBaseViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(parent, R.layout.adapter_audio_record);
        }

        class ViewHolder extends BaseViewHolder<VAData> {
            TextView tvName;
            TextView tvTime;
            TextView tvTitle;
            TextView tvProgress;

            public ViewHolder(ViewGroup parent, int layout) {
                super(parent, layout);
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
                tvTitle.setText(data.getTitle());
                tvName.setText(data.getT_name());
                tvTime.setText(data.getLength());
                // Reads the value AudioPlayActivity saves under the same "va_progress" and id key;
                // an item never played reads as 0.
                float progress = (Float) SPUtils.get(AudioAdapter.this.getContext(), "va_progress" + data.getId(), 0f);
                // The cast cuts off the fraction, so a saved 25.7 shows as "25%".
                tvProgress.setText((int)progress+"%");
            }


            @Override
            public void onItemViewClick(VAData data) {
                super.onItemViewClick(data);
                Intent intent = new Intent(getActivity(), AudioPlayActivity.class);
                // AudioPlayActivity loads the item given by this "id" extra.
                intent.putExtra("id", data.getId());
                startActivity(intent);
            }
        }
    }

    public AudioRecordFragment() {
        // Passes id 0 to ListFragment's constructor.
        super(0);
    }

    public AudioRecordFragment(int id) {
        super(id);
    }
}
