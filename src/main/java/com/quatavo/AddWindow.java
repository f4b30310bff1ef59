/*
 * Presents a full-screen popup with three choices and a close button. Picking a choice starts
 * SubmitActivity with the va_id given to the constructor and a type code for that choice, then the
 * popup dismisses itself. initView inflates the layout, sizes the window from the display and
 * routes all four clicks to onClick.
 */
package com.quatavo;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.zalnoza.R;

public class AddWindow extends PopupWindow implements View.OnClickListener {
    private int mWidth;
    private int mHeight;
    View view;
    LinearLayout llQuestion;
    LinearLayout llComment;
    LinearLayout llNote;
    ImageView ivClose;
    /**
     * Type code of the last tapped choice; an empty value means no screen is launched.
     */
    String type = "";
    Context context;
    String va_id;

    public AddWindow(Context context, String va_id) {
        super(context);
        this.va_id = va_id;
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        view = View.inflate(context, R.layout.add_window, null);
        llQuestion = (LinearLayout) view.findViewById(R.id.ll_1);
        llComment = (LinearLayout) view.findViewById(R.id.ll_2);
        llNote = (LinearLayout) view.findViewById(R.id.ll_3);

        // Must run before setWidth and setHeight, which read the fields it fills.
        calWidthAndHeight(context);

        // 窗口宽度
        this.setWidth(mWidth);
        // 窗口高度
        this.setHeight(mHeight);

        ivClose = (ImageView) view.findViewById(R.id.iv_close);
        llQuestion.setOnClickListener(this);
        llComment.setOnClickListener(this);
        llNote.setOnClickListener(this);
        ivClose.setOnClickListener(this);

        // 设置View
        this.setContentView(view);

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.ll_1:
                type = 101 + "";
                break;
            case R.id.ll_2:
                type = 102 + "";
                break;
            case R.id.ll_3:
                type = 103 + "";
                break;
            case R.id.iv_close:
                type = "";
                break;
            default:
                break;
        }
        // Close sets type to empty, so only the three choices launch SubmitActivity; every click,
        // close included, ends in dismiss.
        if (!TextUtils.isEmpty(type)) {
            Intent intent = new Intent(context, SubmitActivity.class);
            intent.putExtra("va_id", va_id);
            intent.putExtra("type", type);
            context.startActivity(intent);
        }
        dismiss();
    }

    /**
     * Uses the default display's full pixel width and height, so the popup covers the whole
     * screen.
     */
    private void calWidthAndHeight(Context mContext) {
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);

        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);

        mWidth = outMetrics.widthPixels;
        mHeight = outMetrics.heightPixels;

    }

}
