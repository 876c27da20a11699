/*
 * Robolectric tests that drive the practice screens from the home tab. Each test starts from
 * MainActivity's HomeFragment and its columns pager. From there it goes to Brush_Activity_Two with
 * its title list and paper pager, then to chapter and section lists, the answer screen, the buy
 * dialog and the question books. The helpers chain together: home() waits for the first column
 * page to list four entries, practice() taps one and opens the activity it started, and topList()
 * and row() find lists and rows after letting queued work run. Checks read both the views and the
 * stub server's routes, which a test can also change to alter what the app loads.
 */
package com.zenrebex.menzhionlineschool

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentPagerAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.zenrebex.menzhionlineschool.Tools.Tool_Data
import com.zenrebex.menzhionlineschool.UI.Brush_Question.Brush_Activity_Two
import com.zenrebex.menzhionlineschool.UI.Brush_Question.Brush_child_Fragment
import com.zenrebex.menzhionlineschool.UI.Home_fragment.Error_collection_Question_Activity
import com.zenrebex.menzhionlineschool.UI.Home_fragment.HomeFragment
import com.zenrebex.menzhionlineschool.UI.Home_fragment.Second_Error_Fragment
import com.zenrebex.menzhionlineschool.UI.Home_fragment.adapter.FragmentAdapter
import com.zenrebex.menzhionlineschool.UI.Mine_fragment.PayforActivity
import com.zenrebex.menzhionlineschool.UI.questionbank.QuestionBankAnswerActivity
import com.zenrebex.menzhionlineschool.UI.questionbank.bean.QuestionBankSelectChapterBean
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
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
import stubserver.PlayerRoutes
import stubserver.QuestionRoutes
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class PracticeTest {
    @get:Rule
    val app = AppRule()

    private val context get() = RuntimeEnvironment.getApplication()

    @Before
    fun loggedIn() {
        app.logIn()
        app.noUpdateOffer()
    }

    /** The home tab, once the first classroom's question columns have loaded. */
    private fun home(): View {
        // setup() takes the activity through create, start and resume, so HomeFragment exists and
        // has a view on the next line.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val home = main.supportFragmentManager.fragments.first { it is HomeFragment }.requireView()
        // The chain yields null rather than throwing while the first page's fragment has no view
        // yet, which makes the condition false until that page's list holds exactly four columns.
        app.waitFor("the columns") {
            val pager = home.findViewById<ViewPager>(R.id.vp_exam)
            (pager.adapter?.count ?: 0) > 0 && (pager.adapter as FragmentAdapter).getItem(0).view
                ?.findViewById<RecyclerView>(R.id.rcv_exam)?.adapter?.itemCount == 4
        }
        // Lets half a second of queued work run so the rows laid out after the data arrived can be
        // reached by position.
        settle()
        return home
    }

    /** Brush_Activity_Two as a tap on the home tab's column opens it. */
    private fun practice(column: Int): Brush_Activity_Two {
        val home = home()
        // Reading this view relies on getItem(0) handing back the page fragment already shown, not
        // a fresh one.
        val columns = (home.findViewById<ViewPager>(R.id.vp_exam).adapter as FragmentAdapter).getItem(0)
            .requireView().findViewById<RecyclerView>(R.id.rcv_exam)
        // The column is an adapter position, 0 to 3. findViewHolderForAdapterPosition gives null
        // for a row that is not laid out, so the !! fails the test there.
        columns.findViewHolderForAdapterPosition(column)!!.itemView.performClick()
        // The click only starts an intent; awaitStart takes it and open() launches the activity
        // from it.
        return app.open(app.awaitStart(Brush_Activity_Two::class.java))
    }

    private fun settle() = app.pass(Duration.ofMillis(500))

    /**
     * Goes through row() for each position because RecyclerView binds only rows in view; four
     * items give four strings in adapter order.
     */
    private fun RecyclerView.texts(id: Int) = (0 until adapter!!.itemCount).map { row(it).findViewById<TextView>(id).text.toString() }

    private fun RecyclerView.row(position: Int): View {
        // Scrolling first and then settling is what gives an off-screen position a view holder to
        // return.
        scrollToPosition(position)
        settle()
        return findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** The list of the page shown, or of the fragment added last over the pager. */
    private fun FragmentActivity.topList(id: Int, pager: Int, added: Boolean = false): RecyclerView {
        settle()
        // The page is the pager's current item, so after a title tap switches pages this reads the
        // new page's list.
        val page = findViewById<ViewPager>(pager).let { (it.adapter as FragmentPagerAdapter).getItem(it.currentItem) }
        // With added set, the last fragment in the manager is used instead: the list a click
        // pushed over the pager, such as a chapter's sections.
        return (if (added) supportFragmentManager.fragments.last() else page).requireView().findViewById(id)
    }

    /**
     * Depth-first search in child order for the first TextView whose text is exactly the one
     * given; null when no view matches.
     */
    private fun viewWithText(root: View, text: String): View? =
        if (root is TextView && root.text.toString() == text) root
        else if (root is ViewGroup) (0 until root.childCount).firstNotNullOfOrNull { viewWithText(root.getChildAt(it), text) } else null

    /**
     * Searches the most recent dialog's window; the !! calls fail the test when there is no dialog
     * or no matching text.
     */
    private fun dialogButton(text: String): View = viewWithText(ShadowDialog.getLatestDialog().window!!.decorView, text)!!

    @Test
    fun aHomeColumnOpensThePracticeOnThatColumnAmongAllColumns() {
        // Column 1 is the second entry, so the pager below is expected to open on page 1.
        val practice = practice(1)
        val titles = practice.findViewById<RecyclerView>(R.id.rv_recycle)
        assertEquals(listOf("章节练习", "历年真题", "模拟考试", "考前押题"), titles.texts(R.id.brush_name))
        val pager = practice.findViewById<ViewPager>(R.id.vp_discover)
        assertEquals(1, pager.currentItem)
        // The selected title is told apart only by its text colour, so the selected row must
        // differ from the first.
        assertTrue(titles.row(0).findViewById<TextView>(R.id.brush_name).currentTextColor !=
                titles.row(1).findViewById<TextView>(R.id.brush_name).currentTextColor)
        val papers = (pager.adapter as FragmentPagerAdapter).getItem(1).requireView()
            .findViewById<RecyclerView>(R.id.exam_recycle)
        // Papers load after the page appears, so the test waits for both before reading their
        // names.
        app.waitFor("the papers") { papers.adapter!!.itemCount == 2 }
        assertEquals(listOf("2023年真题", "2022年真题"), papers.texts(R.id.item_name))
        // a listed paper opens with its questions
        papers.row(0).performClick()
        val paper = app.open<QuestionBankAnswerActivity>(app.awaitStart(QuestionBankAnswerActivity::class.java))
        // The count of "2" matches the two questions the stub serves for this paper.
        app.waitFor("the paper's questions") { paper.findViewById<TextView>(R.id.tv_questionCount).text == "2" }
        // the other columns list their papers
        for ((column, name) in listOf(2 to "模拟考试（一）", 3 to "考前押题卷（一）")) {
            // A title tap switches the pager; topList() then reads the list of the page now
            // current.
            titles.row(column).performClick()
            val list = practice.topList(R.id.exam_recycle, R.id.vp_discover)
            // Waits for both the count and the name, since the list may show one row from an
            // earlier load before the new one arrives.
            app.waitFor(name) { list.adapter!!.itemCount == 1 && list.texts(R.id.item_name) == listOf(name) }
        }
        titles.row(0).performClick()
        settle()
        assertEquals(0, pager.currentItem)
    }

    /**
     * Collects the chapter list the practice screen posts on EventBus as the answer screen's
     * directory.
     */
    class Directory {
        var chapters: List<QuestionBankSelectChapterBean>? = null
        /**
         * A sticky subscriber receives the most recent sticky post of its event type when it
         * registers, so the test can register after the tap has posted.
         */
        @Subscribe(sticky = true)
        fun on(list: MutableList<Any>) {
            // EventBus keys lists by their class alone: other screens' lists arrive here too
            if (list.firstOrNull() is QuestionBankSelectChapterBean) chapters = list.filterIsInstance<QuestionBankSelectChapterBean>()
        }
    }

    @Test
    fun chaptersShowProgressOpenTheirChildrenAndTheAnswerScreenWhileALockedOneAsksToBuy() {
        // Column 0 is chapter practice; its page lists two chapters, the second locked.
        val practice = practice(0)
        val chapters = practice.topList(R.id.exam_recycle, R.id.vp_discover)
        app.waitFor("the chapters") { chapters.adapter!!.itemCount == 2 }
        // Progress reads answered/total; the first chapter totals 12, which is its two sections of
        // 6 each.
        assertEquals(listOf("0/12", "0/2"), chapters.texts(R.id.item_progress))
        assertEquals(View.VISIBLE, chapters.row(1).findViewById<View>(R.id.item_lock).visibility)

        chapters.row(0).performClick()
        // Clicking a chapter adds its section list over the pager, so the list is taken from the
        // last added fragment.
        val children = practice.topList(R.id.exam_recycle, R.id.vp_discover, true)
        app.waitFor("the sections") { children.adapter!!.itemCount == 2 }
        assertEquals(listOf("第一节 利息的计算", "第二节 等值计算"), children.texts(R.id.item_name))
        // The click goes to lager_item inside the row, not to the row itself.
        children.row(1).findViewById<View>(R.id.lager_item).performClick()
        val answer = app.awaitStart(QuestionBankAnswerActivity::class.java)
        assertEquals("ch1-2", answer.getStringExtra("CHAPTER_ID"))
        assertEquals("c1-zj", answer.getStringExtra("COLUMN_ID"))
        assertEquals("第二节 等值计算", answer.getStringExtra("TEST_NAME"))
        assertTrue(answer.getBooleanExtra("DIRECTORY_JSON", false))
        assertEquals(1.toByte(), answer.getByteExtra("DIRECTORY_JSON_DEFAULT", 0))
        val directory = Directory().also { EventBus.getDefault().register(it) }
        // The directory holds both sections of the first chapter, in list order.
        assertEquals(listOf("ch1-1", "ch1-2"), directory.chapters!!.map { it.chapterId })

        // answering a question there raises the progress of the section and of its chapter
        val questions = app.open<QuestionBankAnswerActivity>(answer)
        app.waitFor("the questions") { viewWithText(questions.window.decorView, "A. 等值计算") != null }
        var option = viewWithText(questions.window.decorView, "A. 等值计算")!!
        // Climbs from the option's text to the first clickable ancestor that takes the tap; the
        // cast fails the test if it runs out of parents.
        while (!option.isClickable) option = option.parent as View
        option.performClick()
        // The stub logs answers under "user/question" keys.
        app.waitFor("the answer log") { QuestionRoutes.of(app.server).answers.containsKey("u1/qb21") }
        // Calling onResume directly makes the fragments reload their progress, as returning from
        // the answer screen would.
        practice.supportFragmentManager.fragments.filterIsInstance<Brush_child_Fragment>().forEach { it.onResume() }
        // Only the second section moved, from 0/6 to 1/6.
        app.waitFor("the section's progress") { children.texts(R.id.item_progress) == listOf("0/6", "1/6") }
        // Popping the back stack removes the section list and shows the chapter list again.
        practice.supportFragmentManager.popBackStackImmediate()
        // The chapter sums its sections: 0 + 1 answered of 6 + 6 gives 1/12.
        app.waitFor("the chapter's progress") { chapters.texts(R.id.item_progress) == listOf("1/12", "0/2") }
        chapters.row(1).performClick()
        // The lookup throws unless the locked chapter's tap raised the dialog with this message.
        dialogButton("亲，您还没有购买课程哦")
        // Drains every started intent; generateSequence stops at the first null, and none of them
        // may open the answer screen.
        assertTrue(generateSequence { app.nextStarted() }.none { it.component?.className == QuestionBankAnswerActivity::class.java.name })
        dialogButton("去购买").performClick()
        val buy = app.awaitStart(PayforActivity::class.java)
        assertEquals("k1", buy.getStringExtra("courseId"))

        // once the course is the user's, the chapter opens
        PlayerRoutes.of(app.server).owned.add("u1/k1")
        // The first Brush_child_Fragment is the chapter list page; resuming it refetches the lock
        // state.
        practice.supportFragmentManager.fragments.filterIsInstance<Brush_child_Fragment>().first().onResume()
        app.waitFor("the unlocked chapter") { chapters.row(1).findViewById<View>(R.id.item_lock).visibility == View.GONE }
        chapters.row(1).performClick()
        assertEquals("ch2", app.awaitStart(QuestionBankAnswerActivity::class.java).getStringExtra("CHAPTER_ID"))
    }

    /**
     * Taps the given button on a freshly loaded home tab and opens the question book it starts.
     */
    private fun book(button: Int): Error_collection_Question_Activity {
        home().findViewById<View>(button).performClick()
        return app.open(app.awaitStart(Error_collection_Question_Activity::class.java))
    }

    @Test
    fun aNewUsersQuestionBooksAreEmpty() {
        val book = book(R.id.rel_wrong_topic)
        settle()
        val chapters = book.supportFragmentManager.fragments.filterIsInstance<Second_Error_Fragment>()[0].requireView()
        // A new user has no wrong answers, so the first book page shows its NoData view.
        app.waitFor("the empty page") { chapters.findViewById<View>(R.id.NoData).visibility == View.VISIBLE }
    }
}
