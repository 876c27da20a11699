/*
 * Shows a search screen that first lists popular terms from the server and a local history of up
 * to ten queries, then swaps that section for a list of found articles. Every way of searching
 * (the search text, the keyboard's search action, a tapped popular or past term) goes through
 * search, which updates and saves the history and sends the request. Replies arrive in
 * handlerRespSuccess, told apart by request code, and a tapped result opens according to its
 * constructionType.
 */
package com.zenrebex.menzhionlineschool.CurrencyView

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dds.x5web.X5WebViewActivity
import com.google.gson.Gson
import com.zenrebex.menzhionlineschool.HttpUrl.Url
import com.zenrebex.menzhionlineschool.R
import com.zenrebex.menzhionlineschool.Tools.ToastTool
import com.zenrebex.menzhionlineschool.Tools.Tool_Data
import com.zenrebex.menzhionlineschool.UI.Home_fragment.Bean.Exam_bean
import com.zenrebex.menzhionlineschool.UI.Home_fragment.adapter.Search_histry
import com.zenrebex.menzhionlineschool.UI.discover_fragment.Adapter.PopularAdapter
import com.zenrebex.menzhionlineschool.UI.discover_fragment.Bean.ArticleBean
import com.zenrebex.menzhionlineschool.UI.discover_fragment.Bean.PopularBean
import com.zenrebex.menzhionlineschool.UI.discover_fragment.HtmlTextActivity
import com.zenrebex.menzhionlineschool.base.BaseAdapter
import com.zenrebex.menzhionlineschool.base.BaseCompatActivity

import org.greenrobot.eventbus.EventBus
import org.json.JSONArray
import org.json.JSONObject

import java.net.URLEncoder

/**
 * Article search: popular searches and this device's history until a query is sent, then the articles
 * found, each opening as the discover feed opens it.
 */
class SearchActivity : BaseCompatActivity() {
    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, SearchActivity::class.java))
        }
    }

    /**
     * Request codes passed to GET and matched in handlerRespSuccess to tell the popular-term reply
     * from the search reply.
     */
    private val POPULAR = 10300
    private val SEARCH = 10301
    private val popular = ArrayList<PopularBean?>()
    /**
     * History and result rows are both Exam_bean items shown by Search_histry; result rows also
     * carry their article as model.
     */
    private val history = ArrayList<Exam_bean>()
    private val results = ArrayList<Exam_bean>()
    private val popularAdapter by lazy { PopularAdapter(this, popular) }
    private val historyAdapter by lazy { Search_histry(this, history) }
    private val resultAdapter by lazy { Search_histry(this, results) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.search_activity)
        list(R.id.rv_popular, popularAdapter)
        list(R.id.rv_history, historyAdapter)
        list(R.id.rv_search_result, resultAdapter)
        // History is stored as one string, queries joined by newlines with the newest first; empty
        // pieces are dropped, so an empty stored value gives an empty list.
        Tool_Data.getInstance().get(this, "searchHistory", "").split("\n").filter { it.isNotEmpty() }
            .forEach { history.add(Exam_bean().apply { item_name = it }) }
        popularAdapter.setOnItemClickListener(BaseAdapter.OnItemClickListener { search(popular[it]!!.popularName) })
        historyAdapter.setOnItemClickListener(BaseAdapter.OnItemClickListener { search(history[it].item_name) })
        resultAdapter.setOnItemClickListener(BaseAdapter.OnItemClickListener { open(results[it].model) })
        val input = findViewById<EditText>(R.id.et_search)
        findViewById<TextView>(R.id.tv_search).setOnClickListener { search(input.text.toString()) }
        // Returning true only for the search action consumes it and leaves other editor actions to
        // the default handling.
        input.setOnEditorActionListener { _, action, _ ->
            if (action == EditorInfo.IME_ACTION_SEARCH) search(input.text.toString())
            action == EditorInfo.IME_ACTION_SEARCH
        }
        // Popular terms are requested once, when the screen is created.
        GET(this, POPULAR, Url.HOME_SEARCH + "popular", POPULAR, false)
    }

    private fun list(id: Int, adapter: BaseAdapter<*>) {
        findViewById<RecyclerView>(id).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(id).adapter = adapter
    }

    private fun search(text: String) {
        // A blank or whitespace-only query only shows a toast and sends nothing.
        val query = text.trim()
        if (query.isEmpty()) {
            ToastTool.show("请输入搜索内容")
            return
        }
        findViewById<EditText>(R.id.et_search).setText(query)
        // Removing the older equal entry first keeps each query once: history [b, a, c] with query
        // "a" becomes [a, b, c].
        history.removeAll { it.item_name == query }
        history.add(0, Exam_bean().apply { item_name = query })
        // Drops the oldest entries beyond ten.
        while (history.size > 10) history.removeAt(history.size - 1)
        // Saved in the same newline-joined form that onCreate reads back.
        Tool_Data.getInstance().put(this, "searchHistory", history.joinToString("\n") { it.item_name })
        historyAdapter.notifyDataSetChanged()
        // The query is URL-encoded as UTF-8 so spaces and non-ASCII text survive; only page 1, up
        // to 20 articles, is fetched.
        GET(this, SEARCH, Url.HOME_SEARCH + "?keyword=" + URLEncoder.encode(query, "UTF-8") + "&currentPage=1&pageSize=20", SEARCH, true)
    }

    private fun open(model: ArticleBean.ContentBean) {
        // Type 1 posts the article as a sticky EventBus event before starting HtmlTextActivity, so
        // the event is already there when that activity subscribes; type 2 opens the link in the
        // X5 web view; any other type does nothing.
        when (model.constructionType) {
            1 -> {
                EventBus.getDefault().postSticky(model)
                HtmlTextActivity.start(this)
            }
            2 -> X5WebViewActivity.openActivity(this, model.link)
        }
    }

    override fun handlerRespSuccess(requestCode: Int, data: String?) {
        super.handlerRespSuccess(requestCode, data)
        if (requestCode == POPULAR) {
            // The "object" field is read as text holding a JSON array whose items each carry a
            // name.
            val names = JSONArray(JSONObject(data!!).getString("object"))
            popular.clear()
            for (i in 0 until names.length()) popular.add(PopularBean().apply { popularName = names.getJSONObject(i).getString("name") })
            popularAdapter.notifyDataSetChanged()
        } else if (requestCode == SEARCH) {
            // The reply's "object" is parsed into ArticleBean; a missing content list leaves
            // results empty.
            val found = Gson().fromJson(JSONObject(data!!).getString("object"), ArticleBean::class.java)
            results.clear()
            found.content?.forEach { results.add(Exam_bean().apply { item_name = it.title; model = it }) }
            resultAdapter.notifyDataSetChanged()
            // The popular/history section is hidden on the first search reply, and nothing in this
            // class shows it again.
            findViewById<View>(R.id.ll_before).visibility = View.GONE
            findViewById<View>(R.id.rv_search_result).visibility = View.VISIBLE
        }
    }
}
