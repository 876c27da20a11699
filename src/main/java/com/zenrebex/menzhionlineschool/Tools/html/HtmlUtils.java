package com.zenrebex.menzhionlineschool.Tools.html;

import android.content.Context;
import android.text.Html;
import android.widget.TextView;

/**
 * HTML text for a TextView.
 */
public class HtmlUtils {
    @SuppressWarnings("deprecation")
    public static CharSequence getHtml(Context context, TextView textView, String html) {
        return Html.fromHtml(html == null ? "" : html);
    }
}
