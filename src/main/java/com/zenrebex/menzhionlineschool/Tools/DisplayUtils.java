package com.zenrebex.menzhionlineschool.Tools;

import android.content.Context;

public class DisplayUtils {
    /** Text size in sp to pixels at the screen's font scale. */
    public static int sp2px(Context context, float sp) {
        return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    /** Pixels to dp at the screen's density. */
    public static int px2dp(Context context, float px) {
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int px2dp(Context context, int px) {
        return px2dp(context, (float) px);
    }
}
