/*
 * Filters the group member JSON array from the "data" extra on every edit of the search field.
 * Each member whose loginName contains the trimmed query becomes a member row, and the matches are
 * handed to the adapter through setNewData. The array is parsed once in onCreate and reused for
 * every keystroke.
 */
package com.zenrebex.menzhionlineschool.UI.Message_fragment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zenrebex.menzhionlineschool.R
import com.zenrebex.menzhionlineschool.Tools.HeaderToP
import com.zenrebex.menzhionlineschool.UI.Message_fragment.Adapter.GroupUserListAdapter
import com.zenrebex.menzhionlineschool.UI.Message_fragment.Bean.GroupListBean
import com.zenrebex.menzhionlineschool.base.BaseCompatActivity
import org.json.JSONArray

/**
 * Searches the group's members (the JSON array text GroupListUserActivity has) by name as the user types.
 */
class SearchListActivity : BaseCompatActivity() {

    companion object {
        fun start(context: Context, data: String?) {
            val i = Intent(context, SearchListActivity::class.java)
            i.putExtra("data", data)
            context.startActivity(i)
        }
    }

    /**
     * Starts with no rows, so nothing shows until the first edit.
     */
    private val adapter by lazy { GroupUserListAdapter(this, arrayListOf()) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.search_list)
        findViewById<View>(R.id.iv_back).setOnClickListener { finish() }
        val result = findViewById<RecyclerView>(R.id.rv_result)
        result.layoutManager = LinearLayoutManager(this)
        result.adapter = adapter
        // A missing extra parses as an empty array, so every search finds nothing; malformed text
        // makes the JSONArray constructor throw here.
        val members = JSONArray(intent.getStringExtra("data") ?: "[]")
        findViewById<EditText>(R.id.et_search).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                val found = ArrayList<GroupListBean>()
                for (i in 0 until members.length()) {
                    val item = members.getJSONObject(i)
                    // Matching is a case-sensitive substring test, so an empty or blank query
                    // matches every member and clearing the field lists them all.
                    if (!item.getString("loginName").contains(s.toString().trim())) continue
                    found.add(GroupListBean().apply {
                        // Every result uses the member layout with no title rows, and the role
                        // label is still derived from the role code.
                        viewType = adapter.contentView
                        listName = item.getString("loginName")
                        listImg = HeaderToP.Header(item.getString("avatar"))
                        role = item.getString("role")
                    })
                }
                adapter.setNewData(found)
            }
        })
    }
}
