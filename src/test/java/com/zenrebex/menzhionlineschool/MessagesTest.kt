/*
 * Runs Robolectric checks on the messages tab, covering both the notices page and the chats page.
 * The app talks to a test server whose base address is app.server.url(). Device signs another IM
 * user in to that server over plain HTTP, so tests can send to the app and read what it sent, and
 * check messages in both directions. messagesTab, page, row and opened are the shared steps.
 * Together they open the tab, find a fragment's view, bind a list row and wait for a started
 * activity of a given type before opening it through the rule.
 */
package com.zenrebex.menzhionlineschool

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import cn.jpush.im.android.api.JMessageClient
import cn.jpush.im.api.BasicCallback
import com.aliyun.vodplayerview.widget.AliyunVodPlayerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.zenrebex.menzhionlineschool.CurrencyView.BroadChatRoomActivity
import com.zenrebex.menzhionlineschool.Tools.Tool_Data
import com.zenrebex.menzhionlineschool.Tools.constants.PlayParameter
import com.zenrebex.menzhionlineschool.UI.Home_fragment.Bean.Push_Bean
import com.zenrebex.menzhionlineschool.UI.Message_fragment.GroupListUserActivity
import com.zenrebex.menzhionlineschool.UI.Message_fragment.MessageChat
import com.zenrebex.menzhionlineschool.UI.Message_fragment.MessageChatFragment
import com.zenrebex.menzhionlineschool.UI.Message_fragment.MessageOfficalFragment
import com.zenrebex.menzhionlineschool.UI.Message_fragment.OfficailActivity
import com.zenrebex.menzhionlineschool.UI.Message_fragment.SearchListActivity
import com.zenrebex.menzhionlineschool.UI.Study_fragment.class_isbuy
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import org.greenrobot.eventbus.EventBus
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class MessagesTest {
    @get:Rule
    val app = AppRule()

    private val context get() = RuntimeEnvironment.getApplication()

    /** Logged in as the seeded learner u1 by the login screen: app token, user type, IM session. */
    @Before
    fun loggedIn() {
        PlayParameter.theme = ""
        app.logIn()
    }

    /** The main screen on its messages tab, showing the given page (0 notices, 1 chats). */
    private fun messagesTab(page: Int): MainActivity {
        // The navigation item is chosen first so the messages fragments exist before the inner
        // pager is moved to the page.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.mesg
        main.findViewById<ViewPager>(R.id.vp_message).currentItem = page
        return main
    }

    /**
     * Takes the first attached fragment of type T; requireView throws if that fragment has no view
     * yet.
     */
    private inline fun <reified T : Fragment> MainActivity.page() =
        supportFragmentManager.fragments.filterIsInstance<T>().first().requireView()

    private fun RecyclerView.row(position: Int): View {
        // RecyclerView binds only rows near the screen, so the row is scrolled to first; until it
        // is bound, findViewHolderForAdapterPosition returns null.
        scrollToPosition(position)
        app.waitFor("row $position") { findViewHolderForAdapterPosition(position) != null }
        return findViewHolderForAdapterPosition(position)!!.itemView
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun <T : Activity> opened(type: Class<T>): T {
        // peek leaves the intent in the queue until its class matches, and only then does
        // nextStarted take it off.
        app.waitFor(type.simpleName) { shadowOf(context).peekNextStartedActivity()?.component?.className == type.name }
        return app.open(app.nextStarted()!!)
    }

    /** Another IM user's device, talking to the server as the JMessage stand-in does. */
    private inner class Device(user: String) {
        private val http = OkHttpClient()
        /**
         * Empty until login returns, so the login request itself goes out with an empty token
         * header.
         */
        private var token = ""
        /**
         * The login object holds the token, which also stores for later calls, and the cursor that
         * received() reads from.
         */
        val login: JSONObject = call("POST", "/im/v1/login", JSONObject().put("userName", user).put("password", user))
            .getJSONObject("object").also { token = it.getString("token") }

        fun call(method: String, path: String, body: JSONObject?): JSONObject {
            val request = Request.Builder().url(app.server.url() + path).header("token", token)
                .method(method, body?.let { RequestBody.create(MediaType.parse("application/json"), it.toString()) })
            // use closes the response once its whole body is parsed as JSON.
            return http.newCall(request.build()).execute().use { JSONObject(it.body()!!.string()) }
        }

        fun send(to: String, text: String) = call("POST", "/im/v1/messages",
            JSONObject().put("targetType", "single").put("target", to).put("content", JSONObject().put("type", "text").put("text", text)))

        /** What reached this device since it logged in. */
        fun received(): JSONArray = call("GET", "/im/v1/messages?after=" + login.getLong("cursor"), null).getJSONObject("object").getJSONArray("messages")
    }

    @Test
    fun theNewestNoticeShowsItsListPagesAndItsButtonsOpenTheLiveRoomAndTheCourse() {
        val tab = messagesTab(0).page<MessageOfficalFragment>()
        val preview = tab.findViewById<RecyclerView>(R.id.MessageRecycle)
        // Both conditions are needed: the preview must hold just one row, and that row must be the
        // live reminder.
        app.waitFor("the newest notice") { preview.adapter!!.itemCount == 1 && preview.row(0).text(R.id.MessageListBody) == "[直播提醒]" }
        preview.row(0).performClick()

        val notices = opened(OfficailActivity::class.java)
        val list = notices.findViewById<RecyclerView>(R.id.of_Recycle)
        app.waitFor("the first page") { list.adapter!!.itemCount == 5 }
        notices.findViewById<SmartRefreshLayout>(R.id.SmartRefresh).autoRefresh()
        // Refreshing loads two older notices, making seven, and puts them at the top. Rows of the
        // first page move down by two, so the live notice is now row 2.
        app.waitFor("the next page on top") { list.adapter!!.itemCount == 7 }
        assertEquals(listOf("请完善个人资料", "欢迎加入示例学堂"), (0..1).map { list.row(it).text(R.id.noticebody) })

        val live = list.row(2)
        assertEquals("您预约的直播《高数串讲》已开始", live.text(R.id.noticebody))
        assertEquals("进入直播间", live.text(R.id.button))
        live.findViewById<View>(R.id.button).performClick()
        var room: Intent? = null
        // Other intents can be queued before the live room's, so the loop drains intents until a
        // matching one is found. generateSequence stops at the first null.
        app.waitFor("the live room") {
            room = generateSequence { app.nextStarted() }.firstOrNull { it.component?.className == BroadChatRoomActivity::class.java.name }
            room != null
        }
        assertEquals("lr1", room!!.getStringExtra("sourceId"))
        assertEquals("c1", room!!.getStringExtra("couseId"))
        // The live room's data arrives as a sticky Push_Bean, which is posted before the room
        // starts.
        val push = EventBus.getDefault().getStickyEvent(Push_Bean::class.java)
        assertEquals(3, push.type)
        assertEquals("rtmp://live.example/school/b1", push.pushUrl)

        // Row 3 after the refresh is the course notice, and its button opens class_isbuy with the
        // course's name and id.
        list.row(3).findViewById<View>(R.id.button).performClick()
        val course = app.nextStarted()!!
        assertEquals(class_isbuy::class.java.name, course.component!!.className)
        assertEquals("高等数学", course.getStringExtra("CourseName"))
        assertEquals("c1", course.getStringExtra("courseId"))
    }

    @Test
    fun aFinishedLivesNoticeOpensItsReplay() {
        val preview = messagesTab(0).page<MessageOfficalFragment>().findViewById<RecyclerView>(R.id.MessageRecycle)
        app.waitFor("the newest notice") { preview.adapter!!.itemCount == 1 }
        preview.row(0).performClick()
        val list = opened(OfficailActivity::class.java).findViewById<RecyclerView>(R.id.of_Recycle)
        app.waitFor("the first page") { list.adapter!!.itemCount == 5 }
        // Without a refresh, row 3 is the finished live that has a replay.
        list.row(3).findViewById<View>(R.id.button).performClick()
        val video = app.open<BroadChatRoomActivity>(app.awaitStart(BroadChatRoomActivity::class.java)).findViewById<AliyunVodPlayerView>(R.id.video_view)
        // The replay counts as opened only once it plays with a 120_000 ms duration, that is two
        // minutes.
        app.waitFor("the replay") { video.isPlaying && video.duration == 120_000L }
    }

    @Test
    fun aFinishedLiveWithoutItsReplayIsNotOpened() {
        // Opens the notices screen directly, with no need to go through the tab.
        val notices = app.open<OfficailActivity>(Intent(context, OfficailActivity::class.java))
        val list = notices.findViewById<RecyclerView>(R.id.of_Recycle)
        app.waitFor("the first page") { list.adapter!!.itemCount == 5 }
        // Row 4 is the finished live without a replay, so only a toast follows and no activity is
        // started.
        list.row(4).findViewById<View>(R.id.button).performClick()
        app.waitFor("the refusal") { ShadowToast.getTextOfLatestToast() == "直播已结束，视频正在剪辑中哦" }
        assertNull(app.nextStarted())
    }

    @Test
    fun theChatsListTheAllowedConversationsAndTheirUnreadCountReachesTheBadge() {
        val main = messagesTab(1)
        val chats = main.page<MessageChatFragment>()
        val list = chats.findViewById<RecyclerView>(R.id.MessageRecycle)
        // The list and JMessageClient's local conversations must both hold two, so the filtering
        // applies to both.
        app.waitFor("the allowed chats") {
            list.adapter!!.itemCount == 2 && JMessageClient.getConversationList()!!.size == 2
        }
        assertEquals(listOf("一班学习群" to "今晚八点直播答疑", "王老师" to "有问题随时问我"),
            (0..1).map { list.row(it).text(R.id.MessageListName) to list.row(it).text(R.id.MessageListBody) })
        // Only the teacher's chat, in row 1, shows an unread count of 1.
        assertEquals("1", list.row(1).text(R.id.MessageListUnread))

        chats.findViewById<SmartRefreshLayout>(R.id.SmartRefresh).autoRefresh()
        val badge = main.findViewById<TextView>(R.id.Corner_marker)
        app.waitFor("the badge") { badge.visibility == View.VISIBLE && badge.text == "2" }
        // the stale conversation is gone from the server too: a new sign-in does not bring it back
        loggedIn()
        assertEquals(setOf("t1", "9001"), JMessageClient.getConversationList()!!.map { it.targetId }.toSet())
    }

    /**
     * Position 0 is the group chat and 1 is the teacher's, in the order the list shows them.
     */
    private fun openChat(position: Int): MessageChat {
        val list = messagesTab(1).page<MessageChatFragment>().findViewById<RecyclerView>(R.id.MessageRecycle)
        app.waitFor("the chats") { list.adapter!!.itemCount == 2 }
        list.row(position).performClick()
        return opened(MessageChat::class.java)
    }

    @Test
    fun aChatShowsItsHistorySendsTextAndImagesBothWaysAndRefusesAnEmptyMessage() {
        val teacher = Device("t1")
        val chat = openChat(1)
        assertEquals("王老师", chat.findViewById<TextView>(R.id.tv_title).text)
        val rows = chat.findViewById<RecyclerView>(R.id.rv_chat)
        // The history is shown oldest first.
        assertEquals(listOf("今天的作业记得提交", "好的老师", "有问题随时问我"), (0..2).map { rows.row(it).text(R.id.tv) })

        val input = chat.findViewById<EditText>(R.id.et_message)
        // Text of only spaces counts as blank, so nothing is added and the count stays at 3.
        input.setText("   ")
        chat.findViewById<View>(R.id.btn_send).performClick()
        assertEquals("不能发送空白消息", ShadowToast.getTextOfLatestToast())
        assertEquals(3, rows.adapter!!.itemCount)

        input.setText("老师，第三题怎么做？")
        chat.findViewById<View>(R.id.btn_send).performClick()
        // The row appears at once. The progress bar pb turning INVISIBLE is what marks the send as
        // done.
        assertEquals("老师，第三题怎么做？", rows.row(3).text(R.id.tv))
        app.waitFor("the send") { rows.row(3).findViewById<View>(R.id.pb).visibility == View.INVISIBLE }
        // The server delivers the sender's nickname in the message extras.
        val sent = teacher.received().getJSONObject(0)
        assertEquals("老师，第三题怎么做？", sent.getJSONObject("content").getString("text"))
        assertEquals("小明", sent.getJSONObject("content").getJSONObject("extras").getString("nickname"))

        // another user's message goes to its own conversation, not to this chat
        Device("u2").send("u1", "一起去自习吗？")
        teacher.send("u1", "先看例题二")
        // Five rows means three plus the sent one plus the teacher's reply; u2's message is not
        // counted.
        app.waitFor("the teacher's reply") { rows.adapter!!.itemCount == 5 }
        assertEquals("先看例题二", rows.row(4).text(R.id.tv))

        // Copies a PNG from the app's resources, with the path taken relative to the module, so
        // real image bytes are sent.
        val picture = File(context.cacheDir, "photo.png").apply { writeBytes(File("src/main/res/mipmap-xxhdpi/img_i.png").readBytes()) }
        chat.findViewById<View>(R.id.iv_image).performClick()
        // The image button asks for ACTION_GET_CONTENT; receiveResult answers it with the file's
        // URI, as a pick would.
        val pick = shadowOf(chat).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.action)
        shadowOf(chat).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picture)))
        app.waitFor("the image shown") { rows.row(5).findViewById<ImageView>(R.id.iv).drawable is BitmapDrawable }
        // Two received messages means the text and then the image.
        app.waitFor("the image sent") { teacher.received().length() == 2 }
        // The image message carries a path on the server. The downloaded bytes must equal the
        // file, so the upload kept them unchanged.
        val url = teacher.received().getJSONObject(1).getJSONObject("content").getString("url")
        val bytes = OkHttpClient().newCall(Request.Builder().url(app.server.url() + url).build()).execute().body()!!.bytes()
        assertArrayEquals(picture.readBytes(), bytes)
    }

    @Test
    fun theGroupsMembersAreListedByRoleAndASearchFiltersThem() {
        val chat = openChat(0)
        assertEquals("今晚八点直播答疑", chat.findViewById<RecyclerView>(R.id.rv_chat).row(0).text(R.id.tv))
        chat.findViewById<View>(R.id.tv_members).performClick()
        val members = opened(GroupListUserActivity::class.java)
        val list = members.findViewById<RecyclerView>(R.id.UserList)
        assertEquals(listOf("管理员（1 人）", "李助教", "老师（1 人）", "王老师", "学员（2 人）", "小明", "小红"),
            (0 until list.adapter!!.itemCount).map { list.row(it).run { (findViewById(R.id.titleText) ?: findViewById<TextView>(R.id.listName)).text.toString() } })

        members.findViewById<View>(R.id.search).performClick()
        val search = opened(SearchListActivity::class.java)
        val found = search.findViewById<RecyclerView>(R.id.rv_result)
        // The results are read right after setText, so filtering happens at once. "小" matches two
        // members, and headers are never part of the results.
        search.findViewById<EditText>(R.id.et_search).setText("小")
        assertEquals(listOf("小明", "小红"), (0 until found.adapter!!.itemCount).map { found.row(it).text(R.id.listName) })
        search.findViewById<EditText>(R.id.et_search).setText("老师")
        assertEquals(listOf("王老师"), (0 until found.adapter!!.itemCount).map { found.row(it).text(R.id.listName) })
    }
}
