package com.zenrebex.menzhionlineschool

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.zenrebex.menzhionlineschool.Tools.Tool_Data
import com.zenrebex.menzhionlineschool.Tools.constants.PlayParameter
import com.zenrebex.menzhionlineschool.UI.Study_fragment.Study_fragment
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubserver.PlayerRoutes

@RunWith(RobolectricTestRunner::class)
class StudyTest {
    @get:Rule
    val app = AppRule()

    private val context get() = RuntimeEnvironment.getApplication()

    @Before
    fun loggedIn() {
        Tool_Data.getInstance().put(context, "credential", app.server.tokenFor("u1"))
        Tool_Data.getInstance().put_State(context, true)
        PlayParameter.theme = ""
        EventBus.getDefault().removeAllStickyEvents()
    }

    /** The study tab of the main screen, once its list has loaded. */
    private fun studyTab(): View {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.study
        val tab = main.supportFragmentManager.fragments.first { it is Study_fragment }
        app.waitFor("the study list") { tab.view != null && tab.view!!.findViewById<RecyclerView>(R.id.study_recycle).adapter != null }
        return tab.requireView()
    }

    private fun rows(list: RecyclerView): List<String> {
        list.measure(0, 0); list.layout(0, 0, 1080, 1920)
        return (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<TextView>(R.id.study_item_title)?.text?.toString() }
    }

    @Test
    fun myCoursesListsTheBoughtCourseAndNothingForANewUser() {
        val empty = studyTab()
        app.waitFor("the empty list") { empty.findViewById<View>(R.id.NoData).visibility == View.VISIBLE }

        PlayerRoutes.of(app.server).owned.add("u1/c1")
        val tab = studyTab()
        val list = tab.findViewById<RecyclerView>(R.id.study_recycle)
        app.waitFor("the bought course") { rows(list) == listOf("会计基础精讲班") }
        list.getChildAt(0).findViewById<View>(R.id.go_buy_or_study).performClick()
        val opened = app.nextStarted()!!
        assertEquals("c1", opened.getStringExtra("courseId"))
        assertEquals("会计基础精讲班", opened.getStringExtra("CourseName"))
    }
}
