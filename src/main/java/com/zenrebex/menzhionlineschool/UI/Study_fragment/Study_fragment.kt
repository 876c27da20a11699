/*
 * Keeps the owned-course rows in datas, the list the adapter was built with. Each onResume
 * requests the list again. The reply rebuilds datas and sends one count request per course, and
 * each count reply fills in that course's studied label. Tapping a course row posts it as a sticky
 * EventBus event and starts the course screen with its title and id. initialize must run before
 * any reply arrives, because the replies use adapter.
 */
package com.zenrebex.menzhionlineschool.UI.Study_fragment

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zenrebex.menzhionlineschool.HttpUrl.Url
import com.zenrebex.menzhionlineschool.R
import com.zenrebex.menzhionlineschool.UI.Study_fragment.Adapter.study_item_Adapter
import com.zenrebex.menzhionlineschool.UI.Study_fragment.Bean.Study_Bean
import com.zenrebex.menzhionlineschool.base.BaseFragment
import org.greenrobot.eventbus.EventBus
import org.json.JSONArray
import org.json.JSONObject

/** The study tab: the courses the user owns; a row opens the course's study screen. */
class Study_fragment : BaseFragment() {
    private val STUDY_LIST = 11001
    private val STUDY_COUNT = 11002
    /**
     * Filled and cleared in place; the adapter is only notified and never given a new list.
     */
    private val datas = ArrayList<Study_Bean>()
    private lateinit var adapter: study_item_Adapter

    override fun initLayout(): Int = R.layout.study_fragment

    override fun initialize() {
        adapter = study_item_Adapter(requireContext(), datas)
        val list = requireView().findViewById<RecyclerView>(R.id.study_recycle)
        list.layoutManager = LinearLayoutManager(context)
        list.adapter = adapter
        adapter.setOnChildClickListener { _, position -> open(adapter.getItem(position)) }
        adapter.setOnItemClickListener { position -> open(adapter.getItem(position)) }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so coming back from a course screen reloads the list and its
        // counts.
        GETParams(context, STUDY_LIST, Url.StudyList, STUDY_LIST, mapOf("status" to "effective"), false)
    }

    private fun open(item: Study_Bean) {
        // Spacer rows are ignored, so only course rows open anything.
        if (item.viewType != adapter.Item_study) return
        // Sticky and posted before the start, so the course screen receives the row when it
        // registers.
        EventBus.getDefault().postSticky(item)
        class_isbuy.start(requireContext(), item.study_title, item.courseid!!)
    }

    override fun handlerRespSuccess(reqcode: Int, response: String) {
        super.handlerRespSuccess(reqcode, response)
        val reply = JSONObject(response)
        if (reqcode == STUDY_LIST) {
            val courses = JSONArray(reply.getString("object"))
            datas.clear()
            for (i in 0 until courses.length()) {
                val course = courses.getJSONObject(i)
                // Spacers go between courses, not before the first, so 3 courses give 5 rows:
                // course, line, course, line, course.
                if (i > 0) datas.add(Study_Bean().apply { viewType = adapter.Item_line })
                datas.add(Study_Bean().apply {
                    courseid = course.getString("assetMappingId")
                    study_title = course.optString("showName")
                    study_Img = course.optString("coverUrl")
                    // A missing expireTime shows as the text "false".
                    study_day_right = course.optString("expireTime", "false")
                    isBuy = true
                })
                // Count replies can come back in any order; below, they are matched to rows by
                // courseId, not by position.
                GETParams(context, STUDY_COUNT, Url.GetStudyCount, courseid(course), mapOf("courseId" to courseid(course)), false)
            }
            adapter.notifyDataSetChanged()
            requireView().findViewById<View>(R.id.NoData).visibility = if (courses.length() == 0) View.VISIBLE else View.GONE
        } else if (reqcode == STUDY_COUNT) {
            val count = JSONObject(reply.getString("object"))
            // Spacer rows have a null courseid and never match, and a count for a course no longer
            // listed is dropped. A count of 4 shows "已学4节".
            datas.firstOrNull { it.courseid == count.getString("courseId") }?.study_day_left = "已学${count.getInt("count")}节"
            adapter.notifyDataSetChanged()
        }
    }

    /**
     * Uses the same key as the row's courseid, so count requests and replies line up with rows.
     */
    private fun courseid(course: JSONObject) = course.getString("assetMappingId")
}
