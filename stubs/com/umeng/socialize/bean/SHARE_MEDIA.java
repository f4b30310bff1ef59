/*
 * Plain stand-in for com.umeng.socialize.bean.SHARE_MEDIA of the Umeng share SDK (not served): the
 * platforms the app names.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE, QQ, QZONE
}
