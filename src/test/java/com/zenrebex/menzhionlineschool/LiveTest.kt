/*
 * Robolectric tests for the live room, BroadChatRoomActivity, opened either as the home tab's live
 * list opens it or as the "进入直播间" notice opens it. Both paths post a Push_Bean sticky on EventBus
 * before the activity starts, since the room takes its broadcast from that event and its classroom
 * and course from intent extras. Tests then check the stream or replay, the viewer count fed by a
 * WebSocket, the chat kept by the server's IM routes, the timetable and recommended-course tab,
 * and the study-time report written when the room closes. Setup logs in as a student and clears
 * sticky events, so each test sees only its own broadcast.
 */
package com.zenrebex.menzhionlineschool

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.jpush.im.android.api.JMessageClient
import cn.jpush.im.api.BasicCallback
import com.google.gson.Gson
import stubserver.PlayerRoutes
import com.aliyun.vodplayerview.widget.AliyunVodPlayerView
import com.zenrebex.menzhionlineschool.CurrencyView.BroadChatRoomActivity
import com.zenrebex.menzhionlineschool.CurrencyView.TableClassFragment
import com.zenrebex.menzhionlineschool.UI.Home_fragment.Class_details
import com.zenrebex.menzhionlineschool.Tools.Tool_Data
import com.zenrebex.menzhionlineschool.Tools.constants.PlayParameter
import com.zenrebex.menzhionlineschool.UI.Home_fragment.Bean.Push_Bean
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import org.greenrobot.eventbus.EventBus
import org.json.JSONArray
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
import org.robolectric.android.controller.ActivityController
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class LiveTest {
    @get:Rule
    val app = AppRule()

    /**
     * A getter, so it always returns the application of the running test.
     */
    private val context get() = RuntimeEnvironment.getApplication()

    @Before
    fun loggedIn() {
        app.logIn()
        // Stored before any room opens, so the room reads this user's IM type as student when it
        // shows chat names.
        Tool_Data.getInstance().put(context, "UserImType", "student")
        // Sticky events outlive a test; without this, a previous test's broadcast could reach this
        // room.
        EventBus.getDefault().removeAllStickyEvents()
    }

    /**
     * Sends a GET when body is null and the given method with a JSON body otherwise. The call
     * blocks, and the whole reply is parsed as one JSON object. The room() helper passes an empty
     * token for the public live list.
     */
    private fun server(method: String, path: String, token: String, body: JSONObject? = null): JSONObject {
        val request = Request.Builder().url(app.server.url() + path).header("token", token)
        if (body != null) request.method(method, RequestBody.create(MediaType.parse("application/json"), body.toString()))
        return JSONObject(OkHttpClient().newCall(request.build()).execute().body()!!.string())
    }

    /** The room of a class of the home tab's live list, opened as the list opens it. */
    private fun room(status: String, title: String, sourceId: String? = null, courseId: String? = null): BroadChatRoomActivity {
        // Only the first page of ten records is read, so the wanted title must be among them or
        // first() throws.
        val records = server("GET", "/v3/api/kc/direct-broadcast/$status/1?currentPage=1&pageSize=10", "")
            .getJSONObject("object").getJSONArray("records")
        val live = (0 until records.length()).map { records.getJSONObject(it) }.first { it.getString("title") == title }
        // Posted sticky because the room subscribes only after it is created, and EventBus hands a
        // sticky event to subscribers that register later.
        EventBus.getDefault().postSticky(Gson().fromJson(live.toString(), Push_Bean::class.java))
        // as BroadChatRoomActivity.start and startfree build it
        return app.open(Intent(context, BroadChatRoomActivity::class.java).putExtra("sourceId", sourceId).putExtra("couseId", courseId))
    }

    /** The room as the "进入直播间" notice opens it: the broadcast posted sticky, its classroom and course as extras. */
    private fun roomOfTheNotice(): ActivityController<BroadChatRoomActivity> {
        // Type 3, the broadcast id b1 and chat room 3001 match what the timetable and study-log
        // tests expect from the server.
        EventBus.getDefault().postSticky(Push_Bean().apply { id = "b1"; type = 3; pushUrl = "rtmp://live.example/school/b1"; videoId = ""; chatRoomId = 3001L })
        // Returns the controller, not the activity, so tests can recreate or destroy the room
        // through its lifecycle.
        return Robolectric.buildActivity(BroadChatRoomActivity::class.java,
            Intent(context, BroadChatRoomActivity::class.java).putExtra("sourceId", "lr1").putExtra("couseId", "c1")).setup()
    }

    private fun settle() = app.pass(Duration.ofMillis(300))
    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * Settles before reading the item count so the adapter has its data. Each position is then
     * scrolled to and settled before its holder is read; the !! fails if the row was not bound.
     */
    private fun RecyclerView.rows(id: Int): List<String> {
        settle()
        return (0 until adapter!!.itemCount).map { scrollToPosition(it); settle(); findViewHolderForAdapterPosition(it)!!.itemView.text(id) }
    }

    @Test
    fun aLivingClassFromTheHomeListPlaysItsDefaultStream() {
        val living = room("living", "工程经济公开课")
        // The room's bean is the record from the list, so its type and push URL are those of
        // lecture l1.
        assertEquals(3, living.pushBean.getType())
        assertEquals("rtmp://live.example/school/l1", living.pushBean.getPushUrl())
    }

    @Test
    fun theViewerCountFollowsTheViewersOfTheLecture() {
        val room = room("living", "工程经济公开课")
        // The count starts at 1 for the room's own connection to the lecture's viewer socket.
        app.waitFor("one viewer") { room.findViewById<TextView>(R.id.PeopleNum).text == "1" }
        // A second connection to the same lecture's viewer socket stands for another viewer and
        // must raise the count to 2.
        val other: WebSocket = OkHttpClient().newWebSocket(Request.Builder().url(app.server.url() + "/v3/live-number/l1").build(), object : WebSocketListener() {})
        app.waitFor("two viewers") { room.findViewById<TextView>(R.id.PeopleNum).text == "2" }
        // Code 1000 is a normal WebSocket close; the server then drops the viewer and the count
        // must fall back to 1.
        other.close(1000, null)
        app.waitFor("one viewer again") { room.findViewById<TextView>(R.id.PeopleNum).text == "1" }
    }

    @Test
    fun aFinishedClassPlaysItsReplay() {
        val video = room("over", "工程经济回放").findViewById<AliyunVodPlayerView>(R.id.video_view)
        // The replay counts as playing only when its duration is that of the finished class,
        // 7,200,000 ms, which is two hours.
        app.waitFor("the replay to play") { video.isPlaying && video.duration == 7_200_000L }
    }

    @Test
    fun theChatShowsTheRoomAndWhatIsSaidThereReachesTheOtherMembersButAnEmptyMessageIsNotSent() {
        // the role names, as the main screen stores them
        PlayParameter.theme = server("GET", "/v3/api/sys/conf/value/member-im-type-theme", "").getString("object")
        val room = room("living", "工程经济公开课")
        val chat = room.findViewById<RecyclerView>(R.id.chatList)
        // The room already holds one message, the teacher's greeting, before this user says
        // anything.
        app.waitFor("the room's messages") { chat.adapter!!.itemCount == 1 }
        val other = app.server.tokenFor("u2")
        // A second member, u2, enters chat room 3001 with its own token, so it can later read what
        // this user sends.
        server("POST", "/im/v1/chatrooms/3001/enter", other, JSONObject())

        // Tapping send with an empty input must send nothing; the count reaching exactly 2 after
        // the real message shows that.
        room.findViewById<View>(R.id.chatSend).performClick()
        room.findViewById<EditText>(R.id.chatInput).setText("老师好")
        room.findViewById<View>(R.id.chatSend).performClick()
        app.waitFor("the message sent") { chat.adapter!!.itemCount == 2 }
        // after=1 skips the greeting, so exactly one message, this user's, must be there.
        val heard = server("GET", "/im/v1/chatrooms/3001/messages?after=1", other).getJSONObject("object").getJSONArray("messages")
        assertEquals(1, heard.length())
        assertEquals("老师好", heard.getJSONObject(0).getJSONObject("content").getString("text"))

        // The other member's message carries its nickname and IM type in extras, which the room
        // uses to label it.
        server("POST", "/im/v1/chatrooms/3001/messages", other, JSONObject().put("content",
            JSONObject().put("type", "text").put("text", "我也来了").put("extras", JSONObject().put("nickname", "小红").put("userImType", "member"))))
        app.waitFor("the other member's message") { chat.adapter!!.itemCount == 3 }
        // Names follow the role names loaded into PlayParameter.theme: the teacher's reads
        // "老师王老师", a member's reads "学员小红", and this user's own message reads "小明" without a
        // prefix.
        assertEquals(listOf("老师王老师: 同学们好，直播马上开始", "小明: 老师好", "学员小红: 我也来了"), chat.rows(R.id.Namebody))
    }

    @Test
    fun theTimetableExpandsAChapterToItsLecturesWithTimeTeacherAndBookingsAndCollapsesIt() {
        val controller = roomOfTheNotice()
        val room = controller.get()
        room.findViewById<View>(R.id.Table).performClick()
        val table = room.findViewById<RecyclerView>(R.id.recycleview)
        // The timetable loads asynchronously, so the two chapters are waited for.
        app.waitFor("the chapters") { table.adapter?.itemCount == 2 }
        assertEquals(listOf("第一章 直播精讲", "第二章 直播答疑"), table.rows(R.id.father_title_name))

        // Tapping a chapter expands it in place, so the list grows from 2 to 4 items: two chapters
        // plus chapter one's two lectures.
        table.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        settle()
        assertEquals(4, table.adapter!!.itemCount)
        val lectures = { (1..2).map { i -> table.findViewHolderForAdapterPosition(i)!!.itemView.let { listOf(it.text(R.id.child_title_name), it.text(R.id.child_teacher_name), it.text(R.id.yuyue_number)) } } }
        // The lecture rows may bind before their details arrive, so each check settles again
        // before reading.
        app.waitFor("the lectures' details") { settle(); lectures() == listOf(listOf("直播第一讲：总论", "教师：王老师", "42 人已预约"), listOf("直播第二讲：要素", "教师：李老师", "17 人已预约")) }
        // The start time must be formatted from the lecture's data and not left at the "未知"
        // placeholder.
        assertTrue(table.findViewHolderForAdapterPosition(1)!!.itemView.text(R.id.top_time) != "未知")

        // A second tap on the same chapter collapses it, taking the list back to the two chapters.
        table.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        settle()
        assertEquals(2, table.adapter!!.itemCount)

        // turning the screen makes the timetable anew, with its chapters
        val again = controller.recreate().get().supportFragmentManager.fragments.first { it is TableClassFragment }
        // The fragment's view exists only after it is created, hence the null-safe chain while
        // waiting.
        app.waitFor("the chapters again") { again.view?.findViewById<RecyclerView>(R.id.recycleview)?.adapter?.itemCount == 2 }
    }

    @Test
    fun withoutAClassroomTheSecondTabRecommendsCoursesThatOpenTheCourseScreen() {
        val room = room("living", "工程经济公开课")
        // Opened from the live list with no sourceId, the room has no classroom, so its second tab
        // is labelled "推荐课程" instead of a timetable.
        assertEquals("推荐课程", room.findViewById<TextView>(R.id.ClassTableText).text.toString())
        room.findViewById<View>(R.id.Table).performClick()
        val list = room.findViewById<RecyclerView>(R.id.recycleview)
        app.waitFor("the recommended course") { list.adapter?.itemCount == 1 }
        assertEquals(listOf("建设工程经济直播班"), list.rows(R.id.txt_class_ad))
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // generateSequence drains every intent started so far, and the last one must open
        // Class_details.
        assertEquals(Class_details::class.java.name, generateSequence { app.nextStarted() }.last().component!!.className)
    }

    @Test
    fun watchTimeIsReportedForTheCourseWhenTheRoomCloses() {
        val room = roomOfTheNotice()
        // Waiting until the chat is entered ensures the room is fully set up before it is closed.
        app.waitFor("the chat room entered") { room.get().findViewById<RecyclerView>(R.id.chatList).adapter!!.itemCount == 1 }
        // Driving the lifecycle to destroy is what makes the room send its study-time report.
        room.pause().stop().destroy()
        val logs = PlayerRoutes.of(app.server).studyLogs
        app.waitFor("the report") { logs.isNotEmpty() }
        // Exactly one report, with the user u1, the course c1 from the intent extra and the
        // lecture b1 from the notice's bean id.
        assertEquals(listOf("u1", "c1", "b1"), listOf("userId", "courseId", "lectureId").map { logs.single()[it].asString })
    }
}
