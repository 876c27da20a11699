/*
 * Lists live classes in a RecyclerView. initialize binds the adapter to lives and sends one GET
 * with the intention id in the path. handlerRespSuccess appends the Push_Bean items from
 * object.records and refreshes the list.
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
import com.zenrebex.menzhionlineschool.UI.Home_fragment.adapter.LiveCoursesAdapter
import com.zenrebex.menzhionlineschool.base.BaseFragment

/**
 * The older home screen's "免费直播" page: the live classes of the chosen intention that are on now.
 */
class Item_two : BaseFragment() {
    private val lives = ArrayList<Push_Bean>()
    private val REQCODE_LIVING = 10003

    override fun initLayout(): Int = R.layout.recommend_courses_activity

    override fun initialize() {
        val list = requireView().findViewById<RecyclerView>(R.id.rv_recycle)
        list.layoutManager = LinearLayoutManager(context)
        list.adapter = LiveCoursesAdapter(requireContext(), lives)
        // The stored intention id, which goes into the path as it is, even when empty.
        val id = Tool_Data.getInstance().get(context, "studentIdeaId", "")
        // A page size of 999 asks for everything in a single page, so nothing here pages.
        GETParams(context, REQCODE_LIVING, "https://api.school.example/v3/api/kc/direct-broadcast/living/$id", REQCODE_LIVING,
                mapOf("currentPage" to "1", "pageSize" to "999"), false)
    }

    /**
     * Each reply is appended to lives, and nothing clears the list first.
     */
    override fun handlerRespSuccess(reqcode: Int, response: String?) {
        super.handlerRespSuccess(reqcode, response)
        val records = response!!.getJsonString("object").getJsonString("records").toJsonArray()
        // One Gson parse per record, in the order the server sent them.
        for (i in 0 until records.length()) lives.add(Gson().fromJson(records.get(i).toString(), Push_Bean::class.java))
        requireView().findViewById<RecyclerView>(R.id.rv_recycle).adapter!!.notifyDataSetChanged()
    }
}
