/*
 * Extends the GSY standard video player, with three constructors that pass straight to the parent.
 * It adds one field holding a seek-bar progress callback, COnProgressListener, with a getter and
 * setter; this class itself never calls that callback.
 */
package com.quatavo;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

public class CStandardPlayer extends StandardGSYVideoPlayer {

    public CStandardPlayer(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public CStandardPlayer(Context context) {
        super(context);
    }

    public CStandardPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface COnProgressListener {
        void onProgress(SeekBar seekBar, int progress, boolean isFromUser);
    }

    COnProgressListener cOnProgressListener;

    public  COnProgressListener getcOnProgressListener() {
        return cOnProgressListener;
    }

    public void setcOnProgressListener(COnProgressListener cOnProgressListener) {
        this.cOnProgressListener = cOnProgressListener;
    }
}
