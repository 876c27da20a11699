/*
 * Shows a centred confirm/cancel prompt sized to a fraction of the screen width, with a message
 * that can be supplied before or after the dialog is built. A message set before show is stored
 * and applied in onCreate, and one set afterwards goes straight to the view. Confirm runs the
 * optional listener and then dismisses, while cancel and touches outside only dismiss.
 */
package com.zenrebex.menzhionlineschool.UI.questionbank.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.zenrebex.menzhionlineschool.R;
import com.zhy.autolayout.utils.AutoUtils;

public class PromptNormalDialog extends Dialog {

    private Context mContext;
    private String message;

    private TextView tvMessage;

    private OnConfirmListener mListener;

    public PromptNormalDialog(Context context) {
        super(context, R.style.KouDaQiangDialog);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(mContext).inflate(R.layout.prompt_normal_dialog, null, false);
        AutoUtils.autoSize(view);
        setContentView(view);
        WindowManager wm = this.getWindow().getWindowManager();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Width is 0.8347 of the display width, truncated to an int: a 1080-pixel-wide screen
        // gives 901 pixels.
        lp.width = (int) (wm.getDefaultDisplay().getWidth() * 0.8347); // 设置宽度
        getWindow().setAttributes(lp);
        setCanceledOnTouchOutside(true);
        getWindow().setGravity(Gravity.CENTER);
        tvMessage = view.findViewById(R.id.tv_message);
        // A null or empty message leaves the layout's own text in place.
        if (!TextUtils.isEmpty(message)) {
            tvMessage.setText(message);
        }
        view.findViewById(R.id.tv_confirm).setOnClickListener(view1 -> {
            if (mListener != null) {
                mListener.confirm();
            }
            dismiss();
        });
        view.findViewById(R.id.tv_cancel).setOnClickListener(view1 -> dismiss());
    }

    /**
     * Before onCreate tvMessage is still null, so the value is only kept until the view exists.
     */
    public void setMessage(String message) {
        this.message = message;
        if (tvMessage != null) {
            tvMessage.setText(message);
        }
    }

    public void setOnConfirmListener(OnConfirmListener listener) {
        this.mListener = listener;
    }

    public interface OnConfirmListener {
        void confirm();
    }
}
