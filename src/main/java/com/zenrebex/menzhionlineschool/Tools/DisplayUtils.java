package com.zenrebex.menzhionlineschool.Tools;

import android.content.Context;

public class DisplayUtils {
    /** Text size in sp to pixels at the screen's font scale. */
    public static int sp2px(Context context, float sp) {
        return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }
}
