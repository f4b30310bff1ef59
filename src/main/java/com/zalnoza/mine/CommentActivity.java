/*
 * Lets the user rate and review the activity of an Order passed in through the launching Intent,
 * with a required photo, star count and text. The photo comes from ImageUtils: onClick starts a
 * take-or-choose request, and onActivityResult sends that result on to cropping and keeps the
 * cropped Bitmap. submit() checks the photo, text and stars, then commentWithImage() uploads the
 * photo. Only when the upload response carries a picture URL does comment() post the review. On
 * success the order is handed back with result code 138 and the screen closes.
 */
package com.zalnoza.mine;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.xlhratingbar_lib.XLHRatingBar;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.zalnoza.R;
import com.zalnoza.base.BaseActivity;
import com.zalnoza.entity.Order;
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

import org.json.JSONObject;

public class CommentActivity extends BaseActivity implements View.OnClickListener {
    RelativeLayout rlBack;
    TextView title;
    XLHRatingBar ratingBar;
    EditText editText;
    RelativeLayout rlGraph;
    TextView tvText;
    ImageView ivPhoto;

    TextView tvActivityName; //活动名

    Button btnSubmit;

    /**
     * Read from the "order" extra in onCreate. It supplies the goods name for the header and the
     * sn and activity_id for the review request.
     */
    Order order;

    /**
     * Set only by the crop result in onActivityResult. Null means no photo has been picked yet,
     * which submit() rejects.
     */
    Bitmap bitmap;

    /**
     * Kept as fields so onDestroy can cancel any request still running when the screen closes.
     */
    AsyncHttpClient uploadPictureClient, commentClient;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment);
        // Must run before initComponents(), which dereferences order to fill in the activity name.
        order = (Order) getIntent().getExtras().get("order");

        initComponents();
    }

    private void initComponents() {
        rlBack = (RelativeLayout) findViewById(R.id.rlBack);
        rlBack.setOnClickListener(this);

        title = (TextView) findViewById(R.id.title);
        title.setText("评价");

        tvText = (TextView) findViewById(R.id.tvText);
        rlGraph = (RelativeLayout) findViewById(R.id.rlGraph);
        rlGraph.setOnClickListener(this);
        ivPhoto = (ImageView) findViewById(R.id.ivPhoto);

        tvActivityName = (TextView) findViewById(R.id.tvActivityName);
        tvActivityName.setText(order.getGoods_name());

        btnSubmit = (Button) findViewById(R.id.btnSubmit);
        btnSubmit.setOnClickListener(this);
        editText = (EditText) findViewById(R.id.editText);

        ratingBar = (XLHRatingBar) findViewById(R.id.ratingBar);
        // Starts with 5 stars selected. This count is what submit() checks and what comment()
        // sends as star.
        ratingBar.setCountSelected(5);
    }

    /**评论，传递图片url', content, star, sn, activity_id**/
    private void comment(String pic){
        // Second step of submitting. It builds a fresh client from the stored user id, token and
        // phone, then posts the review text, the star count and the uploaded picture URL pic for
        // this order.
        commentClient = new AsyncHttpClient();
        String userid = SharedPreferenceUtil.getUserId(getApplicationContext());
        String token = SharedPreferenceUtil.getToken(getApplicationContext());
        String mobile = SharedPreferenceUtil.getPhone(getApplicationContext());
        // The same four values, with cltid fixed at "1", are sent both as request headers and as
        // the cookies set below.
        commentClient.addHeader("userid",userid);
        commentClient.addHeader("cltid","1");
        commentClient.addHeader("token",token);
        commentClient.addHeader("mobile",mobile);

        PersistentCookieStore cookieStore = new PersistentCookieStore(this);
        BasicClientCookie cookie1 = new BasicClientCookie("userid",userid);
        BasicClientCookie cookie2 = new BasicClientCookie("cltid","1");
        BasicClientCookie cookie3 = new BasicClientCookie("token",token);
        BasicClientCookie cookie4 = new BasicClientCookie("mobile",mobile);

        cookieStore.addCookie(cookie1);cookieStore.addCookie(cookie2);
        cookieStore.addCookie(cookie3);cookieStore.addCookie(cookie4);

        commentClient.setCookieStore(cookieStore);

        RequestParams params = new RequestParams();
        params.put("sn", order.getOrderSn());
        params.put("activity_id", order.getActivityId());
        params.put("pic", pic);
        params.put("content", editText.getText().toString().trim());
        // Read when the request is built, e.g. 4 when four stars are lit.
        params.put("star", ratingBar.getCountSelected());

        Log.i("xml" , pic);
        // Shown here and dismissed in onFinish, which the handler calls after both success and
        // failure.
        LoadingDialog.showDialog(this);
        commentClient.post(getApplicationContext(), API.COMMENT, params, new TextHttpResponseHandler() {
            @Override
            public void onFinish() {
                super.onFinish();
                LoadingDialog.dismiss();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // On failure the activity stays open, so the user can submit again.
                Toast.makeText(getApplicationContext(), responseString,Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                Log.i("xml" , "评论结果" + responseString);
                Toast.makeText(getApplicationContext(), "评价成功",Toast.LENGTH_SHORT).show();
                Intent intent = new Intent();
                intent.putExtra("order", order);
                // Returns the same order under result code 138 so the launching screen can react
                // to the completed review.
                setResult(138, intent);
                finish();
            }
        });
    }

    /**图片上传**/
    private void commentWithImage(){
        // First step of submitting. It sends the picked photo to API.UPLOAD and, on success,
        // passes the returned URL to comment(). It uses its own client, with the same headers and
        // cookies as comment().
        uploadPictureClient = new AsyncHttpClient();
        String userid = SharedPreferenceUtil.getUserId(getApplicationContext());
        String token = SharedPreferenceUtil.getToken(getApplicationContext());
        String mobile = SharedPreferenceUtil.getPhone(getApplicationContext());
        uploadPictureClient.addHeader("userid",userid);
        uploadPictureClient.addHeader("cltid","1");
        uploadPictureClient.addHeader("token",token);
        uploadPictureClient.addHeader("mobile", mobile);

        PersistentCookieStore cookieStore = new PersistentCookieStore(this);
        BasicClientCookie cookie1 = new BasicClientCookie("userid",userid);
        BasicClientCookie cookie2 = new BasicClientCookie("cltid","1");
        BasicClientCookie cookie3 = new BasicClientCookie("token",token);
        BasicClientCookie cookie4 = new BasicClientCookie("mobile",mobile);

        cookieStore.addCookie(cookie1);cookieStore.addCookie(cookie2);
        cookieStore.addCookie(cookie3);cookieStore.addCookie(cookie4);

        uploadPictureClient.setCookieStore(cookieStore);

        RequestParams params = new RequestParams();
        /*把bitmap转换成File*/
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Re-encodes the cropped Bitmap as JPEG at quality 50 into memory, before it is written to
        // a file for the multipart upload.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos);

        try {
            //存放的路径
            File file = new File(Environment.getExternalStorageDirectory() + "/temp.jpg");
            file.createNewFile();
            //写入IO流
            FileOutputStream fos = new FileOutputStream(file);
            InputStream is = new ByteArrayInputStream(baos.toByteArray());
            // Copies the JPEG bytes in chunks of 102400 bytes (1024 * 100). A 250000-byte photo
            // takes three reads before read() returns -1.
            byte[] buffer = new byte[1024 * 100];

            int len = 0;
            try {
                while ( (len = is.read(buffer)) != -1 ) {
                    fos.write(buffer, 0, len);
                }
            } finally {
                fos.close();
            }
            // Added only after the write finishes. If any step above throws, the request is still
            // posted, without a file part.
            params.put("file", file);
        } catch (Exception e) {  // 就不提示了。。。
            e.printStackTrace();
        }

        uploadPictureClient.post(getApplicationContext(), API.UPLOAD, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Toast.makeText(getApplicationContext(), responseString, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    LogUtils.l(responseString);
                    JSONObject json = new JSONObject(responseString);
                    // Expects a body shaped like {"data":{"pic":"..."}}. Any other shape throws,
                    // the exception is caught below, and no review is posted.
                    JSONObject data = json.getJSONObject("data");
                    String url = data.getString("pic");

                    comment(url);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rlBack:
                finish();
                break;
            case R.id.rlGraph:
                // 3024 is the request code that onActivityResult matches in order to pass the
                // returned photo on to cropping.
                ImageUtils.takeOrChoosePhoto(this, 3024);
                break;
            case R.id.btnSubmit:
                submit();
                break;
        }
    }

    /**
     * Checks the photo first, then non-blank text, then at least one star, and shows a toast for
     * the first check that fails. The text is read again in comment() when the request is built.
     */
    private void submit(){
        String content = editText.getText().toString().trim();
        int star = ratingBar.getCountSelected();
        if(bitmap == null){
            Toast.makeText(getApplicationContext(), "请选择一张图片", Toast.LENGTH_SHORT).show();
        } else if(TextUtils.isEmpty(content)) {
            Toast.makeText(getApplicationContext(), "评论不能为空", Toast.LENGTH_SHORT).show();
        } else if(star == 0) {
            Toast.makeText(getApplicationContext(), "请给活动评分", Toast.LENGTH_SHORT).show();
        } else {
            commentWithImage();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or crop leaves the previous bitmap and preview unchanged.
        if (resultCode != Activity.RESULT_OK) return;

        switch (requestCode) {
            case 3024: // photo taken or chosen, crop it next
                ImageUtils.doCropPhoto(this, ImageUtils.getPhotoFromResult(this, data));
                break;
            case ImageUtils.REQUEST_CROP: // cropped photo
                // Overwrites bitmap before the null check, so a null crop result also clears the
                // photo that submit() would use.
                bitmap = ImageUtils.getCroppedImage();
                if(bitmap != null) {
                    // The placeholder text is swapped for the image view only on the first
                    // successful crop. Later crops just replace the image.
                    if(tvText.getVisibility() == View.VISIBLE) {
                        tvText.setVisibility(View.GONE);
                        ivPhoto.setVisibility(View.VISIBLE);
                    }
                    ivPhoto.setImageBitmap(bitmap);
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels requests started with the application Context, passing true to allow
        // interrupting ones already running.
        if(uploadPictureClient != null)
            uploadPictureClient.cancelRequests(getApplicationContext(), true);
        if(commentClient != null)
            commentClient.cancelRequests(getApplicationContext(), true);
    }

}
