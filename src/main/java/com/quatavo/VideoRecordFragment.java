/*
 * Shows a paged list of video records fetched from the server, five at a time, in the
 * refreshRecyclerView inherited from ListFragment. request() sends a GET with the current offset
 * and limit. Its success callback parses the nested "data.list" JSON into VAData items and hands
 * them to setData, which builds the adapter on the first page and appends later pages. refresh()
 * and loadMore() only move offset before calling request() again, so offset is the shared state
 * that decides which page comes back. Tapping a row opens VideoPlayerActivity with the item's id.
 */
package com.quatavo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.LayoutRes;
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

import java.util.ArrayList;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 */
@SuppressLint("ValidFragment")
public class VideoRecordFragment extends ListFragment {

    private String TAG="NoteFragment";
    private VideoAdapter adapter;
    /**
     * Index of the first item asked for in the next request; refresh sets it back to 0 and
     * loadMore advances it.
     */
    private int offset=0;
    /**
     * Page size sent to the server; setData also compares each page against it to decide when the
     * end of the list has been reached.
     */
    private int limit=5;
    /**
     * Holds only the most recently returned page, not everything shown; loadMore relies on its
     * size to advance offset. A failed request leaves it empty, so the next loadMore asks for the
     * same page again.
     */
    private List<VAData> list;
    public VideoRecordFragment() {
        super(0);
    }

    public VideoRecordFragment(int id) {
        super(id);
    }

    @Override
    public void request() {
        QWRequestParams params=new QWRequestParams();
        // type is always sent as 1, whatever id the fragment was constructed with.
        params.put("type",1);
        params.put("offset",offset);
        params.put("limit",limit);
        String url="http://www.app.example/Api/va/lists";
     HttpClientUtil.getInstance(getContext()).sendRequest("GET", url, params, new TextHttpResponseHandler() {
         @Override
         public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
             // On failure only a short toast and a stack trace result; offset and adapter keep
             // their previous state, and no page counts as received.
             Toast.makeText(getContext(),"请求接口数据异常",Toast.LENGTH_SHORT).show();
             throwable.printStackTrace();
             list=new ArrayList<>();
         }

         @Override
         public void onSuccess(int statusCode, Header[] headers, String responseString) {
              // The response must be an object whose "data" member holds "list" as a JSON array;
              // if a member is missing, the chained call throws.
              String listJson= JSON.parseObject(responseString).getJSONObject("data").getString("list");
              // The TypeReference keeps the generic element type, so each array entry becomes a
              // VAData.
              list=JSON.parseObject(listJson,new TypeReference<List<VAData>>(){});
             setData(list);
         }
     });
    }

    /**
     * On the first call this creates the adapter, fills it, attaches it and registers loadMore as
     * the load-more action, so that action is registered only once per adapter; setAdapter(null)
     * first detaches whatever was attached before.
     */
    private void setData(List<VAData> list) {
        if (adapter==null){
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
        }else {
            // A later page that comes back empty ends paging by showing the no-more footer.
            if (list==null || list.size()==0){
                adapter.setShowNoMoreEnable(true);
                refreshRecyclerView.showNoMore();
            }else {
                adapter.addAll(list);
            }
        }
        // A short page means the server has nothing past it: with limit 5, a page of 3 items shows
        // the no-more footer at once, while a full page of 5 leaves loading enabled.
        if (list!=null && list.size()<limit){
            adapter.showNoMore();
        }
    }

    @Override
    public void refresh() {
        // Clears the shown rows before reloading so the first page isn't appended after stale
        // ones; the adapter stays non-null, so setData takes its append branch. Before the first
        // page there is no adapter yet.
        if (adapter!=null) adapter.clear();
        offset=0;
        request();
    }

    @Override
    public void loadMore() {
        // Example: after a first page of 5, offset goes from 0 to 5; if the next page brings 2,
        // the following call starts at 7.
        offset=offset+list.size();
        request();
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

    class VideoHolder extends BaseViewHolder<VAData> {

        ImageView iv;
        TextView tvNum,tvTitle,tvDes,tvName,tvTime,tvProgress;

        public VideoHolder(ViewGroup parent, @LayoutRes int layoutId) {
            super(parent, layoutId);
        }

        @Override
        public void onInitializeView() {
            super.onInitializeView();
            iv=(ImageView)itemView.findViewById(R.id.iv);
            tvNum=(TextView)itemView.findViewById(R.id.tv_num);
            tvTitle=(TextView)itemView.findViewById(R.id.tv_title);
            tvDes=(TextView)itemView.findViewById(R.id.tv_des);
            tvName=(TextView)itemView.findViewById(R.id.tv_name);
            tvTime=(TextView)itemView.findViewById(R.id.tv_time);
            tvProgress=(TextView)itemView.findViewById(R.id.tv_progress);

        }

        @Override
        public void setData(VAData data) {
            super.setData(data);
            Glide.with(VideoRecordFragment.this.getActivity()).load(data.getImg()).into(iv);
            tvNum.setText(data.getView_c());
            tvTitle.setText(data.getTitle());
            tvDes.setText(data.getSubtitle());
            tvName.setText(data.getT_name());
            tvTime.setText(data.getCreate_time());
            // Progress is the Float percent AudioPlayActivity saves under "va_progress" plus the
            // item id, shown whole with a percent sign; an id with nothing stored shows "0%".
            tvProgress.setText((int)(float)(Float)SPUtils.get(VideoRecordFragment.this.getContext(),"va_progress"+data.getId(),0f)+"%");
        }

        @Override
        public void onItemViewClick(VAData data) {
            super.onItemViewClick(data);
            start(data.getId());

        }
    }

    /**
     * Passes the video id to VideoPlayerActivity under the "id" extra.
     */
    private void start(String id) {
        Intent intent = new Intent(getActivity(), VideoPlayerActivity.class);
        intent.putExtra("id",id);
        startActivity(intent);
    }

}
