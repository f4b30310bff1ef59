/*
 * Loads the user's favorites of type 3 from the server in pages of five and shows them through a
 * CollectAudioAdapter in the inherited RecyclerView. requestData sends the current offset and
 * limit, and its success handler reads data.list item by item into CollectData. The first
 * non-empty page creates the adapter with a load-more callback, and later pages are appended to
 * it. That callback advances offset and calls requestData again. The request, refresh and loadMore
 * overrides are empty, and nothing in this class calls requestData except that callback.
 */
package com.quatavo;

import android.annotation.SuppressLint;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.quatavo.adapter.CollectAudioAdapter;
import com.quatavo.bean.CollectData;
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
public class CollectAudioFragment extends ListFragment {
    /**
     * Null until the first non-empty page arrives; whether it is null decides between creating the
     * adapter and appending to it.
     */
    private CollectAudioAdapter adapter;
    private String TAG = "NoteFragment";
    /**
     * Index of the next favorite to request; it only ever grows.
     */
    private int offset = 0;
    private int limit = 5;

    public CollectAudioFragment(int id) {
        super(id);
    }

    public void requestData() {
        String url = "http://www.edu-app.example/Api/va/favorites";
        QWRequestParams params = new QWRequestParams();
        // The server filters favorites by this value; CollectVideoFragment sends 2 to the same
        // endpoint.
        params.put("type", 3);
        params.put("offset", offset);
        params.put("limit", limit);
        HttpClientUtil.getInstance(getContext()).sendRequest("GET", url, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // Shows a short toast and logs the error. String.valueOf turns a null message into
                // "null", so Log.e always gets a string.
                Toast.makeText(getContext(), "请求接口数据异常", Toast.LENGTH_SHORT).show();
                Log.e(TAG, String.valueOf(throwable.getMessage()));
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    // org.json's getJSONObject and getJSONArray throw JSONException on a missing
                    // key. The catch below only prints it, so a malformed body changes nothing.
                    JSONObject jsonObject = new JSONObject(responseString);
                    JSONObject data = jsonObject.getJSONObject("data");
                    //                通过“list”取出数组对象
                    JSONArray jsonArray = data.getJSONArray("list");
                    List<CollectData> list = new ArrayList<>();
                    // An empty page returns before touching the adapter, so offset stays put and
                    // no end state is set.
                    if (jsonArray == null||jsonArray.length()==0){
                        return;
                    }
//               JSONArray逐条遍历取值
                    for (int i = 0; i < jsonArray.length(); i++) {
//               取出一条数据封装为JSONObject对象
                        JSONObject object = (JSONObject) jsonArray.get(i);
//               再通过set方法设置给javaBean对象
                        CollectData favourite=new CollectData();
                        // Every key is read with getString, which throws when the key is missing,
                        // so one item without any of these keys drops the whole page.
                        favourite.setTime1(object.getString("time1"));
                        favourite.setId(object.getString("id"));
                        favourite.setType(object.getString("type"));
                        favourite.setTitle(object.getString("title"));
                        favourite.setImg(object.getString("img"));
                        favourite.setAuthor(object.getString("author"));
                        favourite.setIntro(object.getString("intro"));
                        favourite.setContent(object.getString("content"));
                        favourite.setStatus(object.getString("status"));
                        favourite.setAdmin_id(object.getString("admin_id"));
                        favourite.setCreate_time(object.getString("create_time"));
                        favourite.setModifier_id(object.getString("modifier_id"));
                        favourite.setUpdate_time(object.getString("update_time"));
                        favourite.setMemo(object.getString("memo"));
                        favourite.setView_c(object.getString("view_c"));
                        favourite.setShare_c(object.getString("share_c"));
                        favourite.setComment_c(object.getString("comment_c"));
                        favourite.setCollect_c(object.getString("collect_c"));
                        favourite.setListen_c(object.getString("listen_c"));
                        favourite.setAv_url(object.getString("av_url"));
                        favourite.setLength(object.getString("length"));
                        favourite.setAmount(object.getString("amount"));
                        list.add(favourite);//  集合里的数据解析完成
                    }
                    // The first page builds the adapter with its items and a load-more callback,
                    // and later pages go through appendData.
                    if (adapter == null) {
                        adapter = new CollectAudioAdapter(getContext(), list,
                                new LoadMoreAdapter.OnLoadMoreListener() {
                                    @Override
                                    public void onLoadMore() {
                                        // This callback captures the list object passed to the
                                        // adapter on the first page, so each load advances offset
                                        // by that object's current size.
                                        offset += list.size();
                                        requestData();
                                    }
                                },

                                new LoadMoreAdapter.OnItemClickedListener() {
                                    @Override
                                    public View.OnClickListener getListener(int position) {
                                        // Supplies no click listener for any position.
                                        return null;
                                    }
                                });
                        // Attached to the inner RecyclerView of refreshRecyclerView rather than
                        // through the wrapper.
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
     * Left empty, because paging here runs through requestData and the adapter's load-more
     * callback.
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
