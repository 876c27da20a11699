/*
 * Builds a full-width popup form where the user picks an error kind and writes a description.
 * Tapping submit hands both to the registered listener, which must send the report and dismiss the
 * popup.
 */
package com.zenrebex.menzhionlineschool.UI.questionbank.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RadioGroup;

import com.zenrebex.menzhionlineschool.R;
import com.zenrebex.menzhionlineschool.Tools.LibUtils;
import com.zenrebex.menzhionlineschool.base.old.AbstractActivity;

/**
 * The error report form: what kind of error (1 stem, 2 answer, 3 analysis, 4 other) and a description.
 */
public class ErrorCorrectionPop extends PopupWindow {
    private OnErrorCorrectionListener mListener;

    public ErrorCorrectionPop(Context context) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.error_correction_pop, null, false);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new BitmapDrawable());
        setOutsideTouchable(true);
        setFocusable(true);
        // On any dismissal, including a tap outside, the host window's background alpha goes back
        // to 1f. The context must be an AbstractActivity, or the cast fails at that moment.
        setOnDismissListener(() -> LibUtils.setBackgroundAlpha(1f, (AbstractActivity) context));
        RadioGroup types = view.findViewById(R.id.rg_error_type);
        EditText content = view.findViewById(R.id.et_error_content);
        view.findViewById(R.id.tv_error_submit).setOnClickListener(v -> {
            if (mListener != null) {
                // The kind is the checked button's index among the group's children plus one, so
                // the second child gives 2. With none checked, the lookup finds no view,
                // indexOfChild gives -1, and the kind is 0.
                int type = types.indexOfChild(types.findViewById(types.getCheckedRadioButtonId())) + 1;
                mListener.submit(type, content.getText().toString());
            }
        });
    }

    public void setOnErrorCorrectionListener(OnErrorCorrectionListener listener) {
        mListener = listener;
    }

    public interface OnErrorCorrectionListener {
        void submit(int errorType, String errorContent);
    }
}
