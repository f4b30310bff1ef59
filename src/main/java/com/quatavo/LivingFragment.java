/*
 * Lists live broadcasts. requestData fetches a page of type 2 entries at the current offset and
 * limit, builds LivingData objects field by field from org.json, and either creates a
 * LivingAdapter on the first page or appends to it. The adapter's load-more callback advances
 * offset and calls requestData again. The inherited request, refresh and loadMore hooks are empty,
 * so the base class's call to request() on view creation fetches nothing.
 */
package com.quatavo;

import android.annotation.SuppressLint;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.quatavo.adapter.LivingAdapter;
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

/**
 * 直播列表
 * 
 *
 */
@SuppressLint("ValidFragment")
public class LivingFragment extends ListFragment{
    
	public LivingFragment(int id) {
		super(id);
	}

	/**
	 * Android recreates fragments through a public no-argument constructor; this one passes 0 as
	 * the id.
	 */
	public LivingFragment() {
		super(0);
	}
	private String TAG="NoteFragment";
	
	private LivingAdapter adapter;
	private int offset=0;
	private int limit=5;
 
	public void requestData() {
		QWRequestParams params = new QWRequestParams();
		params.put("type", 2);
		params.put("offset", offset);
		params.put("limit", limit);
		HttpClientUtil.getInstance(getContext()).sendRequest("GET", "http://www.app-host.example/Api/zb/get_list", params, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String response) {
				try {
					JSONObject jsObj = new JSONObject(response);
					JSONArray data = jsObj.getJSONObject("data").getJSONArray("list");
					// An empty or missing page returns early and leaves the adapter untouched.
					if (data == null || data.length() == 0) return ;
					List<LivingData> list = new ArrayList<>();
					for(int i=0;i<data.length();i++){
						LivingData singleData = new LivingData();
						// getString throws JSONException when a key is absent, which drops the
						// whole page in the catch below.
						JSONObject singleObj = (JSONObject)data.get(i);
						singleData.setChannel_id(singleObj.getString("channel_id"));
						singleData.setTitle(singleObj.getString("title"));
						singleData.setSubtitle(singleObj.getString("subtitle"));
						singleData.setImg(singleObj.getString("img"));
						singleData.setIs_remind(singleObj.getString("is_remind"));
						singleData.setStime(singleObj.getString("stime"));
						singleData.setT_name(singleObj.getString("t_name"));
						singleData.setCount_down(singleObj.getString("count_down"));
						list.add(singleData);
					}
					
					if (adapter == null) { // 首次拉取数据
						adapter = new LivingAdapter(getContext(),list,new LoadMoreAdapter.OnLoadMoreListener() {
							@Override
							public void onLoadMore() {
								// Offset grows by the size of the page captured when the adapter
								// was built: with a full first page of 5, the next request starts
								// at 5.
								offset = offset + list.size();
								requestData();
							}
						}, new LoadMoreAdapter.OnItemClickedListener() {
							@Override
							public View.OnClickListener getListener(final int position) {
								// Returning null gives rows no click handler.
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

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				Toast.makeText(getContext(), "请求接口数据异常", Toast.LENGTH_SHORT).show();
				// String.valueOf turns a null exception message into "null" before logging.
				Log.e(TAG, String.valueOf(throwable.getMessage()));
			}
		});
	}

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
