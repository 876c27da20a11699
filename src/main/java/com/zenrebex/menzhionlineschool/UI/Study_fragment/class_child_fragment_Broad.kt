/*
 * Shows one ViewPager page of live lectures for each of the course's classrooms that has lives,
 * with a tab for each page. initialize hides choose_layout, links tab clicks to pages and requests
 * the classrooms. handlerRespSuccess keeps only rooms with lives and adds a page and a tab name
 * together for each one, so tab i and page i are the same room.
 */
package com.zenrebex.menzhionlineschool.UI.Study_fragment

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.gson.Gson
import com.zenrebex.menzhionlineschool.CurrencyView.Bean.RecomMenuListBean
import com.zenrebex.menzhionlineschool.HttpUrl.Url
import com.zenrebex.menzhionlineschool.R
import com.zenrebex.menzhionlineschool.UI.Home_fragment.Bean.Broad_Bean
import com.zenrebex.menzhionlineschool.UI.Home_fragment.adapter.Broad_Adapter_activity
import com.zenrebex.menzhionlineschool.UI.Home_fragment.adapter.FragmentAdapter
import com.zenrebex.menzhionlineschool.base.BaseFragment
import org.json.JSONArray
import org.json.JSONObject

/** The live tab of a course: a tab per classroom that has lives, each page its live lectures (ClassSecondChildFragmentBroad). */
class class_child_fragment_Broad : BaseFragment() {
    /**
     * Read on first use from the bundle that newInstance sets; arguments!! throws if the fragment
     * was built without it.
     */
    private val courseId by lazy { arguments!!.getString("CourseId") }
    private val rooms by lazy { Broad_Adapter_activity(context!!, arrayListOf()) }
    private val REQCODE_ROOMS = 1010111

    override fun initLayout(): Int = R.layout.class_child_fragment

    override fun initialize() {
        requireView().findViewById<View>(R.id.choose_layout).visibility = View.GONE
        requireView().findViewById<RecyclerView>(R.id.kemu_top_recycle).adapter = rooms
        rooms.setOnItemClickListener { pos -> requireView().findViewById<ViewPager>(R.id.vp_discover).currentItem = pos }
        // classroomType "4" and pageSize "999" are sent as query parameters, and the reply comes
        // back under REQCODE_ROOMS.
        GETParams(context, REQCODE_ROOMS, Url.CLASSROOM_DETAIL + courseId, REQCODE_ROOMS, mapOf("classroomType" to "4", "pageSize" to "999"), false)
    }

    override fun handlerRespSuccess(reqcode: Int, response: String) {
        super.handlerRespSuccess(reqcode, response)
        // Drops a reply that arrives after the view is gone, where requireView() would throw.
        if (reqcode != REQCODE_ROOMS || view == null) return
        val pages = FragmentAdapter(childFragmentManager)
        val names = ArrayList<Broad_Bean>()
        val all = JSONArray(JSONObject(response).getString("object"))
        for (i in 0 until all.length()) {
            val room = Gson().fromJson(all.getString(i), RecomMenuListBean::class.java)
            if (!room.isIsHaveLive) continue
            // courseId!! throws if the course id argument was null, which newInstance allows.
            pages.addFragment(ClassSecondChildFragmentBroad.newInstance(room.id, courseId!!), false)
            // Only the first kept room is checked, since names is empty only then. For example,
            // rooms A (no live), B and C give tabs B and C with B checked, and tapping C shows
            // page 1.
            names.add(Broad_Bean().apply { classRoomId = room.id; father_item_name = room.name; father_item_check = names.isEmpty() })
        }
        rooms.setNewData(names)
        requireView().findViewById<ViewPager>(R.id.vp_discover).adapter = pages
    }

    companion object {
        fun newInstance(courseId: String?, page: Int): BaseFragment = class_child_fragment_Broad().apply {
            arguments = Bundle().apply { putString("CourseId", courseId); putInt("PAGE", page) }
        }
    }
}
