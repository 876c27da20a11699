/*
 * Robolectric tests that drive a lecture's homework answer screen and the live room's homework
 * window against the test server held by AppRule. Each test starts logged in, with the session
 * token cached and no sticky EventBus events left over. Most tests reach the homework through
 * homework(), which plays the first recommended course and taps its "课后作业" operation. They then
 * act on the screen's nested RecyclerViews, popups and dialogs. Results are checked both on screen
 * and on the server, with token-bearing OkHttp requests issued directly from the test.
 */
package com.zenrebex.menzhionlineschool

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.aliyun.vodplayerview.widget.AliyunVodPlayerView
import com.google.gson.Gson
import com.zenrebex.menzhionlineschool.CurrencyView.BroadChatRoomActivity
import com.zenrebex.menzhionlineschool.CurrencyView.RecommendCoursesPlayerActivity
import com.zenrebex.menzhionlineschool.Tools.ChatRoomWindowView
import com.zenrebex.menzhionlineschool.Tools.SpTool
import com.zenrebex.menzhionlineschool.Tools.Tool_Data
import com.zenrebex.menzhionlineschool.UI.Home_fragment.Bean.Push_Bean
import com.zenrebex.menzhionlineschool.UI.questionbank.QuestionHomeWorkAnswerActivity
import com.zenrebex.menzhionlineschool.UI.questionbank.adapter.QuestionBankAnswerCardAdapter
import com.zenrebex.menzhionlineschool.UI.questionbank.widget.ErrorCorrectionSubmitSuccessPop
import okhttp3.OkHttpClient
import okhttp3.Request
import org.greenrobot.eventbus.EventBus
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowWindowManagerImpl
import stubserver.QuestionRoutes
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class HomeworkTest {
    @get:Rule
    val app = AppRule()

    /**
     * A getter, so each use reads the application of the running test rather than one captured
     * when the class was built.
     */
    private val context get() = RuntimeEnvironment.getApplication()
    private lateinit var token: String

    @Before
    fun loggedIn() {
        app.logIn()
        token = Tool_Data.getInstance().Get_Token(context)
        // The live-room test posts a sticky Push_Bean, and sticky events stay until removed, so
        // clearing them keeps one test's broadcast from reaching another test's room.
        EventBus.getDefault().removeAllStickyEvents()
    }

    /**
     * A RecyclerView only binds rows near the screen, so the row is scrolled to first. The check
     * is repeated by app.waitFor until a holder exists, and a failed check calls app.pass with 20
     * ms so layout can run before the next one.
     */
    private fun RecyclerView.row(i: Int): View {
        scrollToPosition(i)
        app.waitFor("row $i") { findViewHolderForAdapterPosition(i) != null || app.pass(Duration.ofMillis(20)) == null }
        return findViewHolderForAdapterPosition(i)!!.itemView
    }

    /**
     * Reads every adapter position in order through row(), so lists longer than the screen are
     * still read whole; an empty adapter gives an empty list, and a missing adapter throws.
     */
    private fun RecyclerView.rows() = (0 until adapter!!.itemCount).map { row(it) }

    /** The homework of the first lecture of the home tab's first recommended course, opened from the player's "课后作业". */
    private fun homework(): QuestionHomeWorkAnswerActivity {
        // The player must be playing before its operations list is read, since the lecture's
        // operations are looked up after the first lecture starts.
        val player = app.open<RecommendCoursesPlayerActivity>(app.homeCourse(0))
        app.waitFor("the first lecture") { player.findViewById<AliyunVodPlayerView>(R.id.video_view).isPlaying }
        // first() throws if no operation row is titled "课后作业", so a missing homework entry fails
        // here and not at a later step.
        player.findViewById<RecyclerView>(R.id.rcv_courses_operation).rows()
            .first { it.findViewById<TextView>(R.id.tv_operation_title).text == "课后作业" }.performClick()
        // awaitStart returns the intent the player started, and app.open launches the homework
        // screen from that same intent.
        return app.open(app.awaitStart(QuestionHomeWorkAnswerActivity::class.java))
    }

    /** The rows of question i's page. */
    private fun QuestionHomeWorkAnswerActivity.page(i: Int): List<View> =
        findViewById<RecyclerView>(R.id.rv_question).row(i).findViewById<RecyclerView>(R.id.rv_page).rows()

    /**
     * Rows without a tv_row view are dropped, leaving only the option, result and analysis texts
     * of question i's page.
     */
    private fun QuestionHomeWorkAnswerActivity.texts(i: Int) = page(i).mapNotNull { it.findViewById<TextView>(R.id.tv_row)?.text?.toString() }

    /**
     * The latest popup shown anywhere in the application; menus, settings and the answer card all
     * appear as popups, so each call must follow the tap that opened the wanted one.
     */
    private fun popup() = shadowOf(context).latestPopupWindow.contentView

    private fun confirm() = ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_confirm).performClick()

    /**
     * A blocking GET on the calling thread; the body is read as a string, and a missing body fails
     * with the !! assertion.
     */
    private fun get(path: String) =
        OkHttpClient().newCall(Request.Builder().url(app.server.url() + path).header("token", token).build()).execute().body()!!.string()

    /** The user's stored answers of the homework, as its question list gives them. */
    private fun answers(): List<String> {
        // One entry per question, in question order, with an empty string for an unanswered
        // question; after answering question 0 with A the list reads ["A", "", "1", ""].
        val list = JSONObject(get("/v3/api/homework/question/list?homeworkId=hw1")).getJSONArray("object")
        return (0 until list.length()).map { list.getJSONObject(it).getString("userAnswer") }
    }

    @Test
    fun aLecturesHomeworkOpensWithItsQuestionsAndTheAnsweredOnesShowTheirResults() {
        val homework = homework()
        assertEquals("1.1 会计的概念与目标 课后作业", homework.findViewById<TextView>(R.id.tv_testName).text)
        assertEquals("4", homework.findViewById<TextView>(R.id.tv_questionCount).text)
        // Question 0 is still unanswered, so none of its rows may show the correct answer yet.
        assertTrue(homework.texts(0).none { it.startsWith("正确答案") })
        // Question 2 was already answered on the server with "1", which the page shows as
        // "你的回答：正确" against the correct answer "错误".
        assertTrue(homework.texts(2).containsAll(listOf("正确答案：错误", "你的回答：正确")))
    }

    @Test
    fun anAnswerShowsItsResultIsRecordedAndMarksTheCard() {
        val homework = homework()
        // Tapping option A answers question 0; the result rows appear on the page at once, while
        // the server record is written later.
        homework.page(0).first { it.findViewById<TextView>(R.id.tv_row)?.text == "A. 核算和监督" }.performClick()
        assertTrue(homework.texts(0).containsAll(listOf("正确答案：A", "你的回答：A", "解析：会计的基本职能是核算和监督。")))
        // The record reaches the server asynchronously, so it is polled instead of read once.
        app.waitFor("the record") { answers() == listOf("A", "", "1", "") }
        homework.findViewById<View>(R.id.ll_card).performClick()
        val card = popup().findViewById<RecyclerView>(R.id.rv_card).adapter as QuestionBankAnswerCardAdapter
        // The card entry for question 0 is picked by its view type and question position, and its
        // answerStatus must read 3 once the question has been answered.
        assertEquals(3, card.data.first { it.viewType.toInt() == 127 && it.questionPos.toInt() == 0 }.answerStatus.toInt())
    }

    @Test
    fun theCardJumpsToAQuestionAndClearingTheRecordsEmptiesThem() {
        val homework = homework()
        homework.findViewById<View>(R.id.ll_card).performClick()
        val cells = popup().findViewById<RecyclerView>(R.id.rv_card)
        // The card cell labelled "4" must move the pager to question 4, shown in tv_index.
        cells.rows().first { it.findViewById<TextView>(R.id.tv_cell).text == "4" }.performClick()
        app.waitFor("question 4") { homework.findViewById<TextView>(R.id.tv_index).text == "4" }
        homework.findViewById<View>(R.id.ll_card).performClick()
        // Clearing the history asks for confirmation first, so nothing is cleared until confirm()
        // taps the dialog.
        popup().findViewById<View>(R.id.tv_clearHistory).performClick()
        confirm()
        app.waitFor("the records cleared") { answers().all { it.isEmpty() } }
        app.waitFor("the reply") { ShadowToast.getTextOfLatestToast() == "成功" }
    }

    @Test
    fun settingsAnErrorReportAnAnalysisAndSharingWorkFromTheMenu() {
        val homework = homework()
        // Opens the right-hand menu and taps the given item; although the parameter is named type,
        // it is a view id.
        val menu = { type: Int -> homework.findViewById<View>(R.id.iv_right).performClick(); popup().findViewById<View>(type).performClick() }
        menu(R.id.tv_right_set)
        popup().findViewById<View>(R.id.tv_fontSmall).performClick()
        // The text size is in pixels, so dividing by scaledDensity gives sp; the small font must
        // be 40/3 sp, about 13.33, within 0.01.
        assertEquals(40 / 3f, homework.page(0)[1].findViewById<TextView>(R.id.tv_row).textSize / homework.resources.displayMetrics.scaledDensity, 0.01f)
        // Turning on automatic jumping is stored through SpTool, where it must read 1.
        popup().findViewById<View>(R.id.iv_automaticallyJump).performClick()
        assertEquals(1, SpTool.getAutomaticStatus())
        menu(R.id.tv_right_error)
        popup().findViewById<EditText>(R.id.et_error_content).setText("题干有错字")
        popup().findViewById<View>(R.id.tv_error_submit).performClick()
        // The error report only counts as sent once the success popup replaces the report popup.
        app.waitFor("the thanks") { shadowOf(context).latestPopupWindow is ErrorCorrectionSubmitSuccessPop }
        // Question 2 has no analysis yet, so its page offers the row that opens the analysis form.
        homework.page(2).first { it.findViewById<TextView>(R.id.tv_row)?.text == "暂无解析，点此提交解析" }.performClick()
        popup().findViewById<EditText>(R.id.et_analysis).setText("会计主体不一定是法律主体。")
        popup().findViewById<View>(R.id.tv_analysis_submit).performClick()
        val analyses = QuestionRoutes.of(app.server).analyses
        // The server keeps each submitted analysis, and this one must carry question hq3 and
        // homework hw1.
        app.waitFor("the analysis") { analyses.any { it.get("questionId").asString == "hq3" && it.get("homeworkId").asString == "hw1" } }
        // Sharing is only opened from the menu; the test passes if this last step does not throw.
        menu(R.id.tv_right_share)
    }

    @Test
    fun leavingSavesTheRecordAndClosesTheScreen() {
        val homework = homework()
        // a volume key keeps its own use, and asks nothing
        assertFalse(homework.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)))
        // Back does not close the screen directly but shows a dialog, which confirm() accepts.
        homework.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        confirm()
        app.waitFor("the screen to close") { homework.isFinishing }
        // Leaving stores the question the user was on, keyed by user and lecture, and here it is
        // the first question, hq1.
        assertEquals("hq1", QuestionRoutes.of(app.server).leftAt["u1/l1"])
    }

    @Test
    fun theLiveRoomsHomeworkWindowOpensTheLecturesHomeworkOrSaysThereIsNone() {
        // The finished class has no homework and must show a toast, while the living class has
        // homework and must start the homework screen.
        for ((status, has) in listOf("over" to false, "living" to true)) {
            // the home tab's live list posts the class's record, then opens the room
            val records = JSONObject(get("/v3/api/kc/direct-broadcast/$status/1?currentPage=1&pageSize=10")).getJSONObject("object").getJSONArray("records")
            // The record is posted sticky before the room opens, so the room can pick it up when
            // it subscribes.
            EventBus.getDefault().postSticky(Gson().fromJson(records.getJSONObject(0).toString(), Push_Bean::class.java))
            app.open<BroadChatRoomActivity>(Intent(context, BroadChatRoomActivity::class.java).putExtra("couseId", "c1"))
            // The homework window is added through the WindowManager, not to an activity's view
            // tree, so it is found among the shadow window manager's views; last() takes the one
            // this iteration's room added.
            val windows = Shadow.extract<ShadowWindowManagerImpl>(context.getSystemService(WindowManager::class.java)).views
            windows.filterIsInstance<ChatRoomWindowView>().last().performClick()
            // The started intent carries the questions as a JSON array in the "JSON" extra, four
            // of them for this lecture.
            if (has) assertEquals(4, JSONArray(app.awaitStart(QuestionHomeWorkAnswerActivity::class.java).getStringExtra("JSON")).length())
            else app.waitFor("the toast") { ShadowToast.getTextOfLatestToast() == "暂无课后作业" }
        }
        // the window is a system overlay, which the app must declare
        assertTrue(Manifest.permission.SYSTEM_ALERT_WINDOW in context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_PERMISSIONS).requestedPermissions)
    }
}
