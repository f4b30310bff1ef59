/*
 * Shows a paged list of the signed-in user's orders, filtered by the "type" extra: 0 awaiting
 * payment, 1 not yet travelled, 2 awaiting review, 3 completed. request builds an offset/limit
 * query, fetches JSON, appends parsed Order objects to the shared list and advances page. When
 * scrolling stops on the last row, the loading footer is added and the next page is requested; the
 * response's onFinish removes the footer again. Type 0 rows can be cancelled through cancelOrder,
 * which removes the row, or sent to payment; type 2 rows open the comment screen. onActivityResult
 * handles result codes 4 and 138 from the screens launched for a result, removing the affected
 * order from the list.
 */
package com.zalnoza.mine;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.zalnoza.R;
import com.zalnoza.base.BaseActivity;
import com.zalnoza.entity.Order;
import com.zalnoza.main.PayActivity;
import com.zalnoza.utils.API;
import com.zalnoza.utils.LoadingDialog;
import com.zalnoza.utils.LogUtils;
import com.zalnoza.utils.SharedPreferenceUtil;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.impl.cookie.BasicClientCookie;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 订单列表
 * 
 */
public class OrderListActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	RelativeLayout rlBack;
	TextView title;
	

	ListView listView;
	MyAdapter adapter;

	/**
	 * Index in list of the row last opened or sent to payment, or -1 before any click. On result
	 * code 4, onActivityResult removes the row at this index.
	 */
	int lastClickPosition = -1;
	int type = 0;
	/**
	 * 1-based number of the next page to fetch. Each successful response increments it, so the
	 * next scroll-triggered load asks for the following page.
	 */
	int page = 1;
	/**
	 * Page size, used both as the limit and to compute the offset. For example, page 3 gives
	 * offset 5*(3-1)=10 with limit 5.
	 */
	int everyPageCount = 5;
	/**
	 * Inflated once and reused. While it is attached, a load is in progress, so the scroll
	 * listener starts no second request; onFinish detaches it.
	 */
	View footerView;
	private IWXAPI api;
	
	/**
	 * Backing store for MyAdapter; each page is appended in server order. cancelOrder and
	 * onActivityResult remove entries from it by index.
	 */
	List<Order> list = new ArrayList<Order>();

	/**
	 * Replaced by a new client on every request or cancelOrder call. onDestroy can therefore
	 * cancel only the pending requests of the latest client.
	 */
	AsyncHttpClient client;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_list);

		adapter = new MyAdapter();
		
		api = WXAPIFactory.createWXAPI(OrderListActivity.this, null);
		api.registerApp(API.APP_ID);
		
		// The launching Intent must carry extras with an int "type". A value outside 0..3 leaves
		// the layout's title unchanged and adds no filter to the query.
		type = getIntent().getExtras().getInt("type");

		initComponents();
	}

	private void initComponents() {
		rlBack = (RelativeLayout) findViewById(R.id.rlBack);
		title = (TextView) findViewById(R.id.title);

		switch (type) {
		case 0:
			title.setText("待付款订单");
			break;
		case 1:
			title.setText("未出行订单");
			break;
		case 2:
			title.setText("待评价订单");
			break;
		case 3:
			title.setText("已完成订单");
			break;
		}
		
		rlBack.setOnClickListener(this);

		footerView = View.inflate(getApplicationContext(),
				R.layout.footerview_loading, null);

		listView = (ListView) findViewById(R.id.listview);

		listView.setOnItemClickListener(this);
		listView.setAdapter(adapter);

		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				/**
				 * SCROLL_STATE_IDLE:停止滚动 SCROLL_STATE_TOUCH_SCROLL：触摸后滚动
				 * SCROLL_STATE_FLING：用力滚动
				 */
				switch (scrollState) {
				// Fires only once scrolling has stopped. With 5 orders loaded, getCount() is 5, so
				// the load starts when position 4 is the last visible row. The footer-count check
				// blocks a second request while one is in flight.
				case SCROLL_STATE_IDLE:
					if (view.getLastVisiblePosition() == adapter.getCount() - 1) {// 判断是否是最后一个item
						if (listView.getFooterViewsCount() == 0) {
							listView.addFooterView(footerView);
							request(page);
						}
					}
					break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});

		// The blocking dialog is shown only for the first page; later pages rely on the footer.
		// Both are cleared in onFinish.
		LoadingDialog.showDialog(this);
		
		request(page);
	}

	/**
	 * Creates a fresh client that sends the stored user id, token and phone both as headers and as
	 * cookies, then issues a GET for the given page. The parameter shadows the field; the field is
	 * advanced in onSuccess.
	 */
	public void request(int page) {
		client = new AsyncHttpClient();
		String userId = SharedPreferenceUtil.getUserId(getApplicationContext());
		String token = SharedPreferenceUtil.getToken(getApplicationContext());
		String mobile = SharedPreferenceUtil.getPhone(getApplicationContext());
		client.addHeader("userid", userId);
		client.addHeader("cltid", "1");
		client.addHeader("token", token);
		client.addHeader("mobile", mobile);

		PersistentCookieStore myCookieStore = new PersistentCookieStore(
				OrderListActivity.this);
		BasicClientCookie newCookie1 = new BasicClientCookie("userid", userId);
		BasicClientCookie newCookie2 = new BasicClientCookie("cltid", "1");
		BasicClientCookie newCookie3 = new BasicClientCookie("token", token);
		BasicClientCookie newCookie4 = new BasicClientCookie("mobile", mobile);
		myCookieStore.addCookie(newCookie1);
		myCookieStore.addCookie(newCookie2);
		myCookieStore.addCookie(newCookie3);
		myCookieStore.addCookie(newCookie4);
		client.setCookieStore(myCookieStore);

		// Multiplication binds before string concatenation, so the offset is inserted as a number.
		// For example, page 2 with type 0 yields "?recommend=0&offset=5&limit=5&is_pay=0".
		String url = API.ORDER_LIST + "?recommend=0" + "&offset=" + everyPageCount
				*(page-1)+ "&limit=" + everyPageCount;
		switch (type) {
		case 0:
			url = url + "&is_pay=0";
			break;

		case 1:
			url = url + "&is_travel=0";
			break;
			
		case 2:
			url = url + "&is_comment=0";
			break;
			
		case 3:
			url = url + "&is_complete=1";
			break;
		}
		Log.i("xml", url);
		client.get(getApplicationContext(), url, new TextHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				Toast.makeText(getApplicationContext(), "加载失败",
						Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onFinish() {
				super.onFinish();
				// onFinish runs after both success and failure. It detaches the footer, which
				// re-enables scroll loading, and closes the first-page dialog.
				listView.removeFooterView(footerView);
				LoadingDialog.dismiss();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				// The page counter advances on any successful HTTP response, before the body is
				// parsed.
				OrderListActivity.this.page++;
				try {
					LogUtils.l(responseString);
					// Expects a body of the form {"data":{"list":[...]}}. Each key read with
					// getString must exist. A missing key throws inside the loop, so orders
					// already added from this page stay in the list, but notifyDataSetChanged is
					// skipped.
					JSONObject object = new JSONObject(responseString);
					JSONArray array = object.getJSONObject("data").getJSONArray(
							"list");
					for (int i = 0; i < array.length(); i++) {
						JSONObject item = array.getJSONObject(i);
						Order order = new Order();
						order.setId(item.getString("id"));
						order.setShopId(item.getString("shop_id"));
						order.setActivityId(item.getString("activity_id"));
						order.setGoods_name(item.getString("goods_name"));
						order.setOrderSn(item.getString("order_sn"));
						order.setUserId(item.getString("user_id"));
						order.setContacter(item.getString("contact"));
						order.setContactPhone(item.getString("mobile"));

						order.setChildPrice(item.getString("child_price"));
						order.setChildCount(item.getString("child_num"));
						order.setAdultPrice(item.getString("adult_price"));
						order.setAdultCount(item.getString("adult_num"));
						order.setAmount(item.getString("amount"));

						order.setDiscount(item.getString("discount"));
						order.setActivityStartTime(item
								.getString("activity_start_time"));
						order.setActivityEndTime(item
								.getString("activity_end_time"));
						order.setPayMothed(item.getString("pay_method"));
						order.setIsPay(item.getString("is_pay"));
						order.setPayTime(item.getString("pay_time"));
						order.setStatus(item.getString("status"));
						order.setRemark(item.getString("remark"));
						order.setIs_comment(item.getString("is_comment"));
						order.setOrderType(item.getString("order_type"));
						order.setShopName(item.getString("shop_name"));
						order.setShopAddress(item.getString("shop_address"));
						order.setShop_tel(item.getString("shop_tel"));
						order.setVerifyCode(item.getString("verify_code"));
						order.setVerify_status(item.getString("verify_status"));
						order.setVerifyShopAdminId(item
								.getString("verify_shop_admin_id"));
						order.setVerifyTime(item.getString("verify_time"));
						order.setRefunAdminId(item.getString("refund_admin_id"));
						order.setRefundTime(item.getString("refund_time"));
						order.setUpdateTime(item.getString("update_time"));
						order.setCreateTime(item.getString("create_time"));
						order.setIp(item.getString("ip"));
						order.setActivityTime(item.getString("activity_time"));
						// These keys are optional and are copied only when present; otherwise the
						// Order keeps whatever value it already had.
						if (item.has("user_coupon_id")) {
							order.setUserCouponId(item
									.getString("user_coupon_id"));
						}
						if (item.has("discount")) {
							order.setDiscount(item.getString("discount"));
						}
						if (item.has("order_amount")) {
							order.setOrderAmount(item.getString("order_amount"));
						}
						
						list.add(order);
					}
					adapter.notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * POSTs the order's sn, with the same auth headers and cookies as request. position is the row
	 * index captured when the row's cancel button was bound, and it is the entry removed on
	 * success.
	 */
	private void cancelOrder(String sn, final int position) {
		client = new AsyncHttpClient();
		String userId = SharedPreferenceUtil.getUserId(getApplicationContext());
		String token = SharedPreferenceUtil.getToken(getApplicationContext());
		String mobile = SharedPreferenceUtil.getPhone(getApplicationContext());
		client.addHeader("userid", userId);
		client.addHeader("cltid", "1");
		client.addHeader("token", token);
		client.addHeader("mobile", mobile);

		PersistentCookieStore myCookieStore = new PersistentCookieStore(
				OrderListActivity.this);
		BasicClientCookie newCookie1 = new BasicClientCookie("userid", userId);
		BasicClientCookie newCookie2 = new BasicClientCookie("cltid", "1");
		BasicClientCookie newCookie3 = new BasicClientCookie("token", token);
		BasicClientCookie newCookie4 = new BasicClientCookie("mobile", mobile);
		myCookieStore.addCookie(newCookie1);
		myCookieStore.addCookie(newCookie2);
		myCookieStore.addCookie(newCookie3);
		myCookieStore.addCookie(newCookie4);
		client.setCookieStore(myCookieStore);
		
		LoadingDialog.showDialog(this);

		RequestParams params = new RequestParams();
		params.put("sn", sn);

		client.post(getApplicationContext(), API.CANCEL_ORDER, params,
				new TextHttpResponseHandler() {

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						Toast.makeText(getApplicationContext(), "取消失败",
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onFinish() {
						super.onFinish();
						LoadingDialog.dismiss();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						try {
							LogUtils.l(responseString);
							JSONObject object = new JSONObject(responseString);
							int code = object.getInt("code");
							// Code 0 means the server cancelled the order. Any other code shows
							// the server's "msg" text. A body that fails to parse is reported the
							// same way as a network failure.
							if (code == 0) {
								Toast.makeText(getApplicationContext(), "取消成功",
										Toast.LENGTH_SHORT).show();
								list.remove(position);
								adapter.notifyDataSetChanged();
							}else {
								Toast.makeText(getApplicationContext(), object.getString("msg"),
										Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
							e.printStackTrace();
							Toast.makeText(getApplicationContext(), "取消失败",
									Toast.LENGTH_SHORT).show();
						}
					}
				});

	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position,
			long id) {
		// The loading footer sits at position list.size(); a tap on it opens nothing.
		if (position >= list.size()) {
			return;
		}
		// Stored so that a result code 4 from the detail screen can remove this row.
		lastClickPosition = position;
		final Order order = list.get(position);
		Intent intent = new Intent(getApplicationContext(), OrderDetailActivity.class);
		intent.putExtra("type", this.type);
		intent.putExtra("order", order);
		// Only types 0 and 2 start the detail screen for a result, so only these lists react to
		// codes returned from it in onActivityResult.
		if(this.type == 0 || this.type==2)
			startActivityForResult(intent, 0);
		else
			startActivity(intent);
	}

	/**
	 * Uses request code 0. onActivityResult checks only the result code, so payment and detail
	 * results are handled alike.
	 */
	private void jumpToPay(Order order) {
		Intent intent = new Intent(getApplicationContext(), PayActivity.class);
		intent.putExtra("order", order);
		startActivityForResult(intent, 0);
	}

	/**
	 * Holds a row's subviews so findViewById runs only when a row view is first inflated; after
	 * that, getView reads them back from the view's tag.
	 */
	public static class ViewHolder {
		LinearLayout lvPay;
		LinearLayout lvCancel;
		LinearLayout lv01;
		LinearLayout lv02;
		RelativeLayout rlComment;
		TextView tvTitle;
		TextView tvMoney;
		TextView tvText;
		TextView tvTime;
		TextView tvChildCount;
		TextView tvAdultCount;
		TextView tvSn;
	}

	class MyAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Recycled views keep the visibility and listeners set on earlier rows. Because type is
		 * fixed for the activity's lifetime, every row gets the same sections hidden, and
		 * listeners are rebound on each call with the current position and order.
		 */
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final Order order = list.get(position);
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(getApplicationContext(),
						R.layout.item_listview_order, null);
				holder.tvTitle = (TextView) convertView
						.findViewById(R.id.title);
				holder.lv01 = (LinearLayout) convertView.findViewById(R.id.lv01);
				holder.lv02 = (LinearLayout) convertView.findViewById(R.id.lv02);
				holder.lvCancel = (LinearLayout) convertView
						.findViewById(R.id.lvCancel);
				holder.rlComment = (RelativeLayout) convertView.findViewById(R.id.rlComment);
				holder.lvPay = (LinearLayout) convertView
						.findViewById(R.id.lvPay);
				holder.tvMoney = (TextView) convertView.findViewById(R.id.tvMoney);
				holder.tvText = (TextView) convertView.findViewById(R.id.tvText);
				holder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
				holder.tvChildCount = (TextView) convertView.findViewById(R.id.tvChildCount);
				holder.tvAdultCount = (TextView) convertView.findViewById(R.id.tvAdultCount);
				holder.tvSn = (TextView) convertView.findViewById(R.id.tvSn);
				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			switch (type) {
			case 0:
				holder.lv01.setVisibility(View.GONE);
				holder.tvTitle.setText("待付款");
				holder.lvCancel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						AlertDialog.Builder builder = new AlertDialog.Builder(OrderListActivity.this);
						builder.setMessage("是否取消订单");
						builder.setNegativeButton("取消", null);
						builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							public void onClick(
									DialogInterface dialogInterface, int which) {
								// Passes the adapter position captured when this row was bound;
								// cancelOrder removes that index once the server confirms.
								cancelOrder(order.getOrderSn(), position);
							}
						});
						AlertDialog dialog = builder.create();
						dialog.setCancelable(false);
						dialog.setCanceledOnTouchOutside(false);
						dialog.show();
					}
				});
				holder.lvPay.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Reads the order from the list at click time rather than the one captured
						// at bind time.
						final Order order = list.get(position);
						lastClickPosition = position;
						jumpToPay(order);
					}
				});
				break;

			case 1:
				holder.lv02.setVisibility(View.GONE);
				holder.rlComment.setVisibility(View.GONE);
				holder.tvTitle.setText("未出行");
				break;
				
			case 2:
				holder.lv02.setVisibility(View.GONE);
				holder.tvTitle.setText("待评价");
				holder.rlComment.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getApplicationContext(), CommentActivity.class);
						intent.putExtra("order", order);
						startActivityForResult(intent, 0);
					}
				});
				break;
				
			case 3:
				holder.lv02.setVisibility(View.GONE);
				holder.rlComment.setVisibility(View.GONE);
				holder.tvTitle.setText("已完成");
				break;
			}
			holder.tvSn.setText(order.getVerifyCode());
			holder.tvMoney.setText("¥"+order.getAmount());
			holder.tvText.setText(order.getGoods_name());
			holder.tvTime.setText(order.getActivityTime());
			
			String childCount = order.getChildCount();
			// Expects the count as a string. "0" hides the label, and any other value is shown
			// with a suffix; for example "2" becomes "2儿童". The adult label below follows the same
			// rule.
			if(childCount.equals("0")) {
				holder.tvChildCount.setVisibility(View.GONE);
			}else {
				holder.tvChildCount.setVisibility(View.VISIBLE);
				holder.tvChildCount.setText(childCount+"儿童");
			}
			
			String adultCount = order.getAdultCount();
			if(adultCount.equals("0")) {
				holder.tvAdultCount.setVisibility(View.GONE);
			}else {
				holder.tvAdultCount.setVisibility(View.VISIBLE);
				holder.tvAdultCount.setText(adultCount+"成人");
			}
			
			return convertView;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rlBack:
			finish();
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// client is the last one created, by request or cancelOrder. Passing true also interrupts
		// requests that are already running.
		if (client != null) {
			client.cancelRequests(getApplicationContext(), true);
		}
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		switch (resultCode) {
		// Removes the row recorded in lastClickPosition, closes any loading dialog, and opens a
		// second list of type 1 on top of this one.
		case 4:
			list.remove(lastClickPosition);
			adapter.notifyDataSetChanged();
			
			LoadingDialog.dismiss();
			
			Intent intent = new Intent(getApplicationContext(), OrderListActivity.class);
			intent.putExtra("type", 1);
			startActivity(intent);
			break;
		// The returned "order" extra identifies the order by id. It is removed if found; then this
		// screen finishes and a "comment_finish" broadcast is sent.
		case 138:
			final Order order = (Order) data.getExtras().get("order");
			int i = 0;
			// Linear search by id: i stops at the first match, or equals list.size() when no order
			// matches, in which case nothing is removed.
			for(i=0; i<list.size(); i++) {
				if(list.get(i).getId().equals(order.getId()))
					break;
			}
			if (i < list.size())
				list.remove(i);
			adapter.notifyDataSetChanged();
			
			finish();
			
			//发送广播
			Intent commentFinished = new Intent();
			commentFinished.setAction("comment_finish");
			sendBroadcast(commentFinished);
			break;
		}
	}

}
