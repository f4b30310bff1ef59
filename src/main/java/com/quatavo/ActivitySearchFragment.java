/*
 * Runs a keyword search for activities and shows the results in a paged list, five per request.
 * request(String) remembers the keyword and sends it with the current offset. The response's
 * data.list array is parsed and passed to setList, which accumulates every item in the list field
 * and feeds the adapter. loadMore takes the offset from that accumulated count, while refresh
 * clears both list and adapter and searches again from zero with the stored keyword. Tapping a
 * result opens ProjectDetailActivity.
 */
package com.quatavo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lemon.view.adapter.Action;
import cn.lemon.view.adapter.BaseViewHolder;
import cn.lemon.view.adapter.RecyclerAdapter;

import co.lujun.androidtagview.TagContainerLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.quatavo.bean.ActivityData;
import com.quatavo.http.HttpClientUtil;
import com.quatavo.http.QWRequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.zalnoza.R;
import com.zalnoza.entity.Project;
import com.zalnoza.main.ProjectDetailActivity;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

/**
 * Suppresses the lint check on fragments without a default constructor; this one receives its
 * id through the constructor and hands it to ListFragment.
 */
@SuppressLint("ValidFragment")
public class ActivitySearchFragment extends ListFragment {
    List<ActivityData> list = new ArrayList<>();
    ActAdapter adapter;
    private int offset;
    /**
     * Last keyword searched, reused by refresh and loadMore, which take no arguments.
     */
    String keyWord;
    public ActivitySearchFragment(int id) {
        super(id);
    }

    /**
     * Resets all paging state before re-running the last search; the adapter object survives, so
     * the new response is appended through setList's later branches.
     */
    @Override
    public void refresh() {
        adapter.clear();
        list.clear();
        offset = 0;
        request(keyWord);
    }

    @Override
    public void loadMore() {
        // list holds every item loaded so far
        offset = list.size();
        request(keyWord);
    }

    /**
     * The no-argument request does nothing; searches run only through request(String).
     */
    @Override
    public void request() {

    }

    /**
     * A new search starts again from the first result.
     */
    @Override
    public void reset() {
        if (adapter != null) adapter.clear();
        list.clear();
        offset = 0;
    }

    @Override
    public void request(String keyWord) {
        this.keyWord = keyWord;
        QWRequestParams params = new QWRequestParams();
        params.put("offset", offset);
        params.put("limit", 5);
        params.put("title",keyWord);
        // Sends offset, a fixed limit of five and the keyword as title; the result arrives later
        // on the handler.
        HttpClientUtil.getInstance(getContext()).sendRequest("GET", "http://www.app.example/Api/search/activity_list", params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                throwable.printStackTrace();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // Expects data.list to be a JSON array of ActivityData; the local list here
                // shadows the field. A body that is not JSON or has no data object is dropped, as
                // a failed request is.
                List<ActivityData> list;
                try {
                    JSONObject object = JSON.parseObject(responseString).getJSONObject("data");
                    list = JSON.parseArray(object.getString("list"), ActivityData.class);
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }

                setList(list);
            }
        });
    }
    private void setList(List<ActivityData> list){
        // A response arriving while the inherited recycler view field is null is dropped without
        // touching list or adapter.
        if (refreshRecyclerView ==null){
            return;
        }
        if (list != null) {
            // Appending before the branches below keeps list equal to all results so far, so
            // loadMore's offset counts every page; two full pages make it 10.
            this.list.addAll(list);
        }
        if (adapter == null) {
            adapter = new ActAdapter(getContext());
            // An empty first result shows the placeholder footer and returns without registering a
            // load-more action, so scrolling requests nothing more.
            if (list == null || list.size()==0) {
                ImageView imageView = new ImageView(getContext());
                imageView.setImageDrawable(getResources().getDrawable(R.drawable.bg_no_more));
                imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                adapter.setFooter(imageView);
                refreshRecyclerView.setAdapter(adapter);
                return;
            }

            adapter.addAll(list);
            refreshRecyclerView.setAdapter(adapter);
            refreshRecyclerView.addLoadMoreAction(new Action() {
                @Override
                public void onAction() {
                    loadMore();
                }
            });
        } else if (list == null || list.size() == 0) {
            adapter.setShowNoMoreEnable(true);
            // showNoMore is called only once the recycler actually has an adapter attached.
            if(refreshRecyclerView.getRecyclerView().getAdapter()==null){
                return;
            }
            refreshRecyclerView.showNoMore();
        } else {
            adapter.addAll(list);
        }

        // Five matches the limit sent in request; a short page, such as 3 items, means the results
        // are exhausted, so the end marker is shown.
        if (list != null && list.size() < 5) {
            adapter.showNoMore();
        }
    }

    class ActAdapter extends RecyclerAdapter<ActivityData> {

        public ActAdapter(Context context) {
            super(context);
        }

        @Override
        public BaseViewHolder<ActivityData> onCreateBaseViewHolder(ViewGroup parent, int viewType) {
            return new ActHolder(parent, R.layout.adapter_activity);
        }
    }

    /**
     * Binds one search result to an adapter_activity row; the views are found once and refilled on
     * each bind.
     */
    class ActHolder extends BaseViewHolder<ActivityData> {

        TextView tvTitle;
        TextView tvNum;
        TextView tvPrice;
        TextView tvDes;
        TextView tvAddress;
        TagContainerLayout llTags;
        ImageView iv;

        public ActHolder(ViewGroup parent, int layoutID) {
            super(parent, layoutID);
        }

        @Override
        public void onInitializeView() {
            super.onInitializeView();
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            tvNum = (TextView) itemView.findViewById(R.id.tv_num);
            tvPrice = (TextView) itemView.findViewById(R.id.tv_price);
            tvDes = (TextView) itemView.findViewById(R.id.tv_des);
            tvAddress = (TextView) itemView.findViewById(R.id.tv_address);
            llTags = (TagContainerLayout) itemView.findViewById(R.id.ll_tags);
            iv = (ImageView) itemView.findViewById(R.id.iv);
        }

        @Override
        public void setData(final ActivityData data) {
            super.setData(data);
            tvTitle.setText(data.getTitle());
            tvNum.setText("累计" + data.getNum() + "名");
            SpannableString spannableString = new SpannableString("¥" + data.getPrice() + "起");
            // The span from index 1 to length minus 1 enlarges only the price, leaving the
            // currency sign and the final character at normal size.
            spannableString.setSpan(new RelativeSizeSpan(1.8f), 1, spannableString.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvPrice.setText(spannableString);
            tvDes.setText(data.getIntro());
            tvAddress.setText(data.getAddress());
            Drawable drawable = getContext().getResources().getDrawable(R.drawable.icon8);
            // Bounds are set first because setCompoundDrawables draws with the drawable's existing
            // bounds.
            drawable.setBounds(0, 0, CommonUtil.dp2px(12), CommonUtil.dp2px(16));
            tvAddress.setCompoundDrawables(drawable, null, null, null);
            Glide.with(getActivity()).load(data.getPic()).into(iv);

            llTags.setTagTextColor(getContext().getResources().getColor(android.R.color.holo_red_light));
            llTags.setTagBorderColor(getContext().getResources().getColor(android.R.color.holo_red_light));
            llTags.setTagBackgroundColor(getContext().getResources().getColor(android.R.color.transparent));
            llTags.setTags(data.getTags());

        }

        @Override
        public void onItemViewClick(ActivityData data) {
            super.onItemViewClick(data);

            // No login check is made here; the id is stored with setId, and the info URL
            // as both url and urlInfo, before the detail screen opens.
            Project project = new Project();
            project.setUrl(data.getInfo_url());
            project.setId(data.getId());
            project.setUrlInfo(data.getInfo_url());
            Intent intent = new Intent(getContext(), ProjectDetailActivity.class);
            intent.putExtra("project", project);

            startActivity(intent);

        }
    }
}
