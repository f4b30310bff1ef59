/*
 * Shows question-and-answer entries for one item id and lets the user post new ones, listing with
 * type 1 and posting with type 1. It inflates its own layout and, in onCreateView, wires
 * pull-to-refresh and the submit button, then sends the first request. request pages with offset
 * and limit. setList builds or extends the adapter and shows a placeholder image when the first
 * page is empty. A successful post clears the adapter, resets offset and requests again, so the
 * new entry appears in the reloaded first page.
 */
package com.quatavo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.lemon.view.RefreshRecyclerView;
import cn.lemon.view.adapter.Action;
import cn.lemon.view.adapter.BaseViewHolder;
import cn.lemon.view.adapter.RecyclerAdapter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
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
public class QALivingFragment extends Fragment {
    /**
     * Owned here rather than inherited and set in onCreateView, so setList needs that method to
     * have run first.
     */
    protected RefreshRecyclerView refreshRecyclerView;
    private int offset = 0;
    private int limit = 5;

    /**
     * Item id sent as va_id with both the list request and each posted question.
     */
    public int id;

    @SuppressLint("ValidFragment")
    public QALivingFragment(int id) {
        this.id = id;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    View view;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_qa_living, container, false);
        refreshRecyclerView = (RefreshRecyclerView) view.findViewById(R.id.refresh_recycler_view);
        refreshRecyclerView.setSwipeRefreshColors(getResources().getColor(R.color.main_green));
        refreshRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // The spinner is dismissed as soon as refresh has sent its request, not when the response
        // arrives.
        refreshRecyclerView.addRefreshAction(new Action() {
            @Override
            public void onAction() {
                refresh();
                refreshRecyclerView.dismissSwipeRefresh();
            }
        });
        et = (EditText) view.findViewById(R.id.et);
        TextView tvSubmit = (TextView) view.findViewById(R.id.tv_submit);
        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addQA();
            }
        });
        // Loads the first page each time the view is created; the response reaches setList only
        // after refreshRecyclerView is assigned above.
        request();
        return view;
    }

    /**
     * Question input; addQA reads and clears it, and the callbacks write the question back when a
     * post fails.
     */
    EditText et;


    private void addQA() {


        // The input is read, then cleared and the keyboard hidden, before the empty check. An
        // empty or whitespace-only entry is therefore still cleared but never sent. An entry that
        // fails to be submitted is put back.
        final String question = et.getText().toString().trim();
        et.setText("");
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), 0); //强制隐藏键盘
        if (TextUtils.isEmpty(question)) {
            return;
        }
        // Posts the trimmed question with type 1; question is final so both callbacks can restore
        // it into the field.
        QWRequestParams params = new QWRequestParams();
        params.put("va_id", id);
        params.put("content", question);
        params.put("type", 1);
        HttpClientUtil.getInstance(getActivity()).sendRequest("POST", "http://www.api.example/Api/qa/add", params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // The server's code field decides the outcome: 0 counts as success, and any other
                // value is handled like a network failure.
                int code = JSONObject.parseObject(responseString).getInteger("code");
                if (code == 0) {
                    Toast.makeText(getActivity(), "提交成功", Toast.LENGTH_SHORT).show();
                    // Clearing and resetting offset before request makes the reload start at the
                    // first page; adapter stays non-null, so setList takes its append branch and
                    // removes any placeholder footer.
                    if (adapter != null) adapter.clear();
                    offset = 0;
                    request();
                } else {
                    // The raw response is logged and the question put back so it can be sent
                    // again.
                    Log.e("aaa", responseString);
                    et.setText(question);
                    Toast.makeText(getActivity(), "提交失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                et.setText(question);
                Toast.makeText(getActivity(), "提交失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Requests one page of type-1 entries from offset; failures only print a stack trace.
     */
    public void request() {

        QWRequestParams params = new QWRequestParams();
        params.put("va_id", id);
        params.put("type", 1);
        params.put("offset", offset);
        params.put("limit", limit);

        HttpClientUtil.getInstance(getActivity()).sendRequest("GET", "http://www.api.example/Api/qa/lists", params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                throwable.printStackTrace();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                int code = JSON.parseObject(responseString).getInteger("code");
                // A non-zero code drops the response without touching the list.
                if (code != 0) return;
                List<QAData> list = JSON.parseArray(JSON.parseObject(responseString).getJSONObject("data").getString("list"), QAData.class);
                setList(list);
            }
        });

    }

    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    QAAdapter adapter;
    List<QAData> list;


    /**
     * Stores the page for loadMore, then builds or extends the adapter; refreshRecyclerView must
     * already be set by onCreateView.
     */
    private void setList(List<QAData> list) {
        this.list = list;
        if (adapter == null) {
            refreshRecyclerView.setAdapter(null);
            adapter = new QAAdapter(getActivity());
            // Empty first page: an image sized to fill the list is set as the footer placeholder
            // and the method returns early. No end marker is shown and no load-more action is
            // registered on this path.
            if (list == null || list.size() == 0) {
                ImageView iv = new ImageView(getContext());
                iv.setImageDrawable(getResources().getDrawable(R.drawable.add_new));
                iv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                adapter.setFooter(iv);
                refreshRecyclerView.setAdapter(adapter);
                return;
            }
            // The load-more action is registered only in this non-empty first-page branch, once
            // per adapter.
            adapter.removeFooter();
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

            // Nothing past offset: the end-of-list marker is shown, and a placeholder footer, if
            // present, stays.
            if (list == null || list.size() == 0) {
                adapter.setShowNoMoreEnable(true);
                refreshRecyclerView.showNoMore();

            } else {
                // Removing the footer drops the placeholder left by an earlier empty first page
                // before real rows are appended.
                adapter.removeFooter();
                adapter.addAll(list);
            }

        }
        // A page shorter than limit ends the list: 2 rows with limit 5 show the marker; a null
        // page skips this.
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

    /**
     * Binds an entry from the adapter_qa layout to avatar, question, optional answer, time and
     * nickname.
     */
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
            // Visibility is set in both branches because holders are recycled; a null answer
            // counts as empty.
            if (TextUtils.isEmpty(data.getAnswer())) {
                llAnswer.setVisibility(View.GONE);
            } else {
                llAnswer.setVisibility(View.VISIBLE);
                tvATitle.setText(data.getAnswer());
            }
            // create_time holds seconds; multiplying by 1000 gives the milliseconds Date expects.
            tvTime.setText(format.format(new Date(Long.parseLong(data.getCreate_time()) * 1000)));
            tvName.setText(data.getNickname());

        }
    }

    /**
     * Resets paging and clears rows before requesting, so the first page replaces the old list
     * instead of being appended to it.
     */
    public void refresh() {
        offset = 0;
        if (adapter != null) adapter.clear();
        request();
    }

    public void loadMore() {
        // Skips past the rows of the last page, e.g. 5 + 5 = 10; list must already be set by an
        // earlier response.
        offset += list.size();
        request();
    }
}
