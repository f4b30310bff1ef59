/*
 * Builds the "mine" tab. Its rows open order lists filtered by status, the favorites, invite and
 * voucher screens, the profile editor, or web pages whose URLs come from the server, and there is
 * also a logout confirmation. onCreateView inflates the layout and onViewCreated binds the views,
 * registering this fragment as the click handler for each row. The public request methods fetch
 * user info, the favorite total and the voucher total with the stored credentials; each keeps its
 * own client field so onDestroy can cancel it. Nothing in this class calls them, so the host
 * decides when they run.
 */
package com.zalnoza.mine;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.TextHttpResponseHandler;
import com.quatavo.http.HttpClientUtil;
import com.zalnoza.R;
import com.zalnoza.entity.User;
import com.zalnoza.main.WebActivity;
import com.zalnoza.utils.API;
import com.zalnoza.utils.LoadingDialog;
import com.zalnoza.utils.LogUtils;
import com.zalnoza.utils.PhotoViewActivity;
import com.zalnoza.utils.SharedPreferenceUtil;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.impl.cookie.BasicClientCookie;

import org.json.JSONObject;

public class FragmentMine extends Fragment implements View.OnClickListener {

    View view;
    RelativeLayout rlLogout;
    LinearLayout lvEdit;
    TextView tvNickName;
    RelativeLayout rlPendingPayment, rlPendingUse, rlPendingComment, rlComplete;
    RelativeLayout rlMyFavorite, rlMyCooperation, rlContactUs, rlAboutUs, rlCachvoucher;
    RelativeLayout rlInvite;
    TextView tvFavoriteCount, tvCashvoucher;
    /**
     * client is reused by both requestUrls and request, so only whichever of those started last
     * stays reachable for cancellation; the other two fields each serve one method.
     */
    AsyncHttpClient client, myFavoriteClient, cashvoucherClient;
    /**
     * Public so the host can read it. It stays null until a user-info response arrives with code
     * 0.
     */
    public User user = null;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated root is kept in a field as well as returned.
        view = inflater.inflate(R.layout.fragment_mine, null);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rlLogout = (RelativeLayout) view.findViewById(R.id.rlLogout);
        rlLogout.setOnClickListener(this);
        rlPendingPayment = (RelativeLayout) view.findViewById(R.id.rlPendingPayment);
        rlPendingUse = (RelativeLayout) view.findViewById(R.id.rlPendingUse);
        rlPendingComment = (RelativeLayout) view.findViewById(R.id.rlPendingComemnt);
        rlComplete = (RelativeLayout) view.findViewById(R.id.rlComplete);
        tvFavoriteCount = (TextView) view.findViewById(R.id.tvFavoriteCount);

        // All four order rows lead to OrderListActivity and differ only in the "type" extra:
        // payment 0, use 1, comment 2, complete 3.
        rlPendingPayment.setOnClickListener(this);
        rlPendingUse.setOnClickListener(this);
        rlPendingComment.setOnClickListener(this);
        rlComplete.setOnClickListener(this);

        rlMyFavorite = (RelativeLayout) view.findViewById(R.id.rlMyFavorite);
        rlMyCooperation = (RelativeLayout) view.findViewById(R.id.rlMyCooperation);
        rlContactUs = (RelativeLayout) view.findViewById(R.id.rlContactUs);
        rlAboutUs = (RelativeLayout) view.findViewById(R.id.rlAboutUs);
        rlCachvoucher = (RelativeLayout) view.findViewById(R.id.rlCashvoucher);
        rlCachvoucher.setOnClickListener(this);
        rlMyFavorite.setOnClickListener(this);
        rlMyCooperation.setOnClickListener(this);
        rlContactUs.setOnClickListener(this);
        rlAboutUs.setOnClickListener(this);
        tvNickName = (TextView) view.findViewById(R.id.tvNickName);
        lvEdit = (LinearLayout) view.findViewById(R.id.lvEdit);
        lvEdit.setOnClickListener(this);
        rlInvite = (RelativeLayout) view.findViewById(R.id.rlInvite);
        rlInvite.setOnClickListener(this);
        tvCashvoucher = (TextView) view.findViewById(R.id.tvCashvoucher);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rlLogout:
                // The logout dialog cannot be dismissed by back or an outside touch, so only its
                // two buttons close it; the negative button has no listener and just closes it.
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage("是否退出登录?");
                builder.setNegativeButton("取消", null);
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        // The flag is written with a blocking commit before the broadcast, so any
                        // receiver of the "logout" action that reads "config" already sees isLogin
                        // false.
                        SharedPreferences.Editor editor = getContext().getSharedPreferences("config", Context.MODE_PRIVATE).edit();
                        HttpClientUtil.getInstance(getContext()).addHeaders("", "", "");
                        HttpClientUtil.getInstance(getContext()).clearCookies();
                        editor.putBoolean("isLogin", false);
                        editor.putString("user_id", "").putString("token", "");   // a restart sends no old session either
                        editor.commit();
                        getContext().sendBroadcast(new Intent("logout"));
                    }
                });
                AlertDialog dialog = builder.create();
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.show();
                break;
            case R.id.rlComplete:
                Intent intent = new Intent(getContext(), OrderListActivity.class);
                // Type 3 selects the completed-order list.
                intent.putExtra("type", 3);
                startActivity(intent);
                break;
            case R.id.rlAboutUs:
                // The about row uses index 2 of the shared URL lookup; cooperation and contact use
                // 0 and 1 below.
                requestUrls(2);
                break;
            case R.id.profile_image:
                startActivity(new Intent(getContext(), PhotoViewActivity.class));
                getActivity().overridePendingTransition(R.anim.photoview_in, R.anim.photoview_out);
                break;
            case R.id.lvEdit:
                Intent editIntent = new Intent(getContext(), EditActivity.class);
                // Started for a result with request code 0.
                startActivityForResult(editIntent, 0);
                break;
            case R.id.rlPendingComemnt:
                Intent pendingCommentIntent = new Intent(getContext(), OrderListActivity.class);
                pendingCommentIntent.putExtra("type", 2);
                startActivity(pendingCommentIntent);
                break;
            case R.id.rlPendingPayment:
                Intent pendingPaymentIntent = new Intent(getContext(), OrderListActivity.class);
                pendingPaymentIntent.putExtra("type", 0);
                startActivity(pendingPaymentIntent);
                break;
            case R.id.rlPendingUse:
                Intent pendingUseIntent = new Intent(getContext(), OrderListActivity.class);
                pendingUseIntent.putExtra("type", 1);
                startActivity(pendingUseIntent);
                break;
            case R.id.rlMyFavorite:
                startActivity(new Intent(getContext(), FavoriteActivity.class));
                break;
            case R.id.rlMyCooperation:
                requestUrls(0);
                break;
            case R.id.rlContactUs:
                requestUrls(1);
                break;
            case R.id.rlInvite:
                startActivity(new Intent(getContext(), InviteActivity.class));
                break;
            case R.id.rlCashvoucher:
                startActivity(new Intent(getContext(), MyCashVoucherActivity.class));
                break;
        }
    }

    /**
     * @param type 0:合作,1:联系,2:关于
     */
    private void requestUrls(final int type) {
        // Shows the loading dialog and fetches one JSON object that holds all three page URLs. It
        // picks one key by type and opens WebActivity with that URL, so the three rows share one
        // endpoint.
        LoadingDialog.showDialog(getActivity());
        client = new AsyncHttpClient();
        client.get(getContext(), API.GET_COOPERATION_CONTACTUS_ABOUTUS, new TextHttpResponseHandler() {
            @Override
            public void onFinish() {
                super.onFinish();
                // Dismissed in onFinish so the dialog closes after both success and failure.
                LoadingDialog.dismiss();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Toast.makeText(getContext(), "打开失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    JSONObject object = new JSONObject(responseString);
                    String url = "";
                    // A type outside 0 to 2 matches no case and leaves url at its initial value.
                    switch (type) {
                        case 0:
                            url = object.getJSONObject("data").getString("cooperation");
                            break;
                        case 1:
                            url = object.getJSONObject("data").getString("contact_us");
                            break;
                        case 2:
                            url = object.getJSONObject("data").getString("about");
                            break;
                    }
                    Intent intent = new Intent(getContext(), WebActivity.class);
                    intent.putExtra("url", url);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getContext(), "打开失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Sends the stored user id, token and phone as headers and cookies, the same as the other
     * authenticated requests, with the loading dialog shown until the call finishes.
     */
    public void request() {
        LoadingDialog.showDialog(getActivity());
        client = new AsyncHttpClient();
        String userid = SharedPreferenceUtil.getUserId(getContext());
        String token = SharedPreferenceUtil.getToken(getContext());
        String mobile = SharedPreferenceUtil.getPhone(getContext());
        client.addHeader("userid", userid);
        client.addHeader("cltid", "1");
        client.addHeader("token", token);
        client.addHeader("mobile", mobile);

        PersistentCookieStore cookieStore = new PersistentCookieStore(getContext());
        BasicClientCookie cookie1 = new BasicClientCookie("userid", userid);
        BasicClientCookie cookie2 = new BasicClientCookie("cltid", "1");
        BasicClientCookie cookie3 = new BasicClientCookie("token", token);
        BasicClientCookie cookie4 = new BasicClientCookie("mobile", mobile);
        cookieStore.addCookie(cookie1);
        cookieStore.addCookie(cookie2);
        cookieStore.addCookie(cookie3);
        cookieStore.addCookie(cookie4);
        client.setCookieStore(cookieStore);
        String url = API.GET_USER_INFO;
        LogUtils.l(url);
        // Logs the header values with the token masked.
        LogUtils.l("用户信息详情接口的header:userid=" + userid + ",cltid=1,token=***" + "mobile=" + mobile);
        client.get(getContext(), url, new TextHttpResponseHandler() {
            @Override
            public void onFinish() {
                super.onFinish();
                LoadingDialog.dismiss();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                LogUtils.l(responseString);
                try {
                    JSONObject object = new JSONObject(responseString);
                    // A code of 0 counts as success; any other code shows the server's msg as a
                    // toast.
                    if (object.getInt("code") == 0) {
                        user = JSON.parseObject(object.getJSONObject("data").toString(), new TypeReference<User>() {});
                        tvNickName.setText(user.getNickname());
                    } else {
                        Toast.makeText(getContext(), object.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

            }
        });
    }

    /**
     * Requests a single item (limit=1) only to read data.total, which is written into
     * tvFavoriteCount. Network and parse failures are ignored, so the label keeps its previous
     * text.
     */
    public void requestFavoriteCount() {
        myFavoriteClient = new AsyncHttpClient();
        String userid = SharedPreferenceUtil.getUserId(getContext());
        String token = SharedPreferenceUtil.getToken(getContext());
        String mobile = SharedPreferenceUtil.getPhone(getContext());
        myFavoriteClient.addHeader("userid", userid);
        myFavoriteClient.addHeader("cltid", "1");
        myFavoriteClient.addHeader("token", token);
        myFavoriteClient.addHeader("mobile", mobile);
        PersistentCookieStore cookieStore = new PersistentCookieStore(getContext());
        BasicClientCookie cookie1 = new BasicClientCookie("userid", userid);
        BasicClientCookie cookie2 = new BasicClientCookie("cltid", "1");
        BasicClientCookie cookie3 = new BasicClientCookie("token", token);
        BasicClientCookie cookie4 = new BasicClientCookie("mobile", mobile);
        cookieStore.addCookie(cookie1);
        cookieStore.addCookie(cookie2);
        cookieStore.addCookie(cookie3);
        cookieStore.addCookie(cookie4);
        myFavoriteClient.setCookieStore(cookieStore);
        // Only the total field of this response is used; the list in it is ignored.
        myFavoriteClient.get(getContext(), API.MY_FARORITE_LIST + "?offset=1&limit=1", new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    JSONObject object = new JSONObject(responseString);
                    tvFavoriteCount.setText(object.getJSONObject("data").getString("total"));
                } catch (Exception e) {

                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

            }
        });
    }

    /**
     * Same pattern as requestFavoriteCount, but against the voucher endpoint with status=1. It
     * writes data.total into tvCashvoucher and ignores any failure.
     */
    public void requestCashvoucher() {
        LogUtils.l("优惠券数目");
        cashvoucherClient = new AsyncHttpClient();
        String userid = SharedPreferenceUtil.getUserId(getContext());
        String token = SharedPreferenceUtil.getToken(getContext());
        String mobile = SharedPreferenceUtil.getPhone(getContext());
        cashvoucherClient.addHeader("userid", userid);
        cashvoucherClient.addHeader("cltid", "1");
        cashvoucherClient.addHeader("token", token);
        cashvoucherClient.addHeader("mobile", mobile);
        PersistentCookieStore cookieStore = new PersistentCookieStore(getContext());
        BasicClientCookie cookie1 = new BasicClientCookie("userid", userid);
        BasicClientCookie cookie2 = new BasicClientCookie("cltid", "1");
        BasicClientCookie cookie3 = new BasicClientCookie("token", token);
        BasicClientCookie cookie4 = new BasicClientCookie("mobile", mobile);
        cookieStore.addCookie(cookie1);
        cookieStore.addCookie(cookie2);
        cookieStore.addCookie(cookie3);
        cookieStore.addCookie(cookie4);
        cashvoucherClient.setCookieStore(cookieStore);
        cashvoucherClient.get(getContext(), API.CASHVOUCHER + "?offset=1&limit=1&status=1", new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    JSONObject object = new JSONObject(responseString);
                    // Must run after onViewCreated, since tvCashvoucher is bound there.
                    tvCashvoucher.setText(object.getJSONObject("data").getString("total"));
                } catch (Exception e) {

                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

            }
        });
    }


    /**
     * Cancels each client that was created, interrupting running requests, so their callbacks do
     * not start activities or update views after the fragment is gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (client != null) {
            client.cancelRequests(getContext(), true);
        }
        if (myFavoriteClient != null) {
            myFavoriteClient.cancelRequests(getContext(), true);
        }
        if (cashvoucherClient != null) {
            cashvoucherClient.cancelRequests(getContext(), true);
        }
    }
}
