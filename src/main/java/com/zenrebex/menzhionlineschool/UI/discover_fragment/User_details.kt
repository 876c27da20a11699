/*
 * start passes a userId extra. onCreate wires two horizontal lists and routes column clicks to
 * select, then sends two requests keyed by the user id. handlerRespSuccess tells the replies apart
 * by request code: the info reply sets the name and avatar and rebuilds the columns, then selects
 * the first; the flag reply rebuilds the labels. select keeps exactly one column checked and swaps
 * the text fragment for that column's content. The two lists are owned here and refilled in place
 * on each reply.
 */
package com.zenrebex.menzhionlineschool.UI.discover_fragment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.zenrebex.menzhionlineschool.HttpUrl.Url
import com.zenrebex.menzhionlineschool.R
import com.zenrebex.menzhionlineschool.Tools.HeaderToP
import com.zenrebex.menzhionlineschool.Tools.PicassoUtils
import com.zenrebex.menzhionlineschool.UI.discover_fragment.Adapter.User_detail_falg
import com.zenrebex.menzhionlineschool.UI.discover_fragment.Adapter.top_detail_title_Adapter
import com.zenrebex.menzhionlineschool.UI.discover_fragment.Bean.User_Falg_Bean
import com.zenrebex.menzhionlineschool.UI.discover_fragment.Bean.User_column_Bean
import com.zenrebex.menzhionlineschool.base.BaseAdapter
import com.zenrebex.menzhionlineschool.base.BaseCompatActivity

import org.json.JSONArray
import org.json.JSONObject

/**
 * A teacher's detail: name, avatar, labels, and the teacher's columns, the checked one shown as rich text.
 */
class User_details : BaseCompatActivity() {
    companion object {
        fun start(context: Context, userId: String) {
            context.startActivity(Intent(context, User_details::class.java).putExtra("userId", userId))
        }
    }

    /**
     * Request codes given to GET and matched in handlerRespSuccess to pick which reply arrived.
     */
    private val TEACHER_INFO = 10310
    private val TEACHER_FLAG = 10311
    private val flags = ArrayList<User_Falg_Bean?>()
    private val columns = ArrayList<User_column_Bean>()
    /**
     * Built on first access, which happens in onCreate when the lists are attached.
     */
    private val flagAdapter by lazy { User_detail_falg(this, flags) }
    private val columnAdapter by lazy { top_detail_title_Adapter(this, columns) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.user_details)
        findViewById<RecyclerView>(R.id.rv_teacher_flag).apply {
            layoutManager = LinearLayoutManager(this@User_details, RecyclerView.HORIZONTAL, false)
            adapter = flagAdapter
        }
        findViewById<RecyclerView>(R.id.rv_teacher_column).apply {
            layoutManager = LinearLayoutManager(this@User_details, RecyclerView.HORIZONTAL, false)
            adapter = columnAdapter
        }
        // The clicked position goes to select, the same path the first column takes after loading.
        columnAdapter.setOnItemClickListener(BaseAdapter.OnItemClickListener { select(it) })
        val userId = intent.getStringExtra("userId")
        GET(this, TEACHER_INFO, Url.TeacherDeatil + userId, TEACHER_INFO, true)
        GET(this, TEACHER_FLAG, Url.TeacherFlag + userId, TEACHER_FLAG, false)
    }

    override fun handlerRespSuccess(requestCode: Int, data: String?) {
        super.handlerRespSuccess(requestCode, data)
        if (requestCode == TEACHER_INFO) {
            // getString throws a JSONException when nickname is absent, while optString on
            // headerUrl does not throw.
            val teacher = JSONObject(data!!).getJSONObject("object")
            findViewById<TextView>(R.id.tv_teacher_name).text = teacher.getString("nickname")
            PicassoUtils.loadNormalCropCircleUrl(HeaderToP.Header(teacher.optString("headerUrl")),
                findViewById<ImageView>(R.id.iv_teacher_head), R.mipmap.defaulthead)
            val list = teacher.getJSONArray("columns")
            // Cleared before refilling, so a repeated reply does not double the columns.
            columns.clear()
            for (i in 0 until list.length()) {
                columns.add(User_column_Bean().apply {
                    column_name = list.getJSONObject(i).getString("name")
                    content = list.getJSONObject(i).getString("content")
                })
            }
            // An empty column list skips select, so no column is marked, the column adapter is not
            // notified and no text fragment is placed.
            if (columns.isNotEmpty()) select(0)
        } else if (requestCode == TEACHER_FLAG) {
            // The object field is read as text and then parsed a second time as a JSON array of
            // labels.
            val list = JSONArray(JSONObject(data!!).getString("object"))
            flags.clear()
            // Only each label's name is kept.
            for (i in 0 until list.length()) flags.add(User_Falg_Bean().apply { flag_name = list.getJSONObject(i).getString("name") })
            flagAdapter.notifyDataSetChanged()
        }
    }

    private fun select(position: Int) {
        // Marks only the chosen index; for example, position 1 of three columns gives false, true,
        // false.
        columns.forEachIndexed { i, column -> column.is_check = i == position }
        columnAdapter.notifyDataSetChanged()
        // replace drops the previous column's fragment, so one text page is shown at a time;
        // commit runs the change later on the main thread.
        supportFragmentManager.beginTransaction()
            .replace(R.id.fl_teacher_column, User_detail_txt.newInstance(columns[position].content)).commit()
    }
}
