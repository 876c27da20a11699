/*
 * The screen is started with no extras. Registering with EventBus in onCreate delivers the sticky
 * ContentBean to show on the main thread. show fills the title and author, then requests the
 * detail by appending the article id to the URL. handlerRespSuccess renders the reply's HTML
 * content into the content view. Any sticky ContentBean must be posted before the screen
 * registers, or the screen stays blank and sends no request.
 */
package com.zenrebex.menzhionlineschool.UI.discover_fragment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView

import com.zenrebex.menzhionlineschool.HttpUrl.Url
import com.zenrebex.menzhionlineschool.R
import com.zenrebex.menzhionlineschool.Tools.getJsonString
import com.zenrebex.menzhionlineschool.Tools.html.HtmlUtils
import com.zenrebex.menzhionlineschool.UI.discover_fragment.Bean.ArticleBean
import com.zenrebex.menzhionlineschool.base.BaseCompatActivity

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * A rich-text article: the list posts the article sticky before it starts this screen, which shows its
 * title and author and loads its text from the article service.
 */
class HtmlTextActivity : BaseCompatActivity() {
    companion object {
        /**
         * The launch intent carries nothing; the article itself comes through EventBus.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, HtmlTextActivity::class.java))
        }
    }

    /**
     * Passed to GET and checked in handlerRespSuccess, so this reply is told apart from any other
     * the base class handles.
     */
    private val REQCODE_ARTICLE = 184640

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.html_text_activity)
        // after the views exist: the sticky article arrives as soon as this registers
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the register in onCreate, so no event is delivered to a destroyed screen.
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun show(article: ArticleBean.ContentBean) {
        // A sticky event stays until removed; removing it keeps a later instance of this screen
        // from showing the same article again.
        EventBus.getDefault().removeStickyEvent(article)
        findViewById<TextView>(R.id.tv_article_title).text = article.title
        // With no author, the safe call yields null and the field shows no name.
        findViewById<TextView>(R.id.tv_article_author).text = article.author?.nickname
        GET(this, REQCODE_ARTICLE, Url.GetArticleDetail + article.id, REQCODE_ARTICLE, true)
    }

    override fun handlerRespSuccess(requestCode: Int, data: String?) {
        super.handlerRespSuccess(requestCode, data)
        if (requestCode == REQCODE_ARTICLE) {
            val content = findViewById<TextView>(R.id.tv_article_content)
            // The body is required to be non-null here (data!!), and the HTML comes from content
            // nested inside the reply's object.
            content.text = HtmlUtils.getHtml(this, content, data!!.getJsonString("object").getJsonString("content"))
        }
    }
}
