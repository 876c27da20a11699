// Stand-in for the x5web wrapper's page screen (see X5Utils): shows the page at the given address in
// android.webkit.WebView, links opening in the same screen.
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
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
