package com.zenrebex.menzhionlineschool.custonview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * A pager as tall as the page on screen: each page's view is handed in with setViewForPosition, and
 * the pager measures itself to the current one's height.
 */
public class WrapContentHeightViewPager extends ViewPager {
    private final SparseArray<View> views = new SparseArray<>();

    public WrapContentHeightViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewForPosition(int position, View view) {
        views.put(position, view);
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View current = views.get(getCurrentItem());
        if (current == null && getChildCount() > 0) {
            current = getChildAt(0);
        }
        if (current != null) {
            current.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(current.getMeasuredHeight(), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
