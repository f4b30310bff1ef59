package com.quatavo;

import android.annotation.SuppressLint;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.quatavo.adapter.CollectVideoAdapter;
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

/**
 * Loads favourites with type 2 in pages of `limit` and appends each page to a CollectVideoAdapter.
 */
@SuppressLint("ValidFragment")
public class CollectVideoFragment extends ListFragment {
    private CollectVideoAdapter adapter;
    private String TAG = "NoteFragment";
    private int offset = 0;
    private int limit = 5;

    public CollectVideoFragment(int layoutId) {
        super(layoutId);
    }

    public void requestData() {
        String url = "http://www.edu-app.example/Api/va/favorites";
        QWRequestParams params = new QWRequestParams();
        // Favourite type 2; the audio list asks for type 3 from the same endpoint.
        params.put("type", 2);
        params.put("offset", offset);
        params.put("limit", limit);
        HttpClientUtil.getInstance(getContext()).sendRequest("GET", url, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Toast.makeText(getContext(), "请求接口数据异常", Toast.LENGTH_SHORT).show();
                Log.e(TAG, String.valueOf(throwable.getMessage()));
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    JSONObject jsonObject = new JSONObject(responseString);
                    JSONObject data = jsonObject.getJSONObject("data");
                    //                通过“list”取出数组对象
                    JSONArray jsonObjects = data.getJSONArray("list");
                    List<CollectData> list = new ArrayList<>();
                    // An empty page returns before the adapter is touched, so nothing signals that
                    // there are no more items.
                    if (jsonObjects == null||jsonObjects.length()==0){
                        return;
                    }
//               JSONArray逐条遍历取值
                    for (int i = 0; i < jsonObjects.length(); i++) {
//               取出一条数据封装为JSONObject对象
                        JSONObject jsonObject1 = (JSONObject) jsonObjects.get(i);
//               再通过set方法设置给javaBean对象
                        CollectData data1=new CollectData();
                        // Every key is read with getString, so a single missing field throws and
                        // the whole page is dropped in the catch below.
                        data1.setTime1(jsonObject1.getString("time1"));
                        data1.setId(jsonObject1.getString("id"));
                        data1.setType(jsonObject1.getString("type"));
                        data1.setTitle(jsonObject1.getString("title"));
                        data1.setImg(jsonObject1.getString("img"));
                        data1.setAuthor(jsonObject1.getString("author"));
                        data1.setIntro(jsonObject1.getString("intro"));
                        data1.setContent(jsonObject1.getString("content"));
                        data1.setStatus(jsonObject1.getString("status"));
                        data1.setAdmin_id(jsonObject1.getString("admin_id"));
                        data1.setCreate_time(jsonObject1.getString("create_time"));
                        data1.setModifier_id(jsonObject1.getString("modifier_id"));
                        data1.setUpdate_time(jsonObject1.getString("update_time"));
                        data1.setMemo(jsonObject1.getString("memo"));
                        data1.setView_c(jsonObject1.getString("view_c"));
                        data1.setShare_c(jsonObject1.getString("share_c"));
                        data1.setComment_c(jsonObject1.getString("comment_c"));
                        data1.setCollect_c(jsonObject1.getString("collect_c"));
                        data1.setListen_c(jsonObject1.getString("listen_c"));
                        data1.setAv_url(jsonObject1.getString("av_url"));
                        data1.setLength(jsonObject1.getString("length"));
                        data1.setAmount(jsonObject1.getString("amount"));
                        list.add(data1);//  集合里的数据解析完成
                    }
                    // Only the first non-empty page creates the adapter; later pages are appended
                    // to it.
                    if (adapter == null) {
                        adapter = new CollectVideoAdapter(getContext(), list,
                                new LoadMoreAdapter.OnLoadMoreListener() {
                                    @Override
                                    public void onLoadMore() {
                                        // Adds the size of the first page, which this listener
                                        // captured, not the size of the latest page; with full
                                        // pages of 5 the offsets run 5, 10, 15.
                                        offset += list.size();
                                        requestData();
                                    }
                                },

                                new LoadMoreAdapter.OnItemClickedListener() {
                                    @Override
                                    public View.OnClickListener getListener(int position) {
                                        // A null listener means rows get no click action.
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
     * Left empty; loading goes through requestData.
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
