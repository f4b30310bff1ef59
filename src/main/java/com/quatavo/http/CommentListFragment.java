/*
 * Shows a paged list of comments for one item and draws each comment with its avatar, nickname,
 * date and text. request sends the current offset and limit, parses data.list from the reply into
 * NoteData, and hands it to setList. setList builds the adapter on the first page and appends on
 * later pages. refresh resets offset to zero and empties the adapter. loadMore moves offset on by
 * the size of the last page before it requests again.
 */
package com.quatavo.http;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lemon.view.adapter.Action;
import cn.lemon.view.adapter.BaseViewHolder;
import cn.lemon.view.adapter.RecyclerAdapter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.quatavo.GlideCircleTransform;
import com.quatavo.ListFragment;
import com.quatavo.bean.NoteData;
import com.loopj.android.http.TextHttpResponseHandler;
import com.zalnoza.R;

import cz.msebera.android.httpclient.Header;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

@SuppressLint("ValidFragment")
public class CommentListFragment extends ListFragment {
    CommentAdapter adapter;
    List<NoteData> list;
    private int offset = 0;
    private int limit = 5;
    /**
     * Shared by every CommentHolder to print create_time as a date.
     */
    SimpleDateFormat format=new SimpleDateFormat("yyyy-MM-dd");

    /**
     * request sends the id given here as va_id.
     */
    @SuppressLint("ValidFragment")
    public CommentListFragment(int va_id) {
        super(va_id);
    }

    @Override
    public void request() {
        QWRequestParams params = new QWRequestParams();
        params.put("va_id", id);
        params.put("type", 1);
        params.put("offset", offset);
        params.put("limit", limit);
        HttpClientUtil.getInstance(getContext()).sendRequest("GET", "http://www.app-service.example/Api/comment/lists", params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                throwable.printStackTrace();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    JSONObject root= JSON.parseObject(responseString);
                    JSONObject data=root.getJSONObject("data");
                    String listStr=data.getString("list");
                    List<NoteData> list = JSON.parseArray(listStr, NoteData.class);
                    setList(list);
                } catch (Exception e) {
                    // an error body without data, or no JSON at all
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * On the first call the adapter is built here. If that first page is empty, an image footer
     * stands in for the list and no load-more action is attached, so paging never starts. On later
     * calls an empty page only shows the no-more state.
     */
    private void setList(List<NoteData> list) {
        if (adapter == null) {
            refreshRecyclerView.setAdapter(null);
            adapter = new CommentAdapter(getActivity());
            if(list==null||list.size()==0){
                ImageView ivEmpty=new ImageView(getContext());
                ivEmpty.setImageDrawable(getResources().getDrawable(R.drawable.add_new));
                ivEmpty.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
                ivEmpty.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                adapter.setFooter(ivEmpty);
                refreshRecyclerView.setAdapter(adapter);
                return;
            }
            adapter.removeFooter();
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
            if(list==null||list.size()==0){
                adapter.setShowNoMoreEnable(true);
                refreshRecyclerView.showNoMore();
            }else{
                adapter.addAll(list);
                adapter.removeFooter();
            }
        }
        // A page shorter than limit is taken as the last one. For example, 3 items with a limit of
        // 5 shows the no-more footer.
        if(list!=null&&list.size()<limit){
            adapter.showNoMore();
        }
        // Kept for loadMore, which adds its size to offset.
        this.list = list;
    }

    @Override
    public void refresh() {
        // clear leaves the adapter non-null, so the new first page goes through the append branch
        // of setList and not the build branch.
        offset = 0;
        if (adapter != null) {
            adapter.clear();
        }
        request();
    }

    @Override
    public void loadMore() {
        // After a first page of 5 items the next request asks for offset 5, and after a second
        // full page it asks for offset 10.
        offset += list.size();
        request();
    }

    class CommentAdapter extends RecyclerAdapter<NoteData> {

        public CommentAdapter(Context mContext) {
            super(mContext);
        }

        @Override
        public BaseViewHolder<NoteData> onCreateBaseViewHolder(ViewGroup parent, int viewType) {
            return new CommentHolder(parent, R.layout.adapter_comment);
        }

    }

    /**
     * Binds one NoteData to the views of adapter_comment, which are looked up once in
     * onInitializeView.
     */
    class CommentHolder extends BaseViewHolder<NoteData> {

        ImageView iv;
        TextView tvNickname,tvTime,tvComment;

        public CommentHolder(ViewGroup parent, int resId) {
            super(parent, resId);
        }

        @Override
        public void onInitializeView() {
            super.onInitializeView();
            iv= (ImageView) itemView.findViewById(R.id.iv_avatar);
            tvNickname= (TextView) itemView.findViewById(R.id.tv_nickname);
            tvTime= (TextView) itemView.findViewById(R.id.tv_time);
            tvComment= (TextView) itemView.findViewById(R.id.tv_comment);
        }

        @Override
        public void setData(NoteData data) {
            super.setData(data);
            Glide.with(getActivity()).load(data.getHeadimgurl()).transform(new GlideCircleTransform(CommentListFragment.this.getContext())).into(iv);
            tvComment.setText(data.getContent());
            tvNickname.setText(data.getNickname());
            // create_time is read as seconds since the epoch and is multiplied by 1000 for Date.
            // For example, "86400" becomes 86,400,000 ms, one day after the epoch.
            tvTime.setText(format.format(new Date(Long.parseLong(data.getCreate_time())*1000L)));
        }
    }

}
