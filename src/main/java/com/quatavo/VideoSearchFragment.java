/*
 * Searches videos by title and shows the results page by page, five at a time. request(keyWord)
 * remembers the keyword and sends offset, limit and title as a GET. Its success callback parses
 * "data.list" into VAData items for setList. Unlike the record list, this fragment keeps every
 * item loaded so far in list, so loadMore derives the next offset from that running total and
 * refresh empties it. An empty first result shows a placeholder image as the footer and does not
 * enable paging. Tapping a result opens VideoPlayerActivity with its id.
 */
package com.quatavo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.LayoutRes;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lemon.view.adapter.Action;
import cn.lemon.view.adapter.BaseViewHolder;
import cn.lemon.view.adapter.RecyclerAdapter;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.quatavo.bean.VAData;
import com.quatavo.http.HttpClientUtil;
import com.quatavo.http.QWRequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.zalnoza.R;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class VideoSearchFragment extends ListFragment {
    private int offset;
    /**
     * Accumulates every result of the current search; only refresh clears it.
     */
    private List<VAData> list=new ArrayList<VAData>();
    VideoSearchFragment.VideoAdapter adapter;
    /**
     * Last keyword searched; refresh and loadMore reuse it so that later pages belong to the same
     * query.
     */
    String keyWord;
    @SuppressLint("ValidFragment")
    public VideoSearchFragment(int id) {
        super(id);
    }


    @Override
    public void refresh() {
        // Order matters: list is emptied along with the adapter, because loadMore reads list's
        // size as the next offset.
        adapter.clear();
        list.clear();
        offset=0;
        request(keyWord);
    }

    /**
     * Example: after two full pages of 5, list holds 10, so the next request asks from offset 10.
     */
    @Override
    public void loadMore() {
        // list holds every item loaded so far
        offset=list.size();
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
    public void request(String keyWord) {
        // Stored before the request is built, so refresh and loadMore repeat this same search.
        this.keyWord=keyWord;
        QWRequestParams params=new QWRequestParams();
        params.put("offset",offset);
        // This literal page size must match the short-page check in setList.
        params.put("limit",5);
        params.put("title",keyWord);
        String url="http://www.app.example/Api/search/video_list";
     HttpClientUtil.getInstance(getContext()).sendRequest("GET", url, params, new TextHttpResponseHandler() {
         @Override
         public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
              // Failure only prints the stack trace; nothing on screen changes.
              throwable.printStackTrace();
         }

         @Override
         public void onSuccess(int statusCode, Header[] headers, String responseString) {
             // A body that is not JSON or has no data object is dropped, as a failed request is.
             String listJson;
             try {
                 listJson= JSON.parseObject(responseString).getJSONObject("data").getString("list");
             } catch (Exception e) {
                 e.printStackTrace();
                 return;
             }
             List<VAData> list=JSON.parseArray(listJson,VAData.class);
             setList(list);
         }
     });
    }

    /**
     * Appends a page to the running list, then either builds the adapter on the first response or
     * adds to the existing one, and finally marks the end when the page is short.
     */
    private void setList(List<VAData> list) {
        // When refreshRecyclerView is null, the page is dropped without touching list or the
        // adapter.
        if (refreshRecyclerView==null){return;}
        // Added to the running list first so the next loadMore offset counts this page.
        if (list!=null){
            this.list.addAll(list);
        }
        if (adapter==null){
            adapter = new VideoAdapter(getContext());
            // An empty first result attaches the adapter with a placeholder image filling the
            // parent as its footer. No load-more action is registered, and the early return skips
            // the short-page check.
            if (list==null || list.size()==0){
                ImageView iv=new ImageView(getContext());
                iv.setImageDrawable(getResources().getDrawable(R.drawable.bg_no_more));
                iv.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
                iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                adapter.setFooter(iv);
                refreshRecyclerView.setAdapter(adapter);
                return;
            }
            adapter.addAll(list);
            refreshRecyclerView.setAdapter(adapter);
            // Registered only on the first non-empty page, so it is added once per adapter.
            refreshRecyclerView.addLoadMoreAction(new Action() {
                @Override
                public void onAction() {
                    loadMore();
                }
            });
        }else {
            if (list==null || list.size()==0){
                adapter.setShowNoMoreEnable(true);
                // Skips the footer call when the inner RecyclerView has no adapter attached.
                if ( refreshRecyclerView.getRecyclerView().getAdapter()==null)return;
                refreshRecyclerView.showNoMore();
            }else {
                adapter.addAll(list);
            }
        }
        // Example: a page of 4 results is below 5, so the no-more footer shows and paging stops.
        if (list!=null && list.size()<5){
            adapter.showNoMore();
        }
    }

    /**
     * Empty on purpose of this class's flow: searches always go through request(String), which
     * carries the keyword.
     */
    @Override
    public void request() {
    }

    class VideoAdapter extends RecyclerAdapter<VAData> {
        public VideoAdapter(Context context) {
            super(context);
        }

        @Override
        public BaseViewHolder<VAData> onCreateBaseViewHolder(ViewGroup parent, int viewType) {
            // Inflates adapter_vedio, not the record layout used by VideoRecordFragment.
            return new VideoHolder(parent, R.layout.adapter_vedio);
        }
    }
    class VideoHolder extends BaseViewHolder<VAData> {

        ImageView iv;
        TextView tvNum,tvTitle,tvDes,tvName,tvTime;

        public VideoHolder(ViewGroup parent, @LayoutRes int layoutId) {
            super(parent, layoutId);
        }

        @Override
        public void setData(VAData data) {
            super.setData(data);
            Glide.with(getActivity()).load(data.getImg()).into(iv);
            tvNum.setText(data.getView_c());
            tvTitle.setText(data.getTitle());
            tvDes.setText(data.getSubtitle());
            tvName.setText(data.getT_name());
            tvTime.setText(data.getCreate_time());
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
        }

        @Override
        public void onItemViewClick(VAData data) {
            super.onItemViewClick(data);
            Intent intent = new Intent(getActivity(), VideoPlayerActivity.class);
            intent.putExtra("id",data.getId());
            startActivity(intent);
        }
    }

}
