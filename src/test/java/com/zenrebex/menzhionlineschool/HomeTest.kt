/*
 * Robolectric tests of the home tab, each run after a login with the seeded intention and with the
 * server told the app is current, so no update offer covers the screen. home() opens MainActivity
 * and waits until the intention and five news rows are shown. The tests then pull, push, tap and
 * pick dates on that tab and check what it shows, the activities and extras it starts, sticky
 * EventBus events, static PlayParameter values, toasts and the server's stored state read through
 * server(). drag() sends a short touch sequence to the refresh layouts, and find() collects views
 * of a type from a view tree.
 */
package com.zenrebex.menzhionlineschool

import android.app.Dialog
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.DatePicker
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.dds.x5web.X5WebViewActivity
import com.zenrebex.menzhionlineschool.CurrencyView.BroadChatRoomActivity
import com.zenrebex.menzhionlineschool.CurrencyView.RecommendCoursesPlayerActivity
import com.zenrebex.menzhionlineschool.Tools.Tool_Data
import com.zenrebex.menzhionlineschool.Tools.constants.PlayParameter
import com.zenrebex.menzhionlineschool.UI.Brush_Question.Brush_Activity_Two
import com.zenrebex.menzhionlineschool.UI.Chose.Choose_Activity
import com.zenrebex.menzhionlineschool.UI.Home_fragment.HomeFragment
import com.zenrebex.menzhionlineschool.UI.Home_fragment.RecommendCoursesListActivity
import com.zenrebex.menzhionlineschool.UI.Home_fragment.adapter.FragmentAdapter
import com.zenrebex.menzhionlineschool.UI.Home_fragment.Bean.Push_Bean
import com.zenrebex.menzhionlineschool.UI.discover_fragment.Bean.ArticleBean
import com.zenrebex.menzhionlineschool.UI.discover_fragment.HtmlTextActivity
import net.lucode.hackware.magicindicator.MagicIndicator
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Calendar
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class HomeTest {
    @get:Rule
    val app = AppRule()

    private val context get() = RuntimeEnvironment.getApplication()
    /**
     * Stored by login and sent by server() as the token header.
     */
    private lateinit var token: String

    @Before
    fun loggedInWithTheSeededIntention() {
        app.logIn()
        token = Tool_Data.getInstance().Get_Token(context)
        // Runs before any test opens the main screen, so the version check there sees the app's
        // own version.
        app.noUpdateOffer()
        // Clears sticky events posted during login, so the getStickyEvent checks read only those
        // posted by this test's taps.
        EventBus.getDefault().removeAllStickyEvents()
    }

    /** The home tab of the main screen, once its sections have loaded. */
    private fun home(): View {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val home = main.supportFragmentManager.fragments.first { it is HomeFragment }.requireView()
        // The seeded intention's name and five news rows mean the tab's first load is done.
        app.waitFor("the home tab") { home.text(R.id.learn_industry) == "一级建造师" && home.list(R.id.rcv_news).adapter!!.itemCount == 5 }
        settle()
        return home
    }

    /**
     * Advances only the looper's clock by 500 ms; replies from the network are waited for with
     * app.waitFor.
     */
    private fun settle() = app.pass(Duration.ofMillis(500))

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun View.list(id: Int) = findViewById<RecyclerView>(id)

    private fun RecyclerView.row(position: Int): View {
        // The row is scrolled into view and given time to bind before the view holder is taken; an
        // unbound row makes the !! fail.
        scrollToPosition(position)
        settle()
        return findViewHolderForAdapterPosition(position)!!.itemView
    }

    private fun RecyclerView.texts(id: Int) = (0 until adapter!!.itemCount).map { row(it).text(id) }

    /** A finger drags the view from one height to another, as a pull down or a push up. */
    private fun drag(view: View, from: Float, to: Float) {
        // All four events share one down time, 20 ms apart, at x 100. From 100 to 600 they are
        // DOWN at y 100, MOVE at 350, MOVE at 600 and UP at 600, a pull down; a smaller to gives a
        // push up.
        val t = SystemClock.uptimeMillis()
        for ((i, step) in listOf(MotionEvent.ACTION_DOWN to from, MotionEvent.ACTION_MOVE to (from + to) / 2,
                MotionEvent.ACTION_MOVE to to, MotionEvent.ACTION_UP to to).withIndex()) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20L, step.first, 100f, step.second, 0))
        }
    }

    private fun server(method: String, path: String, body: JSONObject? = null): JSONObject {
        val request = Request.Builder().url(app.server.url() + path).header("token", token)
        // method is set only together with a body; without one the builder sends a GET.
        if (body != null) request.method(method, RequestBody.create(MediaType.parse("application/json"), body.toString()))
        // A new OkHttpClient, not the app's, so the answer is the server's own state.
        return JSONObject(OkHttpClient().newCall(request.build()).execute().body()!!.string())
    }

    /**
     * Depth-first in child order, including the root itself and hidden views.
     */
    private fun <T : View> find(root: View, type: Class<T>): List<T> =
        if (type.isInstance(root)) listOf(type.cast(root)!!)
        else if (root is ViewGroup) (0 until root.childCount).flatMap { find(root.getChildAt(it), type) } else emptyList()

    @Test
    fun theTabShowsTheIntentionAndPullingDownReloadsItAndTheIntentionOpensTheChoice() {
        val home = home()
        assertEquals("2027-09-19", home.text(R.id.tv_test_time))
        // Sets the seeded intention's exam to a later day directly on the server; code 0 is the
        // server accepting it.
        val later = JSONObject().put("name", "一级建造师").put("year", "2028").put("time", "2028-09-17").put("studentIdeaId", "1")
        assertEquals(0, server("POST", "/v3/api/instruction/time/set", later).getInt("code"))
        // A pull down on the refresh layout reloads the tab, which must then show the server's new
        // date and five news rows again.
        drag(home.findViewById(R.id.srl_refresh_news), 100f, 600f)
        app.waitFor("the reload") { home.text(R.id.tv_test_time) == "2028-09-17" }
        app.waitFor("the news again") { home.list(R.id.rcv_news).adapter!!.itemCount == 5 }
        home.findViewById<View>(R.id.learn_industry).performClick()
        // Tapping the intention starts the choice screen.
        assertEquals(Choose_Activity::class.java.name, app.nextStarted()!!.component!!.className)
    }

    @Test
    fun eachClassroomIsATabWithItsColumnsAndAColumnOpensThePractice() {
        val home = home()
        val pager = home.findViewById<ViewPager>(R.id.vp_exam)
        assertEquals(View.VISIBLE, home.findViewById<View>(R.id.ll_mine_fun).visibility)
        // The indicator's TextViews are the classroom tab titles, in tab order.
        val titles = find(home.findViewById<MagicIndicator>(R.id.mi_exam), TextView::class.java)
        assertEquals(listOf("建设工程经济", "建设工程法规"), titles.map { it.text.toString() })
        titles[1].performClick()
        settle()
        assertEquals(1, pager.currentItem)
        // The selected tab's title colour differs from the unselected one.
        assertNotEquals(titles[0].currentTextColor, titles[1].currentTextColor)
        val columns = (pager.adapter as FragmentAdapter).getItem(1).requireView().list(R.id.rcv_exam)
        app.waitFor("the columns") { columns.adapter!!.itemCount == 4 }
        assertEquals(listOf("章节练习", "历年真题", "模拟考试", "考前押题"), columns.texts(R.id.tv_exam_item))
        // Column position 2 goes out as the PAGE extra, and the second classroom's ids are left in
        // the static PlayParameter fields.
        columns.row(2).performClick()
        val practice = app.nextStarted()!!
        assertEquals(Brush_Activity_Two::class.java.name, practice.component!!.className)
        assertEquals(2, practice.getIntExtra("PAGE", -1))
        assertEquals("c2", PlayParameter.ClassRoomId)
        assertEquals("k2", PlayParameter.CourseId)

        // a pull down starts the tabs again on the first classroom; a tap before they are back does nothing
        drag(home.findViewById(R.id.srl_refresh_news), 100f, 600f)
        // This tap comes before the reloaded classrooms are back; only the tap after the reload,
        // below, is checked.
        home.findViewById<View>(R.id.rel_collection).performClick()
        app.waitFor("the classrooms again") { pager.adapter!!.count == 2 }
        home.findViewById<View>(R.id.rel_collection).performClick()
        // After the reload the tabs start again on the first classroom, so its id c1 is set.
        assertEquals("c1", PlayParameter.ClassRoomId)
    }

    @Test
    fun aPastExamDateIsRefusedAndAFutureOneIsSavedWithTheDaysLeft() {
        val home = home()
        fun pick(year: Int) {
            // Opens the date dialog; the latest shown dialog is taken as that dialog.
            home.findViewById<View>(R.id.iv_test_time).performClick()
            val dialog = ShadowDialog.getLatestDialog() as Dialog
            find(dialog.window!!.decorView, DatePicker::class.java)[0].updateDate(year, Calendar.MARCH, 1)
            // Confirms through the TextView labelled 确定, whichever view class it is.
            find(dialog.window!!.decorView, TextView::class.java).first { it.text == "确定" }.performClick()
        }
        // A year in the past is refused with a toast, and the shown date stays the seeded one.
        pick(2001)
        assertEquals("请不要设置过期时间哦", ShadowToast.getTextOfLatestToast())
        assertEquals("2027-09-19", home.text(R.id.tv_test_time))

        // Two years ahead is always after today, since the day picked is March 1.
        val year = Calendar.getInstance().get(Calendar.YEAR) + 2
        pick(year)
        val day = SimpleDateFormat("yyyy-MM-dd").parse("$year-03-01")
        // Same sum as the tab's countdown: midnight of the day minus today's local midnight, in
        // days, rounded; a day 700 days ahead gives 60480000000 / 86400000.0 = 700.0.
        val left = Math.round((day.time - SimpleDateFormat("yyyy-MM-dd").parse(SimpleDateFormat("yyyy-MM-dd").format(Date())).time) / 86400000.0)
        assertEquals("$year-03-01", home.text(R.id.tv_test_time))
        assertEquals(left.toString(), home.text(R.id.tv_test_day))
        // The server stores the new date for intention 1, which the poll waits for.
        app.waitFor("the saved date") { server("GET", "/v3/api/instruction/time/1").getJSONObject("object").getString("time") == "$year-03-01" }
    }

    @Test
    fun theLiveClassesShareOneRowAndAClassIsBookedOnceAndTheLiveOnesOpenTheRoom() {
        val home = home()
        val lives = home.list(R.id.rcv_live_courses)
        // Five rows come from the three live lists merged into one list.
        app.waitFor("the three live lists") { lives.adapter!!.itemCount == 5 }
        val titles = lives.texts(R.id.tv_courses_title)
        // Rows are found by title, so the test does not depend on the merged order.
        val booked = titles.indexOf("法规精讲第一讲")
        // The button text changes once the per-class booking check has answered.
        app.waitFor("the booking check") { lives.row(booked).text(R.id.tv_subscribe) == "点击预约" }
        // One class in the merged list shows no booking area at all.
        assertEquals(View.GONE, lives.row(titles.indexOf("工程经济公开课")).findViewById<View>(R.id.rl_subscribe).visibility)

        lives.row(booked).findViewById<View>(R.id.tv_subscribe).performClick()
        app.waitFor("the booking") { lives.row(booked).text(R.id.tv_subscribe) == "预约成功" }
        // The server confirms that this user has booked live l2.
        assertEquals(true, server("POST", "/v3/api/cu/log/user-have-subscribe-live", JSONObject().put("liveId", "l2")).getBoolean("object"))
        // Resets toasts, so the next check sees only the toast from the second tap.
        ShadowToast.reset()
        lives.row(booked).findViewById<View>(R.id.tv_subscribe).performClick()
        // A second tap only tells the user the class is already booked.
        assertEquals("已成功预约", ShadowToast.getTextOfLatestToast())

        lives.row(titles.indexOf("法规答疑")).performClick()
        // A class with no video yet only gives a toast.
        assertEquals("视频正在剪辑中哦", ShadowToast.getTextOfLatestToast())
        lives.row(titles.indexOf("工程经济回放")).performClick()
        assertEquals(BroadChatRoomActivity::class.java.name, app.nextStarted()!!.component!!.className)
        // The replay opens the chat room with a sticky Push_Bean carrying its video id.
        assertEquals("v4", EventBus.getDefault().getStickyEvent(Push_Bean::class.java).videoId)
        lives.row(titles.indexOf("工程经济公开课")).performClick()
        assertEquals(BroadChatRoomActivity::class.java.name, app.nextStarted()!!.component!!.className)
        // The live class opens the same room, with its own id in the Push_Bean.
        assertEquals("l1", EventBus.getDefault().getStickyEvent(Push_Bean::class.java).id)
    }

    @Test
    fun threeCoursesOnTheTabAllOfThemPagedInTheListAndACourseOpensThePlayer() {
        val home = home()
        val courses = home.list(R.id.rcv_recommended_courses)
        // The tab shows three courses; the full list below is paged.
        assertEquals(listOf("建设工程经济精讲", "建设工程法规精讲", "项目管理精讲"), courses.texts(R.id.tv_courses_title))
        assertEquals("￥99", courses.row(0).text(R.id.tv_courses_price))
        home.findViewById<View>(R.id.ll_recommended_courses).performClick()
        val list = app.open<RecommendCoursesListActivity>(app.nextStarted()!!)
        val rows = list.findViewById<RecyclerView>(R.id.rv_recycle)
        app.waitFor("the first page") { rows.adapter!!.itemCount == 10 }
        // Scrolling to the last row puts the list at its end, so the push up loads the next page.
        rows.scrollToPosition(9)
        settle()
        drag(list.findViewById(R.id.srl_refresh_recom), 600f, 100f)
        // 12 rows are the first page's 10 plus 2 more.
        app.waitFor("the second page") { rows.adapter!!.itemCount == 12 }
        assertEquals("零基础入门精讲", rows.row(11).text(R.id.tv_courses_title))
        rows.row(11).performClick()
        assertEquals(RecommendCoursesPlayerActivity::class.java.name, app.nextStarted()!!.component!!.className)
        // The tapped course goes to the player as a sticky Push_Bean with id k12.
        assertEquals("k12", EventBus.getDefault().getStickyEvent(Push_Bean::class.java).id)
    }

    @Test
    fun newsComesFiveAtATimeWithReadCountsAndOpensByItsType() {
        val home = home()
        val news = home.list(R.id.rcv_news)
        app.waitFor("the read counts") { news.row(0).text(R.id.tv_news_read_two) == "10阅读" }
        // three images take the three-image row, one image the one-image row
        assertEquals(View.VISIBLE, news.row(0).findViewById<View>(R.id.iv_news_header3).visibility)
        assertEquals("20阅读", news.row(1).text(R.id.tv_news_read_one))

        home.findViewById<View>(R.id.srl_refresh_news).let { refresh ->
            find(refresh, androidx.core.widget.NestedScrollView::class.java)[0].scrollTo(0, 100000)
            settle()
            drag(refresh, 600f, 100f)
        }
        // 8 rows are the first five plus three more.
        app.waitFor("the second page") { news.adapter!!.itemCount == 8 }
        assertEquals("继续教育说明", news.row(7).text(R.id.tv_news_title))

        news.row(0).performClick()
        assertEquals(HtmlTextActivity::class.java.name, app.nextStarted()!!.component!!.className)
        assertEquals("a1", EventBus.getDefault().getStickyEvent(ArticleBean.ContentBean::class.java).id)
        // Opened without the started intent, so the article comes from the sticky event the tap
        // posted, here id a1.
        val article = Robolectric.buildActivity(HtmlTextActivity::class.java).setup().get()
        app.waitFor("the article's text") { article.findViewById<TextView>(R.id.tv_article_content).text.contains("本文介绍2027年考试大纲发布的要点。") }
        // Opening the article raised its read count from 10 to 11 on the server.
        assertEquals(11, server("GET", "/v3/api/acl/count/detail/?sourceId=a1&sourceType=article").getJSONObject("object").getInt("readCount"))

        news.row(2).performClick()
        val page = app.nextStarted()!!
        assertEquals(X5WebViewActivity::class.java.name, page.component!!.className)
        // Row 2 opens as a web page, with the server's page for a3 as its url.
        assertEquals(app.server.url() + "/articles/a3.html", page.getStringExtra("url"))
    }

    @Test
    fun withoutAChosenIntentionTheTabAsksForOneAndHidesItsSections() {
        // Clears the stored intention, so the tab finds none to show.
        Tool_Data.getInstance().put(context, "studentIdeaId", "")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val home = main.supportFragmentManager.fragments.first { it is HomeFragment }.requireView()
        // Real time lets any reply reach the looper's queue before settle runs it, since there is
        // nothing to wait for by condition.
        Thread.sleep(1000)
        settle()
        assertEquals("选择意向", home.text(R.id.learn_industry))
        // Every section stays hidden while no intention has been chosen.
        for (section in listOf(R.id.ll_mine_fun, R.id.cv_collect, R.id.ll_live_courses, R.id.ll_recommended_courses, R.id.ll_news)) {
            assertEquals(View.GONE, home.findViewById<View>(section).visibility)
        }
        assertEquals("", home.text(R.id.tv_test_time))
    }

    @Test
    fun aNormalLoadAsksForNoManualRefresh() {
        home()
        // Four seconds of looper time pass; if no toast was shown at all, getTextOfLatestToast
        // returns null and the check still passes.
        app.pass(Duration.ofSeconds(4))
        assertNotEquals("请手动刷新或者左右滑动一下试题内容", ShadowToast.getTextOfLatestToast())
    }
}
