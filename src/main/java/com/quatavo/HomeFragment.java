/*
 * Shows a home feed: a location fix and the stored city and area ids choose the query, a GET
 * request returns the feed as JSON, and the parsed bean is laid out in a four-column refreshable
 * list under a banner header. onCreate starts the location client, and onCreateView inflates the
 * list and sends a first request. Each location result, each pull to refresh and each city picked
 * in the selection screen sends another request, and every successful reply rebuilds the header
 * and the adapter. HomeAdapter flattens the bean into a list of view types, one entry per row, and
 * records where each type's run starts, so binding can turn a position into an index in the
 * matching bean list. The holder classes bind one kind of row each and open detail, list or player
 * screens on click, while preview rows run a ticking thread that stops itself once its row,
 * adapter or fragment is gone.
 */
package com.quatavo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lemon.view.RefreshRecyclerView;
import cn.lemon.view.adapter.Action;
import cn.lemon.view.adapter.BaseViewHolder;
import cn.lemon.view.adapter.RecyclerAdapter;

import co.lujun.androidtagview.TagContainerLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.Poi;
import com.bumptech.glide.Glide;
import com.quatavo.bean.HomeBean;
import com.quatavo.http.HttpClientUtil;
import com.quatavo.http.QWRequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.zalnoza.R;
import com.zalnoza.entity.Project;
import com.zalnoza.index.SelectCityActivity;
import com.zalnoza.main.ProjectDetailActivity;
import com.zalnoza.main.SummerDayActivity;
import com.zalnoza.utils.LocationUtils;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import cz.msebera.android.httpclient.Header;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeFragment extends Fragment {
    /**
     * Set in onCreateView and reused by every setBean call, which swaps its layout manager and
     * adapter.
     */
    RefreshRecyclerView refreshRecyclerView;

    View view;
    /**
     * Query parameters sent by request(); city_id and area_id are re-read from LocationUtils after
     * a location fix or a city choice, while sort_id stays 0 in this class.
     */
    private int city_id;
    private int area_id;
    private int sort_id;

    /**
     * Replaced on every successful response; its null state marks the first load, and YGHolder
     * threads compare against it to stop once a newer adapter takes over.
     */
    HomeAdapter adapter;
    /**
     * Date-only pattern used by ZBHolder for the start time; YGHolder declares its own format that
     * also shows the time of day.
     */
    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
    RelativeLayout rlSelectCity;
    EditText et;
    ImageView ivMine;
    Banner banner;
    TextView tvCity;
    /**
     * Created with the fragment; YGHolder countdown threads post their text updates through it, so
     * the TextView is changed on this handler's thread rather than on the worker thread.
     */
    Handler handler = new Handler();
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        city_id = LocationUtils.getCityId(getContext()); // 当前城市
        area_id = LocationUtils.getAreaId(getContext()); // 区域
        sort_id = 0; // 分类

        mLocationClient = new LocationClient(getContext());     //声明LocationClient类
        mLocationClient.registerLocationListener( myListener );    //注册监听函数
        initLocation();
        // Results arrive in myListener, whose callback stops the client and sends a new request
        // for the located city.
        mLocationClient.start();
    }


    /**
     * Created in onCreate; MyLocationListener stops it at the end of each callback.
     */
    public LocationClient mLocationClient = null;
    public BDLocationListener myListener = new MyLocationListener();

    /**
     * Options must be set before start(). The 1000 ms scan span only matters until a result
     * arrives, since the listener stops the client then; address output is requested because the
     * listener reads getCity() from each successful result.
     */
    private void initLocation(){
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式为高精度
        option.setCoorType("bd09ll");//设置返回的定位结果坐标系
        option.setScanSpan(1000);//设置发起定位请求的间隔
        option.setIsNeedAddress(true);//需要地址信息
        option.setOpenGps(true);//使用gps
        option.setLocationNotify(true);//GPS有效时输出GPS结果
        option.setIsNeedLocationDescribe(true);//需要位置语义化结果，可以在BDLocation.getLocationDescribe里得到
        option.setIsNeedLocationPoiList(true);//需要POI结果，可以在BDLocation.getPoiList里得到
        option.setIgnoreKillProcess(false);//设置是否在stop的时候杀死定位服务进程
        option.SetIgnoreCacheException(false);//设置是否收集CRASH信息
        option.setEnableSimulateGps(false);//设置是否需要过滤GPS仿真结果
        mLocationClient.setLocOption(option);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_home,container,false);
        // The inflated root is cast directly, so the fragment_home layout must have a
        // RefreshRecyclerView as its root or this throws ClassCastException.
        refreshRecyclerView = (RefreshRecyclerView)view;
        // This first request uses the ids read in onCreate; a later location fix sends another
        // with updated ids.
        request();
        return view;
    }

    /**
     * Sends city_id, area_id and sort_id as a GET and hands the parsed feed to setBean; failures
     * are only printed, so the list keeps whatever it last showed.
     */
    private void request() {
        QWRequestParams params = new QWRequestParams();
        params.put("city_id",city_id);
        params.put("area_id",area_id);
        params.put("sort_id",sort_id);
        HttpClientUtil.getInstance(getContext()).sendRequest("GET", "https://www.app-server.example/Api/index", params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                throwable.printStackTrace();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // The reply is a JSON object whose data field holds the feed; that field is read
                // back as a string and parsed a second time into HomeBean.
                HomeBean bean = JSON.parseObject(JSON.parseObject(responseString).getString("data"),new TypeReference<HomeBean>(){});
                setBean(bean);
            }
        });
    }

    /**
     * The current header view, shared with HomeAdapter, which wraps this same view as the holder
     * for its TYPE_HEAD row.
     */
    View headView;
    @SuppressLint("ResourceAsColor")
    public void setBean(HomeBean bean) {
        refreshRecyclerView.setLayoutManager(new GridLayoutManager(getContext(),4));
        refreshRecyclerView.setSwipeRefreshColors(R.color.main_green);
        // The refresh action is added on the first load only; later loads reuse it.
        if (adapter == null) {
        refreshRecyclerView.addRefreshAction(new Action() {
            @Override
            public void onAction() {
                // Hides the spinner at once instead of waiting for the reply; the new request
                // rebuilds the adapter if it succeeds.
                refreshRecyclerView.dismissSwipeRefresh();
                request();
            }
        });
        }
        headView = createHead(bean.getBanner());
        // Fixes the header at full width and 200dp tall.
        headView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, CommonUtil.dp2px(200)));
        // A new adapter replaces the old one, which also ends countdown threads started under the
        // old adapter.
        adapter = new HomeAdapter(getContext(),bean);
        refreshRecyclerView.setAdapter(adapter);
        adapter.setHeader(headView);
        adapter.notifyDataSetChanged();
    }

    /**
     * Inflates a new header, stores its views in the fragment's fields so tvCity always points at
     * the latest header, and wires the city picker, search box, profile icon and banner. The
     * banner click handler keeps the list passed in, so banner positions map straight into it.
     */
    private View createHead(final List<HomeBean.BannerBean> list) {
        View v = View.inflate(getContext(),R.layout.home_head,null);
        tvCity = (TextView) v.findViewById(R.id.tvCity);
        // Shows the chosen area when there is one, otherwise the city.
        tvCity.setText(LocationUtils.areaName != null ? LocationUtils.areaName : LocationUtils.cityName);
        et = (EditText)v.findViewById(R.id.et);
        rlSelectCity = (RelativeLayout)v.findViewById(R.id.rlSelectCity);
        ivMine = (ImageView)v.findViewById(R.id.iv_mine);
        banner = (Banner)v.findViewById(R.id.banner);
        rlSelectCity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The answer arrives in onActivityResult, which switches on the result code rather
                // than on this request code.
                startActivityForResult(new Intent(getContext(),SelectCityActivity.class),10086);
            }
        });
        // Returning true for every event consumes the touch, so the EditText never takes focus or
        // opens the keyboard; lifting the finger opens the search screen instead.
        et.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if(motionEvent.getAction() == MotionEvent.ACTION_UP){
                    startActivity(new Intent(getContext(),SearchActivity.class));
                }
                return true;
            }
        });
        // Casts the host to MainActivity2 and switches it to page index 3; a fragment hosted by
        // any other activity would throw ClassCastException here.
        ivMine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity2)getActivity()).setCurrentPage(3);
            }
        });
        banner.setImageLoader(new ImageLoader() {
            @Override
            public void displayImage(Context context, Object path, ImageView imageView) {
                Glide.with(context).load(path).into(imageView);
            }
        });
        // Images and titles are filled in the same order, so banner position i shows list item i.
        List<String> images = new ArrayList<>();
        List<String> titles = new ArrayList<>();
        for(int i=0;i<list.size();i++){
            images.add(list.get(i).getPic());
            titles.add(list.get(i).getTitle());
        }
        banner.setImages(images);
        banner.setBannerTitles(titles);
        banner.isAutoPlay(true);
        banner.setDelayTime(1500);
        banner.setIndicatorGravity(0);
        banner.start();
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // Chooses the screen by the item's model string: "1" and any unlisted value open
                // the web page, "2" opens the video player and "3" the audio player, both players
                // receiving the item id.
                switch (list.get(position).getModel()){
                    case "1":
                        getWebViewPage(list.get(position));
                        break;
                    case "2":
                        Intent ieVideo = new Intent(getActivity(),VideoPlayerActivity.class);
                        ieVideo.putExtra("id",list.get(position).getId());
                        startActivity(ieVideo);
                        break;
                    case "3":
                        Intent ieAudio = new Intent(getActivity(),AudioPlayActivity.class);
                        ieAudio.putExtra("id",list.get(position).getId());
                        startActivity(ieAudio);
                        break;
                    default:
                        getWebViewPage(list.get(position));
                        break;
                }
            }
        });
        return v;
    }

    /**
     * Copies the banner's url, activity id and info url into a Project and passes it under the
     * project extra to SummerDayActivity.
     */
    public void getWebViewPage(HomeBean.BannerBean bannerBean) {
        Project project = new Project();

        project.setUrl(bannerBean.getUrl());
        project.setId(bannerBean.getActivity_id());
        project.setUrlInfo(bannerBean.getInfo_url());
        Intent intent = new Intent(getContext(), SummerDayActivity.class);
        intent.putExtra("project",project);
        startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode){
            case 1:
                String cityName = data.getExtras().getString("cityName");
                String regionName = data.getExtras().getString("regionName");
               // The matched region value stands for the whole city: the header shows the city
               // with the 市 suffix appended, and areaName is cleared so createHead falls back to
               // cityName on the next rebuild.
               if(regionName.equals("全部")){
                   tvCity.setText(cityName + "市");
                   LocationUtils.cityName = cityName;
                   LocationUtils.areaName = null;
               }else{
                   tvCity.setText(regionName);
                   LocationUtils.cityName = cityName;
                   LocationUtils.areaName = regionName;
               }
                // Ids are re-read only after the names change, so the request below uses the
                // chosen place.
                city_id = LocationUtils.getCityId(getContext());
                area_id = LocationUtils.getAreaId(getContext());
                request();
                break;
        }
    }

    /**
     * Flattens the feed into one list of view types, one per row, and binds each row from the bean
     * list that matches its type. Sections are appended in a fixed order: header, categories and a
     * divider, then the recommend strip and the live, audio, preview and activity sections. Each
     * of those is added only when its list is non-empty and is followed by a divider, and title
     * and more rows around the last four find their content from the rows next to them.
     */
    class HomeAdapter extends RecyclerAdapter{

        /**
         * Type ids start at 10085 and step by one, so TYPE_ZB is 10088, TYPE_VA 10089, TYPE_PRE_ZB
         * 10090 and TYPE_ACTIVITY 10091; MoreHolder switches on these literal values.
         */
        final int TYPE_HEAD = 10085;
        final int TYPE_CATE = TYPE_HEAD + 1;//分类
        final int TYPE_RECOMMOND = TYPE_HEAD + 2;//推荐
        final int TYPE_ZB = TYPE_HEAD + 3;//直播
        final int TYPE_VA= TYPE_HEAD + 4;//音频
        final int TYPE_PRE_ZB = TYPE_HEAD + 5;//直播预告
        final int TYPE_ACTIVITY = TYPE_HEAD + 6;//活动精选
        final int TYPE_DIV = TYPE_HEAD + 7;//分割线
        final int TYPE_TITLE = TYPE_HEAD + 8;//title
        final int TYPE_MORE = TYPE_HEAD + 9;//查看更多

        /**
         * One entry per adapter position holding that row's view type; getItemCount and
         * getItemViewType read it directly.
         */
        private ArrayList<Integer> types = new ArrayList<>();
        /**
         * Maps each type to the first position of its most recently added run.
         */
        private Map<Integer, Integer> sectionStarts = new HashMap<>();
        /**
         * Section title per type, looked up by a title row from the type of the row that follows
         * it.
         */
        Map<Integer,String> titles;
        /**
         * Maps each section type to itself; a more row receives the value as its data, and
         * MoreHolder switches on it.
         */
        Map<Integer,Integer> mores;

        HomeBean bean;
        public HomeAdapter(Context context,HomeBean bean) {
            super(context);
            this.bean = bean;
            titles = new HashMap<>();
            mores = new HashMap<>();
            titles.put(TYPE_ZB,"正在直播");
            titles.put(TYPE_VA,"音频点播");
            titles.put(TYPE_PRE_ZB,"直播预告");
            titles.put(TYPE_ACTIVITY,"活动精选");
            mores.put(TYPE_ZB,TYPE_ZB);
            mores.put(TYPE_VA,TYPE_VA);
            mores.put(TYPE_PRE_ZB,TYPE_PRE_ZB);
            mores.put(TYPE_ACTIVITY,TYPE_ACTIVITY);

            // A one-element list used wherever a section is exactly one row: the header and every
            // divider.
            List<String > list = new ArrayList<>();
            list.add("...查看更多...");

            addListByType(TYPE_HEAD, (ArrayList<String>)list,false);
            // The casts match addListByType's ArrayList parameter, so a list of another class
            // throws ClassCastException. With eight categories the rows so far are the header at
            // 0, categories at 1 to 8 and a divider at 9, and sectionStarts maps TYPE_CATE to 1.
            addListByType(TYPE_CATE, (ArrayList<HomeBean.CateBean>)bean.getCate(),false);
            addListByType(TYPE_DIV, (ArrayList<String>)list,false);
            if(bean.getRecommend() != null && bean.getRecommend().size() != 0){
                // isOneType true gives the whole recommend list a single row, which holds a
                // horizontal list of every item.
                addListByType(TYPE_RECOMMOND, (ArrayList<HomeBean.RecommendBean>)bean.getRecommend(),true);
                addListByType(TYPE_DIV, (ArrayList<String>)list,false);
            }
            // Continuing the example with the recommend row at 10 and its divider at 11, two live
            // items put the title at 12, the items at 13 and 14, the more row at 15 and the
            // divider at 16.
            if(bean.getZb() != null && bean.getZb().size() != 0){
                // Both one-element lists only set the row count; at bind time the title text comes
                // from the titles map and the more row's data from the mores map, each keyed by a
                // neighbouring row's type.
                List<String > titleRow = new ArrayList<>();
                titleRow.add("正在直播");
                List<Integer> moreRow = new ArrayList<>();
                moreRow.add(TYPE_ZB);
                addListByType(TYPE_TITLE, (ArrayList<String>)titleRow,false);
                addListByType(TYPE_ZB, (ArrayList<HomeBean.ZbBean>)bean.getZb(),false);
                addListByType(TYPE_MORE, (ArrayList<Integer>)moreRow,false);
                addListByType(TYPE_DIV, (ArrayList<String>)list,false);
            }
            if(bean.getVa() != null && bean.getVa().size() != 0){
                List<String > titleRow = new ArrayList<>();
                titleRow.add("音频点播");
                List<Integer> moreRow = new ArrayList<>();
                moreRow.add(TYPE_VA);
                addListByType(TYPE_TITLE, (ArrayList<String>)titleRow,false);
                addListByType(TYPE_VA, (ArrayList<HomeBean.VaBean>)bean.getVa(),false);
                addListByType(TYPE_MORE, (ArrayList<Integer>)moreRow,false);
                addListByType(TYPE_DIV, (ArrayList<String>)list,false);
            }
            if(bean.getYg() != null && bean.getYg().size() != 0){
                List<String > titleRow = new ArrayList<>();
                titleRow.add("直播预告");
                List<Integer> moreRow = new ArrayList<>();
                moreRow.add(TYPE_VA);
                addListByType(TYPE_TITLE, (ArrayList<String>)titleRow,false);
                addListByType(TYPE_PRE_ZB, (ArrayList<HomeBean.YgBean>)bean.getYg(),false);
                addListByType(TYPE_MORE, (ArrayList<Integer>)moreRow,false);
                addListByType(TYPE_DIV, (ArrayList<String>)list,false);

            }
            if(bean.getList() != null && bean.getList().size() != 0){
                List<String > titleRow = new ArrayList<>();
                titleRow.add("活动精选");
                List<Integer> moreRow = new ArrayList<>();
                moreRow.add(TYPE_ACTIVITY);
                addListByType(TYPE_TITLE, (ArrayList<String>)titleRow,false);
                addListByType(TYPE_ACTIVITY, (ArrayList<HomeBean.ListBean>)bean.getList(),false);
                addListByType(TYPE_MORE, (ArrayList<Integer>)moreRow,false);
                addListByType(TYPE_DIV, (ArrayList<String>)list,false);
            }

        }

        @Override
        public void onAttachedToRecyclerView(final RecyclerView recyclerView) {
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager instanceof GridLayoutManager) {
                ((GridLayoutManager) layoutManager).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override public int getSpanSize(int position) {
                        int type = getItemViewType(position);
                        int first = sectionStarts.get(type);
                        if(type == TYPE_CATE){
                            return 1;
                        }else{
                            return 4;
                        }
                    }
                });
            }
        }

        @Override
        public BaseViewHolder onCreateBaseViewHolder(ViewGroup parent, int viewType) {
            switch (viewType){
                case TYPE_HEAD:
                    return new BaseViewHolder<String>(headView);
                case TYPE_ACTIVITY:
                    return new ActHolder(parent,R.layout.adapter_activity);
                case TYPE_CATE:
                    return new CateHolder(parent,R.layout.holder_cate);
                case TYPE_DIV:
                    return new DivHolder(new View(getContext()));
                case TYPE_RECOMMOND:
                    // The recommend holder gets the whole list because its single row shows every
                    // item.
                    return new RecommandHolder(parent,R.layout.holder_recommond,bean.getRecommend());
                case TYPE_ZB:
                    return new ZBHolder(parent,R.layout.adapter_living);
                case TYPE_VA:
                    return new VAHolder(parent,R.layout.adapter_audio);
                case TYPE_PRE_ZB:
                    return new YGHolder(parent,R.layout.adapter_living_notice);
                case TYPE_TITLE:
                    return new TitleHolder(new TextView(getContext()));
                case TYPE_MORE:
                    return new MoreHolder(new TextView(getContext()));
            }
            return null;
        }

        /**
         * Turns the position into an index within its section and hands the matching bean to the
         * holder's setData.
         */
        @Override
        public void onBindViewHolder(BaseViewHolder holder, int position) {
            int type = getItemViewType(position);
            // sectionStarts holds the start index recorded by the last addListByType call for each
            // type. Divider, title and "more" are added several times, so their start is that of
            // the last section. They do not use i.
            int first = sectionStarts.get(type);
            // Example: with live items starting at 13, position 14 gives i = 1, the second element
            // of getZb().
            int i = position - first;
            // Header and divider rows match no case and get no data.
            switch (type){
                case TYPE_CATE:
                    holder.setData(bean.getCate().get(i));
                    break;
                case TYPE_RECOMMOND:
                    // The recommend run is one row, so i is 0 and the holder gets the first item;
                    // its inner list shows the full list given at creation.
                    holder.setData(bean.getRecommend().get(i));
                    break;
                case TYPE_ZB:
                    holder.setData(bean.getZb().get(i));
                    break;
                case TYPE_VA:
                    holder.setData(bean.getVa().get(i));
                    break;
                case TYPE_PRE_ZB:
                    holder.setData(bean.getYg().get(i));
                    break;
                case TYPE_TITLE:
                    try {
                        // A title reads the type of the next row, the first item of its section:
                        // with the title at 12 and live items from 13 that is TYPE_ZB, so the
                        // titles map gives that section's title. A title at the last position
                        // would index past the end, which the catch prints.
                        holder.setData(titles.get(getItemViewType(position + 1)));
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    break;
                case TYPE_MORE:
                    try {
                        // A more row reads the type of the previous row, the section's last item:
                        // with the more row at 15 and a live item at 14 the data passed is 10088.
                        holder.setData(mores.get(getItemViewType(position - 1)));
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    break;
                case TYPE_ACTIVITY:
                    holder.setData(bean.getList().get(i));
                    break;
            }


        }
        /**
         * Records the current row count as the start before appending, then adds one type entry
         * per list item, or a single entry when isOneType is set. A later call with the same type
         * overwrites its start, and an empty list adds no rows but still records a start.
         */
        private void addListByType(int type, ArrayList list, boolean isOneType) {
            sectionStarts.put(type, types.size());
            if (isOneType) {
                types.add(type);
            } else {
                for (int i = 0; i < list.size(); i++) {
                    types.add(type);
                }
            }
        }

        @Override
        public int getItemCount() {
            return types.size();
        }

        @Override
        public int getItemViewType(int position) {
            return types.get(position);
        }


    }
//    查看更多
    class MoreHolder extends BaseViewHolder<Integer>{
        /**
         * Row under a section that opens that section's full listing; its data is the section's
         * type id from the mores map.
         */
        TextView textView;
        public MoreHolder(ViewGroup parent, int res) {
            super(parent, res);
        }

        @Override
        public void setData(Integer data) {
            super.setData(data);
            if(data == null) return;
        }

        /**
         * The constructor the adapter uses: it turns a bare TextView into a full-width, centred
         * row with 15dp padding above and below and fixed text.
         */
        public MoreHolder(View itemView) {
            super(itemView);
            textView = (TextView)itemView;
            textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
            textView.setGravity(Gravity.CENTER);
            textView.setPadding(0, CommonUtil.dp2px(15),0, CommonUtil.dp2px(15));
            textView.setText("...查看更多...");
        }

        @Override
        public void onItemViewClick(Integer data) {
            super.onItemViewClick(data);
            switch (data){
                case 10088: // 直播
                    startActivity(new Intent(getActivity(),LivingNowActivity.class));
                    break;
                case 10091: // 活动精选
                    Intent intent = new Intent(getActivity(), ActivityListActivity.class);
                    // Ids are sent as strings built by concatenation; sort_id is sent empty here,
                    // whereas the category click sends that category's id.
                    intent.putExtra("area_id",""+area_id);
                    intent.putExtra("sort_id","");
                    intent.putExtra("city_id",""+city_id);
                    intent.putExtra("title","更多活动");
                    startActivity(intent);
                    break;
                case 10090: // 直播预告
                    startActivity(new Intent(getActivity(),LivingNoticeActivity.class));
                    break;
                case 10089: // 音频
                    ((MainActivity2)getActivity()).setCurrentPage(2);
                    break;
            }
        }
    }

    //    顶部标题
    class TitleHolder extends BaseViewHolder<String>{
        TextView textView;

        public TitleHolder(ViewGroup parent, int res) {
            super(parent, res);
        }

        @Override
        public void setData(String data) {
            // Shows the title chosen in onBindViewHolder from the titles map.
            textView.setText(data);
        }

        /**
         * The constructor the adapter uses: a bare TextView, centred, with 15dp vertical padding
         * and light gray text. setFlags replaces all paint flags with just fake bold and
         * anti-aliasing.
         */
        public TitleHolder(View itemView) {
            super(itemView);
            textView = (TextView)itemView;
            textView.setGravity(Gravity.CENTER);
            textView.setPadding(0, CommonUtil.dp2px(15),0, CommonUtil.dp2px(15));
            textView.setTextColor(HomeFragment.this.getContext().getResources().getColor(R.color.light_gray));
            textView.getPaint().setFlags(Paint.FAKE_BOLD_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);//加粗
            textView.setTextSize(CommonUtil.dp2px(8));
        }
    }
    //    分割线
    class DivHolder extends BaseViewHolder<String>{

        /**
         * A full-width bar 10dp tall in light gray that binds no data.
         */
        public DivHolder(View itemView) {
            super(itemView);
            itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, CommonUtil.dp2px(10)));
            itemView.setBackgroundResource(R.color.light_gray);
        }
    }

    //    分类item
    class CateHolder extends BaseViewHolder<HomeBean.CateBean> {
        ImageView iv;
        TextView tv;
        public CateHolder(ViewGroup parent, int res) {
            super(parent, res);
        }


        @Override
        public void onInitializeView() {
            super.onInitializeView();
            iv = (ImageView)itemView.findViewById(R.id.iv);
            tv = (TextView) itemView.findViewById(R.id.tv);
        }

        @Override
        public void setData(HomeBean.CateBean data) {
            super.setData(data);
            Glide.with(getActivity()).load(data.getImg()).into(iv);
            tv.setText(data.getSort_name());
        }

        @Override
        public void onItemViewClick(HomeBean.CateBean data) {
            super.onItemViewClick(data);
            Intent intent = new Intent(getActivity(), ActivityListActivity.class);
            intent.putExtra("title",data.getSort_name());
            intent.putExtra("sort_id",""+data.getId());
            intent.putExtra("area_id",""+area_id);
            intent.putExtra("city_id",""+city_id);
            startActivity(intent);
        }
    }

    //    推荐item
    class RecommandHolder extends BaseViewHolder<HomeBean.RecommendBean> {

        RecyclerView recyclerView;
        List<HomeBean.RecommendBean> beans;


        /**
         * Keeps the full recommend list; the inner horizontal list shows every element of it by
         * position.
         */
        public RecommandHolder(ViewGroup parent, int res,@NonNull List<HomeBean.RecommendBean> beans) {
            super(parent, res);
            this.beans = beans;
        }

        @Override
        public void onInitializeView() {
            super.onInitializeView();
            recyclerView = (RecyclerView)itemView.findViewById(R.id.refresh_recycler_view);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(HomeFragment.this.getContext());
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.setAdapter(new RecyclerView.Adapter() {
                @Override
                public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                    return new ItemHolder(View.inflate(HomeFragment.this.getContext(),R.layout.item_recommand,null));
                }

                @Override
                public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                    ItemHolder itemHolder = (ItemHolder) holder;
                    // A new Project is built on each inner bind with only urlInfo set, from the
                    // item url; the click listener captures it, so a rebind replaces the listener
                    // with one for the new item.
                    final Project project = new Project();
                    project.setUrlInfo(beans.get(position).getUrl());
                    itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(getActivity(), SummerDayActivity.class);
                            intent.putExtra("project",project);
                            startActivity(intent);
                        }
                    });
                    itemHolder.tv.setText(beans.get(position).getTitle());
                    Glide.with(HomeFragment.this.getContext()).load(beans.get(position).getImg()).into(itemHolder.iv);
                }

                @Override
                public int getItemCount() {
                    return beans.size();
                }
            });
        }

        class ItemHolder extends RecyclerView.ViewHolder{
            /**
             * Keeps the image and text views found in the inflated item.
             */
            View view;
            ImageView iv;
            TextView tv;
            public ItemHolder(View itemView) {
                super(itemView);
                view = itemView;
                iv = (ImageView)view.findViewById(R.id.iv);
                tv = (TextView)view.findViewById(R.id.tv);
            }
        }
    }
    //     直播item
    class ZBHolder extends BaseViewHolder<HomeBean.ZbBean>{

        ImageView iv;
        TextView tvNum,tvTitle,tvDes,tvName,tvTime;
        public ZBHolder(ViewGroup parent, int res) {
            super(parent, res);
        }

        @Override
        public void onInitializeView() {
            super.onInitializeView();
            iv = (ImageView)itemView.findViewById(R.id.iv);
            tvNum = (TextView)itemView.findViewById(R.id.tv_num);
            tvTitle = (TextView)itemView.findViewById(R.id.tv_title);
            tvDes = (TextView)itemView.findViewById(R.id.tv_des);
            tvName = (TextView)itemView.findViewById(R.id.tv_name);
            tvTime = (TextView)itemView.findViewById(R.id.tv_time);
        }

        @Override
        public void setData(HomeBean.ZbBean data) {
            super.setData(data);
            // Loads the cover centre-cropped, with a rounded-corner transform of radius 10.
            Glide.with(HomeFragment.this.getContext()).load(data.getImg()).centerCrop().bitmapTransform(new GlideRoundTransform(HomeFragment.this.getContext(),10)).into(iv);
            tvTitle.setText(data.getTitle());
            tvDes.setText(data.getSubtitle());
            tvName.setText(data.getT_name());
            // stime is in seconds; multiplying by 1000 gives the milliseconds Date expects, shown
            // as year-month-day. A non-numeric stime throws NumberFormatException.
            tvTime.setText(format.format(new Date(Long.parseLong(data.getStime()) * 1000)));
        }

        @Override
        public void onItemViewClick(HomeBean.ZbBean data) {
            // Returns early when the login check fails or the item has no channel id; otherwise it
            // opens the live info screen with the id and channel id.
            super.onItemViewClick(data);
            if(!LoginUtil.checkLoginState(getActivity())) {
                return;
            }
            if(TextUtils.isEmpty(data.getChannel_id())) return;
            Intent intent = new Intent(getActivity(), LivingInfoActivity.class);
            intent.putExtra("id", data.getId());
            intent.putExtra("channel_id", data.getChannel_id());
            startActivity(intent);
        }
    }
    //     音频item
    class VAHolder extends BaseViewHolder<HomeBean.VaBean>{

        TextView tvTime,tvName,tvTitle,tvProgress;

        public VAHolder(ViewGroup parent, int res) {
            super(parent, res);
        }

        @Override
        public void onInitializeView() {
            super.onInitializeView();
            tvTime = (TextView)itemView.findViewById(R.id.tv_time);
            tvName = (TextView)itemView.findViewById(R.id.tv_name);
            tvTitle = (TextView)itemView.findViewById(R.id.tv_title);
        }

        @Override
        public void setData(HomeBean.VaBean data) {
            super.setData(data);
            // The length is shown as the feed sends it, with no formatting.
            tvTime.setText(data.getLength());
            tvName.setText(data.getT_name());
            tvTitle.setText(data.getTitle());
        }

        @Override
        public void onItemViewClick(HomeBean.VaBean data) {
            super.onItemViewClick(data);
            // Opens the audio player for this item's id.
            Intent intent = new Intent(getActivity(), AudioPlayActivity.class);
            intent.putExtra("id", data.getId());
            startActivity(intent);
        }
    }
    //     预告item
    class YGHolder extends BaseViewHolder<HomeBean.YgBean>{
        ImageView iv;
        TextView tvNum,tvTitle,tvDes,tvName,tvTime,tvSign,tvRemain;
        /**
         * Remaining time split into parts; setData fills them and the ticking thread counts them
         * down.
         */
        int hour,min,sec;
        /** Counts the binds; a ticking thread runs only for the bind that started it. */
        int binds;
        public YGHolder(ViewGroup parent, int res) {
            super(parent, res);
        }

        @Override
        public void onInitializeView() {
            super.onInitializeView();
            iv = (ImageView)itemView.findViewById(R.id.iv);
            tvNum = (TextView)itemView.findViewById(R.id.tv_num);
            tvTitle = (TextView)itemView.findViewById(R.id.tv_title);
            tvDes = (TextView)itemView.findViewById(R.id.tv_des);
            tvName = (TextView)itemView.findViewById(R.id.tv_name);
            tvTime = (TextView)itemView.findViewById(R.id.tv_time);
            tvSign = (TextView)itemView.findViewById(R.id.tv_sign);
            tvSign.setText("开播提醒");
            tvRemain = (TextView)itemView.findViewById(R.id.tv_living_remain);
        }
        /**
         * Shadows the fragment's format with a month-day and time-of-day pattern for the start
         * time.
         */
        SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm:ss");
        @Override
        public void setData(final HomeBean.YgBean data) {
            Glide.with(HomeFragment.this.getContext()).load(data.getImg()).centerCrop().into(iv);
            tvTitle.setText(data.getTitle());
            tvDes.setText(data.getSubtitle());
            tvName.setText(data.getT_name());
            tvTime.setText(format.format(new Date(Long.parseLong(data.getStime()) * 1000)) );
            // The raw seconds are shown until the first tick, about a second later, replaces them
            // with the formatted text.
            tvRemain.setText(data.getCount_down());
            int second = Integer.parseInt(data.getCount_down());
            hour = second / 3600;
            min = (second - hour*3600) / 60;
            sec = second - hour*3600 - min*60;
            // Each bind takes the next number and captures the current adapter; the thread keeps
            // running only while both still match.
            final int bind = ++binds;
            final HomeAdapter owner = adapter;
            // 每秒刷新一次倒计时
            new Thread(new Runnable() {
                @Override
                public void run() {

                    while(true) {
                        try {
                            // An interrupt is printed, and the loop goes on to the checks below.
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        // Stops once the row is bound again, the feed is rebuilt or the fragment
                        // is gone.
                        if (bind != binds || owner != adapter || !isAdded()) return;
                        // Borrows down through the fields: from 1:00:00 one tick gives 0:59:59. At
                        // 0:00:00 every part goes negative in turn and hour below zero resets all
                        // three to zero, so the count stays at zero until the thread stops.
                        sec--;
                        if(sec < 0){
                            sec=59;
                            min--;
                            if(min < 0){
                                min=59;
                                hour--;
                                if(hour < 0){
                                    hour=0;
                                    min=0;
                                    sec=0;
                                }
                            }
                        }

                        // Built as HTML so Html.fromHtml renders the time in red after the leading
                        // text.
                        final String content = hour + " 小时 " + min + " 分 " + sec + " 秒";
                        final String html = "距开始还有 <font color=\"red\">" + content + "</font>";
                        // The TextView is updated through the fragment's handler, not from this
                        // worker thread.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                tvRemain.setText(Html.fromHtml(html));
                            }
                        });
                    }
                }
            }).start();
            // The row's click is handled by this listener rather than by onItemViewClick: it
            // requires login, then opens the live info screen with the no extra and the item's
            // channel id and id.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!LoginUtil.checkLoginState(getActivity())) {
                        return;
                    }
                    Intent intent = new Intent(getActivity(), LivingInfoActivity.class);
                    intent.putExtra("no", "1111");
                    intent.putExtra("channel_id", data.getChannel_id());
                    intent.putExtra("id",data.getId());
                    startActivity(intent);
                }
            });
        }

        @Override
        public void onItemViewClick(HomeBean.YgBean data) {
            super.onItemViewClick(data);

        }
    }

    //    活动精选item
    class ActHolder extends BaseViewHolder<HomeBean.ListBean>{
        TextView tvTitle,tvNum,tvPrice,tvDes,tvAddress;
        TagContainerLayout llTags;
        ImageView iv;

        public ActHolder(ViewGroup parent, int res) {
            super(parent, res);
        }

        @Override
        public void onInitializeView() {
            super.onInitializeView();
            tvTitle = (TextView)itemView.findViewById(R.id.tv_title);
            tvNum = (TextView)itemView.findViewById(R.id.tv_num);
            tvPrice = (TextView)itemView.findViewById(R.id.tv_price);
            tvDes = (TextView)itemView.findViewById(R.id.tv_des);
            tvAddress = (TextView)itemView.findViewById(R.id.tv_address);
            llTags = (TagContainerLayout) itemView.findViewById(R.id.ll_tags);
            iv = (ImageView)itemView.findViewById(R.id.iv);

        }

        @Override
        public void setData(HomeBean.ListBean data) {
            // Fills the texts, cover image, address icon and tag chips.
            super.setData(data);
            tvTitle.setText(data.getTitle());
            tvNum.setText("累计" + data.getNum() + "名");
            // The span runs from index 1 to length - 1, enlarging only the price between the
            // currency sign and the trailing 起: for price 99 the text is ¥99起, length 4, so
            // indices 1 to 3 cover 99 at 1.8 times size.
            SpannableString spannableString = new SpannableString("¥" + data.getPrice() + "起");
            RelativeSizeSpan sizeSpan = new RelativeSizeSpan(1.8f);
            spannableString.setSpan(sizeSpan, 1, spannableString.length()-1,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvPrice.setText(spannableString);
            tvDes.setText(data.getIntro());
            tvAddress.setText(data.getAddress());
            Drawable drawable=HomeFragment.this.getContext().getResources().getDrawable(R.drawable.icon8);
            // setCompoundDrawables draws with the bounds given, so the icon is sized here to 12dp
            // wide and 16dp tall, left of the address.
            drawable.setBounds(0, 0, CommonUtil.dp2px(12), CommonUtil.dp2px(16));
            tvAddress.setCompoundDrawables(drawable, null, null, null);
            Glide.with(getActivity()).load(data.getPic()).into(iv);
            // Tags are drawn with red text and border on a transparent background.
            llTags.setTagTextColor(HomeFragment.this.getContext().getResources().getColor(android.R.color.holo_red_light));
            llTags.setTagBorderColor(HomeFragment.this.getContext().getResources().getColor(android.R.color.holo_red_light));
            llTags.setTagBackgroundColor(HomeFragment.this.getContext().getResources().getColor(android.R.color.transparent));
            llTags.setTags(data.getTags());
        }

        @Override
        public void onItemViewClick(HomeBean.ListBean data) {
            // Opens the project detail with info_url as both url and urlInfo, and the item id.
            super.onItemViewClick(data);
            Project project = new Project();
            project.setUrl(data.getInfo_url());
            project.setId(data.getId());
            project.setUrlInfo(data.getInfo_url());
            Intent intent = new Intent(HomeFragment.this.getContext(), ProjectDetailActivity.class);
            intent.putExtra("project",project);
            startActivity(intent);
        }
    }

    /**
     * 接受百度定位结果
     */
    class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            //Receive Location

            StringBuffer sb = new StringBuffer(256);
            // The buffer only feeds the log line near the end.
            sb.append("time : ");
            sb.append(location.getTime());    //获取定位时间
            sb.append("\nerror code : ");
            sb.append(location.getLocType());    //获取定位类型
            sb.append("\nlatitude : ");
            sb.append(location.getLatitude());    //获取纬度信息
            sb.append("\nlontitude : ");
            sb.append(location.getLongitude());    //获取经度信息
            sb.append("\nradius : ");
            sb.append(location.getRadius());    //获取定位精准度
            if (location.getLocType() == BDLocation.TypeGpsLocation) {
                // GPS定位结果，GPS定位成功会走此分支
                sb.append("\nspeed : ");
                sb.append(location.getSpeed());    // 单位：公里每小时
                sb.append("\nsatellite : ");
                sb.append(location.getSatelliteNumber());    //获取卫星数
                sb.append("\nheight : ");
                sb.append(location.getAltitude());    //获取海拔高度信息，单位米
                sb.append("\ndirection : ");
                sb.append(location.getDirection());    //获取方向信息，单位度
                sb.append("\naddr : ");
                sb.append(location.getAddrStr());    //获取地址信息
                sb.append("\ndescribe : ");
                sb.append("gps定位成功");
                // The 市 suffix is stripped before storing; onActivityResult appends it back when
                // it shows a whole city.
                LocationUtils.cityName = location.getCity().replaceAll("市","");
                city_id = LocationUtils.getCityId(getContext());
                area_id = LocationUtils.getAreaId(getContext());
            } else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
                // 网络定位结果，网络定位成功会走此分支
                sb.append("\naddr : ");
                sb.append(location.getAddrStr());    //获取地址信息
                sb.append("\noperationers : ");
                sb.append(location.getOperators());    //获取运营商信息
                sb.append("\ndescribe : ");
                sb.append("网络定位成功");
                LocationUtils.cityName = location.getCity().replaceAll("市","");
                // A fix refreshes city_id and area_id too, so the request below is for its city.
                city_id = LocationUtils.getCityId(getContext());
                area_id = LocationUtils.getAreaId(getContext());
            } else if (location.getLocType() == BDLocation.TypeOffLineLocation) {
                // 离线定位结果
                sb.append("\ndescribe : ");
                sb.append("离线定位成功，离线定位结果也是有效的");
                LocationUtils.cityName = location.getCity().replaceAll("市","");
                city_id = LocationUtils.getCityId(getContext());
                area_id = LocationUtils.getAreaId(getContext());
            } else if (location.getLocType() == BDLocation.TypeServerError) {
                sb.append("\ndescribe : ");
                sb.append("服务端网络定位失败，可以反馈IMEI号和大体定位时间到loc-bugs@baidu.com，会有人追查原因");
                // Error results put a failure text into cityName, which the header then shows, but
                // leave city_id and area_id as they were, so the request still uses the previous
                // ids.
                LocationUtils.cityName = "定位失败";
            } else if (location.getLocType() == BDLocation.TypeNetWorkException) {
                sb.append("\ndescribe : ");
                sb.append("网络不同导致定位失败，请检查网络是否通畅");
                LocationUtils.cityName = "定位失败";
            } else if (location.getLocType() == BDLocation.TypeCriteriaException) {
                sb.append("\ndescribe : ");
                sb.append("无法获取有效定位依据导致定位失败，一般是由于手机的原因，处于飞行模式下一般会造成这种结果，可以试着重启手机");
                LocationUtils.cityName = "定位失败";
            }
            // Result types outside these six branches leave cityName and the ids unchanged.
            sb.append("\nlocationdescribe : ");
            sb.append(location.getLocationDescribe());    //位置语义化信息
            List<Poi> list = location.getPoiList();    // POI数据
            if (list != null) {
                sb.append("\npoilist size = : ");
                sb.append(list.size());
                for (Poi p : list) {
                    sb.append("\npoi= : ");
                    sb.append(p.getId() + " " + p.getName() + " " + p.getRank());
                }
            }
            Log.e("loc",sb.toString());
            // The client stops after this result, so the periodic scan does not keep calling back.
            mLocationClient.stop();
            // tvCity is still null when a result arrives before the first response has built a
            // header.
            if(tvCity != null){
                tvCity.setText(LocationUtils.cityName);
            }
            // Reloads the feed for the current ids; the rebuilt header takes its text from
            // LocationUtils again.
            request();
        }
    }

}
