// Stand-in for the x5web wrapper of Tencent's X5 web engine (see X5Utils): a screen that shows the page at the
// given address in android.webkit.WebView.
package com.dds.x5web;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class X5WebViewActivity extends Activity {
    public static void openActivity(Activity activity, String url) {
        activity.startActivity(new Intent(activity, X5WebViewActivity.class).putExtra("url", url));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView web = new WebView(this);
        web.setWebViewClient(new WebViewClient());
        web.getSettings().setJavaScriptEnabled(true);
        setContentView(web);
        web.loadUrl(getIntent().getStringExtra("url"));
    }
}
