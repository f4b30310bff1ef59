/*
 * Shows a paged list of recommended activities for the current city and area. request builds the
 * list address from a page number and the location ids, fetches it asynchronously, and on success
 * either replaces list or appends to it before refreshing MyAdapter. Two things ask for the next
 * page: pulling up on the refresh layout, and the scroll stopping on the last row, which also adds
 * footerView. onFinish then clears both the spinner and the footer. Tapping a row opens
 * ProjectDetailActivity with that Project.
 */
package com.zalnoza.recommand;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.squareup.picasso.Picasso;
import com.zalnoza.R;
import com.zalnoza.entity.Project;
import com.zalnoza.main.ProjectDetailActivity;
import com.zalnoza.utils.API;
import com.zalnoza.utils.LocationUtils;
import com.zalnoza.utils.LogUtils;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.util.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 推荐:当前城市(区域)的推荐活动列表,下拉刷新,上拉或滑到底加载下一页,点击进入活动详情
 */
public class FragmentRecommand extends Fragment implements AdapterView.OnItemClickListener {

    /**
     * The adapter reads list directly, so every change to list has to be followed by
     * notifyDataSetChanged.
     */
    MyAdapter adapter = new MyAdapter();
    SwipyRefreshLayout swipyRefreshLayout;
    ListView listView;
    /**
     * This view is attached only while a load started by scrolling runs, and its presence stops a
     * second load from starting.
     */
    View footerView;
    /**
     * 下一次请求的页码,从1开始
     */
    int page = 1;
    /**
     * This is the page size, and it sets both offset and limit in the request address.
     */
    int everyPageCount = 5;
    List<Project> list = new ArrayList<>();
    /**
     * Each request replaces this client; onDestroyView cancels through the latest one.
     */
    AsyncHttpClient client;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_recommand, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        swipyRefreshLayout = (SwipyRefreshLayout) view.findViewById(R.id.swipyRefreshRecommand);
        swipyRefreshLayout.setColorSchemeColors(Color.RED, Color.BLACK);
        swipyRefreshLayout.setDistanceToTriggerSync(100);
        swipyRefreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                // Pulling down reloads page 1 and replaces the list; pulling up asks for the next
                // page and appends it.
                if (direction == SwipyRefreshLayoutDirection.TOP) {
                    request(1, true);
                } else {
                    request(page, false);
                }
            }
        });
        // The footer is inflated once and reused for every load; it only enters the list when a
        // scroll triggers a load.
        footerView = View.inflate(getContext(), R.layout.footerview_loading, null);

        listView = (ListView) view.findViewById(R.id.listview);
        listView.setOnItemClickListener(this);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int state) {
                // 停在最后一行时加载下一页,加载中(有footer)不重复请求
                if (state == SCROLL_STATE_IDLE && absListView.getLastVisiblePosition() == adapter.getCount() - 1
                        && listView.getFooterViewsCount() == 0) {
                    listView.addFooterView(footerView);
                    // The current value of page is requested, and a successful response moves page
                    // past it.
                    request(page, false);
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        // The first load starts as soon as the view exists and replaces whatever list holds.
        request(1, true);
    }

    /**
     * @param mPage     页码,从1开始
     * @param clearList 是否替换已有列表(刷新)
     */
    public void request(int mPage, final boolean clearList) {
        // Example: page 3 with 5 per page gives offset 10 and limit 5, so rows 11 to 15; city_id
        // is always sent.
        String url = API.GET_ACTIVITY_LIST + "?recommend=1&offset=" + (everyPageCount * (mPage - 1)) + "&limit=" + everyPageCount
                + "&city_id=" + LocationUtils.getCityId(getContext());
        // An area id of 0 stands for the whole city, and then no area_id parameter is added.
        if (LocationUtils.getAreaId(getContext()) != 0) {
            url += "&area_id=" + LocationUtils.getAreaId(getContext());
        }
        LogUtils.l(url);
        client = new AsyncHttpClient();
        client.get(getContext(), url, new TextHttpResponseHandler() {
            @Override
            public void onFinish() {
                // onFinish runs after both success and failure, so the spinner stops and the
                // footer goes either way, which lets scrolling trigger a load again.
                super.onFinish();
                swipyRefreshLayout.setRefreshing(false);
                listView.removeFooterView(footerView);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // page and list stay as they were, so the next try asks for the same page.
                Toast.makeText(getContext(), "加载失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    JSONArray jsonArray = new JSONObject(responseString).getJSONObject("data").getJSONArray("list");
                    // The reset happens only after a good response, so a failed refresh keeps the
                    // rows already shown. After a refresh page becomes 1 here and then 2 below.
                    if (clearList) {
                        page = 1;
                        list.clear();
                    }
                    // Example: after page 2 arrives, page becomes 3, the one the next load asks
                    // for.
                    page++;
                    for (int k = 0; k < jsonArray.length(); k++) {
                        JSONObject one = jsonArray.getJSONObject(k);
                        Project project = new Project();
                        // Any missing key makes getString or getJSONArray throw; the catch below
                        // turns that into the 加载失败 toast. getString also accepts numbers and
                        // returns them as text.
                        project.setId(one.getString("id"));
                        project.setTitle(one.getString("title"));
                        JSONArray tagsArray = one.getJSONArray("tags");
                        List<String> tags = new ArrayList<>();
                        for (int j = 0; j < tagsArray.length(); j++) {
                            tags.add(tagsArray.getString(j));
                        }
                        project.setTags(tags);
                        project.setPrice(one.getString("price"));
                        project.setAddress(one.getString("address"));
                        project.setIntro(one.getString("intro"));
                        project.setPic(one.getString("pic"));
                        project.setNum(one.getString("num"));
                        project.setIsRecommand(one.getString("is_recommend"));
                        project.setStatus(one.getString("status"));
                        project.setUrlInfo(one.getString("info_url"));
                        list.add(project);
                    }
                    // The adapter is told of the change once, after the whole page has been added.
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getContext(), "加载失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // When the footer is attached it sits at position list.size(), so a tap on it is ignored
        // here.
        if (position >= list.size()) {
            return;
        }
        Intent intent = new Intent(getContext(), ProjectDetailActivity.class);
        // Passing the Project as an extra requires it to be Serializable or Parcelable.
        intent.putExtra("project", list.get(position));
        startActivity(intent);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (client != null) {
            // This cancels the requests started for this context, interrupting any that are
            // running, so their callbacks do not reach views that are gone.
            client.cancelRequests(getContext(), true);
        }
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

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            // A new row is inflated only when there is no recycled one; a recycled row brings its
            // ViewHolder in its tag.
            if (view == null) {
                view = View.inflate(getContext(), R.layout.item_listview_project, null);
                holder = new ViewHolder();
                holder.iv = (ImageView) view.findViewById(R.id.iv);
                holder.tvCount = (TextView) view.findViewById(R.id.tvTotalNum);
                holder.tvTotalMoney = (TextView) view.findViewById(R.id.tv_totalMoney);
                holder.tvTitle = (TextView) view.findViewById(R.id.activityName);
                holder.tvDescription = (TextView) view.findViewById(R.id.tvDescription);
                holder.tvLocation = (TextView) view.findViewById(R.id.tvActivityLocation);
                holder.lv = (LinearLayout) view.findViewById(R.id.lvTags);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            Project project = list.get(position);
            // The picture is loaded only when the project has an address for it.
            if (!TextUtils.isEmpty(project.getPic())) {
                Picasso.with(getContext()).load(project.getPic()).into(holder.iv);
            }
            // Example: num "12" shows as 累计12人报名.
            holder.tvCount.setText("累计" + project.getNum() + "人报名");
            holder.tvTotalMoney.setText(project.getPrice());
            holder.tvTitle.setText(project.getTitle());
            holder.tvDescription.setText(project.getIntro());
            holder.tvLocation.setText(project.getAddress());
            // 标签位:有标签的填上,其余清空
            List<String> tags = project.getTags();
            // The tag slots are the fixed children of lvTags. With 2 tags and 3 slots, the third
            // slot is blanked and loses its background; tags beyond the number of slots are not
            // shown.
            for (int j = 0; j < holder.lv.getChildCount(); j++) {
                TextView tv = (TextView) holder.lv.getChildAt(j);
                if (j < tags.size()) {
                    tv.setText(tags.get(j));
                    tv.setBackgroundResource(R.drawable.bg_red_radius);
                } else {
                    tv.setText("");
                    tv.setBackgroundResource(0);
                }
            }
            return view;
        }
    }

    /**
     * Holds the row's child views once they are found, so a recycled row skips the findViewById
     * calls.
     */
    static class ViewHolder {
        ImageView iv;
        TextView tvCount, tvTotalMoney, tvTitle, tvDescription, tvLocation;
        LinearLayout lv;
    }
}
