/*
 * Robolectric tests for choosing a study intention, run against the back end that AppRule starts
 * fresh for each test and reaches through api.host. The first test skips login by storing a
 * server-issued token, taps an intention on the choice screen, then checks the choice in local
 * storage, on the server's user record and in the intention detail the home tab reads. The second
 * test logs in with one intention, walks its home tab, practice and player screens, then switches
 * intention twice from the home tab and checks the exam date and countdown each time. The private
 * helpers scroll lists and advance the looper clock so rows are bound before they are read, and
 * they open activities through AppRule so it can destroy them after the test.
 */
package com.zenrebex.menzhionlineschool

import android.content.Intent
import android.view.ViewGroup
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.zenrebex.menzhionlineschool.CurrencyView.RecommendCoursesPlayerActivity
import com.zenrebex.menzhionlineschool.UI.Brush_Question.Brush_Activity_Two
import com.zenrebex.menzhionlineschool.UI.Home_fragment.HomeFragment
import com.zenrebex.menzhionlineschool.UI.Home_fragment.adapter.FragmentAdapter
import com.zenrebex.menzhionlineschool.UI.questionbank.QuestionBankAnswerActivity
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Date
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
        // The token belongs to user u1, so the choice is saved on u1's server record, which is
        // checked below, without going through the login screens.
        Tool_Data.getInstance().put(context, "credential", app.server.tokenFor("u1"))
        val choose = Robolectric.buildActivity(Choose_Activity::class.java).setup().get()
        val rows = choose.findViewById<RecyclerView>(R.id.rv_choose)
        val decor = choose.window.decorView
        // The decor view is measured at 480 by 1600 and laid out on every poll, so the list places
        // its rows once the reply has arrived; childCount counts attached rows, and 3 means every
        // category row is bound.
        app.waitFor("the intentions") {
            decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY))
            decor.layout(0, 0, 480, 1600)
            rows.childCount == 3
        }
        assertEquals("医学", rows.getChildAt(1).findViewById<TextView>(R.id.father_id_name).text)
        // Each category row holds a nested grid of its intentions; the first category's grid has
        // three.
        val grid = rows.getChildAt(0).findViewById<RecyclerView>(R.id.child_recycle)
        assertEquals(3, grid.adapter!!.itemCount)
        // getChildAt goes by layout order, which matches adapter position 1 here because the grid
        // has not been scrolled.
        val second = grid.getChildAt(1)
        assertEquals("中级会计", second.findViewById<TextView>(R.id.item_child_name).text)
        second.performClick()

        // The test only watches for the started intent and never opens MainActivity; nextStarted
        // removes each intent it returns, so intents for other screens are dropped while polling.
        app.waitFor("the main screen") { app.nextStarted()?.component?.className == MainActivity::class.java.name }
        // The tapped intention's id is stored under studentIdeaId, and get_State must report true
        // after the choice.
        assertEquals("102", Tool_Data.getInstance().get(context, "studentIdeaId", ""))
        assertTrue(Tool_Data.getInstance().get_State(context))
        assertTrue(choose.isFinishing)
        assertEquals("102", app.server.login.user("u1").get("studentIdeaId").asString)
        // Sent through OkGo's client, the one the app sends its own requests with, so it is routed
        // the way the app's requests are; the body's object.showName must be the chosen
        // intention's name.
        val detail = Request.Builder().url("https://api.school.example/v3/api/kc/studentIdea/detail/102")
            .post(RequestBody.create(MediaType.parse("application/json"), "{}")).build()
        val body = OkGo.getInstance().okHttpClient.newCall(detail).execute().body()!!.string()
        assertEquals("中级会计", JSONObject(body).getJSONObject("object").getString("showName"))
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()
    /**
     * Each position is scrolled into view, and 100 ms of looper time is passed so the row gets
     * bound; findViewHolderForAdapterPosition returns null for an unbound row, and the !! then
     * fails the test.
     */
    private fun RecyclerView.texts(id: Int) = (0 until adapter!!.itemCount).map {
        scrollToPosition(it)
        app.pass(Duration.ofMillis(100))
        findViewHolderForAdapterPosition(it)!!.itemView.text(id)
    }

    /** The texts of the view and of all the views in it. */
    private fun textsIn(v: View): List<String> = if (v is TextView) listOf(v.text.toString())
        else if (v is ViewGroup) (0 until v.childCount).flatMap { textsIn(v.getChildAt(it)) } else listOf()

    /** The home tab of the main screen the intent opens, once it shows the intention and its exam. */
    private fun home(main: Intent, intention: String): View {
        // Opening through app.open registers the controller, so AppRule destroys it after the
        // test; first throws if the main screen has no HomeFragment.
        val home = app.open<MainActivity>(main).supportFragmentManager.fragments.first { it is HomeFragment }.requireView()
        // Waiting for this intention's name, not just any name, keeps a home tab still showing the
        // previous intention from passing.
        app.waitFor("the home of $intention") { home.text(R.id.learn_industry) == intention && home.text(R.id.tv_test_time).isNotEmpty() }
        return home
    }

    /**
     * Today is formatted and parsed back to get its local midnight, so both ends are midnights;
     * rounding absorbs a 23- or 25-hour day. For example, a day three days ahead gives 259200000 /
     * 86400000.0 = 3.0, so the result is "3".
     */
    private fun daysTo(day: String) = SimpleDateFormat("yyyy-MM-dd").let { Math.round((it.parse(day).time - it.parse(it.format(Date())).time) / 86400000.0).toString() }

    @Test
    fun eachIntentionHasItsExamCountdownAndTheSecondOneItsOwnHome() {
        var home = home(app.logIn("初级会计"), "初级会计")
        assertEquals(listOf("2027-05-15", daysTo("2027-05-15")), listOf(home.text(R.id.tv_test_time), home.text(R.id.tv_test_day)))
        // getItem(0) gives the first classroom's fragment; its view stays null until the fragment
        // is attached, so the wait below polls for it with ?.
        val columns = (home.findViewById<ViewPager>(R.id.vp_exam).adapter as FragmentAdapter).getItem(0)
        // Two columns in the classroom and two items in each of the live, recommended and news
        // lists mean every section has loaded.
        app.waitFor("the home's sections") { columns.view?.findViewById<RecyclerView>(R.id.rcv_exam)?.adapter?.itemCount == 2 &&
            listOf(R.id.rcv_live_courses, R.id.rcv_recommended_courses, R.id.rcv_news).all { home.findViewById<RecyclerView>(it).adapter!!.itemCount == 2 } }
        assertEquals(listOf("初级会计实务"), textsIn(home.findViewById(R.id.mi_exam)))
        // The live courses are compared as a set, so their order does not matter; the recommended
        // courses and news below are compared in order.
        assertEquals(setOf("会计要素直播", "经济法基础回放"), home.findViewById<RecyclerView>(R.id.rcv_live_courses).texts(R.id.tv_courses_title).toSet())
        assertEquals(listOf("初级会计实务精讲", "经济法基础精讲"), home.findViewById<RecyclerView>(R.id.rcv_recommended_courses).texts(R.id.tv_courses_title))
        assertEquals(listOf("初级会计报名指南", "初级会计备考计划"), home.findViewById<RecyclerView>(R.id.rcv_news).texts(R.id.tv_news_title))

        // its classroom's chapter practice opens the chapter's questions
        val exams = columns.requireView().findViewById<RecyclerView>(R.id.rcv_exam)
        assertEquals(listOf("章节练习", "历年真题"), exams.texts(R.id.tv_exam_item))
        // Position 0 is the chapter practice column.
        exams.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // awaitStart passes over any other started activities until Brush_Activity_Two.
        val practice = app.open<Brush_Activity_Two>(app.awaitStart(Brush_Activity_Two::class.java))
        val pager = practice.findViewById<ViewPager>(R.id.vp_discover)
        val chapters = (pager.adapter as FragmentPagerAdapter).getItem(0).requireView().findViewById<RecyclerView>(R.id.exam_recycle)
        app.waitFor("the chapter") { chapters.adapter!!.itemCount == 1 }
        assertEquals(listOf("第一章 会计概述"), chapters.texts(R.id.item_name))
        chapters.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val questions = app.open<QuestionBankAnswerActivity>(app.awaitStart(QuestionBankAnswerActivity::class.java))
        // The question count shows 3 once the chapter's questions have arrived.
        app.waitFor("the chapter's questions") { questions.findViewById<TextView>(R.id.tv_questionCount).text == "3" }

        // one of its courses opens in the player
        val player = app.open<RecommendCoursesPlayerActivity>(app.homeCourse(0))
        app.waitFor("the course") { player.findViewById<TextView>(R.id.tv_courses_name).text == "初级会计实务精讲" }

        // another intention, and back, from the home tab's intention
        for ((intention, exam) in listOf("护士资格" to "2027-04-17", "初级会计" to "2027-05-15")) {
            // Tapping the intention starts the choice screen; choose taps the new intention there,
            // and home opens the MainActivity that follows. Going to another intention and then
            // back checks that the first intention's exam date is fetched again.
            home.findViewById<View>(R.id.learn_industry).performClick()
            home = home(app.choose(app.awaitStart(Choose_Activity::class.java), intention), intention)
            assertEquals(listOf(exam, daysTo(exam)), listOf(home.text(R.id.tv_test_time), home.text(R.id.tv_test_day)))
        }
    }
}
