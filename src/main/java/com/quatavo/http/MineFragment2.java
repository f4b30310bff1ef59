/*
 * Builds the account screen: a header with the nickname, a round avatar and a blurred copy of it
 * as background, plus rows that open order, favorite, coupon, live-stream, invite and web pages.
 * request fills the header and runs on view creation, on pull-to-refresh and when the edit screen
 * returns result 3. Every tap first checks the stored login flag, and a logged-out user is sent to
 * LoginActivity instead. The exit icon asks for confirmation, then blanks the shared client's
 * identity headers and cookies, clears the saved session and broadcasts "logout".
 */
package com.quatavo.http;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.bumptech.glide.Glide;
import com.quatavo.AVCollectActivity;
import com.quatavo.AVRecordActivity;
import com.quatavo.GlideCircleTransform;
import com.quatavo.LivingPayedActivity;
import com.quatavo.MyNoteListActivity;
import com.quatavo.SPUtils;
import com.loopj.android.http.TextHttpResponseHandler;
import com.zalnoza.R;
import com.zalnoza.entity.User;
import com.zalnoza.main.LoginActivity;
import com.zalnoza.main.WebActivity;
import com.zalnoza.mine.EditActivity;
import com.zalnoza.mine.FavoriteActivity;
import com.zalnoza.mine.InviteActivity;
import com.zalnoza.mine.MyCashVoucherActivity;
import com.zalnoza.mine.OrderListActivity;
import com.zalnoza.utils.API;
import com.zalnoza.utils.LoadingDialog;
import com.zalnoza.utils.SharedPreferenceUtil;

import cz.msebera.android.httpclient.Header;

import jp.wasabeef.glide.transformations.BlurTransformation;

import org.json.JSONObject;

public class MineFragment2 extends Fragment implements View.OnClickListener{
    View view;
    ImageView ivExit,ivAvatarbg,ivAvatar;
    LinearLayout llName,llOrderActivity,llOrderUnpayed,llOrderUnused,llOrderUncomment,llOrderComplete,llActivityCollect,llCoupon,llLivingPayed,llLivingNote,llLivingCollect,llLivingRecord,llShare,llJoin,llContact,llAboutus;
    TextView tvName;
    SwipeRefreshLayout refreshLayout;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view must be inflated before initViews, which looks up every widget inside it.
        view = inflater.inflate(R.layout.fragment_mine_2, container, false);
        initViews();
        request();
        return view;
    }

    private void initViews() {
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe);
        refreshLayout.setColorSchemeColors(R.color.main_green);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                request();
                // The spinner is stopped at once, before the asynchronous reply comes, so it does
                // not show loading progress.
                refreshLayout.setRefreshing(false);
            }
        });
        ivExit = (ImageView) view.findViewById(R.id.iv_exit);
        ivAvatarbg = (ImageView) view.findViewById(R.id.iv_avatar_bg);
        ivAvatar = (ImageView) view.findViewById(R.id.iv_avatar);
        llName = (LinearLayout) view.findViewById(R.id.ll_name);
        tvName = (TextView) view.findViewById(R.id.tv_nickname);
        llOrderActivity = (LinearLayout) view.findViewById(R.id.ll_activity_order);
        llOrderUnpayed = (LinearLayout) view.findViewById(R.id.ll_order_unpayed);
        llOrderUnused = (LinearLayout) view.findViewById(R.id.ll_order_unused);
        llOrderUncomment = (LinearLayout) view.findViewById(R.id.ll_order_uncommont);
        llOrderComplete = (LinearLayout) view.findViewById(R.id.ll_order_complete);
        llActivityCollect = (LinearLayout) view.findViewById(R.id.ll_activity_collect);
        llCoupon = (LinearLayout) view.findViewById(R.id.ll_coupon);
        llLivingPayed = (LinearLayout) view.findViewById(R.id.ll_living_payed);
        llLivingNote = (LinearLayout) view.findViewById(R.id.ll_living_note);
        llLivingCollect = (LinearLayout) view.findViewById(R.id.ll_living_collect);
        llLivingRecord = (LinearLayout) view.findViewById(R.id.ll_living_record);
        llShare = (LinearLayout) view.findViewById(R.id.ll_share);
        llJoin = (LinearLayout) view.findViewById(R.id.ll_apply_join);
        llContact = (LinearLayout) view.findViewById(R.id.ll_contact_us);
        llAboutus = (LinearLayout) view.findViewById(R.id.ll_about_us);
        // Every row and the exit icon go to onClick below, which dispatches by view id. ivAvatarbg
        // and tvName get no listener.
        ivExit.setOnClickListener(this);
        ivAvatar.setOnClickListener(this);
        llName.setOnClickListener(this);
        llOrderActivity.setOnClickListener(this);
        llOrderUnpayed.setOnClickListener(this);
        llOrderUnused.setOnClickListener(this);
        llOrderUncomment.setOnClickListener(this);
        llOrderComplete.setOnClickListener(this);
        llActivityCollect.setOnClickListener(this);
        llCoupon.setOnClickListener(this);
        llLivingPayed.setOnClickListener(this);
        llLivingNote.setOnClickListener(this);
        llLivingCollect.setOnClickListener(this);
        llLivingRecord.setOnClickListener(this);
        llShare.setOnClickListener(this);
        llJoin.setOnClickListener(this);
        llContact.setOnClickListener(this);
        llAboutus.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The check comes before any dispatch, the exit icon included, so a logged-out user never
        // reaches the dialog or a row's screen.
        if(!checkLoginState()){
            startActivity(new Intent(getActivity(), LoginActivity.class));
            return;
        }
        // Logout is handled here and returns before the switch.
        if (v.getId() == R.id.iv_exit) {
            AlertDialog.Builder builder=new AlertDialog.Builder(getActivity());
            builder.setMessage("是否退出登录?");
            builder.setNegativeButton("取消",null);
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    SharedPreferences sp = getContext().getSharedPreferences("config", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sp.edit();
                    // Blank values replace the identity headers on the shared client, so later
                    // requests in this process carry no user id, token or phone as headers.
                    HttpClientUtil.getInstance(getContext()).addHeaders("","","");
                    HttpClientUtil.getInstance(getContext()).clearCookies();
                    editor.putBoolean("isLogin", false);
                    editor.putString("user_id", "").putString("token", "");   // a restart sends no old session either
                    // commit writes synchronously, so the cleared session is saved before the
                    // broadcast goes out.
                    editor.commit();
                    getContext().sendBroadcast(new Intent("logout"));
                }
            });
            AlertDialog dialog=builder.create();
            // With both turned off, the dialog closes only through its two buttons.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.show();
            return;
        }
        switch (v.getId()){
            case R.id.iv_avatar:
            case R.id.ll_name:
                // Request code 0 ties this result to onActivityResult, which reloads the profile
                // only on result 3.
                startActivityForResult(new Intent(getContext(), EditActivity.class),0);
                break;
            //我的订单
            case R.id.ll_activity_order:
                // This row does nothing past the login check.
                break;
            case R.id.ll_order_unpayed:{
                Intent intent=new Intent(getContext(),OrderListActivity.class);
                // The type extra depends on the row that was tapped: 0 for ll_order_unpayed, 1 for
                // unused, 2 for uncommont and 3 for complete.
                intent.putExtra("type",0);
                startActivity(intent);
            }
                break;
            case R.id.ll_order_unused:{
                Intent intent=new Intent(getContext(),OrderListActivity.class);
                intent.putExtra("type",1);
                startActivity(intent);
            }
                break;
            case R.id.ll_order_uncommont:{
                Intent intent=new Intent(getContext(),OrderListActivity.class);
                intent.putExtra("type",2);
                startActivity(intent);
            }
                break;
            case R.id.ll_order_complete:{
                Intent intent=new Intent(getContext(),OrderListActivity.class);
                intent.putExtra("type",3);
                startActivity(intent);
            }
                break;
            case R.id.ll_activity_collect:
                //收藏活动
                startActivity(new Intent(getContext(),FavoriteActivity.class));
                break;
            case R.id.ll_coupon:
                startActivity(new Intent(getContext(),MyCashVoucherActivity.class));
                break;

            //我的直播
            case R.id.ll_living_payed:
                startActivity(new Intent(getActivity(),LivingPayedActivity.class));
                break;
            case R.id.ll_living_note:
                startActivity(new Intent(getActivity(),MyNoteListActivity.class));
                break;
            case R.id.ll_living_collect:
                startActivity(new Intent(getActivity(),AVCollectActivity.class));
                break;
            case R.id.ll_living_record:
                startActivity(new Intent(getActivity(),AVRecordActivity.class));
                break;

            //其他

            case R.id.ll_share://分享
                startActivity(new Intent(getContext(), InviteActivity.class));
                break;
            case R.id.ll_apply_join:
                // requestUrls maps 0, 1 and 2 to the cooperation, contact_us and about fields of
                // one reply.
                requestUrls(0);
                break;
            case R.id.ll_contact_us:
                requestUrls(1);
                break;
            case R.id.ll_about_us:
                requestUrls(2);
                break;
        }
    }

    /**
     * Reads only the stored login flag; no request is made.
     */
    private boolean checkLoginState() {
        return SharedPreferenceUtil.isLogin(getContext());
    }

    /**
     * Fetches all three page addresses in one request and opens the one picked by type in
     * WebActivity. The loading dialog shown first is dismissed in onFinish, which runs after
     * success and failure alike.
     */
    private void requestUrls(final int type){
        LoadingDialog.showDialog(getActivity());
        HttpClientUtil.getInstance(getContext()).sendRequest("GET",API.GET_COOPERATION_CONTACTUS_ABOUTUS,new QWRequestParams(),new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Toast.makeText(getContext(), "打开失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
               try {
                   // org.json getters throw when data or the field is missing, and the catch turns
                   // that into the same failure toast as a network error.
                   JSONObject object=new JSONObject(responseString);
                   // A type other than 0, 1 or 2 matches no case and leaves url as first set.
                   String url="";
                   switch (type){
                       case 0:
                           url=object.getJSONObject("data").getString("cooperation");
                           break;
                       case 1:
                           url=object.getJSONObject("data").getString("contact_us");
                           break;
                       case 2:
                           url=object.getJSONObject("data").getString("about");
                           break;
                   }
                   Intent intent=new Intent(getContext(),WebActivity.class);
                   intent.putExtra("url",url);
                   startActivity(intent);
               } catch (Exception e) {
                   e.printStackTrace();
                   Toast.makeText(getContext(), "打开失败", Toast.LENGTH_SHORT).show();
               }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                LoadingDialog.dismiss();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both codes must match: request code 0 comes from the avatar or name rows, and result 3
        // comes from EditActivity.
        if (requestCode == 0 && resultCode == 3) {
            request();
        }
    }
    //确保刷新头像和昵称
    private void request() {
        // No parameters are sent. The shared client's headers and cookies identify the user.
        QWRequestParams params = new QWRequestParams();
        HttpClientUtil.getInstance(getContext()).sendRequest("GET", API.GET_USER_INFO, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                if (getContext() == null) return;   // the screen was left before the reply
                Toast.makeText(getContext(), "获取信息失败", Toast.LENGTH_SHORT).show();
                throwable.printStackTrace();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                if (getContext() == null) return;   // the screen was left before the reply
                // Only code 0 fills the header from data. Any other code resets it to the default
                // name, the logo avatar and a green background.
                if(JSON.parseObject(responseString).getInteger("code")==0){
                    User user = JSON.parseObject(JSON.parseObject(responseString).getString("data"), new TypeReference<User>() {});
                    tvName.setText(user.getNickname());
                    // The nickname is also saved under "nickname" in SPUtils storage.
                    SPUtils.put(getContext(),"nickname",user.getNickname());
                    Glide.with(getContext()).load(user.getHeadimgurl()).placeholder(R.mipmap.logo).error(R.mipmap.logo).bitmapTransform(new GlideCircleTransform(getContext())).into(ivAvatar);
                    // The same avatar, blurred with radius 20, fills the header background.
                    Glide.with(getContext()).load(user.getHeadimgurl()).bitmapTransform(new BlurTransformation(getContext(),20)).into(ivAvatarbg);
                }else{
                    tvName.setText("昵称");
                    Glide.with(getContext()).load(R.mipmap.logo).transform(new GlideCircleTransform(getContext())).into(ivAvatar);
                    ivAvatarbg.setBackgroundResource(R.color.main_green);
                }
            }
        });
    }
}
