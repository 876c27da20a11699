/*
 * Shows a small popup holding a message, set through setContentMessage, and a close button that
 * dismisses it. Dismissing it by any route sets the host activity's background alpha back to 1f.
 */
package com.zenrebex.menzhionlineschool.UI.questionbank.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenrebex.menzhionlineschool.R;
import com.zenrebex.menzhionlineschool.Tools.LibUtils;
import com.zenrebex.menzhionlineschool.base.old.AbstractActivity;

/**
 * Thanks the user once a report has been taken.
 */
public class ErrorCorrectionSubmitSuccessPop extends PopupWindow {
    private final TextView tvMessage;

    public ErrorCorrectionSubmitSuccessPop(Context context) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.error_correction_submit_success_pop, null, false);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new BitmapDrawable());
        setOutsideTouchable(true);
        setFocusable(true);
        // The context passed in must be an AbstractActivity, since it is cast when the popup
        // closes.
        setOnDismissListener(() -> LibUtils.setBackgroundAlpha(1f, (AbstractActivity) context));
        tvMessage = view.findViewById(R.id.tv_success_message);
        view.findViewById(R.id.tv_success_close).setOnClickListener(v -> dismiss());
    }

    /**
     * Can be called before or after the popup is shown, because the text view is found once in the
     * constructor.
     */
    public void setContentMessage(String message) {
        tvMessage.setText(message);
    }
}
