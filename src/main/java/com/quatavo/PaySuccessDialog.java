/*
 * Shows the pay-success layout; through show(listener) it closes itself after three seconds and
 * then calls back.
 */
package com.quatavo;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.view.Window;

import com.zalnoza.R;

/**
 * 付款成功弹出框
 */
public class PaySuccessDialog extends Dialog {


    public interface ShowListener{
        void callback();
    }
    public PaySuccessDialog(@NonNull Context context) {
        super(context);
        init();
    }

    private void init(){
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_pay_success);
    }

    // shows the dialog, dismisses it after 3 seconds and then notifies the listener
    public void show(@NonNull final ShowListener listener){
        show();
        // The Handler binds to the calling thread's Looper, so show(listener) must run on a thread
        // that has one, normally the main thread; the listener is called after dismiss and is not
        // null-checked.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
                listener.callback();
            }
        },3000);
    }


}
