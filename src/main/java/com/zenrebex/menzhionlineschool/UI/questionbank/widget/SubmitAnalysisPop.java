/*
 * Offers a full-width popup with one text box. Tapping submit passes its text, possibly empty, to
 * the registered listener, and closing the popup by any route restores the host activity's
 * background alpha to 1f.
 */
package com.zenrebex.menzhionlineschool.UI.questionbank.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.zenrebex.menzhionlineschool.R;
import com.zenrebex.menzhionlineschool.Tools.LibUtils;
import com.zenrebex.menzhionlineschool.base.old.AbstractActivity;

/**
 * The form for writing one's own analysis of a question.
 */
public class SubmitAnalysisPop extends PopupWindow {
    private OnSubmitAnalysisListener mListener;

    public SubmitAnalysisPop(Context context) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.submit_analysis_pop, null, false);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new BitmapDrawable());
        setOutsideTouchable(true);
        setFocusable(true);
        // The context must be an AbstractActivity, because it is cast when the popup closes.
        setOnDismissListener(() -> LibUtils.setBackgroundAlpha(1f, (AbstractActivity) context));
        EditText content = view.findViewById(R.id.et_analysis);
        view.findViewById(R.id.tv_analysis_submit).setOnClickListener(v -> {
            // With no listener the tap does nothing. The popup never dismisses itself on submit,
            // so the listener decides when to close it.
            if (mListener != null) {
                mListener.submit(content.getText().toString());
            }
        });
    }

    public void setOnSubmitAnalysisListener(OnSubmitAnalysisListener listener) {
        mListener = listener;
    }

    public interface OnSubmitAnalysisListener {
        void submit(String content);
    }
}
