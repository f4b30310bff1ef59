/*
 * Plain stand-in for com.umeng.socialize.UMAuthListener of the Umeng share SDK (not served): told
 * how an authorisation or profile request ended; on success with the platform's user data.
 */
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

public interface UMAuthListener {
    void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data);

    void onError(SHARE_MEDIA platform, int action, Throwable t);

    void onCancel(SHARE_MEDIA platform, int action);
}
