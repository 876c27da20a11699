package com.zenrebex.menzhionlineschool.Tools.html;

import android.content.Context;
import android.text.Html;
import android.widget.TextView;

/**
 * Rich text from the server (HTML) as styled text for a TextView.
 */
public class HtmlUtils {
    public static CharSequence getHtml(Context context, TextView view, String html) {
        return Html.fromHtml(html == null ? "" : html, Html.FROM_HTML_MODE_LEGACY);
    }
}
