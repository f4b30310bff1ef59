/*
 * Offers two payment choices and a cancel button. Each of the three buttons reports its fixed code
 * to the optional OnPayListener and then dismisses the dialog, so setListener must be called
 * before a tap for the choice to be delivered.
 */
package com.quatavo;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalnoza.R;

public class PayDialog extends Dialog {
    /**
     * payType: 0 wechat, 1 alipay, 2 cancel
     */
    public interface OnPayListener{
        void onPayCallback(int payType);
    }
    /**
     * ll_1 is bound to llWechat and ll_2 to llAlipay, so swapping those views in the layout swaps
     * the codes that are reported.
     */
    LinearLayout llWechat,llAlipay;
    TextView tvCancel;
    OnPayListener listener;
    public PayDialog(@NonNull Context context) {
        super(context);
        // Must precede setContentView, because window features can't be requested once content is
        // set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_pay);
        init();
    }

    private void init() {
        llWechat = (LinearLayout)findViewById(R.id.ll_1);
        llAlipay = (LinearLayout)findViewById(R.id.ll_2);
        tvCancel = (TextView)findViewById(R.id.tv_cancel);
        llWechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener, a tap only closes the dialog.
                if (listener != null){
                    listener.onPayCallback(0);
                }
                dismiss();
            }
        });
        llAlipay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null){
                    listener.onPayCallback(1);
                }
                dismiss();
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null){
                    listener.onPayCallback(2);
                }
                dismiss();
            }
        });
    }

    public void setListener(OnPayListener listener) {
        this.listener = listener;
    }
}
