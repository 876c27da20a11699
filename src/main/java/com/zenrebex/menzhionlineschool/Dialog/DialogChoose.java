/*
 * A two-button dialog whose layout is set in the constructor, so both buttons exist before the
 * caller sets their texts and actions. Neither button closes the dialog by itself; a listener that
 * wants it closed must dismiss it.
 */
package com.zenrebex.menzhionlineschool.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.zenrebex.menzhionlineschool.R;

/**
 * A choice between two buttons, whose texts and actions the caller sets.
 */
public class DialogChoose extends Dialog {
    private final TextView yes;
    private final TextView no;

    public interface onYesOnclickListener {
        void onYesOnclick();
    }

    public interface onNoOnclickListener {
        void onNoClick();
    }

    public DialogChoose(Context context, int themeResId) {
        super(context, themeResId);
        setContentView(R.layout.dialog_choose);
        yes = findViewById(R.id.choose_yes);
        no = findViewById(R.id.choose_no);
    }

    public void setYesOnclickListener(String text, onYesOnclickListener listener) {
        yes.setText(text);
        // Each call replaces the button's earlier text and action.
        yes.setOnClickListener(v -> listener.onYesOnclick());
    }

    public void setNoOnclickListener(String text, onNoOnclickListener listener) {
        no.setText(text);
        no.setOnClickListener(v -> listener.onNoClick());
    }
}
