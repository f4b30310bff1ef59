/*
 * Plain stand-in for com.umeng.socialize.media.UMImage of the Umeng share SDK (not served): the
 * image (a resource or a URL) attached to a share; the stand-in sends nothing.
 */
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

    public UMImage(Context context, int resId) {
    }

    public UMImage(Context context, String imageUrl) {
    }
}
