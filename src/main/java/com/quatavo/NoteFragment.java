/*
 * Pages through comment-list entries for the inherited id, parsing each response by hand with
 * org.json into NoteData objects. requestData sends type 2, va_id, offset and limit. On success it
 * either creates the NoteAdapter with a load-more listener that calls requestData again, or
 * appends the page to the existing adapter. The offset, limit and adapter fields are shared
 * between the request and that listener.
 */
package com.quatavo;

import android.annotation.SuppressLint;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.quatavo.adapter.NoteAdapter;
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
public class NoteFragment extends ListFragment {
    private String TAG = "NoteFragment";
    private NoteAdapter adapter;
    /**
     * Rows to skip on the next requestData call; in this class it is only ever increased, never
     * reset.
     */
    private int offset = 0;
    private int limit = 5;
    @Override
    public void loadMore() {

    }

    @Override
    public void refresh() {

    }


    public NoteFragment(int id) {
        super(id);
    }

    @Override
    public void request() {

    }
    public void requestData(){
        QWRequestParams params = new QWRequestParams();
        params.put("type",2);
        // va_id is taken from the id field inherited from ListFragment.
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
                        JSONObject object;
                        JSONArray jsonArray;
                        try {
                            object = new JSONObject(responseString);
                            jsonArray = object.getJSONObject("data").getJSONArray("list");
                            // An empty page changes nothing: no adapter is built and no message or
                            // footer is shown, so the list simply stops growing.
                            if (jsonArray!=null && jsonArray.length() != 0){
                                List<NoteData> list = new ArrayList<NoteData> ();
                                for (int i= 0;i<jsonArray.length();i++){
                                    // Each getString throws JSONException when its key is missing.
                                    // That jumps to the catch below and drops the whole page,
                                    // including rows already built.
                                    JSONObject dataObject = (JSONObject) jsonArray.get(i);
                                    NoteData data = new NoteData();
                                    data.setCreate_time(dataObject.getString("create_time"));
                                    data.setStatus(dataObject.getString("status"));
                                    data.setContent(dataObject.getString("content"));
                                    data.setType(dataObject.getString("type"));
                                    data.setVa_id(dataObject.getString("va_id"));
                                    data.setUser_id(dataObject.getString("user_id"));
                                    data.setId(dataObject.getString("id"));
                                    list.add(data);
                                }
                                // The first non-empty page creates the adapter. Its load-more
                                // listener captures that first page's list, so every later load
                                // advances offset by the first page's size, for example by five
                                // each time when the first page was full.
                                if (adapter == null){
                                    adapter = new NoteAdapter(getContext(),list, new LoadMoreAdapter.OnLoadMoreListener() {
                                        @Override
                                        public void onLoadMore() {
                                            offset +=list.size();
                                            requestData();
                                        }
                                    }, new LoadMoreAdapter.OnItemClickedListener(){

                                        @Override
                                        public View.OnClickListener getListener(int position) {
                                            return null;
                                        }
                                    });
                                    // Attached to the inner RecyclerView of the inherited
                                    // refreshRecyclerView rather than through
                                    // refreshRecyclerView's own setAdapter.
                                    refreshRecyclerView.getRecyclerView().setAdapter(adapter);
                                }else {
                                    adapter.appendData(list);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

        );
    }
}
