/*
 * Extends WebActivity by supplying its layout and page URL, then asks the server for the
 * activity's details using the project's id. Only a code-0 reply sets info and attaches the three
 * button listeners. Before that, taps on those buttons do nothing here, and every handler can rely
 * on info being set. Booking and favouriting first pass LoginUtil's login check. Booking turns the
 * chosen entry of info's times into a BillTime for BillActivity. Favouriting toggles through
 * INTO_FAVORITE and broadcasts inFavoriteOK. The map button passes info's coordinates to
 * MapActivity.
 */
package com.zalnoza.main;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.TextHttpResponseHandler;
import com.quatavo.LoginUtil;
import com.quatavo.http.HttpClientUtil;
import com.quatavo.http.QWRequestParams;
import com.zalnoza.R;
import com.zalnoza.entity.BillTime;
import com.zalnoza.entity.Project;
import com.zalnoza.utils.API;

import cz.msebera.android.httpclient.Header;

/**
 * 活动详情: the project's page (extra "project": its urlInfo, else its url) in a WebView, with
 * 收藏, 地图 and 报名 for the activity that activity/info describes.
 */
public class ProjectDetailActivity extends WebActivity {

    Button btnFavorite, btnMap, btnBill;
    Project project;
    /**
     * Stays null until the info request returns code 0. The listeners are attached only after
     * that, so no click handler reads a null info.
     */
    JSONObject info;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Read before super.onCreate, so that getUrl, which reads project, already finds it set if
        // the base class asks for the URL during its own creation.
        project = (Project) getIntent().getExtras().get("project");
        super.onCreate(savedInstanceState);
        btnFavorite = (Button) findViewById(R.id.btnFavorite);
        btnMap = (Button) findViewById(R.id.btnMap);
        btnBill = (Button) findViewById(R.id.btnBill);
        QWRequestParams params = new QWRequestParams();
        params.put("id", project.getId());
        HttpClientUtil.getInstance(getApplicationContext()).sendRequest("GET", API.ACTIVITY_INFO, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Toast.makeText(getApplicationContext(), "获取活动详情失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                JSONObject object = JSON.parseObject(responseString);
                // A non-zero code shows the server's msg and leaves all three buttons without
                // listeners.
                if (object.getInteger("code") != 0) {
                    Toast.makeText(getApplicationContext(), object.getString("msg"), Toast.LENGTH_SHORT).show();
                    return;
                }
                // The buttons answer only once the activity's slots, place and favourite state are here.
                info = object.getJSONObject("data");
                // is_favorite of "0" shows 收藏. Any other value, or a missing one, shows 已收藏.
                btnFavorite.setText("0".equals(info.getString("is_favorite")) ? "收藏" : "已收藏");
                btnFavorite.setOnClickListener(ProjectDetailActivity.this);
                btnMap.setOnClickListener(ProjectDetailActivity.this);
                btnBill.setOnClickListener(ProjectDetailActivity.this);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_project_detail;
    }

    @Override
    protected String getUrl() {
        // A null or empty urlInfo falls back to url; for example, urlInfo "" with url set loads
        // url.
        if (!TextUtils.isEmpty(project.getUrlInfo())) {
            return project.getUrlInfo();
        }
        return project.getUrl();
    }

    @Override
    public void onClick(View v) {
        // WebActivity gets the click first, so its own views still respond before these three
        // buttons are checked.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btnBill:
                // When checkLoginState returns false, nothing more happens here.
                if (LoginUtil.checkLoginState(this)) {
                    chooseTime();
                }
                break;
            case R.id.btnMap:
                Intent map = new Intent(getApplicationContext(), MapActivity.class);
                map.putExtra("latitude", info.getString("latitude"));
                // The coordinates go as strings under the keys latitude and longtitude, spelled
                // exactly as here.
                map.putExtra("longtitude", info.getString("longitude"));
                startActivity(map);
                break;
            case R.id.btnFavorite:
                if (LoginUtil.checkLoginState(this)) {
                    favorite();
                }
                break;
        }
    }

    /**
     * 报名: offers the activity's time slots; the chosen one goes to the bill screen with the project.
     */
    private void chooseTime() {
        // items[i] is built from times[i], so the tapped row's index picks the same entry. For
        // example, two slots give a two-row list, and tapping the second reads times[1]. times is
        // final so the listener can read it.
        final JSONArray times = info.getJSONArray("times");
        String[] items = new String[times.size()];
        for (int i = 0; i < items.length; i++) {
            // Each row shows the slot's title and date joined by a space.
            items[i] = times.getJSONObject(i).getString("title") + " " + times.getJSONObject(i).getString("date");
        }
        new AlertDialog.Builder(this).setTitle("选择场次").setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                JSONObject time = times.getJSONObject(which);
                // Copies these eight fields of the slot into a BillTime. BillActivity receives it
                // as extra date, together with the whole project.
                BillTime date = new BillTime();
                date.setId(time.getString("id"));
                date.setTitle(time.getString("title"));
                date.setDays(time.getString("days"));
                date.setDate(time.getString("date"));
                date.setStartTime(time.getString("start_time"));
                date.setEndTime(time.getString("end_time"));
                date.setAdultPrice(time.getString("adult_price"));
                date.setChildPrice(time.getString("child_price"));
                Intent i = new Intent(getApplicationContext(), BillActivity.class);
                i.putExtra("project", project);
                i.putExtra("date", date);
                startActivity(i);
            }
        }).show();
    }

    /**
     * 收藏: toggles the activity's favourite; status in the reply is the new state.
     */
    private void favorite() {
        QWRequestParams params = new QWRequestParams();
        params.put("activity_id", project.getId());
        // type is always 1 here. The reply's status, not this request, decides which label is
        // shown next.
        params.put("type", 1);
        HttpClientUtil.getInstance(getApplicationContext()).sendRequest("POST", API.INTO_FAVORITE, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Toast.makeText(getApplicationContext(), "操作失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                JSONObject object = JSON.parseObject(responseString);
                if (object.getInteger("code") != 0) {
                    Toast.makeText(getApplicationContext(), object.getString("msg"), Toast.LENGTH_SHORT).show();
                    return;
                }
                // status 0 shows 收藏 and any other value shows 已收藏, the same split used for
                // is_favorite.
                btnFavorite.setText(object.getJSONObject("data").getInteger("status") == 0 ? "收藏" : "已收藏");
                Intent i = new Intent();
                // Sent after every successful toggle, whether the new state is favourited or not.
                i.setAction("inFavoriteOK");
                sendBroadcast(i);
            }
        });
    }
}
