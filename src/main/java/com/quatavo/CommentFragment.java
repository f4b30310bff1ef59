/*
 * Loads comments of type 1 for the item whose id the fragment was built with, five at a time, and
 * shows them through a CommentAdapter. requestData sends va_id, offset and limit, and the success
 * handler reads seven fields of each entry in data.list into a NoteData. The first non-empty page
 * creates the adapter with a load-more callback that advances offset and requests again, and later
 * pages are appended. The request, refresh and loadMore overrides are empty.
 */
package com.quatavo;

import android.annotation.SuppressLint;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.quatavo.adapter.CommentAdapter;
import com.quatavo.bean.NoteData;
import com.quatavo.http.HttpClientUtil;
import com.quatavo.http.QWRequestParams;
import com.loadmore.LoadMoreAdapter;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class CommentFragment extends ListFragment {


    /**
     * Null until comments first arrive; afterwards new pages are appended to it.
     */
    private CommentAdapter adapter;
    private String TAG = "CommentFragment";
    /**
     * Index of the next comment to request; it only grows.
     */
    private int offset = 0;
    private int limit = 5;

    public CommentFragment(int id) {
        super(id);
    }


    public void requestData() {
        String url = "http://www.edu-app.example/Api/comment/lists";
        QWRequestParams params = new QWRequestParams();
        params.put("type", 1);
        // Sent from the inherited id field, which the constructor passes to ListFragment.
        params.put("va_id", id);
        params.put("offset", offset);
        params.put("limit", limit);
        HttpClientUtil.getInstance(getContext()).sendRequest("GET", url, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // A failure shows a short toast and logs the message; String.valueOf keeps a null
                // message printable.
                Toast.makeText(getContext(), "请求接口数据异常", Toast.LENGTH_SHORT).show();
                Log.e(TAG, String.valueOf(throwable.getMessage()));
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    // A missing "data" or "list" key throws JSONException, which is only printed,
                    // so the list stays unchanged.
                    JSONObject jsonObject = new JSONObject(responseString);
                    JSONObject data = jsonObject.getJSONObject("data");
                    JSONArray jsonArray = data.getJSONArray("list");
                    List<NoteData> list = new ArrayList<>();
                    // With no comments it returns before touching the adapter, so offset does not
                    // move.
                    if (jsonArray == null||jsonArray.length()==0){
                        return;
                    }
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = (JSONObject) jsonArray.get(i);
                        NoteData comment=new NoteData();
                        // getString throws when a key is absent, so one comment missing any of
                        // these keys discards the page.
                        comment.setCreate_time(object.getString("create_time"));
                        comment.setStatus(object.getString("status"));
                        comment.setContent(object.getString("content"));
                        comment.setType(object.getString("type"));
                        comment.setVa_id(object.getString("va_id"));
                        comment.setUser_id(object.getString("user_id"));
                        comment.setId(object.getString("id"));
                        list.add(comment);//  集合里的数据解析完成
                    }
                    if (adapter == null) {
                        adapter = new CommentAdapter(getContext(), list,
                                new LoadMoreAdapter.OnLoadMoreListener() {
                                    @Override
                                    public void onLoadMore() {
                                        // Captures the list given to the adapter on the first page
                                        // and adds its current size to offset before asking again.
                                        offset += list.size();
                                        requestData();
                                    }
                                },

                                new LoadMoreAdapter.OnItemClickedListener() {
                                    @Override
                                    public View.OnClickListener getListener(int position) {
                                        // No comment row gets a click listener.
                                        return null;
                                    }
                                });
                        refreshRecyclerView.getRecyclerView().setAdapter(adapter);

                    } else {
                        adapter.appendData(list);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        });
    }

    /**
     * Empty; comment paging runs through requestData and the adapter's callback instead.
     */
    @Override
    public void request() {

    }

    @Override
    public void refresh() {

    }

    @Override
    public void loadMore() {

    }
}
