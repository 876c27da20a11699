package com.zenrebex.menzhionlineschool

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.aliyun.vodplayerview.widget.AliyunVodPlayerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.zenrebex.menzhionlineschool.CurrencyView.BroadChatRoomActivity
import com.zenrebex.menzhionlineschool.Tools.Tool_Data
import com.zenrebex.menzhionlineschool.Tools.constants.PlayParameter
import com.zenrebex.menzhionlineschool.UI.Brush_Question.Brush_Activity_Two
import com.zenrebex.menzhionlineschool.UI.Home_fragment.Class_details
import com.zenrebex.menzhionlineschool.UI.Home_fragment.adapter.FragmentAdapter
import com.zenrebex.menzhionlineschool.UI.Study_fragment.ClassSecondChildFragmentBroad
import com.zenrebex.menzhionlineschool.UI.Study_fragment.StudyCoursesFragment
import com.zenrebex.menzhionlineschool.UI.Study_fragment.Study_fragment
import com.zenrebex.menzhionlineschool.UI.Study_fragment.class_isbuy
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject
import org.junit.Assert.assertEquals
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
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class StudyTest {
    @get:Rule
    val app = AppRule()

    /**
     * A getter, so the application is read each time it is used rather than once when the test
     * class is built.
     */
    private val context get() = RuntimeEnvironment.getApplication()
    /**
     * Set in loggedIn before every test. subscribed() sends it as the token header when it calls
     * the server directly.
     */
    private lateinit var token: String

    @Before
    fun loggedIn() {
        // Signs in first, so that the token read on the next line belongs to this sign-in.
        app.logIn()
        token = Tool_Data.getInstance().Get_Token(context)
        // A static value that outlives a test, so it is reset to keep one test's value from
        // reaching the next.
        PlayParameter.theme = ""
        // The default EventBus keeps sticky events across tests.
        // aCourseScreenOpenedFromAMessageGivesThePlayerItsCourse posts one, so they are cleared to
        // keep it from reaching later screens.
        EventBus.getDefault().removeAllStickyEvents()
    }

    /** The study screen of the course c3, which the test bought, opened from the study tab. */
    private fun course(): class_isbuy {
        // Keys in owned take the form "user/course". Adding "u1/c3" before the tab loads makes the
        // list show that course.
        PlayerRoutes.of(app.server).owned.add("u1/c3")
        val list = studyTab().findViewById<RecyclerView>(R.id.study_recycle)
        app.waitFor("the bought course") { rows(list).isNotEmpty() }
        // The go_buy_or_study button of the first row is what starts the course screen. Its intent
        // is taken on the next line.
        list.getChildAt(0).findViewById<View>(R.id.go_buy_or_study).performClick()
        val course = app.open<class_isbuy>(app.nextStarted()!!)
        // The tabs arrive after the screen starts, so the helper returns only once the indicator
        // shows at least one title.
        app.waitFor("the tabs") { tabs(course).isNotEmpty() }
        return course
    }

    private fun tabs(course: Activity): List<String> {
        // Walks the indicator depth-first in child order, so titles come out in the order they
        // appear on screen. Views that are neither titles nor groups add nothing.
        fun walk(v: View): List<String> = if (v is SimplePagerTitleView) listOf(v.text.toString())
            else if (v is ViewGroup) (0 until v.childCount).flatMap { walk(v.getChildAt(it)) } else listOf()
        return walk(course.findViewById(R.id.mi_liebiao))
    }

    /**
     * Reads the fragment at the index from the pager's FragmentAdapter, so index 0 is the first
     * tab of whichever classroom is chosen.
     */
    private fun page(course: Activity, i: Int): Fragment = (course.findViewById<ViewPager>(R.id.vp_viewpager).adapter as FragmentAdapter).getItem(i)

    /** Chooses the classroom at the index in the title's chooser. */
    private fun choose(course: Activity, i: Int) {
        course.findViewById<View>(R.id.tv_titles).performClick()
        // ShadowDialog.getLatestDialog() returns the chooser that the title click just showed.
        val rooms = (ShadowDialog.getLatestDialog() as AlertDialog).listView
        // performItemClick needs the item's view, so the view is taken from the adapter rather
        // than from the list's children.
        rooms.performItemClick(rooms.adapter.getView(i, null, rooms), i, i.toLong())
        // Passes time until the new classroom's first page has a view, because its tabs are
        // rebuilt after the choice.
        app.waitFor("the classroom's tabs") { shadowIdle(); page(course, 0).view != null }
    }

    /**
     * Lets 50 ms pass and then always yields true, since Unit == Unit. Used inside waitFor
     * conditions to move time forward between checks.
     */
    private fun shadowIdle() = app.pass(Duration.ofMillis(50)) == Unit

    private fun RecyclerView.row(i: Int): View {
        // Measures with spec 0 (unspecified) and lays the list out 1080 wide and 4000 tall, so
        // rows get bound and have views to read.
        measure(0, 0); layout(0, 0, 1080, 4000)
        scrollToPosition(i)
        // !shadowIdle() is always false, so the condition is true only once the holder exists. It
        // serves to pass 50 ms before each recheck.
        app.waitFor("row $i") { findViewHolderForAdapterPosition(i) != null || !shadowIdle() }
        return findViewHolderForAdapterPosition(i)!!.itemView
    }

    /**
     * Reads the text of the view with the given id from every adapter position in order. An empty
     * adapter gives an empty list.
     */
    private fun RecyclerView.texts(id: Int) = (0 until adapter!!.itemCount).map { row(it).findViewById<TextView>(id).text.toString() }

    /** The study tab of the main screen, once its list has loaded. */
    private fun studyTab(): View {
        // Builds a new MainActivity on each call, so calling it again after owned changes loads
        // the list from the server afresh.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.study
        // Throws if no Study_fragment was added after the tab was selected.
        val tab = main.supportFragmentManager.fragments.first { it is Study_fragment }
        app.waitFor("the study list") { tab.view != null && tab.view!!.findViewById<RecyclerView>(R.id.study_recycle).adapter != null }
        return tab.requireView()
    }

    private fun rows(list: RecyclerView): List<String> {
        // Lays out 1080 by 1920, so only the rows laid out there are read. Children without a
        // study_item_title are skipped.
        list.measure(0, 0); list.layout(0, 0, 1080, 1920)
        return (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<TextView>(R.id.study_item_title)?.text?.toString() }
    }

    @Test
    fun myCoursesListsTheBoughtCourseAndNothingForANewUser() {
        // A new user owns nothing, so the NoData view shows.
        val empty = studyTab()
        app.waitFor("the empty list") { empty.findViewById<View>(R.id.NoData).visibility == View.VISIBLE }

        PlayerRoutes.of(app.server).owned.add("u1/c1")
        // A second MainActivity, built after c1 is owned, loads the list again.
        val tab = studyTab()
        val list = tab.findViewById<RecyclerView>(R.id.study_recycle)
        app.waitFor("the bought course") { rows(list) == listOf("会计基础精讲班") }
        assertEquals("2027-12-31", list.getChildAt(0).findViewById<TextView>(R.id.study_learn_day_two).text)
        list.getChildAt(0).findViewById<View>(R.id.go_buy_or_study).performClick()
        // The intent of the started screen carries courseId and CourseName, read below.
        val opened = app.nextStarted()!!
        assertEquals("c1", opened.getStringExtra("courseId"))
        assertEquals("会计基础精讲班", opened.getStringExtra("CourseName"))
    }

    @Test
    fun theCourseScreenShowsTheTabsOfItsClassroomAndChoosingAnotherRebuildsThem() {
        val course = course()
        assertEquals("会计基础全程班", course.findViewById<TextView>(R.id.tv_titles).text)
        assertEquals(listOf("课程", "学习群"), tabs(course))
        // Index 1 in the chooser is the second classroom. Choosing it rebuilds the title and the
        // tabs.
        choose(course, 1)
        assertEquals("直播课堂", course.findViewById<TextView>(R.id.tv_titles).text)
        assertEquals(listOf("直播", "学习群"), tabs(course))
    }

    /** The chapter list of the course's first classroom, and the popup of the chapter's lectures. */
    private fun lectures(course: class_isbuy): Pair<StudyCoursesFragment, RecyclerView> {
        // The cast fails if the chosen classroom's first tab holds another kind of page.
        val page = page(course, 0) as StudyCoursesFragment
        val chapters = page.requireView().findViewById<RecyclerView>(R.id.rcv_study_courses)
        app.waitFor("the chapters") { chapters.adapter!!.itemCount == 2 }
        // Clicking a chapter opens a dialog. The lecture list is read from that latest dialog.
        chapters.row(0).performClick()
        return page to ShadowDialog.getLatestDialog().findViewById(R.id.rcv_study_courses_detail)
    }

    private fun play(lectures: RecyclerView, i: Int): Class_details {
        lectures.row(i).performClick()
        val player = app.open<Class_details>(app.nextStarted()!!)
        // Waits until the player view reports that it is playing before the caller goes on.
        app.waitFor("the lecture to play") { player.findViewById<AliyunVodPlayerView>(R.id.video_view).isPlaying }
        return player
    }

    @Test
    fun aLecturePlaysFromWhereItWasLeftAfterItsWatchTimeIsReported() {
        val course = course()
        val (page, lectures) = lectures(course)
        assertEquals("共有2节课程", page.requireView().findViewById<RecyclerView>(R.id.rcv_study_courses).row(0).findViewById<TextView>(R.id.tv_study_courses_count).text)
        // Before any watch time is reported, the watched label of lecture 1 is empty.
        assertEquals("", lectures.row(1).findViewById<TextView>(R.id.tv_study_courses_detail_looked).text)
        assertEquals("1.2 会计的职能", lectures.row(1).findViewById<TextView>(R.id.tv_study_courses_title).text)
        play(lectures, 1)
        // 30 seconds of playback pass, which later shows up as the watch time "30".
        app.pass(Duration.ofSeconds(30))
        // Pausing, stopping and destroying the last opened activity ends playback, and only then
        // is the study log sent to the server.
        app.opened.last().pause().stop().destroy()
        app.waitFor("the watch time") { PlayerRoutes.of(app.server).studyLogs.isNotEmpty() }

        // autoRefresh reloads the chapters, so the second lecture of the first chapter picks up
        // the reported watch time.
        page.requireView().findViewById<SmartRefreshLayout>(R.id.srl_study_courses).autoRefresh()
        app.waitFor("the chapters again") { page.coursesBeans.size == 2 && page.coursesBeans[0].lectures[1].entity.watchTime == "30" }
        val (_, again) = lectures(course)
        assertTrue(again.row(1).findViewById<TextView>(R.id.tv_study_courses_detail_looked).text.startsWith("观看至"))
        val player = play(again, 1)
        assertEquals(listOf("l2", "c3"), listOf("lectureId", "courseId").map { player.intent.getStringExtra(it) })
        // Position is in milliseconds, so 30_000 means playback resumes at least 30 seconds in,
        // where it was left.
        assertTrue(player.findViewById<AliyunVodPlayerView>(R.id.video_view).currentPosition >= 30_000)
    }

    @Test
    fun aCourseScreenOpenedFromAMessageGivesThePlayerItsCourse() {
        PlayerRoutes.of(app.server).owned.add("u1/c3")
        // A sticky event naming c1 is posted before a course screen for c3 starts. The test then
        // checks that the lecture still gets c3.
        EventBus.getDefault().postSticky(com.zenrebex.menzhionlineschool.UI.Study_fragment.Bean.Study_Bean().apply { courseid = "c1" })
        // class_isbuy.start takes a plain Activity built by Robolectric as the context that starts
        // the screen.
        class_isbuy.start(Robolectric.buildActivity(Activity::class.java).setup().get(), "会计基础全程班", "c3")
        val course = app.open<class_isbuy>(app.nextStarted()!!)
        app.waitFor("the tabs") { tabs(course).isNotEmpty() }
        lectures(course).second.row(0).performClick()
        assertEquals("c3", app.nextStarted()!!.getStringExtra("courseId"))
    }

    private fun subscribed(live: String): Boolean {
        // Asks the server directly whether the live is subscribed, without going through the app.
        val http = URL(app.server.url() + "/v3/api/cu/log/user-have-subscribe-live").openConnection() as HttpURLConnection
        http.requestMethod = "POST"; http.doOutput = true
        // Sends the token from loggedIn, so the answer is for the signed-in user.
        http.setRequestProperty("token", token); http.setRequestProperty("Content-Type", "application/json")
        http.outputStream.use { it.write("""{"liveId":"$live"}""".toByteArray()) }
        // The reply's "object" field holds the answer. getBoolean throws if it is missing.
        return JSONObject(http.inputStream.reader().readText()).getBoolean("object")
    }

    /** The live tab's list of the chosen classroom, once its live, upcoming and past sections have arrived. */
    private fun liveList(course: class_isbuy): RecyclerView {
        val live = page(course, 0)
        // The classroom page holds the live list in a child fragment, so the helper waits until
        // that fragment has a view.
        app.waitFor("the classroom's page") { live.childFragmentManager.fragments.any { it is ClassSecondChildFragmentBroad && it.view != null } }
        val list = live.childFragmentManager.fragments.first { it is ClassSecondChildFragmentBroad }.requireView().findViewById<RecyclerView>(R.id.rv_recycle)
        // Six rows as the tests use them: 1 is the live row, 2 and 4 are section headers, 3 is an
        // upcoming live and 5 is a past one.
        app.waitFor("the three sections") { list.adapter!!.itemCount == 6 }
        return list
    }

    @Test
    fun theLiveTabListsLiveUpcomingAndPastLecturesAndOpensTheLiveInTheRoom() {
        val course = course()
        choose(course, 1)
        val list = liveList(course)
        assertEquals("17 人正在观看", list.row(1).findViewById<TextView>(R.id.now_see_people_number).text)
        assertEquals(listOf("即将开始", "往期直播"), listOf(2, 4).map { list.row(it).findViewById<TextView>(R.id.broad_title).text.toString() })

        list.row(1).performClick()
        val room = app.nextStarted()!!
        assertEquals(BroadChatRoomActivity::class.java.name, room.component!!.className)
        // The room reads the keys sourceId and couseId, spelled as shown.
        assertEquals(listOf("lr1", "c3"), listOf("sourceId", "couseId").map { room.getStringExtra(it) })
        val chat = app.open<BroadChatRoomActivity>(room).findViewById<RecyclerView>(R.id.chatList)
        app.waitFor("the room's chat") { chat.adapter!!.itemCount == 1 }
    }

    @Test
    fun bookingALiveRaisesItsBookedCountWhichStaysOnReopening() {
        // Row 3 is the upcoming live whose booked count is read.
        fun booked(list: RecyclerView) = list.row(3).findViewById<TextView>(R.id.will_look_number).text.toString()
        val course = course()
        choose(course, 1)
        val list = liveList(course)
        assertEquals("5 人已预约", booked(list))
        list.row(3).findViewById<View>(R.id.yuyue).performClick()
        app.waitFor("the booking") { ShadowToast.getTextOfLatestToast() == "预约成功" }
        // The server itself records the booking of lb3, not only the screen.
        assertTrue(subscribed("lb3"))
        assertEquals("已预约", list.row(3).findViewById<TextView>(R.id.yuyue).text)
        // Reopens the course and chooses the live classroom twice. Both times the count is 6, so
        // it comes from the server.
        repeat(2) { assertEquals("6 人已预约", booked(liveList(course().also { choose(it, 1) }))) }
    }

    @Test
    fun aPastLiveReplaysWithItsChatFromTheLiveTabTheTimetableAndThePastLives() {
        val course = course()
        choose(course, 1)
        val list = liveList(course)
        // Counts the messages the test sends across all replays. Each room shows the first message
        // plus every earlier send, so the first replay expects 1, the second 2 and the third 3.
        var sent = 0
        fun replays() {
            val room = app.open<BroadChatRoomActivity>(app.nextStarted()!!)
            val video = room.findViewById<AliyunVodPlayerView>(R.id.video_view)
            // 120_000 ms means the replay's video is two minutes long.
            app.waitFor("the replay") { video.isPlaying && video.duration == 120_000L }
            val chat = room.findViewById<RecyclerView>(R.id.chatList)
            app.waitFor("the room's chat") { chat.adapter!!.itemCount == 1 + sent }
            // Drops the sender part before ": " and compares the text of the first chat message.
            assertEquals("本讲回放已上线", chat.row(0).findViewById<TextView>(R.id.Namebody).text.split(": ").last())
            // ++sent counts up before the text is built, so the first send is numbered 1.
            room.findViewById<EditText>(R.id.chatInput).setText("回放第${++sent}遍")
            room.findViewById<View>(R.id.chatSend).performClick()
            app.waitFor("the message sent") { chat.adapter!!.itemCount == 1 + sent }
        }
        // The yuyue button of row 5, the past live, opens its replay.
        list.row(5).findViewById<View>(R.id.yuyue).performClick()
        replays()
        // The push_more button of header row 2 opens the timetable.
        list.row(2).findViewById<View>(R.id.push_more).performClick()
        val table = app.open<Activity>(app.nextStarted()!!)
        // A lambda, so the list is looked up again on each check. It may not exist until the
        // timetable has loaded.
        val lectures = { table.findViewById<RecyclerView>(R.id.rv_recycle) }
        // the timetable opens with its first chapter open
        app.waitFor("the timetable's finished lecture") { lectures()?.adapter?.itemCount == 4 && lectures().row(1).findViewById<TextView>(R.id.stata_broad).text == "看回放" }
        lectures().row(1).performClick()
        replays()
        // The push_more button of header row 4 opens the list of past lives.
        list.row(4).findViewById<View>(R.id.push_more).performClick()
        val pastLives = app.open<Activity>(app.nextStarted()!!)
        assertEquals("往期直播", pastLives.findViewById<TextView>(R.id.tv_title).text)
        val past = pastLives.findViewById<RecyclerView>(R.id.rv_video)
        app.waitFor("the past lives") { past.adapter!!.itemCount == 1 }
        assertEquals(listOf("直播第一讲：总论"), past.texts(R.id.push_title))
        // The past list's only row replays into the same room, whose chat by now holds the two
        // earlier sends.
        past.row(0).findViewById<View>(R.id.yuyue).performClick()
        replays()
    }

    @Test
    fun eachClassroomChosenInTurnShowsItsOwnPages() {
        val course = course()
        // Going through the question bank classroom first shows that choosing the live classroom
        // rebuilds its pages from scratch.
        choose(course, 2)
        choose(course, 1)
        assertEquals(listOf("直播", "学习群"), tabs(course))
        // Returns only if the live page loads all six rows after the switch.
        liveList(course)
    }

    @Test
    fun theQuestionBankTabOpensThePracticeChaptersAndTheGroupTabListsTheGroups() {
        val course = course()
        choose(course, 2)
        assertEquals(listOf("题库", "学习群"), tabs(course))
        val bank = page(course, 0)
        app.waitFor("the question columns") {
            // The question bank page keeps its list in its first child fragment. Any step may
            // still be null while it loads, so ?. is used.
            bank.childFragmentManager.fragments.firstOrNull()?.view?.findViewById<RecyclerView>(R.id.rcv_exam)?.adapter?.itemCount == 4
        }
        bank.childFragmentManager.fragments.first().requireView().findViewById<RecyclerView>(R.id.rcv_exam).row(0).performClick()
        // The first column of questions starts Brush_Activity_Two.
        assertEquals(Brush_Activity_Two::class.java.name, app.nextStarted()!!.component!!.className)

        // Page 1 is the group tab in this classroom as well.
        val groups = page(course, 1).requireView().findViewById<RecyclerView>(R.id.rv_recycle)
        app.waitFor("the groups") { groups.adapter!!.itemCount == 2 }
        assertEquals(listOf("会计基础全程班学习群", "班主任 王老师"), groups.texts(R.id.ListName))
    }
}
