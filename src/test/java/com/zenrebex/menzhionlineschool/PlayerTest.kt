/*
 * Checks the course player and the screens it opens against the stub server: the comment page, the
 * directory, the download table, questions and payment. `PlayerRoutes` gives each test the
 * purchases and study logs it needs. Every test logs in and clears sticky EventBus events first,
 * and most then open the player from the home tab's first course and wait for it to play. Time is
 * advanced with `app.pass`, so playback positions and the free-preview cutoff are asserted in
 * exact milliseconds. Rows are read through `row()`, which scrolls and waits until a view holder
 * is bound, and screens started by taps are built from `app.nextStarted()` via `app.open`.
 */
package com.zenrebex.menzhionlineschool

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.aliyun.vodplayerview.utils.database.DatabaseManager
import com.aliyun.vodplayerview.widget.AliyunVodPlayerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.gson.Gson
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.zenrebex.menzhionlineschool.CurrencyView.RecommendCoursesPlayerActivity
import com.zenrebex.menzhionlineschool.Dialog.DefinitionDialog
import com.zenrebex.menzhionlineschool.Dialog.InputDialog
import com.zenrebex.menzhionlineschool.Tools.SpTool
import com.zenrebex.menzhionlineschool.Tools.Tool_Data
import com.zenrebex.menzhionlineschool.Tools.constants.PlayParameter
import com.zenrebex.menzhionlineschool.UI.Home_fragment.Answer_activity
import com.zenrebex.menzhionlineschool.UI.Home_fragment.Bean.Push_Bean
import com.zenrebex.menzhionlineschool.UI.Home_fragment.Broad_Activity
import com.zenrebex.menzhionlineschool.UI.Mine_fragment.InputPhoneActivity
import com.zenrebex.menzhionlineschool.UI.Mine_fragment.PayforActivity
import com.zenrebex.menzhionlineschool.UI.Mine_fragment.order_Activity
import com.zenrebex.menzhionlineschool.UI.questionbank.QuestionHomeWorkAnswerActivity
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubserver.PlayerRoutes
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class PlayerTest {
    @get:Rule
    val app = AppRule()

    private val context get() = RuntimeEnvironment.getApplication()
    /** The screen the player is opened from, as the home tab's activity. */
    private val home by lazy { Robolectric.buildActivity(Activity::class.java).setup().get() }

    @Before
    fun loggedIn() {
        app.logIn()
        // Sticky events stay in the default EventBus from one test to the next, so they are
        // dropped here before any screen subscribes.
        EventBus.getDefault().removeAllStickyEvents()
    }

    /** The player of the home tab's first recommended course, k1. */
    private fun player(): RecommendCoursesPlayerActivity {
        // Built from the intent that `app.homeCourse(0)` gives. The wait means each test starts
        // with lecture one already playing.
        val player = app.open<RecommendCoursesPlayerActivity>(app.homeCourse(0))
        app.waitFor("the first lecture to play") { video(player).isPlaying }
        return player
    }

    private fun video(a: Activity) = a.findViewById<AliyunVodPlayerView>(R.id.video_view)
    private fun RecyclerView.row(i: Int): View {
        scrollToPosition(i)
        // Each poll that finds no bound holder lets 20 ms pass so the scroll can bind the row;
        // once the wait ends, the holder is required.
        app.waitFor("row $i") { findViewHolderForAdapterPosition(i) != null || app.pass(Duration.ofMillis(20)) == null }
        return findViewHolderForAdapterPosition(i)!!.itemView
    }
    /**
     * Page 1 of the player's pager adapter is the comment fragment; `requireView` throws if that
     * fragment's view has not been created yet.
     */
    private fun comments(player: RecommendCoursesPlayerActivity) = player.vpCoursesAdapter!!.getItem(1).requireView()
    /**
     * Only rows with a bound holder yield text, so rows without one are skipped rather than
     * returned as null.
     */
    private fun texts(list: RecyclerView, id: Int) = (0 until list.adapter!!.itemCount).mapNotNull { list.findViewHolderForAdapterPosition(it)?.itemView?.findViewById<TextView>(id)?.text?.toString() }
    private fun operation(player: Activity, title: String) {
        // Each row is scrolled to in turn until one has a matching title; `first` throws if no
        // operation has that title.
        val ops = player.findViewById<RecyclerView>(R.id.rcv_courses_operation)
        (0 until ops.adapter!!.itemCount).map { ops.row(it) }.first { it.findViewById<TextView>(R.id.tv_operation_title).text == title }.performClick()
    }

    @Test
    fun theCourseOpensAndItsFirstLecturePlaysUntilItsFreeSecondsThenOffersBuying() {
        val player = player()
        assertEquals("建设工程经济精讲", player.findViewById<TextView>(R.id.tv_courses_name).text)
        assertEquals("共4个课程", player.findViewById<TextView>(R.id.tv_courses_sum).text)
        // Lecture one is tagged as a trial.
        assertEquals("试用", player.findViewById<RecyclerView>(R.id.rcv_courses_list).row(0).findViewById<TextView>(R.id.tv_tag).text)
        // At nine seconds the buy tip is still hidden; at ten it shows and playback stops. Five
        // more seconds leave the position at 10_000 ms, so the free part ends at 10 s.
        app.pass(Duration.ofSeconds(9))
        assertEquals(View.GONE, player.findViewById<View>(R.id.TipView).visibility)
        app.pass(Duration.ofSeconds(1))
        assertEquals(View.VISIBLE, player.findViewById<View>(R.id.TipView).visibility)
        assertFalse(video(player).isPlaying)
        app.pass(Duration.ofSeconds(5))
        assertEquals(10_000L, video(player).currentPosition)
        player.findViewById<View>(R.id.TipViewBuy).performClick()
        assertEquals(PayforActivity::class.java.name, app.nextStarted()!!.component!!.className)
    }

    @Test
    fun aBoughtCoursePlaysPastTheFreeSecondsToTheEnd() {
        // Course k1 is marked as owned by u1 before the player loads. After 200 s the position is
        // 120_000 ms and the tip never shows, so playback went past the free 10 s.
        PlayerRoutes.of(app.server).owned.add("u1/k1")
        val player = player()
        app.pass(Duration.ofSeconds(200))
        assertEquals(View.GONE, player.findViewById<View>(R.id.TipView).visibility)
        assertEquals(120_000L, video(player).currentPosition)
    }

    @Test
    fun switchingLecturePlaysItAndTheCommentsFollow() {
        val player = player()
        val list = comments(player).findViewById<RecyclerView>(R.id.CommentRecycle)
        // Lecture one has ten comments and lecture two has one, so the count change shows the
        // comment page followed the switch; lecture two is 90 s long.
        app.waitFor("the first lecture's comments") { list.adapter!!.itemCount == 10 }
        player.findViewById<RecyclerView>(R.id.rcv_courses_list).row(1).performClick()
        app.waitFor("the second lecture's comments") { list.adapter!!.itemCount == 1 }
        app.waitFor("the second lecture to play") { video(player).isPlaying && video(player).duration == 90_000L }
        assertEquals(listOf("核算和监督的区别讲得好"), texts(list, R.id.replyContent))
    }

    @Test
    fun aPackageOfTheCourseSwitchesThePlayerToItsCourseFromItsFirstLecture() {
        val player = player()
        // The test moves off lecture one before choosing a package; picking the only package loads
        // that package's course, which has one lecture.
        player.findViewById<RecyclerView>(R.id.rcv_courses_list).row(1).performClick()
        player.findViewById<View>(R.id.choose_class).performClick()
        val packages = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.rv_package)
        app.waitFor("the packages") { packages.adapter!!.itemCount == 1 }
        packages.row(0).performClick()
        app.waitFor("the package's course") { player.findViewById<TextView>(R.id.tv_courses_name).text == "建设工程法规精讲" &&
            player.findViewById<TextView>(R.id.tv_courses_sum).text == "共1个课程" }
    }

    @Test
    fun aLectureWithoutVideoSaysSo() {
        val player = player()
        // Row 3, the fourth lecture, has no video: a toast says so, and the comment page shows its
        // empty view.
        player.findViewById<RecyclerView>(R.id.rcv_courses_list).row(3).performClick()
        app.waitFor("the toast") { ShadowToast.getTextOfLatestToast() == "没有视频信息" }
        app.waitFor("no comments") { comments(player).findViewById<LinearLayout>(R.id.NoData).visibility == View.VISIBLE }
    }

    @Test
    fun commentsPageWithLoadMoreUntilTheEndAndRefreshStartsAgain() {
        val player = player()
        val page = comments(player)
        val list = page.findViewById<RecyclerView>(R.id.CommentRecycle)
        val refresh = page.findViewById<SmartRefreshLayout>(R.id.SmartRefresh)
        app.waitFor("page 1") { list.adapter!!.itemCount == 10 }
        // Page 1 holds ten comments. Loading more adds two (12), then one (13), after which
        // `autoLoadMore` no longer starts loading. A refresh brings the list back to page one's
        // ten.
        refresh.autoLoadMore()
        app.waitFor("page 2") { !refresh.isLoading }
        assertEquals(12, list.adapter!!.itemCount)
        assertEquals("已经学完，准备做题", texts(list, R.id.replyContent).first())
        refresh.autoLoadMore()
        app.waitFor("the end") { !refresh.isLoading }
        assertEquals(13, list.adapter!!.itemCount)
        refresh.autoLoadMore()
        assertFalse(refresh.isLoading)
        refresh.autoRefresh()
        app.waitFor("the refresh") { !refresh.isRefreshing }
        assertEquals(10, list.adapter!!.itemCount)
    }

    @Test
    fun aReplyIsSentAndShowsAfterRefresh() {
        val player = player()
        val page = comments(player)
        val list = page.findViewById<RecyclerView>(R.id.CommentRecycle)
        app.waitFor("the comments") { list.adapter!!.itemCount == 10 }
        // Tapping a comment opens the reply dialog, and sending with the field empty gives the
        // enter-a-reply toast.
        list.row(0).performClick()
        val dialog = ShadowDialog.getLatestDialog() as InputDialog
        dialog.findViewById<View>(R.id.tv_send).performClick()
        assertEquals("请输入回复内容", ShadowToast.getTextOfLatestToast())
        dialog.findViewById<EditText>(R.id.et_reply).setText("同问，讲义在课程详情里")
        dialog.findViewById<View>(R.id.tv_send).performClick()
        app.waitFor("the reply") { !dialog.isShowing }
        assertEquals("回复成功", ShadowToast.getTextOfLatestToast())
        // The new reply only appears after a refresh, at the top of the list, under the logged-in
        // user's name.
        page.findViewById<SmartRefreshLayout>(R.id.SmartRefresh).autoRefresh()
        app.waitFor("the reply in the list") { texts(list, R.id.userInfoName).firstOrNull() == "小明" }
        assertEquals("同问，讲义在课程详情里", texts(list, R.id.replyContent).first())
    }

    @Test
    fun theDirectoryListsChaptersAndPickingALectureSwitchesThePlayer() {
        // A study log of 65 s for lecture l2 must show as 观看至00:01:05, since 65 s is 1 minute 5
        // seconds. Owning k1 is what makes the directory intent carry flag true.
        PlayerRoutes.of(app.server).studyLogs.add(Gson().fromJson("""{"userId":"u1","lectureId":"l2","watchTime":"65"}""", com.google.gson.JsonObject::class.java))
        PlayerRoutes.of(app.server).owned.add("u1/k1")
        val player = player()
        // The purchase state comes from the server, so the operation is tapped on each poll until
        // its intent carries flag true. That intent is then dropped, and the intent from a fresh
        // tap is opened.
        app.waitFor("the purchase check") { operation(player, "切换目录"); app.nextStarted()!!.getBooleanExtra("flag", false) }
        operation(player, "切换目录")
        val directory = app.open<Broad_Activity>(app.nextStarted()!!)
        // the directory's page is added once the classrooms have arrived
        app.waitFor("the chapters") { directory.findViewById<RecyclerView>(R.id.rv_recycle)?.adapter?.itemCount == 4 }
        val rows = directory.findViewById<RecyclerView>(R.id.rv_recycle)
        assertEquals(listOf("第一章 总论", "第二章 会计要素"), texts(rows, R.id.father_title_name))
        assertEquals(listOf("观看至00:01:05"), texts(rows, R.id.stata_broad_play).filter { it.startsWith("观看至") })
        // Row 3 is the second chapter. Opening it adds its two lectures, taking the list from 4 to
        // 6 rows. Row 4, its first lecture, is the course's third lecture and is 150 s long.
        // Picking it closes the directory and switches the player without changing course.
        rows.row(3).performClick()
        app.waitFor("the second chapter open") { rows.adapter!!.itemCount == 6 }
        rows.row(4).performClick()
        assertTrue(directory.isFinishing)
        app.waitFor("the third lecture to play") { video(player).isPlaying && video(player).duration == 150_000L }
        assertEquals("建设工程经济精讲", player.findViewById<TextView>(R.id.tv_courses_name).text)
    }

    private fun downloads(table: Intent? = null): Broad_Activity {
        // With no intent given, the table for course c1 is started from `home` with false as its
        // last argument, and the started intent is opened; otherwise the given intent is opened.
        // Either way, four lecture rows must load.
        if (table == null) Broad_Activity.startTable(home, "视频下载", "c1", false)
        val screen = app.open<Broad_Activity>(table ?: app.nextStarted()!!)
        app.waitFor("the lectures to download") { screen.findViewById<RecyclerView>(R.id.rv_recycle)?.adapter?.itemCount == 4 }
        return screen
    }

    @Test
    fun aLectureDownloadsAtTheChosenQualityAndThenSaysItIsDownloaded() {
        // With CanDown true the download goes ahead; the test that sets it false gets the
        // no-permission toast instead.
        Tool_Data.getInstance().put(context, "CanDown", true)
        val screen = downloads()
        val rows = screen.findViewById<RecyclerView>(R.id.rv_recycle)
        rows.row(1).findViewById<View>(R.id.downImg).performClick()
        app.waitFor("the qualities") { ShadowDialog.getLatestDialog() is DefinitionDialog }
        val qualities = ShadowDialog.getLatestDialog().findViewById<LinearLayout>(R.id.ll_definition)
        // The first quality is listed as 3KB, and the saved file is 3072 bytes, which is 3 × 1024.
        assertEquals("3KB", qualities.getChildAt(0).findViewById<TextView>(R.id.tv_size).text)
        qualities.getChildAt(0).performClick()
        app.waitFor("the download") { DatabaseManager.getInstance().selectCompletedList().isNotEmpty() }
        val done = DatabaseManager.getInstance().selectCompletedList().single()
        assertEquals("v1" to "流畅", done.vid to done.quality)
        // The file is saved under the app's external files dir in zenrebexVideo_save, named
        // vid_quality.mp4.
        assertEquals(File(context.getExternalFilesDir(null), "zenrebexVideo_save/v1_流畅.mp4").path, done.savePath)
        assertEquals(3072L, File(done.savePath).length())
        // Once the download is done, the summary reads zero downloading.
        app.waitFor("the summary") { screen.findViewById<TextView>(R.id.tv_storage).text.startsWith("正在下载 0 个") }
        // A second tap on the finished lecture only gives the already-downloaded toast.
        rows.row(1).findViewById<View>(R.id.downImg).performClick()
        assertEquals("视频已下载", ShadowToast.getTextOfLatestToast())

        // a download that ends after the screen closed tells no screen
        rows.row(2).findViewById<View>(R.id.downImg).performClick()
        app.waitFor("the qualities") { ShadowDialog.getLatestDialog().let { it is DefinitionDialog && it.isShowing } }
        ShadowDialog.getLatestDialog().findViewById<LinearLayout>(R.id.ll_definition).getChildAt(0).performClick()
        // `app.opened.last()` is the download table's controller. Destroying it before the
        // download ends must not stop the download, which still reaches the database.
        app.opened.last().pause().stop().destroy()
        app.waitFor("the second download") { DatabaseManager.getInstance().selectCompletedList().size == 2 }
    }

    @Test
    fun withoutStoragePermissionNothingDownloadsAndTheLectureStaysToDownload() {
        // With CanDown false, choosing a quality gives the no-permission toast, the row's `isDown`
        // mark stays hidden, and nothing enters the downloading list.
        Tool_Data.getInstance().put(context, "CanDown", false)
        val rows = downloads().findViewById<RecyclerView>(R.id.rv_recycle)
        rows.row(1).findViewById<View>(R.id.downImg).performClick()
        app.waitFor("the qualities") { ShadowDialog.getLatestDialog() is DefinitionDialog }
        ShadowDialog.getLatestDialog().findViewById<LinearLayout>(R.id.ll_definition).getChildAt(0).performClick()
        assertEquals("没有相关权限，无法下载视频", ShadowToast.getTextOfLatestToast())
        assertEquals(View.GONE, rows.row(1).findViewById<View>(R.id.isDown).visibility)
        assertTrue(DatabaseManager.getInstance().selectDownloadingList().isEmpty())
    }

    @Test
    fun aBuyerDownloadsALectureFromThePlayerAndFindsItUnderMyDownloads() {
        Tool_Data.getInstance().put(context, "CanDown", true)
        PlayerRoutes.of(app.server).owned.add("u1/k1")
        val player = player()
        var table: Intent? = null
        // The operation is tapped on each poll until a tap starts the download table, which
        // depends on the purchase state from the server; that intent is then passed to
        // `downloads()`.
        app.waitFor("the purchase check") { operation(player, "视频下载"); table = app.nextStarted(); table?.component?.className == Broad_Activity::class.java.name }
        downloads(table).findViewById<RecyclerView>(R.id.rv_recycle).row(1).findViewById<View>(R.id.downImg).performClick()
        app.waitFor("the qualities") { ShadowDialog.getLatestDialog() is DefinitionDialog }
        ShadowDialog.getLatestDialog().findViewById<LinearLayout>(R.id.ll_definition).getChildAt(0).performClick()
        app.waitFor("the download") { DatabaseManager.getInstance().selectCompletedList().isNotEmpty() }
        // `MainActivity` is opened fresh to reach My Downloads, where row 0 must be the lecture
        // downloaded from row 1 of the table.
        val mine = app.open<MainActivity>(Intent(context, MainActivity::class.java))
        mine.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.mine
        mine.findViewById<View>(R.id.mine_two).performClick()
        val downloaded = app.open<Activity>(app.nextStarted()!!).findViewById<RecyclerView>(R.id.rv_download)
        assertEquals("会计的概念与目标", downloaded.row(0).findViewById<TextView>(R.id.tv_lecture_title).text)
    }

    @Test
    fun questionsHomeworkAndCustomerServiceOpenFromTheLecture() {
        val player = player()
        operation(player, "课后作业")
        app.awaitStart(QuestionHomeWorkAnswerActivity::class.java)
        // Opening homework leaves the current lecture and course ids in `PlayParameter`'s fields.
        assertEquals("l1" to "k1", PlayParameter.LectureId to PlayParameter.CourseId)
        var service: Intent? = null
        // Tapped on every poll until a tap starts an intent; the customer page is a path on the
        // stub server.
        app.waitFor("the service page") { player.findViewById<View>(R.id.ll_kf).performClick(); service = app.nextStarted(); service != null }
        assertEquals(app.server.url() + "/service/customer", service!!.data.toString())
        operation(player, "本节答疑")
        val answers = app.open<Answer_activity>(app.nextStarted()!!)
        val list = answers.findViewById<RecyclerView>(R.id.rv_answer)
        app.waitFor("the answers") { list.adapter!!.itemCount == 1 }
        assertEquals("两种：受托责任观和决策有用观。", list.row(0).findViewById<TextView>(R.id.tv_answer).text)
        answers.findViewById<EditText>(R.id.et_question).setText("会计主体和法律主体一样吗？")
        answers.findViewById<View>(R.id.tv_send).performClick()
        // Without owning k1, sending a question gives the buy-first toast.
        assertEquals("购买课程后才可以提问哦", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aBuyerAsksAQuestionAndItShows() {
        PlayerRoutes.of(app.server).owned.add("u1/k1")
        val player = player()
        var ask: Intent? = null
        // Polled until the answers screen's intent carries isBuy true, which happens once
        // ownership is known.
        app.waitFor("the purchase check") { operation(player, "本节答疑"); ask = app.nextStarted(); ask!!.getBooleanExtra("isBuy", false) }
        val answers = app.open<Answer_activity>(ask!!)
        answers.findViewById<EditText>(R.id.et_question).setText("会计主体和法律主体一样吗？")
        answers.findViewById<View>(R.id.tv_send).performClick()
        val list = answers.findViewById<RecyclerView>(R.id.rv_answer)
        app.waitFor("the question") { list.adapter!!.itemCount == 2 }
        // The new question shows first, with the not-yet-answered text, ahead of the one existing
        // answer.
        assertEquals("会计主体和法律主体一样吗？", list.row(0).findViewById<TextView>(R.id.tv_question).text)
        assertEquals("老师还未回答", list.row(0).findViewById<TextView>(R.id.tv_answer).text)
    }

    @Test
    fun buyingSendsAGuestOrAWeChatUserWithoutPhoneToBindOneAndElseEndsUnpaid() {
        val player = player()
        // The login type is set through `SpTool` between taps. A guest, and a WeChat user with an
        // empty mobile, are both sent to `InputPhoneActivity`; once a mobile is saved, the tap
        // starts `PayforActivity`.
        SpTool.savelogintype(SpTool.loginType.tourists)
        player.findViewById<View>(R.id.courses_buy).performClick()
        assertEquals(InputPhoneActivity::class.java.name, app.nextStarted()!!.component!!.className)
        assertEquals("请您绑定手机号后再购买哦！", ShadowToast.getTextOfLatestToast())
        SpTool.savelogintype(SpTool.loginType.wexin)
        SpTool.saveMobile("")
        player.findViewById<View>(R.id.courses_buy).performClick()
        assertEquals(InputPhoneActivity::class.java.name, app.nextStarted()!!.component!!.className)
        SpTool.saveMobile("13800000000")
        player.findViewById<View>(R.id.courses_buy).performClick()
        val pay = app.open<PayforActivity>(app.nextStarted()!!)
        // Price and course name come from the server, so the price is waited for and the name
        // checked afterwards.
        app.waitFor("the course") { pay.findViewById<TextView>(R.id.tv_price).text == "￥99" }
        assertEquals("建设工程经济精讲", pay.findViewById<TextView>(R.id.tv_course_name).text)
        pay.findViewById<View>(R.id.tv_pay).performClick()
        // Paying ends with the unfinished-payment toast. The screen stays open, k1 is not owned,
        // and the order list gains an unpaid row for the course at position 1.
        app.waitFor("the payment's answer") { ShadowToast.getTextOfLatestToast() == "支付未完成，课程未购买" }
        assertFalse(pay.isFinishing)
        assertTrue(PlayerRoutes.of(app.server).owned.isEmpty())
        // the order is the user's, unpaid
        val orders = app.open<Activity>(Intent(context, order_Activity::class.java)).findViewById<RecyclerView>(R.id.rv_order)
        app.waitFor("the orders") { orders.adapter!!.itemCount == 2 }
        assertEquals(listOf("建设工程经济精讲", "待支付"), listOf(R.id.tv_course_name, R.id.tv_status).map { orders.row(1).findViewById<TextView>(it).text })
    }

    @Test
    fun watchTimeIsReportedWhenThePlayerCloses() {
        val player = player()
        app.pass(Duration.ofSeconds(5))
        // `app.opened.first()` is the player's controller. Destroying it after 5 s of play must
        // send one study log with watchTime "5", along with the user, course, lecture and video
        // ids.
        app.opened.first().pause().stop().destroy()
        val logs = PlayerRoutes.of(app.server).studyLogs
        app.waitFor("the report") { logs.isNotEmpty() }
        val log = logs.single()
        assertEquals(listOf("u1", "k1", "l1", "v1", "5"), listOf("userId", "courseId", "lectureId", "videoId", "watchTime").map { log[it].asString })
        assertTrue(player.isDestroyed)
    }
}
