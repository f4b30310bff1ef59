/*
 * Lists the user's saved audio favorites in pages of five and opens the player for a tapped entry.
 * request sends the offset, the limit and type 3 to the favorites endpoint, then stores the parsed
 * page in list before handing it to setData. setData creates the adapter on the first response and
 * appends later pages. loadMore advances offset by the size of the last stored page, and refresh
 * empties the adapter and resets offset to zero.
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
import com.alibaba.fastjson.JSONObject;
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

public class AudioCollectFragment extends ListFragment{
    private String TAG = "NoteFragment";
    /**
     * Only the latest page from request, replaced on every response; loadMore depends on its size.
     */
    private List<VAData> list;
    private AudioAdapter adapter;
    private AudioAdapter audioAdapter;
    /**
     * offset is the paging cursor; limit is both the page size sent and the threshold for showing
     * the end marker.
     */
    private int offset = 0,limit =5;
    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
    public AudioCollectFragment() {
        super(0);
    }

    public AudioCollectFragment(int id){
        super(id);
    }

    @Override
    public void request() {

        QWRequestParams params = new QWRequestParams();
        params.put("type", 3);
        params.put("offset", offset);
        params.put("limit", limit);
        HttpClientUtil.getInstance(getContext()).sendRequest("GET", "http://www.app.example/Api/va/favorites", params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Toast.makeText(getContext(), "请求接口数据异常", Toast.LENGTH_SHORT).show();
                throwable.printStackTrace();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                JSONObject object = JSON.parseObject(responseString);
                object = object.getJSONObject("data");
                String listJson = object.getString("list");
                // The TypeReference keeps the List element type, so fastjson builds VAData objects
                // rather than plain maps.
                list = JSON.parseObject(listJson, new TypeReference<List<VAData>>() {
                });
                setData(list);
            }
        });
    }

    private void setData(List<VAData> datas) {
        // Unlike the empty-result branch below, the first response always creates the adapter and
        // registers load-more, even when it holds no items.
        if (adapter == null) {
            refreshRecyclerView.setAdapter(null);
            adapter = new AudioAdapter(getContext());
            adapter.setShowNoMoreEnable(true);
            adapter.addAll(datas);
            refreshRecyclerView.setAdapter(adapter);
            refreshRecyclerView.addLoadMoreAction(new Action() {
                @Override
                public void onAction() {
                    loadMore();
                }
            });
        } else if (datas == null || datas.size() == 0) {
            adapter.setShowNoMoreEnable(true);
            refreshRecyclerView.showNoMore();
        } else {
            adapter.addAll(datas);
        }
        // Example: a page of 2 with limit 5 shows the end marker, while a full page of 5 leaves
        // loading open.
        if (datas != null && datas.size()<limit){
            adapter.showNoMore();
        }
    }

    public void requestData() {
    }

    @Override
    public void refresh() {
        // The adapter is emptied and kept, so the refreshed first page is appended through
        // setData's else branch; before the first page there is none yet.
        if (adapter != null)
            adapter.clear();
        offset = 0;
        request();
    }

    @Override
    public void loadMore() {
        // Example: after a first page of 5, offset becomes 5; a following page of 3 then moves it
        // to 8.
        offset = offset + list.size();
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

            TextView tvTime;
            TextView tvTitle,tvName;
            TextView tvProgress;

            public ViewHolder(ViewGroup parent, int layoutID) {
                super(parent, layoutID);
            }

            @Override
            public void onInitializeView() {
                super.onInitializeView();
                tvTime = (TextView) itemView.findViewById(R.id.tv_time);
                tvName = (TextView) itemView.findViewById(R.id.tv_name);
                tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
                tvProgress = (TextView) itemView.findViewById(R.id.tv_progress);
            }

            /**
             * Shows the entry's length, t_name and title values.
             */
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

                //跳转到音频播放界面
                Intent intent = new Intent(getActivity(), AudioPlayActivity.class);
                // The player receives only the entry id, under the key id.
                intent.putExtra("id", data.getId());
                startActivity(intent);
            }
        }

    }
}
