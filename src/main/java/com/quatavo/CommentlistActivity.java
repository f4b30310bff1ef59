/*
 * Shows a paged list of comments for the item whose id arrives in the "id" intent extra, with a
 * box for posting a new one. onCreate wires the views and calls request(), which fetches one page
 * at the current offset and limit and hands the parsed NoteData rows to setList. The first setList
 * call builds the adapter and attaches a load-more action; later calls append rows. loadMore
 * advances offset by the size of the last page. Pull-to-refresh and a successful post both reset
 * offset to 0, clear the adapter and fetch the first page again.
 */
package com.quatavo;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.lemon.view.RefreshRecyclerView;
import cn.lemon.view.adapter.Action;
import cn.lemon.view.adapter.BaseViewHolder;
import cn.lemon.view.adapter.RecyclerAdapter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.quatavo.bean.NoteData;
import com.quatavo.http.HttpClientUtil;
import com.quatavo.http.QWRequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.zalnoza.base.BaseActivity;

import cz.msebera.android.httpclient.Header;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 *CommentList
 * 
 */
public class CommentlistActivity  extends BaseActivity{
	 @Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		 // The id is read before anything else and is sent as va_id by both the list request and
		 // the comment post.
		 id=getIntent().getStringExtra("id");
		super.onCreate(savedInstanceState);
		// requestWindowFeature only takes effect before setContentView, so these two calls must
		// stay in this order.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		 setContentView(com.zalnoza.R.layout.activity_audio_comment_list);
		 refreshRecyclerView=(RefreshRecyclerView)findViewById(com.zalnoza.R.id.refresh_recycler_view);
		 refreshRecyclerView.setSwipeRefreshColors(getResources().getColor(com.zalnoza.R.color.main_green));
		 refreshRecyclerView.setLayoutManager(new LinearLayoutManager(this));
		 // Pull-to-refresh starts over from the first page: offset back to 0, old rows cleared,
		 // then a fresh request; the swipe indicator is dismissed as soon as request() returns.
		 refreshRecyclerView.addRefreshAction(new Action() {
			@Override
			public void onAction() {
				CommentlistActivity.this.offset=0;
				if (adapter != null) {
					adapter.clear();
				}
				request();
				refreshRecyclerView.dismissSwipeRefresh();
			}
		});
		 ivback=(ImageView) findViewById(com.zalnoza.R.id.iv_back);
		tvTitle=(TextView) findViewById(com.zalnoza.R.id.tv_title);
		ivback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tvTitle.setText("评论");
		et=(EditText) findViewById(com.zalnoza.R.id.et);
		TextView submit=(TextView) findViewById(com.zalnoza.R.id.tv_submit);
		submit.setText("提交");
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addComment();
			}
		});
		request();
	}
	 /**
	  * Shared by every CommentHolder; it renders only the day, never the time.
	  */
	 SimpleDateFormat format=new SimpleDateFormat("yyyy-MM-dd");
	public String id;
	 private ImageView ivback;
	 private TextView tvTitle;
	    /**
	     * 提交评论
	     */
	   private void addComment() {
		String content = et.getText().toString().trim();
		// The keyboard is hidden before the empty check, so tapping submit with blank or
		// whitespace-only text just hides the keyboard and sends nothing.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
		if (TextUtils.isEmpty(content)) {
			return;
		}
		QWRequestParams params = new QWRequestParams();
		params.put("va_id", id);
		params.put("content", content);
		// The same type value 1 is sent by request(), so posts and listings use the same comment
		// type.
		params.put("type", 1);
		HttpClientUtil.getInstance(this).sendRequest("POST", "http://www.app-host.example/Api/comment/add", params, new TextHttpResponseHandler() {
			
        	@Override
			public void onSuccess(int statusCode, Header[] headers, String response) {
        		JSONObject json = JSONObject.parseObject(response);
				// A code of 0 in the JSON body means success here and in request().
				if(json.getInteger("code") == 0){
					Toast.makeText(getApplicationContext(), "提交成功", Toast.LENGTH_SHORT).show();
					// The text stays in the field until the comment is in, so a failed one can be sent again.
					et.setText("");
					// After a successful post the list is rebuilt from offset 0, so the fresh
					// first page can include the new comment.
					adapter.clear();
					CommentlistActivity.this.offset=0;
			    	request();
				}else{
					Log.e("aaa", response);
					Toast.makeText(getApplicationContext(), json.getString("msg"), Toast.LENGTH_SHORT).show();
				}
			}
        	@Override
			public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
				Toast.makeText(getApplicationContext(), "提交失败", Toast.LENGTH_SHORT).show();
			}
		});
	}
	 EditText et;
	    /**
	     * The last page handed to setList; loadMore uses its size to move the offset.
	     */
	    List<NoteData> list;
		protected RefreshRecyclerView refreshRecyclerView;
		/**
		 * The number of comments already fetched, sent as the server-side offset.
		 */
		private int offset=0;
		/**
		 * Page size: each request asks for at most 5 comments.
		 */
		private int limit=5;
		CommentAdapter adapter;
	private void request(){
		QWRequestParams params = new QWRequestParams();
		params.put("va_id", id);
		params.put("type", 1);
		params.put("offset", offset);
		params.put("limit", limit);
		HttpClientUtil.getInstance(this).sendRequest("GET", "http://www.app-host.example/Api/comment/lists", params, new TextHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
				 throwable.printStackTrace();
			}
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, String response) {
				JSONObject json = JSONObject.parseObject(response);
				if(json.getInteger("code") == 0){
					// The response is parsed a second time to reach "data", whose "list" array is
					// mapped straight onto NoteData objects.
					JSONObject data = JSON.parseObject(response).getJSONObject("data");
					List<NoteData> list = JSON.parseArray(data.getString("list"),NoteData.class);
					setList(list);
				}else{
					Toast.makeText(getApplicationContext(), json.getString("msg"), Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	    private void setList(List<NoteData> list) {
			// The first page creates the adapter, turns on the no-more footer and registers the
			// load-more action only once.
			if (adapter == null) {
				refreshRecyclerView.setAdapter(null);
		        adapter=new CommentAdapter(this);
		        adapter.setShowNoMoreEnable(true);
		        adapter.addAll(list);
            refreshRecyclerView.setAdapter(adapter);
            refreshRecyclerView.addLoadMoreAction(new Action() {
                @Override
                public void onAction() {
                	loadMore();
                }
            });

        }else{
            // On later pages, an empty result turns on the no-more footer instead of appending
            // nothing.
            if(list==null || list.size()==0) {
            	adapter.setShowNoMoreEnable(true);
                refreshRecyclerView.showNoMore();
            } else {
            	adapter.addAll(list);
            }
        }
        // A page shorter than limit is treated as the last one: 3 rows out of 5 shows no-more,
        // while a full page of 5 leaves load-more active.
        if(list!=null&&list.size()<limit)
        	adapter.showNoMore();
        
        this.list = list;
	  }
	/**
	 * Same reset as the pull-to-refresh action, but it leaves the swipe indicator alone.
	 */
	public void refresh() {
		this.offset=0;
		adapter.clear();
		request();
	}
	
	public void loadMore() {
		// Offset grows by the size of the last page: from 0, a page of 5 makes the next request
		// start at 5.
		this.offset=offset+list.size();
		request();
		
	}
	class CommentAdapter extends RecyclerAdapter<NoteData> {
	        public CommentAdapter(Context context) {
	            super(context);
	        }

	        @Override
	        public BaseViewHolder<NoteData> onCreateBaseViewHolder(ViewGroup parent, int viewType) {
	            return new CommentHolder(parent, com.zalnoza.R.layout.adapter_comment);
	        }

	    }
	    class CommentHolder extends BaseViewHolder<NoteData> {
	        
	        public CommentHolder(ViewGroup parent, int res) {
	            super(parent, res);
	        }

	        @Override
	        public void onInitializeView() {
	            super.onInitializeView();
	            iv = (ImageView)itemView.findViewById(com.zalnoza.R.id.iv_avatar);
	            tvNickname=(TextView)itemView.findViewById(com.zalnoza.R.id.tv_nickname);
	            tvTime=(TextView)itemView.findViewById(com.zalnoza.R.id.tv_time);
	            tvComment=(TextView)itemView.findViewById(com.zalnoza.R.id.tv_comment);
	        }

	        @Override
	        public void setData(NoteData data) {
	            super.setData(data);
	            Glide.with(getApplicationContext()).load(data.getHeadimgurl()).transform(new GlideCircleTransform(getApplicationContext())).into(iv);
	            tvComment.setText(data.getContent());
	            tvNickname.setText(data.getNickname());
	            // create_time is a string of seconds since the epoch; multiplying by 1000 gives
	            // milliseconds for Date, so "90" becomes 90000 ms. Text that is not a number makes
	            // parseLong throw.
	            tvTime.setText(format.format(new Date(Long.parseLong(data.getCreate_time())*1000)));
	        }
	        ImageView iv;
	        TextView tvNickname,tvTime,tvComment;
	    }
	    
}
