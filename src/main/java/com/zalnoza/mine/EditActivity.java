/*
 * Shows and edits the signed-in user's profile. On creation it fetches the profile from the
 * server, fills the nickname, name, city, sex, birthday and avatar views, and binds the children
 * to a ListView through the inner adapter. Child rows are edited in place and copied back into the
 * shared list by saveList before the list changes or is sent. Saving validates the form and posts
 * it; when a new avatar bitmap has been cropped, the image is uploaded first and the returned URL
 * is then passed to the profile update. Every request sends the same identity values as headers
 * and cookies, and onDestroy cancels whatever is still pending.
 */
package com.zalnoza.mine;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.TypeReference;
import com.bumptech.glide.Glide;
import com.zensavia.datepicker.DatePicker;
import com.zensavia.sex.SexPicker;
import com.quatavo.GlideCircleTransform;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.zalnoza.R;
import com.zalnoza.base.BaseActivity;
import com.zalnoza.database.CityAndRegionDao;
import com.zalnoza.entity.User;
import com.zalnoza.utils.API;
import com.zalnoza.utils.LoadingDialog;
import com.zalnoza.utils.LogUtils;
import com.zalnoza.utils.SharedPreferenceUtil;
import com.zalnoza.utils.khrystal.selectphotoutils.ImageUtils;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.impl.cookie.BasicClientCookie;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Handles clicks for the static controls of the screen; the controls inside each child row get
 * their own listeners in MyAdapter.getView.
 */
public class EditActivity extends BaseActivity implements View.OnClickListener {


    TextView title;
    RelativeLayout rlBack, rlSave;

    ListView listView;
    Button btnMinusChild, btnAddChild;
    /**
     * onClick parses tvChildCount's text on every click, so it must always hold a plain integer
     * equal to list.size().
     */
    TextView tvChildCount, tvBirthDay, tvCity, tvSex;
    /**
     * lvSelectHead is bound to the lvSelectGraphic view, which is why onClick matches it under
     * R.id.lvSelectGraphic.
     */
    LinearLayout lvSelectDate, lvSelectCity, lvSelectSex, lvSelectHead;

    CityAndRegionDao dao;

    ImageView ivHeadPic;

    EditText editNickName, editPhone, editRealName;
    /**
     * One client per request kind, kept in fields so onDestroy can cancel any that are still
     * running.
     */
    AsyncHttpClient requestClient, uploadHeadPicClient, saveClient;
    /**
     * Children being edited. The adapter, saveList and both save paths all read this field, so
     * replacing it and calling notifyDataSetChanged is enough to rebind the rows.
     */
    List<User.ChildrenBean> list = new ArrayList<>();
    /**
     * Built when the field is initialised, before onCreate runs; it is attached to the ListView
     * only in initComponents.
     */
    MyAdapter adapter = new MyAdapter();
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit);
        // The DAO is opened once here and closed in onDestroy; it turns region ids into names on
        // load and names back into ids on save.
        dao = new CityAndRegionDao(getApplicationContext());
        initComponents();
    }

    private void initComponents() {

        title = (TextView) findViewById(R.id.title);
        title.setText("个人资料");
        rlBack = (RelativeLayout) findViewById(R.id.rlBack);
        rlBack.setOnClickListener(this);
        rlSave = (RelativeLayout) findViewById(R.id.rlSave);
        rlSave.setOnClickListener(this);

        listView = (ListView) findViewById(R.id.listview);
        listView.setAdapter(adapter);


        btnMinusChild = (Button) findViewById(R.id.btnMinusChild);
        btnMinusChild.setOnClickListener(this);
        btnAddChild = (Button) findViewById(R.id.btnAddChild);
        btnAddChild.setOnClickListener(this);
        tvChildCount = (TextView) findViewById(R.id.tvChildCount);

        lvSelectDate = (LinearLayout) findViewById(R.id.lvSelectDate);
        lvSelectDate.setOnClickListener(this);
        tvBirthDay = (TextView) findViewById(R.id.tvBirthDay);
        lvSelectCity = (LinearLayout) findViewById(R.id.lvSelectCity);
        tvCity = (TextView) findViewById(R.id.tvCity);
        lvSelectCity.setOnClickListener(this);
        lvSelectSex = (LinearLayout) findViewById(R.id.lvSelectSex);
        lvSelectSex.setOnClickListener(this);
        tvSex = (TextView) findViewById(R.id.tvSex);
        ivHeadPic = (ImageView) findViewById(R.id.ivHeadPic);

        lvSelectHead = (LinearLayout) findViewById(R.id.lvSelectGraphic);
        lvSelectHead.setOnClickListener(this);

        editNickName = (EditText) findViewById(R.id.editNickName);
        editPhone = (EditText) findViewById(R.id.editPhone);
        editRealName = (EditText) findViewById(R.id.editRealName);

        // Giving focus to the title keeps every EditText from holding focus when the screen opens.
        title.setFocusable(true);
        title.setFocusableInTouchMode(true);
        title.requestFocus();
        title.findFocus();


        // The fetch starts last, so every view its callback writes to has already been looked up.
        request();
    }

    /**
     * Loads the profile and fills the form. The result arrives on the response handler's callback,
     * after initComponents has returned.
     */
    private void request() {
        requestClient = new AsyncHttpClient();
        String userId = SharedPreferenceUtil.getUserId(getApplicationContext());
        String token = SharedPreferenceUtil.getToken(getApplicationContext());
        String phone = SharedPreferenceUtil.getPhone(getApplicationContext());

        // Every request in this class sends these four headers; cltid is always the literal "1".
        requestClient.addHeader("userid", userId);
        requestClient.addHeader("cltid", "1");
        requestClient.addHeader("token", token);
        requestClient.addHeader("mobile", phone);



        // 设置cookie

        PersistentCookieStore myCookieStore = new PersistentCookieStore(this);
        // The same values are also added as cookies. PersistentCookieStore stores them in the
        // app's preferences, so they outlive this one request.
        BasicClientCookie c1 = new BasicClientCookie("userid", userId);
        BasicClientCookie c2 = new BasicClientCookie("cltid", "1");
        BasicClientCookie c3 = new BasicClientCookie("token", token);
        BasicClientCookie c4 = new BasicClientCookie("mobile", phone);
        myCookieStore.addCookie(c1);
        myCookieStore.addCookie(c2);
        myCookieStore.addCookie(c3);
        myCookieStore.addCookie(c4);

        requestClient.setCookieStore(myCookieStore);


        String url = API.GET_USER_INFO;
        Log.i("xml", url);
        Log.i("xml", "用户信息详情接口的header:" + "userid=" + userId + ","
                + "cltid=1" + "," + "mobile=" + phone);
        // The dialog opened here is closed in onFinish, which the handler calls after both success
        // and failure.
        LoadingDialog.showDialog(this);
        requestClient.get(getApplicationContext(), url, new TextHttpResponseHandler() {
            @Override
            public void onFinish() {
                super.onFinish();
                LoadingDialog.dismiss();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                LogUtils.l(responseString);
                try {

                    JSONObject jsonObject = new JSONObject(responseString);

                    // A code of 0 marks a good answer. Any other code shows the server's msg text,
                    // and the form stays as the layout left it.
                    if (jsonObject.getInt("code") == 0) {

                        // The data member is read again with fastjson so it can be mapped straight
                        // onto User through a TypeReference.
                        String data = com.alibaba.fastjson.JSONObject.parseObject(responseString).getString("data");

                        User user = JSON.parseObject(data, new TypeReference<User>() {
                        });

                        // The avatar is loaded only when the URL is non-empty, so an empty value
                        // leaves the layout's default image.
                        if (!TextUtils.isEmpty(user.getHeadimgurl()))
                            Glide.with(getApplicationContext()).load(user.getHeadimgurl()).transform(new GlideCircleTransform(getApplication())).into(ivHeadPic);

                        editNickName.setText(user.getNickname());
                        editPhone.setText(user.getMobile());
                        editRealName.setText(user.getRealname());
                        // The city label is two names joined by one space; updateInfo splits on
                        // that space to find the ids again.
                        tvCity.setText(dao.getName(user.getCity_id()) + " " + dao.getName(user.getDistrict_id()));
                        tvSex.setText(user.getSex());
                        if (!TextUtils.isEmpty(user.getBirthday()))
                            tvBirthDay.setText(user.getBirthday());
                        else
                            tvBirthDay.setText("");

                        // The server's children list replaces the field itself, and the adapter
                        // reads it from there.
                        list = user.getChildren();

                        // tvChildCount is kept in step with the new list size because onClick
                        // trusts this text as the child count.
                        tvChildCount.setText("" + list.size());
                        adapter.notifyDataSetChanged();
                        // Resizing comes after notifyDataSetChanged so that the measured height
                        // includes the new rows.
                        resizeListView();


                    } else {

                        Toast.makeText(getApplicationContext(), jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // A failed fetch shows no message and leaves the fields as they are.
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

            }

        });
    }

    /**
     * Validates the form and posts the profile update. headPic is the uploaded avatar URL; pass an
     * empty string to leave the avatar out. On success the screen closes with result code 3.
     */
    private void updateInfo(String headPic) {
        saveClient = new AsyncHttpClient();
        String userId = SharedPreferenceUtil.getUserId(getApplicationContext());
        String token = SharedPreferenceUtil.getToken(getApplicationContext());
        String phone = SharedPreferenceUtil.getPhone(getApplicationContext());

        saveClient.addHeader("userid", userId);
        saveClient.addHeader("cltid", "1");
        saveClient.addHeader("token", token);
        saveClient.addHeader("mobile", phone);



        // 设置cookie

        PersistentCookieStore myCookieStore = new PersistentCookieStore(this);
        BasicClientCookie c1 = new BasicClientCookie("userid", userId);
        BasicClientCookie c2 = new BasicClientCookie("cltid", "1");
        BasicClientCookie c3 = new BasicClientCookie("token", token);
        BasicClientCookie c4 = new BasicClientCookie("mobile", phone);
        myCookieStore.addCookie(c1);
        myCookieStore.addCookie(c2);
        myCookieStore.addCookie(c3);
        myCookieStore.addCookie(c4);

        saveClient.setCookieStore(myCookieStore);

        RequestParams params = new RequestParams();

        String nickName = editNickName.getText().toString().trim();
        String sex = tvSex.getText().toString();
        String realName = editRealName.getText().toString().trim();
        String birthday = tvBirthDay.getText().toString().trim();

        String strCity = tvCity.getText().toString().trim();

        // "-1" is sent for both ids when the city text is not exactly two space-separated names.
        String countyId = "-1";
        String cityId = "-1";
        if (!TextUtils.isEmpty(strCity)) {
            // For example, "北京市 朝阳区" splits into two parts. The first has 市 removed and is looked
            // up as "北京"; the second is looked up as "朝阳区".
            String[] ss = strCity.split(" ");
            if (ss.length == 2) {
                cityId = "" + dao.findIdByName(ss[0].replaceAll("市", ""));
                countyId = "" + dao.findIdByName(ss[1]);
            }
        }

        // Copies the visible rows into the beans first, so the array below and the checks that
        // follow see what the user typed.
        saveList();
        JSONArray array = new JSONArray();
        try {


            if (list.size() > 0) {

                for (int i = 0; i < list.size(); i++) {
                    // Each bean is turned into a fastjson object with its own fields. Position i
                    // in the array matches position i in the list.
                    array.add(i, com.alibaba.fastjson.JSONObject.toJSON(list.get(i)));
                }

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // The checks run in order, and only the first failing one shows its toast. An empty
        // nickname, for instance, hides a missing birthday until the next attempt.
        boolean isOK = true;
        if (TextUtils.isEmpty(nickName)) {
            isOK = false;
            Toast.makeText(getApplicationContext(), "昵称不能为空", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(sex)) {
            isOK = false;
            Toast.makeText(getApplicationContext(), "性别不能为空", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(birthday)) {
            isOK = false;
            Toast.makeText(getApplicationContext(), "生日不能为空", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(strCity)) {
            isOK = false;
            Toast.makeText(getApplicationContext(), "城市不能为空", Toast.LENGTH_SHORT).show();
        } else if (list.size() != 0) {

            // The loop stops at the first child that lacks a name, sex or birthday; school and
            // class may stay empty.
            int i = 0;
            for (; i < list.size(); i++) {
                User.ChildrenBean childrenBean = list.get(i);
                if (TextUtils.isEmpty(childrenBean.getName()) || TextUtils.isEmpty(childrenBean.getSex())
                        || TextUtils.isEmpty(childrenBean.getBirthday())) {
                    break;
                }
            }

            // If every child is complete, i reaches list.size(). For 3 children with the second
            // missing its sex, i stops at 1, and 1 != 3 rejects the form.
            if (i != list.size()) {
                isOK = false;
                Toast.makeText(getApplicationContext(), "宝贝信息不完整", Toast.LENGTH_SHORT).show();
            }
        }


        // Nothing is sent when a check failed; the toast above is the only feedback.
        if (!isOK) return;

        // headimgurl is sent only when a URL was given, so a save without a new avatar does not
        // send that field.
        if (!TextUtils.isEmpty(headPic)) params.put("headimgurl", headPic);
        params.put("nickname", nickName);
        params.put("sex", sex);
        params.put("birthday", birthday);
        params.put("city_id", cityId);
        params.put("district_id", countyId);
        // children_count comes from the list size, not from the tvChildCount text.
        params.put("children_count", list.size());

        params.put("realname", realName);

        // The children array is attached only when the list has entries.
        if (list.size() > 0) {
            Log.i("xml", "abc");
            params.put("children", array);
        }

        Log.i("xml", array.toString());


        LoadingDialog.showDialog(this);
        // Any HTTP success counts as saved; the response body is not read.
        saveClient.post(getApplicationContext(), API.UPDATE_USER_INFO, params, new TextHttpResponseHandler() {
            @Override
            public void onFinish() {
                super.onFinish();
                LoadingDialog.dismiss();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Toast.makeText(getApplicationContext(), "修改信息失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                Toast.makeText(getApplicationContext(), "修改信息成功", Toast.LENGTH_SHORT).show();

                // Result code 3 tells the calling activity that the profile was saved.
                setResult(3);
                finish();
            }
        });

    }

    /**
     * Runs when a cropped avatar is waiting. It checks the form, writes the bitmap to a JPEG file
     * and uploads it, and only then calls updateInfo with the returned image URL. The profile
     * fields themselves are sent by updateInfo.
     */
    private void updateInfoWithHeadPic() {
        uploadHeadPicClient = new AsyncHttpClient();
        String userId = SharedPreferenceUtil.getUserId(getApplicationContext());
        String token = SharedPreferenceUtil.getToken(getApplicationContext());
        String phone = SharedPreferenceUtil.getPhone(getApplicationContext());

        uploadHeadPicClient.addHeader("userid", userId);
        uploadHeadPicClient.addHeader("cltid", "1");
        uploadHeadPicClient.addHeader("token", token);
        uploadHeadPicClient.addHeader("mobile", phone);


        // 设置cookie
        PersistentCookieStore myCookieStore = new PersistentCookieStore(this);
        BasicClientCookie c1 = new BasicClientCookie("userid", userId);
        BasicClientCookie c2 = new BasicClientCookie("cltid", "1");
        BasicClientCookie c3 = new BasicClientCookie("token", token);
        BasicClientCookie c4 = new BasicClientCookie("mobile", phone);
        myCookieStore.addCookie(c1);
        myCookieStore.addCookie(c2);
        myCookieStore.addCookie(c3);
        myCookieStore.addCookie(c4);

        uploadHeadPicClient.setCookieStore(myCookieStore);

        RequestParams params = new RequestParams();


        String nickName = editNickName.getText().toString().trim();
        // The phone that is checked comes from stored preferences, not from the editPhone field.
        String phone1 = SharedPreferenceUtil.getPhone(getApplicationContext());
        String sex = tvSex.getText().toString();
        String birthday = tvBirthDay.getText().toString().trim();

        String strCity = tvCity.getText().toString().trim();

        String countyId = "-1";
        String cityId = "-1";
        if (!TextUtils.isEmpty(strCity)) {
            String[] ss = strCity.split(" ");
            if (ss.length == 2) {
                cityId = "" + dao.findIdByName(ss[0]);
                countyId = "" + dao.findIdByName(ss[1]);
            }
        }


        saveList();
        org.json.JSONArray array = new org.json.JSONArray();
        try {


            if (list.size() > 0) {

                for (int i = 0; i < list.size(); i++) {
                    User.ChildrenBean childrenBean = list.get(i);

                    JSONObject object = new JSONObject();
                    String childId = childrenBean.getChild_id();
                    if (!TextUtils.isEmpty(childId))
                        object.put("id", childId);
                    object.put("user_id", userId);
                    object.put("name", childrenBean.getName());
                    object.put("sex", childrenBean.getSex());
                    object.put("birthday", childrenBean.getBirthday());
                    object.put("school", childrenBean.getSchool());
                    object.put("class", childrenBean.getGrade());

                    array.put(i, object);
                }

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // This chain also checks the stored phone; otherwise the order and the child check match
        // updateInfo.
        boolean isOK = true;
        if (TextUtils.isEmpty(nickName)) {
            isOK = false;
            Toast.makeText(getApplicationContext(), "昵称不能为空", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(phone1)) {
            isOK = false;
            Toast.makeText(getApplicationContext(), "手机号不能为空", Toast.LENGTH_SHORT).show();
        } else if (!phone1.matches("^1[3-9]\\d{9}$")) {
            isOK = false;
            Toast.makeText(getApplicationContext(), "手机号码格式不正确", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(sex)) {
            isOK = false;
            Toast.makeText(getApplicationContext(), "性别不能为空", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(birthday)) {
            isOK = false;
            Toast.makeText(getApplicationContext(), "生日不能为空", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(strCity)) {
            isOK = false;
            Toast.makeText(getApplicationContext(), "城市不能为空", Toast.LENGTH_SHORT).show();
        } else if (list.size() != 0) {

            int i = 0;
            for (; i < list.size(); i++) {
                User.ChildrenBean childrenBean = list.get(i);
                if (TextUtils.isEmpty(childrenBean.getName()) || TextUtils.isEmpty(childrenBean.getSex())
                        || TextUtils.isEmpty(childrenBean.getBirthday())) {
                    break;
                }
            }

            if (i != list.size()) {
                isOK = false;
                Toast.makeText(getApplicationContext(), "宝贝信息不完整", Toast.LENGTH_SHORT).show();
            }
        }


        // Returning here means no upload starts for a form that updateInfo would reject anyway.
        if (!isOK) return;


        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        // The cropped bitmap is re-encoded as JPEG at quality 50 to make the upload smaller.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos);

        try {
            // The path is always the same. If temp.jpg already exists, createNewFile does nothing
            // and FileOutputStream overwrites its contents.
            File file = new File(Environment.getExternalStorageDirectory() + "/temp.jpg");
            file.createNewFile();
            FileOutputStream fos = new FileOutputStream(file);
            InputStream is = new ByteArrayInputStream(baos.toByteArray());
            // The encoded bytes are copied to the file in chunks of up to 100 KB.
            byte[] buffer = new byte[100 * 1024];
            int len;
            try {
                while ((len = is.read(buffer)) != -1) {
                    fos.write(buffer, 0, len);
                }
            } finally {
                fos.close();
            }

            // The file is the only parameter of this request; if writing the file throws, the post
            // below still goes out without it.
            params.put("file", file);
        } catch (Exception e) {
            e.printStackTrace();
        }


        // This post runs without the loading dialog. updateInfo shows its own dialog once the URL
        // comes back.
        uploadHeadPicClient.post(getApplicationContext(), API.UPLOAD, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Toast.makeText(getApplicationContext(), "修改信息失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {

                try {
                    LogUtils.l(responseString);
                    JSONObject object = new JSONObject(responseString);
                    // The URL is read from data.pic. If that member is missing or the body is not
                    // JSON, the exception is caught, no update is sent, and no message is shown.
                    String imageUrl = object.getJSONObject("data").getString("pic");
                    updateInfo(imageUrl);

                } catch (Exception ex) {
                }

            }

        });

    }

    /**
     * Sets the ListView's height to the sum of its rows' heights plus the dividers between them.
     * Every row is then laid out as a child, so saveList can reach each one with getChildAt.
     */
    private void resizeListView() {

        ListAdapter listAdapter = listView.getAdapter();

        int totalHeight = 0;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            View listItem = listAdapter.getView(i, null, listView);
            // measure(0, 0) passes UNSPECIFIED specs, so each freshly built row reports the height
            // it wants.
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }

        // For 3 rows of 100 px each and a 2 px divider: 300 + 2 × 2 = 304. With no rows the
        // divider term becomes -1 times the divider height.
        int totalHeightWithDivider = totalHeight
                + (listView.getDividerHeight() * (listAdapter.getCount() - 1));

        android.view.ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeightWithDivider;
        listView.setLayoutParams(params);

    }

    /**
     * Time of the last accepted add or remove click. Both buttons share it, so any two such clicks
     * within 200 ms count as one.
     */
    long lastClickTime = 0;

    @Override
    public void onClick(View v) {
        // Parsed before the switch on every click, so tvChildCount must hold a number even when
        // the back button is pressed.
        int childCount = Integer.parseInt(tvChildCount.getText().toString());
        switch (v.getId()) {
            case R.id.rlBack:
                finish();
                break;
            case R.id.rlSave:
                submit();
                break;
            case R.id.btnMinusChild:
                long clickTime = System.currentTimeMillis();
                // Debounce: a minus click at t=1150 after an accepted click at t=1000 differs by
                // 150 ms and is ignored.
                if (clickTime - lastClickTime > 200) {
                    if (childCount > 0) {

                        // Row text is saved into the beans before the last bean is removed, so
                        // edits in the remaining rows survive the rebuild.
                        saveList();
                        tvChildCount.setText("" + (childCount - 1));
                        // Always removes the last child; childCount - 1 is the last index while
                        // the text matches list.size().
                        list.remove(childCount - 1);
                        adapter.notifyDataSetChanged();
                        resizeListView();

                    }
                    lastClickTime = clickTime;
                }
                break;
            case R.id.btnAddChild:
                // The limit of 9 matches the row labels MyAdapter has for positions 0 to 8.
                if (childCount < 9) {

                    clickTime = System.currentTimeMillis();
                    if (clickTime - lastClickTime > 200) {
                        // Rows are saved first, because notifyDataSetChanged rebuilds every row
                        // from the beans.
                        saveList();
                        tvChildCount.setText("" + (childCount + 1));

                        list.add(new User.ChildrenBean());
                        adapter.notifyDataSetChanged();
                        resizeListView();
                        lastClickTime = clickTime;
                    }
                }
                break;
            case R.id.lvSelectCity:
                Intent intent = new Intent(getApplicationContext(), SelectCityActivity.class);
                // Request code 0 is not checked; the city result is recognised in onActivityResult
                // by its result code, 138.
                startActivityForResult(intent, 0);
                break;
            case R.id.lvSelectDate:
                DatePicker picker = new DatePicker(EditActivity.this);
                // "1990-01-01" is passed to the picker together with the TextView that receives
                // the chosen date.
                picker.selectDateDialog(tvBirthDay, "1990-01-01");
                break;
            case R.id.lvSelectGraphic:
                chooseHeadPic();
                break;

            case R.id.lvSelectSex:
                SexPicker sexPicker = new SexPicker(EditActivity.this);
                sexPicker.show(tvSex);
                break;


        }

    }

    /**
     * Chooses the save path. With no cropped avatar the profile is posted directly; otherwise the
     * image is uploaded first and updateInfo runs from that upload's success callback.
     */
    private void submit() {

        saveList();

        if (bitmap == null)
            updateInfo("");
        else
            updateInfoWithHeadPic();

    }

    File photoFile;
    /**
     * Holds the latest cropped avatar. A non-null value sends submit down the upload path, and
     * updateInfoWithHeadPic encodes it as JPEG.
     */
    Bitmap bitmap;

    private void chooseHeadPic() {
        // Request code 3024 makes onActivityResult start the crop step once a photo comes back.
        ImageUtils.takeOrChoosePhoto(EditActivity.this, 3024);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The city screen answers with result code 138 instead of RESULT_OK, so this is checked
        // before the RESULT_OK filter below.
        if (resultCode == 138) {
            tvCity.setText(data.getStringExtra("cityName") + " " + data.getStringExtra("regionName"));
            return;
        }

        if (resultCode != RESULT_OK)
            return;

        switch (requestCode) {

            case 3024:
                // The chosen or taken photo is handed straight to the crop step; the crop result
                // comes back with request code 3021.
                photoFile = ImageUtils.getPhotoFromResult(this, data);
                ImageUtils.doCropPhoto(this, photoFile);
                break;

            case ImageUtils.REQUEST_CROP:
                // The old avatar bitmap is recycled before the field is replaced, which frees its
                // pixel memory.
                if (bitmap != null) {
                    bitmap.recycle();
                }
                bitmap = ImageUtils.getCroppedImage();

                if (bitmap != null) {
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    // For display the bitmap is encoded losslessly as PNG and given to Glide as
                    // bytes. The field keeps the Bitmap itself for the later upload.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
                    Glide.with(EditActivity.this).load(baos.toByteArray()).transform(new GlideCircleTransform(EditActivity.this)).into(ivHeadPic);
                }
                break;

        }

    }


    /**
     * Copies each row's widgets back into its bean in list. It relies on child i of the ListView
     * being position i, which holds while every row is laid out. It must therefore run only after
     * layout, since getChildAt returns null for a row that is not present.
     */
    private void saveList() {

        for (int i = 0; i < adapter.getCount(); i++) {

            View layout = listView.getChildAt(i);

            EditText editName = (EditText) layout.findViewById(R.id.editBabyName);
            // This row-level tvSex hides the activity's tvSex field inside the loop.
            TextView tvSex = (TextView) layout.findViewById(R.id.tvSex);

            TextView tvBirthday = (TextView) layout.findViewById(R.id.tvBirthDay);
            EditText editSchool = (EditText) layout.findViewById(R.id.editSchool);
            EditText editClass = (EditText) layout.findViewById(R.id.editClass);

            User.ChildrenBean childrenBean = list.get(i);
            childrenBean.setName(editName.getText().toString().trim());
            childrenBean.setSex(tvSex.getText().toString());
            // An empty birthday is stored as "" in the bean, never left at its old value.
            if (!TextUtils.isEmpty(tvBirthday.getText().toString()))
                childrenBean.setBirthday(tvBirthday.getText().toString());
            else
                childrenBean.setBirthday("");

            childrenBean.setSchool(editSchool.getText().toString().trim());
            childrenBean.setGrade(editClass.getText().toString().trim());

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Pending requests are cancelled with interruption allowed, so no callback touches the
        // views after the activity is gone.
        if (requestClient != null)
            requestClient.cancelRequests(getApplicationContext(), true);

        if (uploadHeadPicClient != null)
            uploadHeadPicClient.cancelRequests(getApplicationContext(), true);


        if (saveClient != null)
            saveClient.cancelRequests(getApplicationContext(), true);


        // The DAO is closed last because nothing after onDestroy uses it.
        if (dao != null)
            dao.closeAll();
    }

    /**
     * Binds list to rows. Each row shows a child's fields, and pickers and text edits write only
     * into that row's widgets until saveList copies them back.
     */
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
            // The position doubles as the id because the beans have no id that is used here.
            return position;
        }

        @Override
        public View getView(int position, android.view.View convertView, android.view.ViewGroup parent) {


            User.ChildrenBean childrenBean = list.get(position);
            // convertView is ignored and a new row is inflated on every call. resizeListView
            // relies on this when it calls getView with a null view.
            View view = View.inflate(getApplicationContext(), R.layout.item_listview_edit, null);

            TextView tv01 = (TextView) view.findViewById(R.id.tv01);
            TextView tv02 = (TextView) view.findViewById(R.id.tv02);
            TextView tv03 = (TextView) view.findViewById(R.id.tv03);

            // Positions 0 to 8 get ordinal labels, from first child to ninth child; any later
            // position would keep the layout's default text.
            switch (position) {
                case 0:
                    tv01.setText("大宝名字");
                    tv02.setText("大宝性别");
                    tv03.setText("大宝生日");
                    break;
                case 1:
                    tv01.setText("二宝名字");
                    tv02.setText("二宝性别");
                    tv03.setText("二宝生日");
                    break;
                case 2:
                    tv01.setText("三宝名字");
                    tv02.setText("三宝性别");
                    tv03.setText("三宝生日");
                    break;
                case 3:
                    tv01.setText("四宝名字");
                    tv02.setText("四宝性别");
                    tv03.setText("四宝生日");
                    break;
                case 4:
                    tv01.setText("五宝名字");
                    tv02.setText("五宝性别");
                    tv03.setText("五宝生日");
                    break;
                case 5:
                    tv01.setText("六宝名字");
                    tv02.setText("六宝性别");
                    tv03.setText("六宝生日");
                    break;
                case 6:
                    tv01.setText("七宝名字");
                    tv02.setText("七宝性别");
                    tv03.setText("七宝生日");
                    break;
                case 7:
                    tv01.setText("八宝名字");
                    tv02.setText("八宝性别");
                    tv03.setText("八宝生日");
                    break;
                case 8:
                    tv01.setText("九宝名字");
                    tv02.setText("九宝性别");
                    tv03.setText("九宝生日");
                    break;
            }

            LinearLayout lvSelectSex = (LinearLayout) view.findViewById(R.id.lvSelectSex);
            final TextView tvSex = (TextView) view.findViewById(R.id.tvSex);
            // The row shows the sex stored in the bean. A picker choice changes only this TextView
            // until saveList reads it back.
            tvSex.setText(childrenBean.getSex());

            // Each row gets its own picker, bound through the final tvSex of that row.
            lvSelectSex.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SexPicker sexPicker = new SexPicker(EditActivity.this);
                    sexPicker.show(tvSex);
                }
            });


            LinearLayout lvSelectBirthDay = (LinearLayout) view.findViewById(R.id.lvSelectBirthDay);
            final TextView tvBirthDay = (TextView) view.findViewById(R.id.tvBirthDay);
            // An empty birthday is shown as "" so the row does not keep any text from the layout.
            if (!TextUtils.isEmpty(childrenBean.getBirthday())) {
                tvBirthDay.setText(childrenBean.getBirthday());
            } else {
                tvBirthDay.setText("");
            }

            lvSelectBirthDay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DatePicker picker = new DatePicker(EditActivity.this);
                    picker.selectDateDialog(tvBirthDay, "1990-01-01");
                }
            });


            // Name, school and class are written from the bean each time the row is rebuilt. Typed
            // text is therefore lost unless saveList ran before the rebuild.
            EditText editName = (EditText) view.findViewById(R.id.editBabyName);
            editName.setText(childrenBean.getName());

            EditText editSchool = (EditText) view.findViewById(R.id.editSchool);
            editSchool.setText(childrenBean.getSchool());
            EditText editClass = (EditText) view.findViewById(R.id.editClass);
            editClass.setText(childrenBean.getGrade());

            return view;
        }
    }
}
