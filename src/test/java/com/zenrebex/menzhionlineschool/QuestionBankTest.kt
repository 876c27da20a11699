/*
 * Robolectric tests of QuestionBankAnswerActivity, the screen that shows a chapter's questions in
 * practice, recital or exam mode. chapter() reaches it as a user would, through the first home
 * column, the first chapter and one of its sections. book() reaches it through a question book,
 * where a popup choice picks review or redo. Tests preset the stub's QuestionRoutes maps, keyed
 * "user/id", before opening a screen, then read them back to check what the app sent. tap() and
 * shown() search every attached window topmost first, so popups and dialogs are found as well as
 * the activity's own views.
 */
package com.zenrebex.menzhionlineschool

import android.content.Intent
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManagerGlobal
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentPagerAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.zenrebex.menzhionlineschool.Tools.SpTool
import com.zenrebex.menzhionlineschool.Tools.Tool_Data
import com.zenrebex.menzhionlineschool.UI.Brush_Question.Brush_Activity_Two
import com.zenrebex.menzhionlineschool.UI.Home_fragment.Error_collection_Question_Activity
import com.zenrebex.menzhionlineschool.UI.Home_fragment.HomeFragment
import com.zenrebex.menzhionlineschool.UI.Home_fragment.adapter.FragmentAdapter
import com.zenrebex.menzhionlineschool.UI.questionbank.QuestionBankAnswerActivity
import com.zenrebex.menzhionlineschool.UI.questionbank.QuestionBankGradeActivity
import com.zenrebex.menzhionlineschool.UI.questionbank.adapter.QuestionBankAnswerAdapter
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
import org.robolectric.shadows.ShadowToast
import stubserver.QuestionRoutes
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class QuestionBankTest {
    @get:Rule
    val app = AppRule()

    /**
     * A getter, so each use fetches the stub's question routes from the current server.
     */
    private val server get() = QuestionRoutes.of(app.server)

    @Before
    fun loggedIn() {
        app.logIn()
        app.noUpdateOffer()
    }

    private fun settle() = app.pass(Duration.ofMillis(500))

    private fun home(): View {
        val home = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            .supportFragmentManager.fragments.first { it is HomeFragment }.requireView()
        // The safe casts and takeIf keep the condition false, not throwing, until the pager has an
        // adapter with a page whose view exists.
        app.waitFor("the columns") { (home.findViewById<ViewPager>(R.id.vp_exam).adapter as? FragmentAdapter)?.takeIf { it.count > 0 }?.getItem(0)?.view != null }
        settle()
        return home
    }

    /** The answer screen as a tap on a section of the first chapter opens it: 0 ch1-1, 1 ch1-2. */
    private fun chapter(section: Int): QuestionBankAnswerActivity {
        val columns = (home().findViewById<ViewPager>(R.id.vp_exam).adapter as FragmentAdapter).getItem(0)
            .requireView().findViewById<RecyclerView>(R.id.rcv_exam)
        // Row 0 of the home columns is chapter practice.
        columns.row(0).performClick()
        val practice = app.open<Brush_Activity_Two>(app.awaitStart(Brush_Activity_Two::class.java))
        val chapters = practice.list(R.id.exam_recycle, R.id.vp_discover)
        app.waitFor("the chapters") { chapters.adapter!!.itemCount == 2 }
        chapters.row(0).performClick()
        val sections = practice.list(R.id.exam_recycle, R.id.vp_discover, true)
        app.waitFor("the sections") { sections.adapter!!.itemCount == 2 }
        // Section 0 is ch1-1 and section 1 is ch1-2; the click goes to the row's lager_item.
        sections.row(section).findViewById<View>(R.id.lager_item).performClick()
        return questions(app.awaitStart(QuestionBankAnswerActivity::class.java))
    }

    private fun questions(intent: Intent): QuestionBankAnswerActivity {
        val answer = app.open<QuestionBankAnswerActivity>(intent)
        // The answer screen loads its questions after it starts, so the test waits until the pager
        // has at least one.
        app.waitFor("the questions") { answer.pager.adapter!!.itemCount > 0 }
        settle()
        return answer
    }

    /** A question book's chapter, reviewed or redone. */
    private fun book(button: Int, choice: String): QuestionBankAnswerActivity {
        home().findViewById<View>(button).performClick()
        val book = app.open<Error_collection_Question_Activity>(app.awaitStart(Error_collection_Question_Activity::class.java))
        val chapters = book.list(R.id.ChaterRecycle, R.id.vp_error)
        app.waitFor("the book's chapters") { chapters.adapter!!.itemCount == 1 }
        chapters.row(0).performClick()
        val sections = book.list(R.id.ChaterRecycle, R.id.vp_error, true)
        // Until the section list is added, the last fragment can still be the page holding the
        // chapters, so the lists must differ as well.
        app.waitFor("the sections") { sections !== chapters && sections.adapter!!.itemCount == 1 }
        sections.row(0).performClick()
        // The review or redo choice appears in a popup outside the activity's window, which tap()
        // reaches by searching all windows.
        tap(choice)
        return questions(app.awaitStart(QuestionBankAnswerActivity::class.java))
    }

    private fun FragmentActivity.list(id: Int, pager: Int, added: Boolean = false): RecyclerView {
        settle()
        val page = findViewById<ViewPager>(pager).let { (it.adapter as FragmentPagerAdapter).getItem(it.currentItem) }
        return (if (added) supportFragmentManager.fragments.last() else page).requireView().findViewById(id)
    }

    private fun RecyclerView.row(position: Int): View {
        // Waits for the position to exist before scrolling, since rows arrive after the list
        // appears.
        app.waitFor("row $position") { adapter!!.itemCount > position }
        scrollToPosition(position)
        settle()
        return findViewHolderForAdapterPosition(position)!!.itemView
    }

    /**
     * One pager item per question.
     */
    private val QuestionBankAnswerActivity.pager get() = findViewById<RecyclerView>(R.id.rv_question)
    /**
     * Zero-based, so the third question is 2 here while tv_index shows "3".
     */
    private val QuestionBankAnswerActivity.shown get() = (pager.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
    private fun FragmentActivity.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun FragmentActivity.tap(id: Int) = findViewById<View>(id).performClick().also { settle() }

    /** The texts of the rows of the question shown; none while the pager lays out anew. */
    private fun QuestionBankAnswerActivity.rows(): List<String> {
        settle()
        // An empty list comes back when the shown position has no holder, for example while the
        // pager reports no first visible item during relayout.
        val rows = pager.findViewHolderForAdapterPosition(shown)?.itemView?.findViewById<RecyclerView>(R.id.rv_page) ?: return listOf()
        return (0 until rows.adapter!!.itemCount).map {
            rows.scrollToPosition(it)
            settle()
            ((rows.findViewHolderForAdapterPosition(it) ?: return listOf()).itemView as? TextView)?.text?.toString() ?: ""
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun windows() = WindowManagerGlobal::class.java.getDeclaredField("mViews")
        .apply { isAccessible = true }.get(WindowManagerGlobal.getInstance()) as List<View>

    private fun find(root: View, text: String): View? =
        if (root is TextView && root.text.toString() == text) root
        else if (root is ViewGroup) (0 until root.childCount).firstNotNullOfOrNull { find(root.getChildAt(it), text) } else null

    /** Taps the view showing the text in the topmost window that has one. */
    private fun tap(text: String) {
        settle()
        // Reversed, so the most recently added window wins; firstNotNullOf throws when no window
        // shows the text.
        var view = windows().reversed().firstNotNullOf { find(it, text) }
        while (!view.isClickable) view = view.parent as View
        view.performClick()
        settle()
    }

    /**
     * Same window search by id, for views inside dialogs and popups.
     */
    private fun <T : View> shown(id: Int): T = windows().reversed().firstNotNullOf { it.findViewById<T>(id) }

    private fun title(answer: FragmentActivity) = answer.text(R.id.tv_base_title)

    @Test
    fun aChapterShowsItsQuestionsInTheModeTheServerKeeps() {
        // The server keeps ch1-2 in mode 2, and the screen must open in recital from that alone.
        server.modes["u1/ch1-2"] = 2
        val answer = chapter(1)
        assertEquals("背题模式", title(answer))
        assertEquals("第二节 等值计算", answer.text(R.id.tv_testName))
        assertEquals("1", answer.text(R.id.tv_index))
        assertEquals("6", answer.text(R.id.tv_questionCount))
        // Recital shows the type, stem, three options, a blank row, the right answer and the
        // analysis; the last row is left out of the check.
        assertEquals(listOf("【单项选择题】", "现值与终值之间的换算称为什么？", "A. 等值计算", "B. 折旧", "C. 摊销", "", "正确答案：A", "解析：资金等值换算。"),
            answer.rows().dropLast(1))
    }

    @Test
    fun practiceShowsAndRecordsEachAnswerAndMovesOnWhenSet() {
        // Turns the automatic jump on, so a single-choice answer moves to the next question.
        SpTool.saveAutomaticStatus(1)
        val answer = chapter(0)
        assertEquals("练习模式", title(answer))
        tap("B. 反比")
        app.waitFor("the answer log") { server.answers["u1/qb11"] == "B" }
        assertTrue(server.wrong.contains("u1/qb11"))
        // The wrong answer moved the pager from question 0 to question 1.
        assertEquals(1, answer.shown)
        tap("A. 投资收益")
        tap("B. 通货膨胀")
        // Multiple choice needs an explicit submit after the options are tapped; the log joins
        // them as "A|B".
        tap("提交答案")
        app.waitFor("the right answer's log") { server.answers["u1/qb12"] == "A|B" }
        assertFalse(server.wrong.contains("u1/qb12"))
        // Back on the first question, its rows now show the right answer, the user's answer and
        // the empty-analysis prompt.
        answer.pager.scrollToPosition(0)
        assertTrue(answer.rows().containsAll(listOf("正确答案：A", "你的回答：B", "暂无解析，点此提交解析")))
    }

    @Test
    fun anExamRunsItsClockAndAHandedInPaperShowsItsGrade() {
        // Mode 1 makes the chapter an exam.
        server.modes["u1/ch1-1"] = 1
        val answer = chapter(0)
        // The title becomes an hh:mm:ss clock, and the test accepts any reading between one and
        // nine seconds.
        app.waitFor("the clock") { title(answer).matches(Regex("00:00:0[1-9]")) }
        assertEquals("交卷", answer.text(R.id.tv_directory))
        tap("A. 正比")
        app.waitFor("the testing log") { server.examAnswers.values.contains("A") }
        answer.tap(R.id.ll_directory)
        // One of six questions answered leaves five.
        assertEquals("您还有5道题未完成, 您确认交卷么?", shown<TextView>(R.id.tv_message).text.toString())
        tap("确定")
        val result = app.awaitStart(QuestionBankGradeActivity::class.java)
        // The default is 1, so a missing extra would fail this check rather than pass as 0.
        assertEquals(0.toByte(), result.getByteExtra("IS_PASS", 1))
        val grade = app.open<QuestionBankGradeActivity>(result)
        assertEquals("不合格", grade.text(R.id.tv_grade_result))
        // One right answer out of six scores 1 and fails.
        assertEquals("得分 1 / 6", grade.text(R.id.tv_grade_score))
    }

    @Test
    fun theCardJumpsTheModeAndChapterSwitchAndClearingTheHistoryEmptiesIt() {
        // Presets an answer in ch1-1 so that switching to it later must show that answer.
        server.answers["u1/qb11"] = "A"
        val answer = chapter(1)
        answer.tap(R.id.ll_card)
        // Tapping the card's "3" jumps to zero-based position 2.
        tap("3")
        assertEquals(2, answer.shown)

        answer.tap(R.id.ll_mode)
        tap("背题模式")
        tap("确定")
        app.waitFor("the recital") { title(answer) == "背题模式" }
        // The mode chosen in the dialog is saved on the server for this chapter.
        assertEquals(2, server.modes["u1/ch1-2"])

        answer.tap(R.id.ll_directory)
        // The directory lists the first chapter's sections; this switches from ch1-2 to ch1-1
        // without leaving the screen.
        tap("第一节 利息的计算")
        app.waitFor("the other chapter") { answer.rows().getOrNull(1) == "单利计息时，利息与本金成什么关系？" }
        assertTrue(answer.rows().contains("你的回答：A"))

        answer.tap(R.id.ll_card)
        tap("清除记录")
        tap("确定")
        // Clearing the record closes the screen and removes the chapter's answers from the server.
        app.waitFor("the cleared chapter") { answer.isFinishing }
        assertFalse(server.answers.containsKey("u1/qb11"))
    }

    @Test
    fun aCardJumpMakesTheQuestionJumpedToTheOneCountedAndCollected() {
        val answer = chapter(0)
        answer.tap(R.id.ll_card)
        tap("3")
        assertEquals("3", answer.text(R.id.tv_index))
        answer.tap(R.id.ll_collection)
        app.waitFor("the collection") { ShadowToast.getTextOfLatestToast() == "收藏成功" }
        // The question collected is the one at position 2, the one the card jumped to, not the
        // first.
        assertTrue(server.collected.contains("u1/" + (answer.pager.adapter as QuestionBankAnswerAdapter).getItem(2).id))
    }

    @Test
    fun anAnsweredFillInQuestionComesBackWithEachBlanksAnswer() {
        val answer = chapter(0)
        // Position 3 holds fill-in question qb14 with two blanks.
        answer.pager.scrollToPosition(3)
        settle()
        val page = answer.pager.findViewHolderForAdapterPosition(3)!!.itemView.findViewById<RecyclerView>(R.id.rv_page)
        // The blanks are the EditText rows of the question's inner list.
        val blanks = (0 until page.adapter!!.itemCount).map { page.row(it) }.filterIsInstance<EditText>()
        blanks[0].setText("单利")
        blanks[1].setText("年金")
        tap("提交答案")
        // Each blank's answer is logged after a "|" separator, so two blanks give a leading
        // separator.
        app.waitFor("the answer log") { server.answers["u1/qb14"] == "|单利|年金" }
        answer.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        // Confirms the exit dialog the back key raised.
        tap("确定")

        // Reopening the chapter must refill both blanks and summarise them as "第1空（单利）第2空（年金）".
        val again = chapter(0)
        again.pager.scrollToPosition(3)
        val shown = listOf("单利", "年金", "你的回答：第1空（单利）第2空（年金）")
        assertTrue(again.rows().containsAll(shown))
        // the wrong answer's review in the wrong-question book shows it the same way
        assertTrue(book(R.id.rel_wrong_topic, "试题回顾").rows().containsAll(shown))
    }

    @Test
    fun aQuestionIsCollectedUncollectedAndTakenOutOfTheWrongBook() {
        val answer = chapter(0)
        answer.tap(R.id.ll_collection)
        app.waitFor("the collection") { ShadowToast.getTextOfLatestToast() == "收藏成功" }
        // Each tap toggles collection, and the server set follows it.
        assertTrue(server.collected.contains("u1/qb11"))
        answer.tap(R.id.ll_collection)
        app.waitFor("the uncollection") { ShadowToast.getTextOfLatestToast() == "取消收藏成功" }
        assertFalse(server.collected.contains("u1/qb11"))

        // A wrong answer puts qb11 in the wrong-question book.
        tap("B. 反比")
        app.waitFor("the wrong answer") { server.wrong.contains("u1/qb11") }
        val wrong = book(R.id.rel_wrong_topic, "试题重做")
        // Only the redo path shows the delete control.
        assertEquals(View.VISIBLE, wrong.findViewById<View>(R.id.ll_delete).visibility)
        wrong.tap(R.id.ll_delete)
        // Removing the question closes the screen and takes qb11 out of the server's wrong set.
        app.waitFor("the removal") { wrong.isFinishing }
        assertEquals("移除成功", ShadowToast.getTextOfLatestToast())
        assertFalse(server.wrong.contains("u1/qb11"))
    }

    @Test
    fun settingsErrorReportsAnalysesAndSharingWork() {
        val answer = chapter(0)
        // Measures an option's text size before the setting changes it.
        val before = (find(answer.pager, "A. 正比") as TextView).textSize
        answer.tap(R.id.iv_right)
        tap("设置")
        tap("小")
        assertTrue((find(answer.pager, "A. 正比") as TextView).textSize < before)
        // Each press flips the stored automatic-jump status between 1 and 2.
        shown<View>(R.id.iv_automaticallyJump).performClick()
        assertEquals(1, SpTool.getAutomaticStatus())
        shown<View>(R.id.iv_automaticallyJump).performClick()
        assertEquals(2, SpTool.getAutomaticStatus())

        answer.tap(R.id.iv_right)
        tap("反馈纠错")
        shown<EditText>(R.id.et_error_content).setText("选项有误")
        tap("提交")
        app.waitFor("the report") { server.corrections.size == 1 }
        // The report is posted with the typed text as errorMark.
        assertEquals("选项有误", server.corrections[0].get("errorMark").asString)

        tap("A. 正比")
        // Once an option is chosen, a question with no analysis shows a prompt that opens the
        // analysis form.
        assertTrue(answer.rows().contains("暂无解析，点此提交解析"))
        tap("暂无解析，点此提交解析")
        shown<EditText>(R.id.et_analysis).setText("看清利率的构成")
        tap("提交解析")
        app.waitFor("the analysis") { server.analyses.size == 1 }
        // The analysis is posted with the question it belongs to.
        assertEquals("qb11", server.analyses[0].get("questionId").asString)

        answer.tap(R.id.iv_right)
        tap("分享")
        // Sharing must leave the answer screen open.
        assertFalse(answer.isFinishing)
    }

    @Test
    fun aCollectedQuestionAndAWrongAnswerReachTheBooksWhichReviewAndRedoThem() {
        val answer = chapter(1)
        answer.tap(R.id.ll_collection)
        app.waitFor("the collection") { ShadowToast.getTextOfLatestToast() == "收藏成功" }
        tap("B. 折旧")
        app.waitFor("the wrong answer") { server.wrong.contains("u1/qb21") }

        val review = book(R.id.rel_collection, "试题回顾")
        assertEquals("第二节 等值计算", review.text(R.id.tv_testName))
        // Review from a book hides the answer card.
        assertEquals(View.GONE, review.findViewById<View>(R.id.ll_card).visibility)
        assertTrue(review.rows().containsAll(listOf("现值与终值之间的换算称为什么？", "正确答案：A", "你的回答：B")))

        val redo = book(R.id.rel_wrong_topic, "试题重做")
        // Redo starts with no earlier answer shown.
        assertTrue(redo.rows().none { it.startsWith("你的回答") })
        tap("A. 等值计算")
        assertTrue(redo.rows().containsAll(listOf("正确答案：A", "你的回答：A")))
    }

    @Test
    fun leavingPracticeSavesWhereTheUserWasWhileLeavingAnExamAsksFirst() {
        // With no mode preset on the server, the chapter opens in practice.
        val practice = chapter(0)
        // a volume key keeps its own use, and asks nothing
        assertFalse(practice.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)))
        // Back goes through dispatchKeyEvent so the activity's own key handling raises the exit
        // dialog.
        practice.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        assertEquals("退出后未完成的练习会保存在做题记录中,是否确定退出", shown<TextView>(R.id.tv_message).text.toString())
        tap("确定")
        app.waitFor("the saved place") { practice.isFinishing }
        // Leaving saves the question the user was on, here the first, qb11.
        assertEquals("qb11", server.leftAt["u1/ch1-1"])

        server.modes["u1/ch1-2"] = 1
        val exam = chapter(1)
        exam.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        assertEquals("将不会保存该次考试记录,是否确认退出", shown<TextView>(R.id.tv_message).text.toString())
        tap("确定")
        // Leaving an exam finishes at once, without waiting for the server.
        assertTrue(exam.isFinishing)
    }
}
