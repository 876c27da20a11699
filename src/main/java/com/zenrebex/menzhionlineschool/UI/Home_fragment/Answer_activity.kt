/*
 * Shows the questions asked under one lecture with their answers, and lets the user send a new
 * one. onCreate builds the adapter over questions, wires the back and send buttons, then calls
 * load. load and ask go out through the base class's GET and POST, and both replies come back to
 * handlerRespSuccess, which tells them apart by REQCODE_LIST and REQCODE_ASK. After a successful
 * ask the input is cleared and load runs again, so the list is refetched whole rather than patched
 * locally. The adapter is created before load is called, because the lateinit field must be set
 * before the first reply arrives.
 */
package com.zenrebex.menzhionlineschool.UI.Home_fragment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zenrebex.menzhionlineschool.HttpUrl.Url
import com.zenrebex.menzhionlineschool.R
import com.zenrebex.menzhionlineschool.Tools.ToastTool
import com.zenrebex.menzhionlineschool.base.BaseAdapter
import com.zenrebex.menzhionlineschool.base.BaseCompatActivity
import com.zenrebex.menzhionlineschool.base.BaseHolder
import org.json.JSONObject

/**
 * A lecture's questions to its teachers, with their answers; the user asks one once the course is
 * theirs (isBuy).
 */
class Answer_activity : BaseCompatActivity() {
    /**
     * These codes are how handlerRespSuccess tells the list reply from the ask reply.
     */
    private val REQCODE_LIST = 9301
    private val REQCODE_ASK = 9302
    /**
     * A missing extra becomes "", so load would then request Url.QuestionAnswer with nothing
     * appended.
     */
    private val lectureId by lazy { intent.getStringExtra("lectureId") ?: "" }
    private val courseId by lazy { intent.getStringExtra("courseId") ?: "" }
    /**
     * This defaults to false, so a caller that omits the extra can never ask.
     */
    private val isBuy by lazy { intent.getBooleanExtra("isBuy", false) }
    private val questions = ArrayList<JSONObject>()
    private lateinit var adapter: BaseAdapter<JSONObject>

    companion object {
        fun start(context: Context, type: String, lectureId: String, isBuy: Boolean, courseId: String) {
            context.startActivity(Intent(context, Answer_activity::class.java).putExtra("type", type)
                    .putExtra("lectureId", lectureId).putExtra("isBuy", isBuy).putExtra("courseId", courseId))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.answer_activity)
        findViewById<View>(R.id.iv_back).setOnClickListener { finish() }
        adapter = object : BaseAdapter<JSONObject>(this, questions) {
            override fun initLayout(viewType: Int): Int = R.layout.answer_item

            override fun convert(holder: BaseHolder, item: JSONObject, position: Int) {
                // optString gives "" for a missing key, so ifEmpty shows the placeholder both when
                // the answer is absent and when it is empty text.
                holder.setText(R.id.tv_question, item.optString("content"))
                        .setText(R.id.tv_answer, item.optString("answer").ifEmpty { "老师还未回答" })
                        .setText(R.id.tv_time, item.optString("createTime"))
            }
        }
        findViewById<RecyclerView>(R.id.rv_answer).adapter = adapter
        findViewById<View>(R.id.tv_send).setOnClickListener { ask() }
        load()
    }

    private fun load() = GET(this, REQCODE_LIST, Url.QuestionAnswer + lectureId, REQCODE_LIST, false)

    private fun ask() {
        val input = findViewById<EditText>(R.id.et_question)
        val text = input.text.toString().trim()
        // Ownership is checked before the text, so a user without the course gets the purchase
        // message even when the box is empty.
        if (!isBuy) {
            ToastTool.show("购买课程后才可以提问哦")
            return
        }
        if (text.isEmpty()) {
            ToastTool.show("请输入您的问题")
            return
        }
        val json = JSONObject().put("lectureId", lectureId).put("courseId", courseId).put("content", text)
        POST(this, REQCODE_ASK, Url.SendQuestion, json, REQCODE_ASK, true)
    }

    override fun handlerRespSuccess(requestCode: Int, data: String?) {
        super.handlerRespSuccess(requestCode, data)
        val reply = JSONObject(data)
        // A reply without a code field reads as 0 here and is treated as success.
        if (reply.optInt("code") != 0) {
            ToastTool.show(reply.optString("msg"))
            return
        }
        if (requestCode == REQCODE_ASK) {
            findViewById<EditText>(R.id.et_question).setText("")
            ToastTool.show("提问成功")
            load()
        } else if (requestCode == REQCODE_LIST) {
            // getJSONArray throws if the reply has no object array. An empty array clears the list
            // and shows NoData.
            val list = reply.getJSONArray("object")
            adapter.setNewData((0 until list.length()).map { list.getJSONObject(it) }.toMutableList())
            findViewById<TextView>(R.id.NoData).visibility = if (list.length() == 0) View.VISIBLE else View.GONE
        }
    }
}
