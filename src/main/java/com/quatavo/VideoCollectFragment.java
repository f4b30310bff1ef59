/*
 * Shows the user's favorited videos as a paged list, five per page, and opens the player for a
 * tapped item. request fetches one page at the current offset. setData creates the adapter on the
 * first page and appends later pages. loadMore and refresh move the offset before requesting
 * again. The list field holds only the most recent page, and loadMore uses it to advance the
 * offset.
 */
package com.quatavo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.lemon.view.adapter.Action;
import cn.lemon.view.adapter.BaseViewHolder;
import cn.lemon.view.adapter.RecyclerAdapter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.bumptech.glide.Glide;
import com.quatavo.bean.VAData;
import com.quatavo.http.HttpClientUtil;
import com.quatavo.http.QWRequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.zalnoza.R;

import cz.msebera.android.httpclient.Header;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

@SuppressLint("ValidFragment")
public class VideoCollectFragment extends ListFragment {
	private String TAG = "NoteFragment";
	private VideoAdapter adapter;
	
	private List<VAData> list;
	/**
	 * Index of the first item to ask for. It grows by each page's size and returns to 0 on
	 * refresh.
	 */
	private int offset = 0;
	/**
	 * Page size; a page shorter than this is treated as the last one.
	 */
	private int limit = 5;
	
	SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

	public VideoCollectFragment() {
		super(0);
	}

	public VideoCollectFragment(int id) {
		super(id);
	}

	@Override
	public void request() {
		QWRequestParams params = new QWRequestParams();
		params.put("type", 2);
		params.put("offset", offset);
		params.put("limit", limit);
		HttpClientUtil.getInstance(getContext()).sendRequest("GET",
				"https://api.app.example/Api/va/favorites", params, new TextHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
						Toast.makeText(getContext(), "请求接口数据异常", Toast.LENGTH_SHORT).show();
						throwable.printStackTrace();
					}
					
					@Override
					public void onSuccess(int statusCode, Header[] headers, String responseString) {
						// The reply's data.list is read as a JSON string and parsed again into a
						// typed list. That page replaces the fragment's list field.
						String listJson = JSON.parseObject(responseString).getJSONObject("data").getString("list");
						list = JSON.parseObject(listJson, new TypeReference<List<VAData>>()
						{});//变成泛型
						setData(list);
					}
				});
	}
	
	private void setData(List<VAData> list) {
		// Only the first page builds the adapter and registers the load-more action, so the action
		// is added once. Later pages only append.
		if (adapter == null) {
			refreshRecyclerView.setAdapter(null);
			
			adapter = new VideoAdapter(getContext());
			adapter.setShowNoMoreEnable(true);
			adapter.addAll(list);
			refreshRecyclerView.setAdapter(adapter);
			
			refreshRecyclerView.addLoadMoreAction(new Action() {
				@Override
				public void onAction() {
					loadMore();
				}
			});
		} else {
			if (list == null || list.size() == 0) {
				adapter.setShowNoMoreEnable(true);
				refreshRecyclerView.showNoMore();
			} else {
				adapter.addAll(list);
			}
		}
		
		// With limit 5, a page of 3 items marks the end, while a full page of 5 leaves load-more
		// active.
		if (list != null && list.size() < limit) {
			adapter.showNoMore();
		}
	}
	
	@Override
	public void refresh() {
		// Before the first response there is no adapter to empty.
		if (adapter != null)
			adapter.clear();
		// The adapter is kept after clearing, so the refreshed first page goes through setData's
		// append branch.
		offset = 0;
		request();
	}
	
	@Override
	public void loadMore() {
		// The offset grows by the size of the last page received. After a first page of 5, the
		// next request starts at 5.
		offset = offset + list.size();
		request();
	}

	
	/**
	 * Adapter for the favorited videos, each row inflated from the video record layout.
	 */
	class VideoAdapter extends RecyclerAdapter<VAData> {

		public VideoAdapter(Context context) {
			super(context);
		}

		@Override
		public BaseViewHolder<VAData> onCreateBaseViewHolder(ViewGroup parent, int viewType) {
			return new VideoHolder(parent, R.layout.adapter_vedio_record);
		}
	}
	
	class VideoHolder extends BaseViewHolder<VAData> {
		ImageView iv;
		TextView tvNum;
		TextView tvTitle;
		TextView tvDes;
		TextView tvName;
		TextView tvTime;
		TextView tvProgress;
		
		public VideoHolder(ViewGroup parent, int layoutId) {
			super(parent, layoutId);
		}

	@Override
	public void onInitializeView() {
		super.onInitializeView();
		iv = (ImageView) itemView.findViewById(R.id.iv);
		tvNum = (TextView) itemView.findViewById(R.id.tv_num);
		tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
		tvDes = (TextView) itemView.findViewById(R.id.tv_des);
		tvName = (TextView) itemView.findViewById(R.id.tv_name);
		tvTime = (TextView) itemView.findViewById(R.id.tv_time);
		tvProgress = (TextView) itemView.findViewById(R.id.tv_progress);
	}
		
		@Override
		public void setData(VAData vaData) {
			super.setData(vaData);
			Glide.with(getActivity()).load(vaData.getImg()).into(iv);
			tvNum.setText(vaData.getView_c() + "人看过");
			
			super.setData(vaData);
			// The second load puts a center-cropped image with a rounded-corner transform of 10
			// into the same view.
			Glide.with(VideoCollectFragment.this.getContext()).load(vaData.getImg()).centerCrop().bitmapTransform(new GlideRoundTransform
					(VideoCollectFragment.this.getContext(), 10)).into(iv);
			tvTitle.setText(vaData.getTitle());
			tvDes.setText(vaData.getSubtitle());
			tvName.setText(vaData.getT_name());
			// create_time is a count of seconds held as a string. Multiplying by 1000 gives the
			// milliseconds Date expects, so 1500 becomes 1500000, printed as year-month-day.
			tvTime.setText(format.format(new Date(Long.parseLong(vaData.getCreate_time()) * 1000)));
		}
		
		@Override
		public void onItemViewClick(VAData data) {
			super.onItemViewClick(data);
			// A tap opens the player with the item's id passed as the id extra.
			start(data.getId());
		}
	}

	private void start(String id) {
		Intent intent = new Intent(getActivity(), VideoPlayerActivity.class);
		intent.putExtra("id", id);
		startActivity(intent);
	}
	
}
