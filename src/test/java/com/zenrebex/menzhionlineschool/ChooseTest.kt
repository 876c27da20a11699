package com.zenrebex.menzhionlineschool

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lzy.okgo.OkGo
import com.zenrebex.menzhionlineschool.Tools.Tool_Data
import com.zenrebex.menzhionlineschool.UI.Chose.Choose_Activity
import okhttp3.MediaType
import okhttp3.Request
import okhttp3.RequestBody
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Choosing a study intention, against the stand-in back end. */
@RunWith(RobolectricTestRunner::class)
class ChooseTest {
    @get:Rule
    val app = AppRule()

    @Test
    fun aChosenIntentionIsStoredOpensTheMainScreenAndItsNameIsServedForTheHomeTab() {
        val context = RuntimeEnvironment.getApplication()
        Tool_Data.getInstance().put(context, "credential", app.server.tokenFor("u1"))
        val choose = Robolectric.buildActivity(Choose_Activity::class.java).setup().get()
        val rows = choose.findViewById<RecyclerView>(R.id.rv_choose)
        val decor = choose.window.decorView
        app.waitFor("the intentions") {
            decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY))
            decor.layout(0, 0, 480, 1600)
            rows.childCount == 3
        }
        assertEquals("医学", rows.getChildAt(1).findViewById<TextView>(R.id.father_id_name).text)
        val grid = rows.getChildAt(0).findViewById<RecyclerView>(R.id.child_recycle)
        assertEquals(3, grid.adapter!!.itemCount)
        val second = grid.getChildAt(1)
        assertEquals("中级会计", second.findViewById<TextView>(R.id.item_child_name).text)
        second.performClick()

        app.waitFor("the main screen") { app.nextStarted()?.component?.className == MainActivity::class.java.name }
        assertEquals("102", Tool_Data.getInstance().get(context, "studentIdeaId", ""))
        assertTrue(Tool_Data.getInstance().get_State(context))
        assertTrue(choose.isFinishing)
        assertEquals("102", app.server.login.user("u1").get("studentIdeaId").asString)
        val detail = Request.Builder().url("https://api.school.example/v3/api/kc/studentIdea/detail/102")
            .post(RequestBody.create(MediaType.parse("application/json"), "{}")).build()
        val body = OkGo.getInstance().okHttpClient.newCall(detail).execute().body()!!.string()
        assertEquals("中级会计", JSONObject(body).getJSONObject("object").getString("showName"))
    }
}
