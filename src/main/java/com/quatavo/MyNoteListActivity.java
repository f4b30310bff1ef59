/*
 * Lists notes from the my_notes endpoint in a pull-to-refresh RecyclerView, five at a time.
 * initView wires the back button, the title and the refresh action, then calls request to fetch
 * one page using the shared offset and limit fields. The response is parsed with fastjson and
 * passed to setList. On the first page, setList builds the adapter and its load-more action; after
 * that it appends pages and switches to the no-more state once a page comes back short. Refresh
 * resets offset and listSize and clears the adapter, so paging starts again at zero.
 */
package com.quatavo;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.lemon.view.RefreshRecyclerView;
import cn.lemon.view.adapter.Action;
import cn.lemon.view.adapter.BaseViewHolder;
import cn.lemon.view.adapter.RecyclerAdapter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.quatavo.bean.MyNote;
import com.quatavo.http.HttpClientUtil;
import com.quatavo.http.QWRequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.zalnoza.R;
import com.zalnoza.base.BaseActivity;

import cz.msebera.android.httpclient.Header;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MyNoteListActivity extends BaseActivity {
    ImageView ivBack;
    TextView tvTitle;
    RefreshRecyclerView refreshRecyclerView;
    NoteAdapter adapter;
    /**
     * Number of rows the server should skip on the next request; load-more advances it and refresh
     * resets it to zero.
     */
    int offset = 0;
    int limit = 5;
    /**
     * Size of the most recently received page only, not a running total; load-more adds it to
     * offset.
     */
    int listSize = 0;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because window features can't be requested once content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_living_list);
        initView();
    }

    private void initView() {
        ivBack = (ImageView)findViewById(R.id.iv_back);
        tvTitle  =(TextView)findViewById(R.id.tv_title);
        refreshRecyclerView = (RefreshRecyclerView)findViewById(R.id.refresh_recycler_view);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvTitle.setText("我的笔记");
        refreshRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        refreshRecyclerView.setSwipeRefreshColors(getResources().getColor(R.color.main_green));
        refreshRecyclerView.addRefreshAction(new Action() {
            @Override
            public void onAction() {
                // The adapter is cleared but kept, so the refetched first page takes the non-null
                // branch of setList and the load-more action is not registered a second time.
                offset = 0;
                listSize = 0;
                if (adapter != null) {
                    adapter.clear();
                }
                request();
                // Hides the spinner as soon as the request is queued rather than when the response
                // arrives.
                refreshRecyclerView.dismissSwipeRefresh();
            }
        });
        request();
    }
    private void request(){
        QWRequestParams params = new QWRequestParams();
        params.put("limit",limit);
        params.put("offset",offset);
        HttpClientUtil.getInstance(getApplicationContext()).sendRequest("GET", "http://www.app.example/Api/user/my_notes", params, new TextHttpResponseHandler(){
                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        Toast.makeText(getApplicationContext(), "获取信息失败", Toast.LENGTH_SHORT).show();
                        throwable.printStackTrace();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        JSONObject object = JSON.parseObject(responseString);
                        JSONObject dataObject = object.getJSONObject("data");
                        String dataString = dataObject.getString("list");
                        List<MyNote> list  = JSON.parseArray(dataString, MyNote.class);
                        // A null parse result leaves listSize at its previous value.
                        if(list != null) {
                            listSize = list.size();
                        }
                        setList(list);
                    }

                }

        );
    }
    private void setList(List<MyNote> list) {
        if(adapter == null){
            adapter = new NoteAdapter(MyNoteListActivity.this);
            adapter.addAll(list);
            refreshRecyclerView.setAdapter(adapter);
            // Registered once, when the adapter is first created. With limit 5, a full first page
            // makes offset 5, so the next request asks for rows five to nine.
            refreshRecyclerView.addLoadMoreAction(new Action() {
                @Override
                public void onAction() {
                    offset += listSize;
                    request();
                }
            });
        }else {
            // An empty later page means the server has nothing past offset, so the footer switches
            // to the no-more state.
            if (list == null || list.size() == 0){
                adapter.setShowNoMoreEnable(true);
                refreshRecyclerView.showNoMore();
            }else {
                adapter.addAll(list);
            }
        }
        // A page shorter than limit is treated as the last one; for example, three rows against a
        // limit of five ends paging even though the list is not empty.
        if(list!=null && list.size() <limit) {
            adapter.showNoMore();
        }
    }

    class Holder extends BaseViewHolder<MyNote>{
        TextView tvTitle;
        TextView tvTime;
        TextView tvContent;
        /**
         * Formats in the device's default time zone; each holder keeps its own instance.
         */
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        public Holder(ViewGroup parent, int layoutId) {
            super(parent, layoutId);
        }

        @Override
        public void onInitializeView() {
            super.onInitializeView();
            tvContent  =(TextView)itemView.findViewById(R.id.tv_content);
            tvTime  =(TextView)itemView.findViewById(R.id.tv_time);
            tvTitle=(TextView)itemView.findViewById(R.id.tv_title);
        }

        @Override
        public void setData(MyNote data) {
            super.setData(data);
            tvTitle.setText(data.getTitle());
            // create_time is in seconds
            tvTime.setText(format.format(new Date(Long.parseLong(data.getCreate_time()) * 1000)));
            tvContent.setText(data.getContent());
        }
    }

    /**
     * Every row uses Holder with the adapter_my_note layout, so there is a single view type.
     */
    class NoteAdapter extends RecyclerAdapter<MyNote> {
        public NoteAdapter(Context context) {
            super(context);
        }

        @Override
        public BaseViewHolder<MyNote> onCreateBaseViewHolder(ViewGroup parent, int viewType) {
            return new Holder(parent,R.layout.adapter_my_note);
        }
    }
}
