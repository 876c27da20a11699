package com.zenrebex.menzhionlineschool.UI.discover_fragment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity

/**
 * Shows the page at the given URL, such as the user agreement or the privacy policy.
 */
class UrlActivity : AppCompatActivity() {

    companion object {
        fun start(context: Context, url: String) {
            context.startActivity(Intent(context, UrlActivity::class.java).putExtra("url", url))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val webView = WebView(this)
        webView.settings.javaScriptEnabled = true
        // links open inside this screen, not in a browser
        webView.webViewClient = WebViewClient()
        setContentView(webView)
        webView.loadUrl(intent.getStringExtra("url")!!)
    }
}
