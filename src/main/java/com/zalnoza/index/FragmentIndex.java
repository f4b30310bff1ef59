/*
 * Builds the home screen's tabs from the server: one request fetches the index data, and each
 * category becomes a FragmentIndexOthers in a ViewPager that loads its first page the first time
 * it is shown. onViewCreated wires the page listener and starts request. Its success handler fills
 * fragments, sets the adapter and posts a load of the current page. The page listener loads
 * whichever page is selected next. fragments is shared by the adapter and load, so its order is
 * the tab order. The client is cancelled when the view is destroyed.
 */
package com.zalnoza.index;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;
import com.zalnoza.R;
import com.zalnoza.utils.LocationUtils;
import com.zalnoza.utils.LogUtils;

import cz.msebera.android.httpclient.Header;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页:按服务器返回的分类(/Api/index 的 cate)建立标签页,每页一个FragmentIndexOthers(参数title, id)
 */
public class FragmentIndex extends Fragment {

    static final String INDEX = "https://www.app-server.example/Api/index";

    ViewPager viewPager;
    /**
     * Index k holds the tab built from cate[k]. The adapter and load both index this list by page
     * position.
     */
    List<FragmentIndexOthers> fragments = new ArrayList<>();
    AsyncHttpClient client;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_index, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewPager = (ViewPager) view.findViewById(R.id.viewPagerIndex);
        // Pages after the first load here when selected. The first page shown gets no selection
        // event, which is why the success handler also posts a load.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                load(position);
            }
        });
        request();
    }

    private void request() {
        // City and area come from LocationUtils when the request is made, and sort_id is always 0.
        String url = INDEX + "?city_id=" + LocationUtils.getCityId(getContext()) + "&area_id=" + LocationUtils.getAreaId(getContext()) + "&sort_id=0";
        LogUtils.l(url);
        client = new AsyncHttpClient();
        client.get(getContext(), url, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Toast.makeText(getContext(), "加载失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    // A missing key or a wrong type throws. The catch then toasts and returns
                    // before any adapter is set.
                    JSONArray cate = new JSONObject(responseString).getJSONObject("data").getJSONArray("cate");
                    for (int k = 0; k < cate.length(); k++) {
                        Bundle args = new Bundle();
                        // The tab is told its title and category id only through these arguments.
                        args.putString("title", cate.getJSONObject(k).getString("sort_name"));
                        args.putString("id", cate.getJSONObject(k).getString("id"));
                        FragmentIndexOthers fragment = new FragmentIndexOthers();
                        fragment.setArguments(args);
                        fragments.add(fragment);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getContext(), "加载失败", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The child fragment manager makes the pages belong to this fragment.
                // FragmentPagerAdapter calls getItem only for positions it has not created yet.
                viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
                    @Override
                    public Fragment getItem(int position) {
                        return fragments.get(position);
                    }

                    @Override
                    public int getCount() {
                        return fragments.size();
                    }

                    @Override
                    public CharSequence getPageTitle(int position) {
                        return fragments.get(position).getTitle();
                    }
                });
                // 页面建好后加载当前页
                viewPager.post(new Runnable() {
                    @Override
                    public void run() {
                        // Posting waits until the ViewPager has laid out its first pages, so the
                        // current page's getView is already non-null when load checks it.
                        load(viewPager.getCurrentItem());
                    }
                });
            }
        });
    }

    /**
     * 第一次显示某个分类时加载它的第一页
     */
    private void load(int position) {
        // Skips positions with no fragment, such as a selection made before the response filled
        // the list.
        if (position >= fragments.size()) {
            return;
        }
        FragmentIndexOthers fragment = fragments.get(position);
        // Loads only a page whose view exists and whose list is still empty, so returning to a tab
        // that already has items sends nothing. For example, page 2 shown for the first time with
        // 0 items calls request(1, true, true); later visits skip it.
        if (fragment.getView() != null && fragment.list.isEmpty()) {
            fragment.request(1, true, true);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (client != null) {
            // Stops an index request that is still pending when the view goes away.
            client.cancelRequests(getContext(), true);
        }
    }
}
