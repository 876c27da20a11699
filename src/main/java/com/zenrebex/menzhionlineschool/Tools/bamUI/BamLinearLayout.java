package com.zenrebex.menzhionlineschool.Tools.bamUI;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * A row that shrinks a little while it is pressed and springs back when let go.
 */
public class BamLinearLayout extends LinearLayout {
    public BamLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            animate().scaleX(0.95f).scaleY(0.95f).setDuration(100);
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            animate().scaleX(1f).scaleY(1f).setDuration(100);
        }
        return super.onInterceptTouchEvent(event);
    }

    /** Back to full size at once, as a recycled row must be. */
    public void closeSuperb() {
        animate().cancel();
        setScaleX(1f);
        setScaleY(1f);
    }
}
