// Stand-in for the SDK's auxiliary (advert / picture-in-picture) video view, the renderer on top of
// PolyvLiveVideoListenerHost: it plays nothing and only keeps the host's listener machinery.
package com.easefun.polyvsdk.live.video.auxiliary;

import android.content.Context;
import android.util.AttributeSet;

public class PolyvLiveAuxiliaryVideoView extends PolyvLiveVideoListenerHost {

    public PolyvLiveAuxiliaryVideoView(Context context) {
        super(context);
    }

    public PolyvLiveAuxiliaryVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
