// Stand-in for the x5web wrapper of Tencent's X5 web engine, which cannot be had here: pages show in
// android.webkit.WebView, which needs no set-up.
package com.dds.x5web;

import android.content.Context;

public class X5Utils {
    public static void init(Context context) {
    }
}
