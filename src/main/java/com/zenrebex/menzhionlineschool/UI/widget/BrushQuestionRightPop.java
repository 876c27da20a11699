/*
 * Shows a small menu popup with three entries and reports the tapped one to a single listener as a
 * number from 1 to 3. The popup neither dismisses itself on a tap nor changes the window's alpha.
 */
package com.zenrebex.menzhionlineschool.UI.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.zenrebex.menzhionlineschool.R;

/**
 * The answer screen's menu under its top-right icon: 1 settings, 2 report an error, 3 share.
 */
public class BrushQuestionRightPop extends PopupWindow {
    private OnRightListener mListener;

    public BrushQuestionRightPop(Context context) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.brush_question_right_pop, null, false);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new BitmapDrawable());
        setOutsideTouchable(true);
        setFocusable(true);
        // The order of this array fixes the codes the listener receives: the first id sends 1 and
        // the third sends 3.
        int[] items = {R.id.tv_right_set, R.id.tv_right_error, R.id.tv_right_share};
        for (int i = 0; i < items.length; i++) {
            // A fresh variable on each pass gives each lambda its own value, since the changing
            // loop counter cannot be captured.
            int type = i + 1;
            view.findViewById(items[i]).setOnClickListener(v -> {
                if (mListener != null) {
                    mListener.click(type);
                }
            });
        }
    }

    public void setOnRightListener(OnRightListener listener) {
        mListener = listener;
    }

    public interface OnRightListener {
        void click(int type);
    }
}
