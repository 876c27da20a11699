/*
 * Lists recommended courses in a RecyclerView. initialize binds the adapter to the courses list
 * and POSTs one paged request. handlerRespSuccess parses the reply's object.records into Push_Bean
 * items, appends them to that list and refreshes the adapter.
 */
package com.zenrebex.menzhionlineschool.UI.Home_fragment

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.zenrebex.menzhionlineschool.R
import com.zenrebex.menzhionlineschool.Tools.Tool_Data
import com.zenrebex.menzhionlineschool.Tools.getJsonString
import com.zenrebex.menzhionlineschool.Tools.toJsonArray
import com.zenrebex.menzhionlineschool.UI.Home_fragment.Bean.Push_Bean
import com.zenrebex.menzhionlineschool.UI.Home_fragment.adapter.RecommendedCoursesAdapter
import com.zenrebex.menzhionlineschool.base.BaseFragment

import org.json.JSONObject

/**
 * The older home screen's "推荐好课" page: the recommended courses of the chosen intention.
 */
class Item_one : BaseFragment() {
    private val courses = ArrayList<Push_Bean>()
    /**
     * The same number is passed to POST as both request codes.
     */
    private val REQCODE_COURSES = 10002

    override fun initLayout(): Int = R.layout.recommend_courses_activity

    override fun initialize() {
        val list = requireView().findViewById<RecyclerView>(R.id.rv_recycle)
        list.layoutManager = LinearLayoutManager(context)
        list.adapter = RecommendedCoursesAdapter(requireContext(), courses)
        val param = JSONObject()
        param.put("currentPage", 1)
        param.put("pageSize", 10)
        // The stored intention id, or an empty string when none has been chosen.
        param.put("studentIdeaId", Tool_Data.getInstance().get(context, "studentIdeaId", ""))
        POST(context, REQCODE_COURSES, "https://api.school.example/v3/api/kc/course-page/", param, REQCODE_COURSES, false)
    }

    /**
     * Only one request is made here, so reqcode is not checked; each reply is appended to courses
     * without clearing it.
     */
    override fun handlerRespSuccess(reqcode: Int, response: String?) {
        super.handlerRespSuccess(reqcode, response)
        // getJsonString walks to object, then to records, and the records text becomes the array.
        val records = response!!.getJsonString("object").getJsonString("records").toJsonArray()
        for (i in 0 until records.length()) courses.add(Gson().fromJson(records.get(i).toString(), Push_Bean::class.java))
        requireView().findViewById<RecyclerView>(R.id.rv_recycle).adapter!!.notifyDataSetChanged()
    }
}
