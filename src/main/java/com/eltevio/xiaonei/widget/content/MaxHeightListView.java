/*
 * ListView whose height can be capped. A negative maxHeight, such as the default -1, leaves
 * measuring unchanged.
 */
package com.eltevio.xiaonei.widget.content;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A list view no taller than the height set.
 */
public class MaxHeightListView extends ListView {
    private int maxHeight = -1;

    public MaxHeightListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListViewHeight(int maxHeight) {
        this.maxHeight = maxHeight;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST lets the list be shorter than the cap. With maxHeight 600 the list is limited to
        // 600 px, while a 300 px list stays 300.
        super.onMeasure(widthMeasureSpec, maxHeight < 0 ? heightMeasureSpec : MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST));
    }
}
