/*
 * Shows one category of projects as a paged list that loads from the server, filtered by the
 * stored city and area and by the "id" argument used as sort_id. Pulling down from the top reloads
 * page 1. Pulling up from the bottom, or stopping a scroll on the last row, fetches the next page.
 * All of these go through request, whose callback fills the shared list field and refreshes
 * MyAdapter. The field page always holds the number of the next page to fetch, and tapping a row
 * opens ProjectDetailActivity with that Project.
 */
package com.zalnoza.index;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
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
import com.zalnoza.R;
import com.zalnoza.entity.Project;
import com.zalnoza.main.ProjectDetailActivity;
import com.zalnoza.utils.API;
import com.zalnoza.utils.LoadingDialog;
import com.zalnoza.utils.LocationUtils;
import com.zalnoza.utils.LogUtils;
import com.squareup.picasso.Picasso;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.util.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentIndexOthers extends Fragment implements AdapterView.OnItemClickListener{

    /**
     * MyAdapter reads the outer list field on every call, so list changes show up after
     * notifyDataSetChanged.
     */
    MyAdapter adapter=new MyAdapter();
    View view;
    SwipyRefreshLayout swipyRefreshLayout;
    /**
     * The next page to request, starting at 1; onSuccess updates it.
     */
    int page=1;
    ListView listView;
    /**
     * Page size; it sets both the limit and the offset step of every request.
     */
    int everyPageCount=5;
    /**
     * Loading row added below the list while a scroll-triggered fetch runs; its presence also
     * blocks a second fetch.
     */
    View footerView;
    List<Project> list=new ArrayList<>();
    /**
     * Holds the most recent client so onDestroyView can cancel its requests.
     */
    AsyncHttpClient client;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view=inflater.inflate(R.layout.fragment_index_others,null);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        swipyRefreshLayout= (SwipyRefreshLayout) view.findViewById(R.id.swipyRefreshOthers);
        swipyRefreshLayout.setColorSchemeColors(Color.RED,Color.BLACK);
        swipyRefreshLayout.setDistanceToTriggerSync(100);
        swipyRefreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection swipyRefreshLayoutDirection) {
                // A top pull replaces the list with page 1; a bottom pull appends the page held in
                // page.
                if(swipyRefreshLayoutDirection==SwipyRefreshLayoutDirection.TOP){
                    request(1,true,false);
                }else{
                    request(page,false,false);
                }
            }
        });
        footerView=View.inflate(getContext(),R.layout.footerview_loading,null);

        listView= (ListView) view.findViewById(R.id.listview);
        listView.setOnItemClickListener(this);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // load the next page once scrolling stops at the last item
                if(scrollState== SCROLL_STATE_IDLE){
                    // Fires only when the scroll has stopped with the last data row visible.
                    if(absListView.getLastVisiblePosition()==adapter.getCount()-1){
                        // onFinish removes the footer, so a footer count of zero means no
                        // scroll-triggered fetch is pending; this stops repeated idle events from
                        // sending duplicate requests.
                        if(listView.getFooterViewsCount()==0){
                            listView.addFooterView(footerView);
                            request(page,false,false);
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    /**
     * Requires the fragment arguments to carry a "title" string.
     */
    public String getTitle(){
        return getArguments().getString("title");
    }

    /**
     * Builds the page URL and starts an asynchronous GET; mPage is 1-based, clearList replaces the
     * list rather than appending to it, and showDialog shows the loading dialog until the request
     * finishes.
     */
    public void request(final int mPage, final boolean clearList, boolean showDialog){
        if(showDialog){
            LoadingDialog.showDialog(getActivity());
        }

        String url;
        // An area id of 0 leaves out area_id, so the whole city is queried. Offset is
        // everyPageCount*(mPage-1): page 3 gives offset 10 with limit 5.
        if(LocationUtils.getAreaId(getContext())==0){
            url=API.GET_ACTIVITY_LIST+"?recommend=0&offset="+(everyPageCount*(mPage-1))+"&limit="+everyPageCount+"&city_id="+LocationUtils.getCityId(getContext())+"&sort_id="+getArguments().getString("id");
        }else{
            url=API.GET_ACTIVITY_LIST+"?recommend=0&offset="+(everyPageCount*(mPage-1))+"&limit="+everyPageCount+"&city_id="+LocationUtils.getCityId(getContext())+"&sort_id="+getArguments().getString("id")+"&area_id="+LocationUtils.getAreaId(getContext());
        }

        LogUtils.l(url);
        // A new client is made for each call, so the field tracks only the latest one.
        client=new AsyncHttpClient();
        client.get(getContext(),url, new TextHttpResponseHandler() {
            // Runs after either success or failure and resets every loading indicator: the refresh
            // spinner, the footer row and the dialog.
            @Override
            public void onFinish() {
                super.onFinish();
                swipyRefreshLayout.setRefreshing(false);
                listView.removeFooterView(footerView);
                LoadingDialog.dismiss();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Toast.makeText(getContext(), "记载失败", Toast.LENGTH_SHORT).show();
            }

            // The page number changes before parsing, so it advances even if the JSON cannot be
            // read.
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // After a reload, page 1 is loaded, so the next page is 2; otherwise the counter
                // moves on by one.
                if(clearList){
                    page=2;
                    list.clear();
                }else{
                    page++;
                }
                try {
                    //项目列表
                    JSONArray jsonArray = new JSONObject(responseString).getJSONObject("data").getJSONArray("list");
                    // Each entry must hold every key read below, including a tags array; a missing
                    // key throws and stops parsing at that entry, although the entries added
                    // before it stay in the list.
                    for(int k=0;k<jsonArray.length();k++){
                        Project project=new Project();
                        JSONObject item = jsonArray.getJSONObject(k);
                        project.setId(item.getString("id"));
                        project.setTitle(item.getString("title"));

                        JSONArray tagsArray = item.getJSONArray("tags");
                        List<String> tags=new ArrayList<>();
                        for(int j=0;j<tagsArray.length();j++){
                            tags.add(tagsArray.getString(j));
                        }
                        project.setTags(tags);

                        project.setPrice(item.getString("price"));
                        project.setAddress(item.getString("address"));
                        project.setIntro(item.getString("intro"));
                        project.setPic(item.getString("pic"));
                        project.setNum(item.getString("num"));
                        project.setIsRecommand(item.getString("is_recommend"));
                        project.setStatus(item.getString("status"));
                        project.setUrlInfo(item.getString("info_url"));

                        list.add(project);
                    }
                    // Rows appended before any JSON error are not shown until the next refresh,
                    // because this call is skipped in that case.
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Positions match list indices because the footer is the only extra row and comes after the
     * data; a tap on the footer, at position list.size(), opens nothing. Project must be
     * Serializable or Parcelable to go into the extra.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        if(position>=list.size()){
            return;
        }
        Intent intent=new Intent(getContext(), ProjectDetailActivity.class);
        intent.putExtra("project",list.get(position));
        startActivity(intent);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // client is null until the first request; cancelRequests with true also interrupts
        // requests that are already running.
        if(client!=null){
            client.cancelRequests(getContext(),true);
        }
    }

    class MyAdapter extends BaseAdapter{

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
         * Uses the holder pattern: views are looked up once, stored in the tag, and reused for
         * recycled rows.
         */
        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            Project project=list.get(position);
            if(view==null){
                holder=new ViewHolder();
                view=View.inflate(getContext(), R.layout.item_listview_project,null);
                holder.iv= (ImageView) view.findViewById(R.id.iv);
                holder.tvCount= (TextView) view.findViewById(R.id.tvTotalNum);
                holder.tvTotalMoney= (TextView) view.findViewById(R.id.tv_totalMoney);
                holder.tvTitle= (TextView) view.findViewById(R.id.activityName);
                holder.tvDescription= (TextView) view.findViewById(R.id.tvDescription);
                holder.tvLocation= (TextView) view.findViewById(R.id.tvActivityLocation);
                holder.lv= (LinearLayout) view.findViewById(R.id.lvTags);

                view.setTag(holder);
            }else{
                holder= (ViewHolder) view.getTag();
            }

            // Fills only as many tag slots as the lvTags layout already holds; extra tags get
            // no view. Runs on every bind, and slots past this project's tags are emptied, so a
            // recycled row keeps none of the previous project's tags.
            List<String> tags = project.getTags();
            for(int j=0;j<holder.lv.getChildCount();j++){
                    if(j<tags.size()){
                        TextView tv= (TextView) holder.lv.getChildAt(j);
                        tv.setText(tags.get(j));
                        // setBackground exists only from API 16.
                        if(Build.VERSION.SDK_INT>=16){
                            tv.setBackground(getResources().getDrawable(R.drawable.bg_red_radius));
                        }
                    }else{
                        ((TextView) holder.lv.getChildAt(j)).setText("");
                        holder.lv.getChildAt(j).setBackgroundResource(0);
                    }
            }

            // An empty picture URL leaves the ImageView as it is.
            if(!TextUtils.isEmpty(project.getPic())){
                Picasso.with(getContext()).load(project.getPic()).into(holder.iv);
            }
            holder.tvCount.setText("累计"+project.getNum()+"人报名");
            holder.tvTotalMoney.setText(project.getPrice());
            holder.tvTitle.setText(project.getTitle());
            holder.tvDescription.setText(project.getIntro());
            holder.tvLocation.setText(project.getAddress());

            return view;
        }
    }
    /**
     * Caches the child views of one row.
     */
    public static class ViewHolder{
        ImageView iv;
        TextView tvCount;
        TextView tvTotalMoney;
        TextView tvTitle;
        TextView tvDescription;
        TextView tvLocation;
        LinearLayout lv;
    }
}
