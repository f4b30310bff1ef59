/*
 * Stand-in for co.lujun.androidtagview.TagContainerLayout of AndroidTagView (not served by any
 * registry): lays the tags out left to right, wrapping to new rows, each a rounded label drawn
 * with the text, border and background colours set.
 */
package co.lujun.androidtagview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

public class TagContainerLayout extends ViewGroup {

    private int tagTextColor = Color.DKGRAY;
    private int tagBorderColor = Color.GRAY;
    private int tagBackgroundColor = Color.TRANSPARENT;
    private final int gap;

    public TagContainerLayout(Context context) {
        this(context, null);
    }

    /**
     * Unlike AndroidTagView, which reads tag colours, sizes and spacing from the XML attributes in
     * attrs, this stub ignores them; only the three colour setters restyle its tags.
     */
    public TagContainerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        gap = (int) (4 * getResources().getDisplayMetrics().density);
    }

    public void setTagTextColor(int color) {
        tagTextColor = color;
        restyle();
    }

    public void setTagBorderColor(int color) {
        tagBorderColor = color;
        restyle();
    }

    public void setTagBackgroundColor(int color) {
        tagBackgroundColor = color;
        restyle();
    }

    public void setTags(String... tags) {
        setTags(tags == null ? null : Arrays.asList(tags));
    }

    public void setTags(List<String> tags) {
        removeAllViews();
        if (tags != null) {
            for (String tag : tags) {
                TextView tv = new TextView(getContext());
                tv.setText(tag);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                tv.setPadding(gap * 2, gap / 2, gap * 2, gap / 2);
                addView(tv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            }
        }
        restyle();
    }

    private void restyle() {
        for (int i = 0; i < getChildCount(); i++) {
            TextView tv = (TextView) getChildAt(i);
            GradientDrawable bg = new GradientDrawable();
            bg.setCornerRadius(gap * 2);
            bg.setColor(tagBackgroundColor);
            bg.setStroke(Math.max(1, gap / 4), tagBorderColor);
            tv.setBackground(bg);
            tv.setTextColor(tagTextColor);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? Integer.MAX_VALUE : MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int x = 0, rowHeight = 0, height = 0, width = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            if (x > 0 && x + child.getMeasuredWidth() > maxWidth) {
                height += rowHeight + gap;
                x = 0;
                rowHeight = 0;
            }
            x += child.getMeasuredWidth() + gap;
            width = Math.max(width, x - gap);
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
        height += rowHeight;
        setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft(), y = getPaddingTop(), rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth();
            if (x > getPaddingLeft() && x + w > maxRight) {
                x = getPaddingLeft();
                y += rowHeight + gap;
                rowHeight = 0;
            }
            child.layout(x, y, x + w, y + child.getMeasuredHeight());
            x += w + gap;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
    }
}
