/*
 * Pages through order entries from the newOrder lists endpoint, parsing each response by hand with
 * org.json into PayVideoData objects. requestData sends offset and limit. On success it either
 * creates the PayedVideoAdapter with a load-more listener that calls requestData again, or appends
 * the page to the existing adapter. The offset, limit and adapter fields are shared between the
 * request and that listener.
 */
package com.quatavo;

import android.annotation.SuppressLint;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.quatavo.adapter.PayedVideoAdapter;
import com.quatavo.bean.PayVideoData;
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
public class OrderFragment extends ListFragment {
    private String TAG = "OrderFragment";
    private PayedVideoAdapter adapter;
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


    public OrderFragment(int id) {
        super(id);
    }

    @Override
    public void request() {

    }
    public void requestData(){
        QWRequestParams params = new QWRequestParams();
        params.put("offset",offset);
        params.put("limit",limit);
        HttpClientUtil.getInstance(getContext()).sendRequest("GET", "http://www.app.example/Api/newOrder/lists", params, new TextHttpResponseHandler(){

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
                            // getJSONObject and getJSONArray throw JSONException when data or list
                            // is missing or has another type, which lands in the catch below.
                            jsonArray = object.getJSONObject("data").getJSONArray("list");
                            // An empty page changes nothing: no adapter is created and no message
                            // is shown.
                            if (jsonArray!=null && jsonArray.length() != 0){
                                List<PayVideoData> list = new ArrayList<PayVideoData> ();
                                for (int i= 0;i<jsonArray.length();i++){
                                    JSONObject dataObject = (JSONObject) jsonArray.get(i);
                                    PayVideoData data = new PayVideoData();
                                    // getString coerces numeric values to text but throws
                                    // JSONException when a key is missing; that drops the whole
                                    // page, including rows already built.
                                    data.setOrder_sn(dataObject.getString("order_sn"));
                                    data.setPay_time(dataObject.getString("pay_time"));
                                    data.setGoods_name(dataObject.getString("goods_name"));
                                    data.setTitle(dataObject.getString("title"));
                                    data.setSubtitle(dataObject.getString("subtitle"));
                                    data.setImg(dataObject.getString("img"));
                                    data.setStime(dataObject.getString("stime"));
                                    data.setT_name(dataObject.getString("t_name"));
                                    data.setPrice(dataObject.getString("price"));
                                    data.setCreate_time(dataObject.getString("create_time"));
                                    list.add(data);
                                }
                                // The listener captures the first page's list, so each later load
                                // advances offset by that first page's size, for example by five
                                // each time when the first page was full.
                                if (adapter == null){
                                    adapter = new PayedVideoAdapter(getContext(),list, new LoadMoreAdapter.OnLoadMoreListener() {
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
