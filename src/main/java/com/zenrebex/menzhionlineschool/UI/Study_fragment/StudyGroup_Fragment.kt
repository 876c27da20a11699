/*
 * Lists the course's chat entries. initialize attaches a ChatListAdapter built over groups and
 * requests the entries for the CourseId argument. handlerRespSuccess refills groups from the
 * reply's object array, one GroupBean per element, then notifies the adapter and toggles NoData.
 * groups is cleared and refilled in place, never replaced.
 */
package com.zenrebex.menzhionlineschool.UI.Study_fragment

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zenrebex.menzhionlineschool.HttpUrl.Url
import com.zenrebex.menzhionlineschool.R
import com.zenrebex.menzhionlineschool.UI.Study_fragment.Adapter.ChatListAdapter
import com.zenrebex.menzhionlineschool.UI.Study_fragment.Bean.GroupBean
import com.zenrebex.menzhionlineschool.base.BaseFragment
import org.json.JSONObject

/** The study-group tab of a course: its class groups (join) and the people to write to. */
class StudyGroup_Fragment : BaseFragment() {
    private val groups = ArrayList<GroupBean>()
    private val REQCODE_GROUPS = 1010113

    override fun initLayout(): Int = R.layout.child_activity

    override fun initialize() {
        val list = requireView().findViewById<RecyclerView>(R.id.rv_recycle)
        list.layoutManager = LinearLayoutManager(context)
        list.adapter = ChatListAdapter(requireContext(), groups)
        GET(context, REQCODE_GROUPS, Url.getClassAboutGroupList + arguments!!.getString("CourseId"), REQCODE_GROUPS, false)
    }

    override fun handlerRespSuccess(reqcode: Int, response: String) {
        super.handlerRespSuccess(reqcode, response)
        if (reqcode != REQCODE_GROUPS || view == null) return
        // A missing or non-array "object" returns here, leaving the earlier rows and NoData as
        // they were.
        val all = JSONObject(response).optJSONArray("object") ?: return
        groups.clear()
        for (i in 0 until all.length()) {
            val one = all.getJSONObject(i)
            groups.add(GroupBean().apply {
                // A type of "single" gives viewType 1; any other value, or none (optString gives
                // ""), gives 0.
                viewType = if (one.optString("type") == "single") 1 else 0
                messageName = one.optString("name")
                // optString supplies "" for a missing name or avatar, so no element is skipped.
                messageavatar = one.optString("avatar")
            })
        }
        requireView().findViewById<RecyclerView>(R.id.rv_recycle).adapter!!.notifyDataSetChanged()
        requireView().findViewById<View>(R.id.NoData).visibility = if (groups.isEmpty()) View.VISIBLE else View.GONE
    }

    companion object {
        fun newInstance(courseId: String?, page: Int): BaseFragment = StudyGroup_Fragment().apply {
            arguments = Bundle().apply { putString("CourseId", courseId); putInt("PAGE", page) }
        }
    }
}
