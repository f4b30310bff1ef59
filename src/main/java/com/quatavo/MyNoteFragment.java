/*
 * Loads the user's notes from the user/my_notes endpoint five at a time and turns each entry into
 * a NoteData for a NoteAdapter. requestData sends the current offset and limit and parses the
 * data.list array. The first non-empty page builds the adapter, and later pages are appended to
 * it. The adapter's load-more callback moves offset forward and calls requestData again, so paging
 * is driven entirely from that callback.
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
public class MyNoteFragment extends ListFragment {
    private String TAG = "NoteFragment";
    private NoteAdapter adapter;
    /**
     * Start index for the next request; it is changed only by the load-more callback.
     */
    private int offset = 0;
    private int limit = 5;

    public MyNoteFragment(int id) {
        super(id);
    }

    public void requestData() {
        QWRequestParams params = new QWRequestParams();

        // Only offset and limit are sent; no other filter is added here.
        params.put("offset", offset);
        params.put("limit", limit);
        HttpClientUtil.getInstance(getContext())
                .sendRequest("GET", "https://www.studyapp.example/Api/user/my_notes", params,
                        new TextHttpResponseHandler() {
                            @Override
                            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                                // On failure the user sees a toast and the error is logged; offset
                                // stays where it was.
                                Toast.makeText(getContext(), "请求接口数据异常", Toast.LENGTH_SHORT).show();
                                Log.e(TAG, String.valueOf(throwable.getMessage()));
                            }

                            @Override
                            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                                try {
                                    // Missing data or data.list keys throw JSONException, which
                                    // the catch at the end handles.
                                    JSONObject jsonObject = new JSONObject(responseString).getJSONObject("data");
                                    JSONArray jsonArray=jsonObject.getJSONArray("list");
                                    // Nothing happens for an empty page, so an empty first
                                    // response leaves adapter null.
                                    if (jsonArray == null || jsonArray.length() == 0) return;
                                    List<NoteData> list = new ArrayList<>();
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject object = (JSONObject) jsonArray.get(i);
                                        NoteData data = new NoteData();

                                        // All seven fields are read as strings with getString; a
                                        // missing key in any item discards the whole page.
                                        data.setCreate_time(object.getString("create_time"));
                                        data.setStatus(object.getString("status"));
                                        data.setContent(object.getString("content"));
                                        data.setType(object.getString("type"));
                                        data.setVa_id(object.getString("va_id"));
                                        data.setUser_id(object.getString("user_id"));
                                        data.setId(object.getString("id"));

                                        list.add(data);
                                    }
                                    // Creates the adapter from the first page's items; later pages
                                    // go through appendData.
                                    if (adapter == null) {
                                        adapter = new NoteAdapter(getContext(), list, new LoadMoreAdapter.OnLoadMoreListener() {
                                            @Override
                                            public void onLoadMore() {
                                                // Grows by the size of the list captured when the
                                                // adapter was made; a full first page of 5 moves
                                                // offset from 0 to 5, then to 10.
                                                offset += list.size();
                                                requestData();
                                            }
                                        }, new LoadMoreAdapter.OnItemClickedListener() {
                                            @Override
                                            public View.OnClickListener getListener(int position) {
                                                return null;
                                            }
                                        });
                                        refreshRecyclerView.getRecyclerView().setAdapter(adapter);
                                    } else {
                                        adapter.appendData(list);
                                    }
                                } catch (JSONException e) {
                                    // JSON errors are only printed, and the adapter keeps what it
                                    // already had.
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
