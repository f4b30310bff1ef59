/*
 * Runs a paged audio search against the server and shows the results in the list that ListFragment
 * provides. request(keyWord) stores the keyword and asks for five items starting at offset. It
 * parses data.list from the response into VAData and passes it to setList, which adds the page to
 * both the field list and the adapter. refresh and reset clear both and set offset back to zero,
 * and loadMore takes the next offset from the size of list, so items must only arrive through
 * setList. Clicking a row opens AudioPlayActivity for that item.
 */
package com.quatavo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lemon.view.adapter.Action;
import cn.lemon.view.adapter.BaseViewHolder;
import cn.lemon.view.adapter.RecyclerAdapter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.quatavo.bean.VAData;
import com.quatavo.http.HttpClientUtil;
import com.quatavo.http.QWRequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.zalnoza.R;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

/**
 * Suppressed because the fragment takes its id through a non-default constructor, which the
 * framework cannot call when it recreates the fragment.
 */
@SuppressLint("ValidFragment")
public class AudioSearchFragment extends ListFragment {

    /**
     * Holds every item loaded since the last refresh or reset; loadMore uses its size as the next
     * offset.
     */
    private List<VAData> list = new ArrayList<>();

    @SuppressLint("ValidFragment")
    public AudioSearchFragment(int id) {
        super(id);
    }

    @Override
    public void request() {
    }

    /**
     * Index of the first result to request; refresh and reset set it back to 0.
     */
    int offset;
    /**
     * Last search term, which refresh and loadMore send again.
     */
    String keyWord;
    @Override
    public void refresh() {
        adapter.clear();
        list.clear();
        // Clearing both lists and zeroing offset before requesting makes the next response land as
        // page one, for example offset 0 and limit 5.
        offset = 0;
        request(keyWord);
    }

    @Override
    public void loadMore() {
        // list holds every item loaded so far, so its size is the next offset
        offset = list.size();
        request(keyWord);
    }

    /**
     * A new search starts again from the first result.
     */
    @Override
    public void reset() {
        // The adapter is only created once the first response arrives, so it can still be null
        // here.
        if (adapter != null) adapter.clear();
        list.clear();
        offset = 0;
    }

    /**
     * Saves the keyword so later pages repeat the same search, then sends a GET with the current
     * offset, page size and title. The reply arrives later through the handler.
     */
    @Override
    public void request(String keyWord){
         this.keyWord = keyWord;
        String url = "http://www.edu-app.example/Api/search/audio_list";
        QWRequestParams params = new QWRequestParams();
        params.put("offset", offset);
        // This page size matches the fewer-than-5 end test in setList; change both together or
        // end-of-list detection breaks.
        params.put("limit", 5);
        params.put("title", keyWord);
        HttpClientUtil.getInstance(getContext()).sendRequest("GET", url, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // Failures are only printed; the list and offset stay as they were.
                throwable.printStackTrace();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // Assumes a body shaped like {"data":{"list":[...]}}; one that is not JSON or has
                // no "data" object is dropped, as a failed request is.
                String listJson;
                try {
                    JSONObject result = JSON.parseObject(responseString);
                    JSONObject data = result.getJSONObject("data");
                    listJson = data.getString("list");
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
                // This local list shadows the field, and setList appends it to the field.
                List<VAData> list = JSON.parseArray(listJson, VAData.class);
                setList(list);
            }
        });
    }


    AudioAdapter adapter;
    /**
     * Returns without doing anything once the list view is gone. Otherwise it appends the page to
     * the field list and then either builds the adapter on the first response or adds to the
     * existing one.
     */
    private void setList(List<VAData> list) {
        if (refreshRecyclerView == null) {
            return;
        }
        if (list != null) this.list.addAll(list);
        if (adapter == null) {
            adapter = new AudioAdapter(getContext());
            // If the first response is empty, an image footer is shown instead of rows and no
            // load-more action is registered, so scrolling asks for nothing more.
            if (list == null || list.size() == 0) {
                ImageView imageView = new ImageView(getContext());
                imageView.setImageDrawable(getResources().getDrawable(R.drawable.bg_no_more));
                imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                adapter.setFooter(imageView);
                refreshRecyclerView.setAdapter(adapter);
                return;
            }
            adapter.addAll(list);
            refreshRecyclerView.setAdapter(adapter);
            // Registered only once, together with the adapter, so each time the list is scrolled
            // to its end it calls loadMore.
            refreshRecyclerView.addLoadMoreAction(new Action() {
                @Override
                public void onAction() {
                    loadMore();
                }
            });
        } else if (list == null || list.size() == 0) {
            // 无更多数据
            adapter.setShowNoMoreEnable(true);
            // An empty later page enables the no-more state, but the view's showNoMore is only
            // called while its RecyclerView has an adapter attached.
            if (refreshRecyclerView.getRecyclerView().getAdapter() == null) {
                return;
            }
            refreshRecyclerView.showNoMore();
        } else {
            adapter.addAll(list);
        }
        // A short page is taken as the last one. For example, 3 results at offset 10 means nothing
        // lies past item 13, so no-more is shown.
        if (list != null && list.size() < 5) {
            adapter.showNoMore();
        }
    }

    /**
     * Builds an AudioHolder on the adapter_audio_record layout for every row, whatever the view
     * type.
     */
    class AudioAdapter extends RecyclerAdapter<VAData> {

        public AudioAdapter(Context context) {
            super(context);
        }

        @Override
        public BaseViewHolder<VAData> onCreateBaseViewHolder(ViewGroup parent, int viewType) {
            return new AudioHolder(parent, R.layout.adapter_audio_record);
        }

    }

    /**
     * Binds one VAData to a row and opens the player when the row is tapped.
     */
    class AudioHolder extends cn.lemon.view.adapter.BaseViewHolder<VAData> {

        TextView tvTitle;
        TextView tvTime;
        TextView tvName;
        TextView tvProgress;

        public AudioHolder(ViewGroup parent, int layoutId) {
            super(parent, layoutId);

        }

        @Override
        public void onInitializeView() {
            super.onInitializeView();
            // Looks up the views once per holder so that setData only has to set text.
            tvTime = (TextView) itemView.findViewById(R.id.tv_time);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            tvProgress = (TextView) itemView.findViewById(R.id.tv_progress);
        }


        @Override
        public void setData(VAData data) {
            super.setData(data);
            super.setData(data);
            tvTitle.setText(data.getTitle());
            tvName.setText(data.getT_name());
            tvTime.setText(data.getLength());
            // INVISIBLE hides the progress text but keeps its space, so rows keep the same layout.
            tvProgress.setVisibility(View.INVISIBLE);
        }

        //打开音频播放页
        @Override
        public void onItemViewClick(VAData data) {
            super.onItemViewClick(data);
            // getActivity() is the host of the enclosing fragment; the player receives the item id
            // as the "id" extra.
            Intent intent = new Intent(getActivity(), AudioPlayActivity.class);
            intent.putExtra("id", data.getId());
            startActivity(intent);
        }
    }
}
