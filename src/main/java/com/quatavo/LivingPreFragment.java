/*
 * Pages through a list of LivingData items from the zb/get_list endpoint, five at a time, and
 * feeds them into a LivingNoticeAdapter. requestData sends the current offset and limit, and the
 * response handler parses data.list into beans. The first non-empty page builds the adapter, and
 * later pages are appended to it. Paging state lives in offset, which the adapter's load-more
 * callback advances before calling requestData again, so each request is started from that
 * callback.
 */
package com.quatavo;

import android.annotation.SuppressLint;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.quatavo.adapter.LivingNoticeAdapter;
import com.quatavo.bean.LivingData;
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
public class LivingPreFragment extends ListFragment {
    private String TAG = "NoteFragment";
    private LivingNoticeAdapter adapter;
    /**
     * Index of the first item the next request asks for; it starts at 0 and changes only inside
     * the load-more callback.
     */
    private int offset = 0;
    /**
     * Page size sent as limit on every request.
     */
    private int limit = 5;

    public LivingPreFragment(int id) {
        super(id);
    }

    public void requestData() {
        QWRequestParams params = new QWRequestParams();
        // The type value is fixed at 1 for every request this fragment sends; offset and limit are
        // read at call time, so they reflect the latest load-more step.
        params.put("type", 1);

        params.put("offset", offset);
        params.put("limit", limit);
        HttpClientUtil.getInstance(getContext())
                .sendRequest("GET", "https://www.studyapp.example/Api/zb/get_list", params,
                        new TextHttpResponseHandler() {
                            @Override
                            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                                // A failed request only shows a toast and logs; offset is left
                                // unchanged, so the next call asks for the same page again.
                                Toast.makeText(getContext(), "请求接口数据异常", Toast.LENGTH_SHORT).show();
                                Log.e(TAG, String.valueOf(throwable.getMessage()));
                            }

                            @Override
                            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                                try {
                                    // A body without a data object or data.list throws
                                    // JSONException, which the catch below only prints, so nothing
                                    // reaches the adapter.
                                    JSONObject jsonObject = new JSONObject(responseString).getJSONObject("data");
                                    JSONArray jsonArray=jsonObject.getJSONArray("list");
                                    // An empty page returns before the adapter is touched: no
                                    // adapter is created on an empty first page, and nothing is
                                    // appended later.
                                    if (jsonArray == null || jsonArray.length() == 0) return;
                                    List<LivingData> list = new ArrayList<>();
                                    // Every field is read with getString, so one item missing any
                                    // of these keys aborts the whole batch through the
                                    // JSONException catch.
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject object = (JSONObject) jsonArray.get(i);
                                        LivingData data = new LivingData();
                                        data.setChannel_id(object.getString("channel_id"));
                                        data.setTitle(object.getString("title"));
                                        data.setSubtitle(object.getString("subtitle"));
                                        data.setImg(object.getString("img"));
                                        data.setIs_remind(object.getString("is_remind"));
                                        data.setStime(object.getString("stime"));
                                        data.setT_name(object.getString("t_name"));
                                        data.setCount_down(object.getString("count_down"));

                                        list.add(data);
                                    }
                                    // The first non-empty response creates the adapter with this
                                    // batch as its data; every later response goes to appendData
                                    // instead.
                                    if (adapter == null) {
                                        adapter = new LivingNoticeAdapter(getContext(), list, new LoadMoreAdapter.OnLoadMoreListener() {
                                            @Override
                                            public void onLoadMore() {
                                                // Adds the size of the batch that created the
                                                // adapter, captured here as list; with a full first
                                                // page of 5, offset goes 0, 5, 10 on successive
                                                // load-more calls.
                                                offset += list.size();
                                                requestData();
                                            }
                                        }, new LoadMoreAdapter.OnItemClickedListener() {
                                            @Override
                                            public View.OnClickListener getListener(int position) {
                                                // Returning null gives the items no click handler
                                                // from this fragment.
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

    @Override
    public void request() {
    }

    @Override
    public void loadMore() {

    }

    @Override
    public void refresh() {

    }
}
