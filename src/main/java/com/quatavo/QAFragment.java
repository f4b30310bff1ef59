/*
 * Shows a paged list of question-and-answer entries for the id handed to the superclass
 * constructor, which is sent as va_id with type 2. request sends the current offset and limit, and
 * its success callback parses data.list into QAData rows and passes them to setList. setList
 * creates the adapter on the first page and appends later pages. offset and the last received page
 * in list are shared by request, loadMore and refresh, so loadMore can only run after a response
 * has set list. QAHolder binds each entry to an avatar, question, optional answer, time and
 * nickname.
 */
package com.quatavo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lemon.view.adapter.Action;
import cn.lemon.view.adapter.BaseViewHolder;
import cn.lemon.view.adapter.RecyclerAdapter;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.quatavo.bean.QAData;
import com.quatavo.http.HttpClientUtil;
import com.quatavo.http.QWRequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.zalnoza.R;

import cz.msebera.android.httpclient.Header;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

@SuppressLint("ValidFragment")
public class QAFragment extends ListFragment {

    @SuppressLint("ValidFragment")
    public QAFragment(int id) {
        super(id);
    }

    private int offset = 0;
    /**
     * Page size sent to the server; setList also compares each page against it to decide when the
     * list has ended.
     */
    private int limit = 5;

    /**
     * Fetches one page of type-2 entries starting at offset. On failure only the stack trace is
     * printed, so the list keeps what it showed before.
     */
    @Override
    public void request() {

        QWRequestParams params = new QWRequestParams();
        params.put("va_id", id);
        params.put("type", 2);
        params.put("offset", offset);
        params.put("limit", limit);

        HttpClientUtil.getInstance(getContext()).sendRequest("GET", "http://www.api.example/Api/qa/lists", params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                throwable.printStackTrace();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // The response's data.list string is parsed a second time into QAData rows before
                // being handed to setList.
                List<QAData> list = JSON.parseArray(JSON.parseObject(responseString).getJSONObject("data").getString("list"), QAData.class);
                setList(list);
            }
        });

    }

    /**
     * Formats create_time, which setData treats as seconds and multiplies by 1000; e.g. 1500000000
     * becomes 1500000000000 ms.
     */
    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    QAAdapter adapter;
    List<QAData> list;

    /**
     * Keeps the page in list for loadMore's offset arithmetic, then either builds the adapter or
     * extends it.
     */
    private void setList(List<QAData> list) {
        this.list = list;
        // First page: the view is detached from any earlier adapter, the new one is filled and
        // attached, and the load-more action is registered; adapter stays non-null afterwards, so
        // that action is added once.
        if (adapter == null) {
            refreshRecyclerView.setAdapter(null);
            adapter = new QAAdapter(getActivity());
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

            // A later page that is null or empty means nothing lies past offset, so the
            // end-of-list marker is shown instead of adding rows.
            if (list == null || list.size() == 0) {
                adapter.setShowNoMoreEnable(true);
                refreshRecyclerView.showNoMore();

            } else {
                adapter.addAll(list);
            }

        }
        // A short page also ends the list: with limit 5, a page of 3 rows shows the marker, while
        // a full page of 5 leaves load-more active. A null page skips this check.
        if (list != null && list.size() < limit) {
            adapter.showNoMore();
        }
    }


    class QAAdapter extends RecyclerAdapter<QAData> {

        public QAAdapter(Context context) {
            super(context);
        }

        @Override
        public BaseViewHolder<QAData> onCreateBaseViewHolder(ViewGroup parent, int viewType) {
            return new QAHolder(parent, R.layout.adapter_qa);
        }

    }

    class QAHolder extends BaseViewHolder<QAData> {
        ImageView iv;
        TextView tvQTitle;
        TextView tvATitle;
        TextView tvTime;


        TextView tvName;
        LinearLayout llAnswer;

        public QAHolder(ViewGroup parent, int res) {
            super(parent, res);
        }

        /**
         * Looks up the row's child views once, so setData can reuse them each time the holder is
         * recycled.
         */
        @Override
        public void onInitializeView() {
            super.onInitializeView();
            iv = (ImageView) itemView.findViewById(R.id.iv_avatar);
            tvQTitle = (TextView) itemView.findViewById(R.id.tv_q_title);
            tvATitle = (TextView) itemView.findViewById(R.id.tv_a_title);
            tvTime = (TextView) itemView.findViewById(R.id.tv_time);
            tvName = (TextView) itemView.findViewById(R.id.tv_nickname);
            llAnswer = (LinearLayout) itemView.findViewById(R.id.ll_answer);
        }

        @Override
        public void setData(QAData data) {
            super.setData(data);
            Glide.with(getActivity()).load(data.getHeadimgurl()).transform(new GlideCircleTransform(getActivity())).into(iv);
            tvQTitle.setText(data.getQuestion());
            // Both branches set visibility because holders are reused; without the VISIBLE branch
            // a row that once had no answer would keep its answer area hidden. isEmpty also treats
            // a null answer as empty.
            if (TextUtils.isEmpty(data.getAnswer())) {
                llAnswer.setVisibility(View.GONE);
            } else {
                llAnswer.setVisibility(View.VISIBLE);
                tvATitle.setText(data.getAnswer());
            }
            tvTime.setText(format.format(new Date(Long.parseLong(data.getCreate_time()) * 1000)));
            tvName.setText(data.getNickname());

        }
    }

    @Override
    public void refresh() {
        // offset is reset and the adapter cleared before the request, so page one is not appended
        // after the old rows. Before the first page there is no adapter yet.
        offset = 0;
        if (adapter != null) adapter.clear();
        request();
    }

    @Override
    public void loadMore() {
        // Moves past the last page: offset 0 with a 5-row page becomes 5, and an empty last page
        // leaves offset unchanged.
        offset += list.size();
        request();
    }
}
