package com.zenrebex.menzhionlineschool

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.jpush.im.android.api.JMessageClient
import cn.jpush.im.api.BasicCallback
import com.google.gson.Gson
import com.zenrebex.menzhionlineschool.CurrencyView.BroadChatRoomActivity
import com.zenrebex.menzhionlineschool.Tools.Tool_Data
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
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class LiveTest {
    @get:Rule
    val app = AppRule()

    private val context get() = RuntimeEnvironment.getApplication()

    @Before
    fun loggedIn() {
        Tool_Data.getInstance().put(context, "credential", app.server.tokenFor("u1"))
        Tool_Data.getInstance().put(context, "UserImType", "student")
        Tool_Data.getInstance().put_State(context, true)
        EventBus.getDefault().removeAllStickyEvents()
        var result: Int? = null
        JMessageClient.login("u1", "u1", object : BasicCallback() {
            override fun gotResult(responseCode: Int, responseMessage: String?) {
                result = responseCode
            }
        })
        app.waitFor("the IM login") { result != null }
    }

    private fun server(method: String, path: String, token: String, body: JSONObject? = null): JSONObject {
        val request = Request.Builder().url(app.server.url() + path).header("token", token)
        if (body != null) request.method(method, RequestBody.create(MediaType.parse("application/json"), body.toString()))
        return JSONObject(OkHttpClient().newCall(request.build()).execute().body()!!.string())
    }

    /** The room of a class of the home tab's live list, opened as the list opens it. */
    private fun room(status: String, title: String, sourceId: String? = null, courseId: String? = null): BroadChatRoomActivity {
        val records = server("GET", "/v3/api/kc/direct-broadcast/$status/1?currentPage=1&pageSize=10", "")
            .getJSONObject("object").getJSONArray("records")
        val live = (0 until records.length()).map { records.getJSONObject(it) }.first { it.getString("title") == title }
        EventBus.getDefault().postSticky(Gson().fromJson(live.toString(), Push_Bean::class.java))
        // as BroadChatRoomActivity.start and startfree build it
        return app.open(Intent(context, BroadChatRoomActivity::class.java).putExtra("sourceId", sourceId).putExtra("couseId", courseId))
    }

    private fun settle() = app.pass(Duration.ofMillis(300))
    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun RecyclerView.rows(id: Int): List<String> {
        settle()
        return (0 until adapter!!.itemCount).map { scrollToPosition(it); settle(); findViewHolderForAdapterPosition(it)!!.itemView.text(id) }
    }

    @Test
    fun aLivingClassFromTheHomeListPlaysItsDefaultStream() {
        val living = room("living", "工程经济公开课")
        assertEquals(3, living.Push_Bean.getType())
        assertEquals("rtmp://live.example/school/l1", living.Push_Bean.getPushUrl())
    }

    @Test
    fun theViewerCountFollowsTheViewersOfTheLecture() {
        val room = room("living", "工程经济公开课")
        app.waitFor("one viewer") { room.findViewById<TextView>(R.id.PeopleNum).text == "1" }
        val other: WebSocket = OkHttpClient().newWebSocket(Request.Builder().url(app.server.url() + "/v3/live-number/l1").build(), object : WebSocketListener() {})
        app.waitFor("two viewers") { room.findViewById<TextView>(R.id.PeopleNum).text == "2" }
        other.close(1000, null)
        app.waitFor("one viewer again") { room.findViewById<TextView>(R.id.PeopleNum).text == "1" }
    }
}
