// Stand-in for PopupLayout (com.codingending.popuplayout), which no registry serves: a panel over the screen at one
// edge (a dialog without a title, the rest of the screen dimmed; a tap outside or Back closes it).
package com.codingending.popuplayout;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

public class PopupLayout {
    public static final int POSITION_LEFT = Gravity.START;
    public static final int POSITION_RIGHT = Gravity.END;
    public static final int POSITION_TOP = Gravity.TOP;
    public static final int POSITION_BOTTOM = Gravity.BOTTOM;
    private final Dialog dialog;
    private final View content;
    private int width = ViewGroup.LayoutParams.MATCH_PARENT;
    private int height = ViewGroup.LayoutParams.MATCH_PARENT;
    private boolean useRadius;

    private PopupLayout(Context context, View content) {
        this.content = content;
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public static PopupLayout init(Context context, View content) {
        return new PopupLayout(context, content);
    }

    /** The panel's height, in dp when dp is true, else in pixels. */
    public void setHeight(int height, boolean dp) {
        this.height = dp ? px(height) : height;
    }

    /** The panel's width, in dp when dp is true, else in pixels. */
    public void setWidth(int width, boolean dp) {
        this.width = dp ? px(width) : width;
    }

    /** Rounds the panel's corners. */
    public void setUseRadius(boolean useRadius) {
        this.useRadius = useRadius;
    }

    /** Shows the panel at the edge that position names. */
    public void show(int position) {
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        if (useRadius) background.setCornerRadius(px(12));
        content.setBackground(background);
        dialog.setContentView(content);
        Window window = dialog.getWindow();
        window.setLayout(width, height);
        window.setGravity(position);
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    private int px(int dp) {
        return Math.round(dp * content.getResources().getDisplayMetrics().density);
    }
}
