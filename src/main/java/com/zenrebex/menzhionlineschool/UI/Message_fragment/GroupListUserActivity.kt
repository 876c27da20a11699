/*
 * Shows a group's members as a sectioned list built from a JSON array that arrives as a string in
 * the launching intent's "data" extra. start() puts that string into the intent. onCreate wires
 * the back button and the title, then InitRecycle attaches the lazily created adapter and calls
 * Add_DATA to fill it. Add_DATA sorts members into admin, teacher and student lists by role and
 * gives the adapter a title row followed by that group's rows. The search bar passes the same raw
 * JSON on to SearchListActivity.
 */
package com.zenrebex.menzhionlineschool.UI.Message_fragment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.zenrebex.menzhionlineschool.R
import com.zenrebex.menzhionlineschool.Tools.HeaderToP
import com.zenrebex.menzhionlineschool.UI.Message_fragment.Adapter.GroupUserListAdapter
import com.zenrebex.menzhionlineschool.UI.Message_fragment.Bean.GroupListBean
import com.zenrebex.menzhionlineschool.base.BaseCompatActivity

import org.json.JSONArray

class GroupListUserActivity : BaseCompatActivity() {

    companion object {
        /**
         * Callers must pass the member JSON array as a string; it is stored unparsed under "data"
         * and read back lazily by the data property.
         */
        fun start(context: Context, data: String) {
            context.run {
                val i = Intent(this, GroupListUserActivity::class.java)
                i.putExtra("data", data)
                startActivity(i)
            }
        }
    }

    private val data by lazy { intent.getStringExtra("data") }
    /**
     * Created with an empty list and shared by InitRecycle and Add_DATA; its contentView and
     * titleView values tag each bean so the adapter can tell member rows from section headings.
     */
    private val ListAdapter: GroupUserListAdapter by lazy {
        GroupUserListAdapter(this@GroupListUserActivity, arrayListOf())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.userlist)
        InitView()
        onclick()
    }

    private fun onclick() {
        val search = findViewById<LinearLayout>(R.id.search)
        search.setOnClickListener {
            SearchListActivity.start(this@GroupListUserActivity, data)
        }
    }

    private fun InitView() {
        val iv_back = findViewById<ImageView>(R.id.iv_back)
        iv_back.setOnClickListener { this@GroupListUserActivity.finish() }

        val tv_title = findViewById<TextView>(R.id.tv_title)
        tv_title.text = "群成员"

        InitRecycle()

    }

    private fun InitRecycle() {
        findViewById<RecyclerView>(R.id.UserList).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.UserList).adapter = ListAdapter
        Add_DATA()
    }

    private fun Add_DATA() {
        val json = JSONArray(data)
        val max = json.length() - 1
        var leaderCount = 0
        var teachCount = 0
        var stuCount = 0
        val leaderlist = arrayListOf<GroupListBean>()
        val teachlist = arrayListOf<GroupListBean>()
        val stulist = arrayListOf<GroupListBean>()
        // Each element must be an object with role, loginName and avatar strings; role is parsed
        // as an integer, and a value that matches no branch below produces no row.
        for (i in 0..max) {
            val item = json.getJSONObject(i)
            val roleName = item.getString("role")
            val type = roleName.toInt()
            // role 1、2: 管理员, 3: 学员, 4: 老师
            when (type) {
                1, 2 -> {
                    val adminBean = GroupListBean()
                    adminBean.viewType = ListAdapter.contentView
                    adminBean.listName = item.getString("loginName")
                    adminBean.listImg = HeaderToP.Header(item.getString("avatar"))
                    adminBean.role = item.getString("role")
                    leaderlist.add(adminBean)
                    leaderCount++
                }
                3 -> {
                    val studentBey = GroupListBean()
                    studentBey.viewType = ListAdapter.contentView
                    studentBey.listName = item.getString("loginName")
                    studentBey.listImg = HeaderToP.Header(item.getString("avatar"))
                    studentBey.role = item.getString("role")
                    stulist.add(studentBey)
                    stuCount++
                }
                4 -> {
                    val teacherBean = GroupListBean()
                    teacherBean.viewType = ListAdapter.contentView
                    teacherBean.listName = item.getString("loginName")
                    teacherBean.listImg = HeaderToP.Header(item.getString("avatar"))
                    teacherBean.role = item.getString("role")
                    teachlist.add(teacherBean)
                    teachCount++
                }
            }
        }

        // Sections always come in the order admin, teacher, student, whatever the input order;
        // each is one title bean followed by its members in input order, and an empty group gets
        // no heading. Example: roles [3, 1, 4, 2] give 管理员（2 人） with the two admins, then 老师（1 人）,
        // then 学员（1 人）.
        if (leaderCount != 0) {
            val bean = GroupListBean()
            bean.viewType = ListAdapter.titleView
            bean.titleText = "管理员（" + leaderCount + " 人）"
            ListAdapter.addItem(bean)
            ListAdapter.LoadMore(leaderlist)
        }
        if (teachCount != 0) {
            val bean = GroupListBean()
            bean.viewType = ListAdapter.titleView
            bean.titleText = "老师（" + teachCount + " 人）"
            ListAdapter.addItem(bean)
            ListAdapter.LoadMore(teachlist)
        }
        if (stuCount != 0) {
            val bean = GroupListBean()
            bean.viewType = ListAdapter.titleView
            bean.titleText = "学员（" + stuCount + " 人）"
            ListAdapter.addItem(bean)
            ListAdapter.LoadMore(stulist)
        }
    }
}
