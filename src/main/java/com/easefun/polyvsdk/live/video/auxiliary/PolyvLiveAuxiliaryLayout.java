/*
 * Package-private FrameLayout base that only forwards the four standard view constructors, so
 * subclasses can be inflated from XML or built in code.
 */
package com.easefun.polyvsdk.live.video.auxiliary;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 辅助播放视图的布局基类
 */
class PolyvLiveAuxiliaryLayout extends FrameLayout {

    public PolyvLiveAuxiliaryLayout(Context context) {
        super(context);
    }

    public PolyvLiveAuxiliaryLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PolyvLiveAuxiliaryLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The four-argument FrameLayout constructor exists only from API 21, so this one must not be
     * called on older devices.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PolyvLiveAuxiliaryLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
