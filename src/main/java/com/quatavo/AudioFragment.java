/*
 * Shows a paged list of items requested with type 2 and opens the tapped one in AudioPlayActivity.
 * request() fetches one page at the current offset and hands the parsed items to setData(). The
 * first setData() builds the adapter and wires the list's load-more action to loadMore(). Later
 * calls append rows or show the end-of-list marker. The offset and the last page in list are
 * shared between the callbacks, so refresh() and loadMore() only work once a first page has
 * arrived.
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

import java.text.SimpleDateFormat;
import java.util.List;

@SuppressLint("ValidFragment")
public class AudioFragment extends ListFragment {
    private String TAG = "NoteFragment";
    /**
     * Holds the most recent page only, not every loaded item; loadMore() reads its size to move
     * the offset.
     */
    private List<VAData> list;

    private AudioAdapter audioAdapter;
    private AudioAdapter adapter;
    /**
     * Index of the first item asked for; it grows by each page's size and goes back to 0 on
     * refresh().
     */
    private int offset = 0;
    /**
     * Page size; a page shorter than this is taken as the last one.
     */
    private int limit = 5;



    public void requestData() {

    }
     SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");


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
                // The item array sits under data.list in the response; a missing "data" object
                // makes this line throw inside the callback.
                String listJson = JSON.parseObject(responseString).getJSONObject("data").getString("list");
                list = JSON.parseObject(listJson, new TypeReference<List<VAData>>() {
                });
                setData(list);
            }
        });
    }

    private void setData(List<VAData> list) {
        // The adapter is built once, on the first page. Clearing the old adapter first leaves the
        // view without stale rows while the new one is set up.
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
            // An empty or null page after the first means the server has nothing more, so the end
            // marker is shown instead of adding rows.
            if (list == null || list.size() == 0) {
                adapter.setShowNoMoreEnable(true);
                refreshRecyclerView.showNoMore();
            } else
                adapter.addAll(list);
        }
        // A page shorter than limit also ends the list. With limit 5, a page of 3 items shows the
        // end marker without waiting for an empty page.
        if (list != null && list.size() < limit)
            adapter.showNoMore();
    }

    @Override
    public void refresh() {

        // The adapter exists only after the first page has loaded.
        if (adapter != null)
            adapter.clear();
        offset = 0;
        request();
    }

    @Override
    public void loadMore() {
        // Moves past the page just shown. With limit 5, after a full page of 5 the offset goes
        // from 0 to 5, and the next request asks for items 5 to 9.
        offset += list.size();
        request();
    }

    class AudioAdapter extends RecyclerAdapter<VAData> {


        public AudioAdapter(Context context) {
            super(context);
        }

        @Override
        public BaseViewHolder<VAData> onCreateBaseViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(parent, R.layout.adapter_audio);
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
                tvTime.setText(data.getLength());

                tvName.setText(data.getT_name());
                tvTitle.setText(data.getTitle());
            }


            @Override
            public void onItemViewClick(VAData data) {
                super.onItemViewClick(data);
                Intent intent = new Intent(getActivity(), AudioPlayActivity.class);
                // AudioPlayActivity reads this "id" extra in onCreate and loads that item.
                intent.putExtra("id", data.getId());
                startActivity(intent);
            }
        }
    }

    public AudioFragment() {
        // Passes id 0 to ListFragment's constructor.
        super(0);
    }

    public AudioFragment(int id) {
        super(id);
    }
}
