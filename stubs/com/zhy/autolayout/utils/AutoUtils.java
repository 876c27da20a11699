// Stand-in for AutoLayout's AutoUtils (com.zhy:autolayout, not served by the registry): layouts here are
// written in dp, so a view keeps its size; a height in design pixels is scaled from a 1334-pixel-high
// design to the screen.
package com.zhy.autolayout.utils;

import android.content.res.Resources;
import android.view.View;

public class AutoUtils {
    private static final int DESIGN_HEIGHT = 1334;

    public static void autoSize(View view) {
    }

    public static int getPercentHeightSize(int designPx) {
        return designPx * Resources.getSystem().getDisplayMetrics().heightPixels / DESIGN_HEIGHT;
    }
}
