/*
 * Shows a paged, pull-to-refresh list of upcoming live sessions, each row counting down to its
 * start. request() fetches one page of type 1 items using the current offset and a limit of 5,
 * parses data.list into the list field, and passes it to setData. setData builds the adapter on
 * the first reply and appends to it on later replies. The list field holds only the most recently
 * fetched page, and loadMore advances offset by that page's size, so loadMore relies on a reply
 * having arrived. Tapping a row opens LivingInfoActivity after the login check passes.
 */
package com.quatavo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.lemon.view.RefreshRecyclerView;
import cn.lemon.view.adapter.Action;
import cn.lemon.view.adapter.BaseViewHolder;
import cn.lemon.view.adapter.RecyclerAdapter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.bumptech.glide.Glide;
import com.quatavo.bean.LivingData;
import com.quatavo.http.HttpClientUtil;
import com.quatavo.http.QWRequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.zalnoza.R;
import com.zalnoza.base.BaseActivity;

import cz.msebera.android.httpclient.Header;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class LivingNoticeActivity extends BaseActivity {

    ImageView ivBack;
    TextView tvTitle;
    RefreshRecyclerView refreshRecyclerView;
    /**
     * Index of the first item requested; it starts at 0 and grows by the size of each page loaded.
     */
    private int offset = 0;
    /**
     * Page size sent to the server; a reply shorter than this is treated as the last page.
     */
    private int limit = 5;
    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * The most recent page parsed from a reply, replaced on every success rather than accumulated;
     * the adapter holds the full set of rows.
     */
    List<LivingData> list;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, otherwise Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_living_list);
        refreshRecyclerView = (RefreshRecyclerView) findViewById(R.id.refresh_recycler_view);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("直播预告");
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        refreshRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        refreshRecyclerView.setSwipeRefreshColors(getResources().getColor(R.color.main_green));
        refreshRecyclerView.addRefreshAction(new Action() {
            @Override
            public void onAction() {
                // Refresh starts over: offset returns to 0 and both adapter and last page are
                // emptied. The reply then reaches setData's else branch with an existing, empty
                // adapter; before the first reply both are null.
                offset = 0;
                if (adapter != null) {
                    adapter.clear();
                }
                if (list != null) {
                    list.clear();
                }
                request();
                refreshRecyclerView.dismissSwipeRefresh();

            }
        });

        // First load; its reply reaches setData while adapter is still null, so that call builds
        // the adapter.
        request();

    }

    /**
     * Created lazily by the first setData call; null means no reply has been handled yet.
     */
    YGAdapter adapter;
    /**
     * Set in onDestroy; the rows' countdown threads end on it.
     */
    volatile boolean destroyed;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyed = true;
    }

    /**
     * Reads this.list rather than the parameter; both name the same list because onSuccess assigns
     * the field just before calling. Example: a first reply of 5 items builds the adapter, adds 5
     * rows and wires load-more, and 5 < 5 is false so no end marker is shown. A next reply of 3 is
     * appended, and 3 < 5 shows it.
     */
    public void setData(List<LivingData> list) {
        if (adapter == null) {
            refreshRecyclerView.setAdapter(null);
            adapter = new YGAdapter(this);

            // An empty first page gets a full-size placeholder image as footer and returns early.
            // No load-more action is registered and the short-page check below is skipped.
            if (this.list == null || this.list.size() == 0) {
                //没有数据
                ImageView iv = new ImageView(getApplicationContext());
                iv.setImageDrawable(getResources().getDrawable(R.drawable.bg_no_more));
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                iv.setLayoutParams(layoutParams);
                iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                adapter.setFooter(iv);
                refreshRecyclerView.setAdapter(adapter);
                return;
            }
            // Allows the adapter to show its no-more footer once showNoMore is called later.
            adapter.setShowNoMoreEnable(true);
            adapter.addAll(this.list);
            refreshRecyclerView.setAdapter(adapter);
            // Load-more is registered only here, once, when the first page has data.
            refreshRecyclerView.addLoadMoreAction(new Action() {
                @Override
                public void onAction() {
                    loadMore();
                }
            });


        } else {
            // A later empty page switches the list to its no-more state instead of appending.
            if (this.list == null || this.list.size() == 0) {
                adapter.setShowNoMoreEnable(true);
                refreshRecyclerView.showNoMore();

            } else {
                adapter.addAll(this.list);
            }
        }

        // A short page means nothing follows it. For example, with offset 5 the server returns 3
        // items and the end is marked.
        if (this.list != null && this.list.size() < limit) {
            adapter.showNoMore();
        }


    }

    /**
     * Advances past the last page before asking for the next; for example, after a full first page
     * offset goes from 0 to 5.
     */
    private void loadMore() {
        offset = offset + list.size();
        request();
    }

    /**
     * Sends type, limit and offset as GET parameters. On failure only a toast appears, so offset,
     * list and adapter stay as they were.
     */
    private void request() {
        QWRequestParams params = new QWRequestParams();
        params.put("type", 1);
        params.put("limit", limit);
        params.put("offset", offset);

        HttpClientUtil.getInstance(this).sendRequest("GET", "https://api.living.example/Api/zb/get_list", params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Toast.makeText(getApplicationContext(), "获取信息失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // Expects a JSON object whose data member holds a list. The list is read back as a
                // string and reparsed with a TypeReference so the elements become LivingData.
                JSONObject jsonObject = JSON.parseObject(responseString);
                JSONObject data = jsonObject.getJSONObject("data");
                String listJson = data.getString("list");
                list = JSON.parseObject(listJson, new TypeReference<List<LivingData>>() {
                });
                setData(list);

            }
        });
    }

    /**
     * Every row uses the adapter_living_notice layout and a YGHolder; there is only one view type.
     */
    class YGAdapter extends RecyclerAdapter<LivingData> {
        public YGAdapter(Context context) {
            super(context);
        }

        @Override
        public BaseViewHolder onCreateBaseViewHolder(ViewGroup parent, int viewType) {
            return new YGHolder(parent, R.layout.adapter_living_notice);
        }
    }

    /**
     * Created with the activity on the main thread, so runnables posted from countdown threads run
     * on the UI thread.
     */
    Handler handler = new Handler();

    class YGHolder extends BaseViewHolder<LivingData> {

        ImageView iv;
        TextView tvTitle;
        TextView tvDes;
        TextView tvName;
        TextView tvTime;
        TextView tvNum;
        TextView tvSign;
        TextView tvRemain;
        /**
         * The holder's own format, month-day with time, hides the activity's date-only field
         * inside this class.
         */
        SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm:ss");

        public YGHolder(ViewGroup parent, int res) {
            super(parent, res);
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
            tvSign = (TextView) itemView.findViewById(R.id.tv_sign);
            tvSign.setText("开播提醒");
            tvRemain = (TextView) itemView.findViewById(R.id.tv_living_remain);

        }


        /**
         * Remaining time split from count_down, written by setData and then decremented by the
         * background thread.
         */
        int hour, min, sec;
        /**
         * The countdown of the item bound last; binding another item stops it first.
         */
        Thread countdown;


        @Override
        public void setData(final LivingData data) {
            Glide.with(LivingNoticeActivity.this).load(data.getImg()).centerCrop().into(iv);
            tvTitle.setText(data.getTitle());
            tvDes.setText(data.getSubtitle());
            tvName.setText(data.getT_name());
            // stime is parsed as seconds since the epoch and multiplied by 1000 for Date's
            // milliseconds; a non-numeric value makes parseLong throw.
            tvTime.setText(format.format(new Date(Long.parseLong(data.getStime()) * 1000)));
            // The raw count_down seconds are shown until the first tick, about a second later,
            // replaces them.
            tvRemain.setText(data.getCount_down());
            if (countdown != null) {
                countdown.interrupt();
            }
            // Example: 3725 seconds gives hour 1, min (3725 - 3600) / 60 = 2 and sec 3725 - 3600 -
            // 120 = 5.
            int remainTotal = Integer.parseInt(data.getCount_down());
            hour = remainTotal / 3600;
            min = (remainTotal - hour * 3600) / 60;
            sec = remainTotal - hour * 3600 - min * 60;

            // Each setData call starts its own thread, which runs until the holder is bound again or
            // the activity is destroyed. It sleeps one second, decrements the fields, and posts the
            // formatted text to the main thread.
            countdown = new Thread(new Runnable() {
                @Override
                public void run() {
                    while (!destroyed) {
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            return;
                        }
                        sec--;

                        // Borrowing works like a clock. A sec below 0 wraps to 59 and takes one
                        // from min, and min likewise from hour, so 1:00:00 becomes 0:59:59. When
                        // hour would go negative, all three are pinned at 0, so the display stays
                        // at zero.
                        if (sec < 0) {
                            sec = 59;
                            min--;
                            if (min < 0) {
                                min = 59;
                                hour--;
                                if (hour < 0) {
                                    hour = 0;
                                    min = 0;
                                    sec = 0;
                                }
                            }
                        }

                        // The text is built on the background thread, and only the setText inside
                        // handler.post touches the view. Html.fromHtml renders the font tag so the
                        // time appears in red.
                        final String text = hour + " 小时 " + min + " 分 " + sec + " 秒";
                        final String html = "距开始还有 <font color=\"red\">" + text + "</font>";
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                tvRemain.setText(Html.fromHtml(html));
                            }
                        });
                    }
                }
            });
            countdown.start();


            // Clicks are handled by this listener on itemView rather than by onItemViewClick.
            // After the login check it passes a fixed "no" extra along with the item's id and
            // channel_id.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (LoginUtil.checkLoginState(LivingNoticeActivity.this)) {
                        Intent intent = new Intent(LivingNoticeActivity.this, LivingInfoActivity.class);
                        intent.putExtra("no","1111");
                        intent.putExtra("id", data.getId());
                        intent.putExtra("channel_id", data.getChannel_id());
                        startActivity(intent);
                    }
                }
            });

        }

        @Override
        public void onItemViewClick(LivingData model) {
            super.onItemViewClick(model);


        }
    }
}
