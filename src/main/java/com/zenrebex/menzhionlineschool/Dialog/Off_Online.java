/*
 * A dialog with a title, a message and two buttons. All four views are looked up in the
 * constructor right after the layout is set, so the setters work before the dialog is shown. The
 * buttons only call the caller's listeners and leave closing to them.
 */
package com.zenrebex.menzhionlineschool.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.zenrebex.menzhionlineschool.R;

/**
 * A notice with a title, a message and two buttons, whose texts and actions the caller sets.
 */
public class Off_Online extends Dialog {
    private final TextView title;
    private final TextView message;
    private final TextView yes;
    private final TextView no;

    public interface onYesOnclickListener {
        void onYesOnclick();
    }

    public interface onNoOnclickListener {
        void onNoClick();
    }

    public Off_Online(Context context, int themeResId) {
        super(context, themeResId);
        setContentView(R.layout.off_online);
        title = findViewById(R.id.off_online_title);
        message = findViewById(R.id.off_online_message);
        yes = findViewById(R.id.off_online_yes);
        no = findViewById(R.id.off_online_no);
    }

    /**
     * Overridden so the title goes into the layout's own title view rather than the window title.
     */
    @Override
    public void setTitle(CharSequence text) {
        title.setText(text);
    }

    public void setMessage(String text) {
        message.setText(text);
    }

    public void setYesOnclickListener(String text, onYesOnclickListener listener) {
        yes.setText(text);
        yes.setOnClickListener(v -> listener.onYesOnclick());
    }

    public void setNoOnclickListener(String text, onNoOnclickListener listener) {
        no.setText(text);
        no.setOnClickListener(v -> listener.onNoClick());
    }
}
