/*
 * Shows comment entries for the inherited id in a paged list, using the cn.lemon RecyclerAdapter
 * and fastjson. request fetches a page at the current offset and passes the parsed NoteData list
 * to setList. On the first response setList builds the adapter, showing a placeholder image if
 * that response is empty; otherwise it appends pages and sets the no-more state once a page is
 * short. listSize keeps a running total of rows received and becomes the next offset. refresh
 * zeroes both and clears the adapter before requesting again.
 */
package com.quatavo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.lemon.view.adapter.Action;
import cn.lemon.view.adapter.BaseViewHolder;
import cn.lemon.view.adapter.RecyclerAdapter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.quatavo.bean.NoteData;
import com.quatavo.http.HttpClientUtil;
import com.quatavo.http.QWRequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.zalnoza.R;

import cz.msebera.android.httpclient.Header;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

@SuppressLint("ValidFragment")
public class NoteListFragment extends ListFragment {
    private String TAG = "NoteFragment";
    private int offset = 0;
    private int limit = 5;
    NoteAdapter adapter;
    List<NoteData> list;
    /**
     * Running total of rows received since the last refresh, used directly as the next offset.
     */
    int listSize;
    @Override
    public void loadMore() {

    }



    public NoteListFragment(int id) {
        super(id);
    }
    @Override
    public void request() {
        QWRequestParams params = new QWRequestParams();
        params.put("type",2);
        params.put("va_id",id);
        params.put("offset",offset);
        params.put("limit",limit);
        HttpClientUtil.getInstance(getContext()).sendRequest("GET", "http://www.app.example/Api/comment/lists", params, new TextHttpResponseHandler(){
                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        Toast.makeText(getContext(),"请求接口数据异常",Toast.LENGTH_SHORT).show();
                        Log.e(TAG, String.valueOf(throwable.getMessage()));
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        JSONObject object = JSON.parseObject(responseString);
                        JSONObject dataObject = object.getJSONObject("data");
                        String dataString = dataObject.getString("list");
                        List<NoteData> list  = JSON.parseArray(dataString, NoteData.class);
                        setList(list);
                    }
                }
        );
    }

    @Override
    public void refresh() {
        // The adapter is kept after clearing, so an empty first page after refresh takes the else
        // branch of setList and shows no-more instead of the placeholder image.
        if (adapter != null)
            adapter.clear();
        offset = 0;
        listSize = 0;
        request();
    }
    private void setList(List<NoteData> list ){
        // total number of items loaded so far, used as the next offset
        if (list != null) {
            // Example with limit 5: pages of 5, 5 and 2 give listSize 5, 10 and 12, so the second
            // and third requests use offsets 5 and 10.
            listSize += list.size();
        }
        if (adapter==null) {
            // Clears whatever adapter the view held before the new one is attached.
            refreshRecyclerView.setAdapter(null);
            adapter = new NoteAdapter(getContext());
            if (list == null || list.size() ==0){
                // empty list: show a placeholder image as footer
                ImageView view = new ImageView(getContext());
                view.setImageDrawable(getResources().getDrawable(R.drawable.add_new));
                view.setLayoutParams(new ViewGroup.LayoutParams(-1,-1));
                view.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                adapter.setFooter(view);
                refreshRecyclerView.setAdapter(adapter);
                // Returns before the load-more action is added, so an empty first response never
                // enables paging.
                return;
            }
            adapter.removeFooter();
            adapter.setShowNoMoreEnable(true);
            adapter.addAll(list);
            refreshRecyclerView.setAdapter(adapter);
            refreshRecyclerView.addLoadMoreAction(new Action() {
                @Override
                public void onAction() {
                    // Assigned rather than added, because listSize already holds the running
                    // total.
                    offset = listSize;
                    request();
                }
            });
        } else {
            if (list == null || list.size() == 0){
                adapter.setShowNoMoreEnable(true);
                refreshRecyclerView.showNoMore();
            }else {
                adapter.addAll(list);
                adapter.removeFooter();
            }
        }
        // Not reached for an empty first response, which returned above.
        if(list!=null && list.size() < limit) {
            adapter.showNoMore();
        }
    }

    class Holder extends BaseViewHolder<NoteData>{
        TextView tvTitle;
        TextView tvTime;
        TextView tvContent;
        ImageView iv;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        public Holder(ViewGroup parent, int layoutId) {
            super(parent, layoutId);
        }

        @Override
        public void onInitializeView() {
            super.onInitializeView();
            iv  =(ImageView)itemView.findViewById(R.id.iv);
            tvContent  =(TextView)itemView.findViewById(R.id.tv_content);
            tvTime  =(TextView)itemView.findViewById(R.id.tv_time);
            tvTitle=(TextView)itemView.findViewById(R.id.tv_title);
        }

        @Override
        public void setData(NoteData data) {
            super.setData(data);
            tvTitle.setText(data.getNickname());
            // create_time is in seconds
            tvTime.setText(format.format(new Date(Long.parseLong(data.getCreate_time()) * 1000)));
            tvContent.setText(data.getContent());
            // The avatar URL from getHeadimgurl goes through GlideCircleTransform into iv, with
            // the enclosing fragment's activity as Glide's context.
            Glide.with(getActivity())
                    .load(data.getHeadimgurl())
                    .transform(new GlideCircleTransform(getActivity()))
                    .into(iv);
        }
    }

    class NoteAdapter extends RecyclerAdapter<NoteData>{

        public NoteAdapter(Context context){
            super(context);
        }


        @Override
        public BaseViewHolder<NoteData> onCreateBaseViewHolder(ViewGroup parent, int viewType) {
            return new Holder(parent,R.layout.adapter_note);
        }
    }
    public void requestData(){
    }
}
