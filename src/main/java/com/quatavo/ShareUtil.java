/*
 * Opens a share panel for a title, text, link and image, limited to four target platforms. When a
 * share succeeds, it toasts the platform's name.
 */
package com.quatavo;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.zalnoza.R;

public class ShareUtil {
    private static ShareUtil instance;

    private Activity activity;


    private ShareUtil(Activity activity) {
        this.activity = activity;
    }

    /**
     * The instance and its Activity are fixed on the first call. Later calls return that instance
     * without looking at the argument, so every share opens from the first Activity.
     */
    public synchronized static ShareUtil getInstance(Activity activity) {
        if (instance == null) {
            instance = new ShareUtil(activity);
        }
        return instance;
    }


    public void share(String title, String text, String url, String img) {
        SHARE_MEDIA[] list = new SHARE_MEDIA[]{SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE};
        new ShareAction(activity)
                .setDisplayList(list)
                .withText(text)
                .withTitle(title)
                .withTargetUrl(url)
                .withMedia(TextUtils.isEmpty(img) ? new UMImage(activity, R.mipmap.logo) : new UMImage(activity, img))
                .setListenerList(new UMShareListener() {
                    @Override
                    public void onResult(SHARE_MEDIA share_media) {
                        // The toast shows the enum constant's name for the chosen platform,
                        // followed by the success text.
                        Toast.makeText(activity, share_media.name() + " 分享成功", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {
                    }
                })
                .open();
    }
}
