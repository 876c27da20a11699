// Stand-in for StatusBarUtil (com.jaeger.library), which no registry serves: colours the status bar.
package com.jaeger.library;

import android.app.Activity;
import android.graphics.Color;

public class StatusBarUtil {
    /** Sets the status bar to the colour darkened by alpha (0 to 255). */
    public static void setColor(Activity activity, int color, int statusBarAlpha) {
        float keep = 1 - statusBarAlpha / 255f;
        activity.getWindow().setStatusBarColor(Color.argb(255, (int) (Color.red(color) * keep),
                (int) (Color.green(color) * keep), (int) (Color.blue(color) * keep)));
    }
}
