/*
 * Robolectric tests of the discover tab, run after a login with the seeded intention against
 * AppRule's back end. discover() opens the main screen, switches to the tab and waits until its
 * three feeds have their first pages, keeping the activity controller in main so a test can pause
 * and resume it. The tests drive the refresh layout's load-more and refresh, tap likes, articles,
 * avatars and search, then check the rows, the started intents, sticky EventBus events and the
 * server's own counts. server() reads the back end with a plain OkHttpClient and the login's
 * token, so its answers do not go through the app.
 */
package com.zenrebex.menzhionlineschool

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dds.x5web.X5WebViewActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.zenrebex.menzhionlineschool.CurrencyView.SearchActivity
import com.zenrebex.menzhionlineschool.Tools.Tool_Data
import com.zenrebex.menzhionlineschool.UI.discover_fragment.Bean.ArticleBean
import com.zenrebex.menzhionlineschool.UI.discover_fragment.Discover_fragment
import com.zenrebex.menzhionlineschool.UI.discover_fragment.HtmlTextActivity
import com.zenrebex.menzhionlineschool.UI.discover_fragment.User_details
import okhttp3.OkHttpClient
import okhttp3.Request
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class DiscoverTest {
    @get:Rule
    val app = AppRule()

    private val context get() = RuntimeEnvironment.getApplication()
    /**
     * Read from Tool_Data once login has stored it, and sent as the token header by server().
     */
    private lateinit var token: String
    /**
     * Set only by discover(), so a test that pauses or resumes it must call discover() first.
     */
    private lateinit var main: ActivityController<MainActivity>

    @Before
    fun loggedInWithTheSeededIntention() {
        app.logIn()
        token = Tool_Data.getInstance().Get_Token(context)
        // Drops sticky events posted during login, so the getStickyEvent checks see only what this
        // test's taps posted.
        EventBus.getDefault().removeAllStickyEvents()
    }

    /** The discover tab of the main screen, once its three feeds have loaded. */
    private fun discover(): View {
        main = Robolectric.buildActivity(MainActivity::class.java).setup()
        // Selecting the bottom navigation item is what creates Discover_fragment; the lookup below
        // throws if it has not been added.
        main.get().findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.discover
        val tab = main.get().supportFragmentManager.fragments.first { it is Discover_fragment }
        // Three child fragments with 10, 5 and 1 rows are the first pages of the three feeds.
        app.waitFor("the three feeds") { tab.childFragmentManager.fragments.size == 3 && (0..2).map { feed(tab.requireView(), it).adapter!!.itemCount } == listOf(10, 5, 1) }
        // Passes 500 ms of looper time so rows bound after the counts change are laid out.
        settle()
        return tab.requireView()
    }

    private fun feed(tab: View, page: Int): RecyclerView {
        val pager = tab.findViewById<androidx.viewpager.widget.ViewPager>(R.id.discover_vp)
        // getItem returns the fragment for the page; requireView throws while that fragment has no
        // view.
        val child = (pager.adapter as androidx.fragment.app.FragmentStatePagerAdapter).getItem(page)
        return child.requireView().findViewById(R.id.dr_child_recycle)
    }

    /**
     * Only advances the looper's clock and runs due tasks; replies still in flight are waited for
     * with app.waitFor.
     */
    private fun settle() = app.pass(Duration.ofMillis(500))
    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun RecyclerView.row(position: Int): View {
        // The row is scrolled into view and given time to bind; an unbound row makes the !! fail.
        scrollToPosition(position)
        settle()
        return findViewHolderForAdapterPosition(position)!!.itemView
    }

    /**
     * The ?. chain yields null for a row without tv_content, such as the no-more row, instead of
     * throwing.
     */
    private fun RecyclerView.titles() = (0 until adapter!!.itemCount).map { row(it).findViewById<TextView>(R.id.tv_content)?.text?.toString() }

    /**
     * A plain OkHttpClient straight to the server URL, so the answer reflects the server's state,
     * not the app's.
     */
    private fun server(path: String) = JSONObject(OkHttpClient().newCall(Request.Builder().url(app.server.url() + path)
        .header("token", token).build()).execute().body()!!.string())

    @Test
    fun theThreeTabsLoadRefreshAndLoadMoreAndEndWithTheNoMoreRow() {
        val tab = discover()
        val list = feed(tab, 0)
        // The refresh layout is the list's parent or, failing that, its grandparent; the cast
        // throws if neither is one.
        val refresh = (list.parent as View).let { it as? SmartRefreshLayout ?: it.parent as SmartRefreshLayout }
        assertEquals("一建备考经验分享", list.row(0).text(R.id.tv_content))
        refresh.autoLoadMore()
        // 12 rows are the 10 of page one plus 2 of page two.
        app.waitFor("the second page") { list.adapter!!.itemCount == 12 }
        settle()
        refresh.autoLoadMore()
        // The next load adds one row, 13 in all, the row that says there are no more.
        app.waitFor("the no-more row") { list.adapter!!.itemCount == 13 }
        assertEquals("没有更多了", list.row(12).text(R.id.exactly_Text))
        refresh.autoRefresh()
        // A refresh drops the no-more row and the second page, going back to the first page's 10.
        app.waitFor("the first page again") { list.adapter!!.itemCount == 10 }
        settle()
        // leaving the tab and coming back keeps the page, so more rows follow without repeats
        main.pause().resume()
        settle()
        refresh.autoLoadMore()
        app.waitFor("the second page") { list.adapter!!.itemCount == 12 }
        // 12 distinct titles over 12 rows means the page after the resume repeated no row.
        assertEquals(12, list.titles().toSet().size)
        assertEquals("暑期直播公开课报名", feed(tab, 2).row(0).text(R.id.tv_content))
    }

    @Test
    fun eachArticleShowsItsCountsAndALikeChangesThemOnTheServer() {
        val list = feed(discover(), 0)
        // The like and comment counts arrive after the rows, so they are polled for.
        app.waitFor("the counts") { list.row(0).text(R.id.dianzan) == "1" && list.row(0).text(R.id.pinglun) == "1" }
        assertEquals("7人阅读", list.row(0).text(R.id.tv_read))
        list.row(0).findViewById<View>(R.id.dianzan).performClick()
        // The server's like count goes from 1 to 2 for article d1; the poll waits for the app's
        // request to land.
        app.waitFor("the like") { server("/v3/api/acl/like/count?sourceType=article&sourceId=d1").getInt("object") == 2 }
        assertEquals("2", list.row(0).text(R.id.dianzan))
        assertEquals(true, server("/v3/api/acl/like/have?sourceType=article&sourceId=d1").getBoolean("object"))
        // A second tap on the same row takes the like back, and the count returns to 1.
        list.row(0).findViewById<View>(R.id.dianzan).performClick()
        app.waitFor("the unlike") { server("/v3/api/acl/like/count?sourceType=article&sourceId=d1").getInt("object") == 1 }
        assertEquals("1", list.row(0).text(R.id.dianzan))
    }

    @Test
    fun anArticleOpensByItsTypeAndATeachersAvatarOpensTheTeacher() {
        val list = feed(discover(), 0)
        list.row(0).performClick()
        assertEquals(HtmlTextActivity::class.java.name, app.nextStarted()!!.component!!.className)
        // Built without the intent the tap started and not added to AppRule's list, so the article
        // it shows comes from what the tap left outside the intent.
        val article = Robolectric.buildActivity(HtmlTextActivity::class.java).setup().get()
        app.waitFor("the article's text") { article.findViewById<TextView>(R.id.tv_article_content).text.contains("一建备考经验分享的要点。") }

        list.row(3).performClick()
        val page = app.nextStarted()!!
        assertEquals(X5WebViewActivity::class.java.name, page.component!!.className)
        // Row 3 is an article of the type that opens as a web page; its url extra is the server's
        // page for d4.
        assertEquals(app.server.url() + "/discover/d4.html", page.getStringExtra("url"))

        // Drains every started intent, so the nulls and intents checked next come only from the
        // avatar taps.
        while (app.nextStarted() != null) continue
        list.row(1).findViewById<View>(R.id.Img_Head).performClick()
        // Row 1's avatar starts nothing, while row 0's opens the teacher.
        assertNull(app.nextStarted())
        list.row(0).findViewById<View>(R.id.Img_Head).performClick()
        val teacher = app.open<User_details>(app.nextStarted()!!)
        // The teacher screen has loaded once the name and both flags are shown.
        app.waitFor("the teacher") { teacher.findViewById<TextView>(R.id.tv_teacher_name).text == "王老师" && teacher.findViewById<RecyclerView>(R.id.rv_teacher_flag).adapter!!.itemCount == 2 }
        settle()
        assertEquals("王老师主讲建筑实务，十年教龄。", teacher.findViewById<TextView>(R.id.user_detail_text).text.toString().trim())
    }

    @Test
    fun searchShowsPopularAndHistoryAndListsResultsButSendsNoEmptyQuery() {
        discover().findViewById<View>(R.id.Search).performClick()
        val search = app.open<SearchActivity>(app.nextStarted()!!)
        val popular = search.findViewById<RecyclerView>(R.id.rv_popular)
        app.waitFor("the popular searches") { popular.adapter!!.itemCount == 3 }
        settle()
        assertEquals("实务", popular.row(0).text(R.id.searchtitle))

        // A tap with an empty field gives a toast and leaves the results list hidden, with no
        // query sent.
        search.findViewById<View>(R.id.tv_search).performClick()
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast())
        assertEquals(View.GONE, search.findViewById<View>(R.id.rv_search_result).visibility)

        search.findViewById<EditText>(R.id.et_search).setText("真题")
        search.findViewById<View>(R.id.tv_search).performClick()
        val results = search.findViewById<RecyclerView>(R.id.rv_search_result)
        // The result list turns visible and holds one row once the query's reply has arrived.
        app.waitFor("the results") { results.visibility == View.VISIBLE && results.adapter!!.itemCount == 1 }
        settle()
        assertEquals("历年真题规律总结", results.row(0).text(R.id.history_item))
        // The query just sent is at the top of the search history.
        assertEquals("真题", search.findViewById<RecyclerView>(R.id.rv_history).row(0).text(R.id.history_item))
        results.row(0).performClick()
        assertEquals(HtmlTextActivity::class.java.name, app.nextStarted()!!.component!!.className)
        // The tapped result's article goes to HtmlTextActivity as a sticky ArticleBean.ContentBean
        // with id d9.
        assertEquals("d9", EventBus.getDefault().getStickyEvent(ArticleBean.ContentBean::class.java).id)
    }
}
