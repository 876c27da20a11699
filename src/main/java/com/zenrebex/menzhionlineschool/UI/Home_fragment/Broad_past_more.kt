/*
 * Lists a classroom's finished and invalid lives and opens the chosen one's replay. onCreate
 * fetches the chapters of sourceId with their live lectures. detail then sends one request per
 * lecture entityId, and each reply that is over or invalid becomes a Push_Bean appended to the
 * adapter. Because the detail requests run side by side, rows appear in the order the replies
 * arrive, not necessarily in chapter order. A tap posts the bean as a sticky EventBus event and
 * starts BroadChatRoomActivity for sourceId.
 */
package com.zenrebex.menzhionlineschool.UI.Home_fragment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lzy.okgo.OkGo
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response
import com.zenrebex.menzhionlineschool.CurrencyView.BroadChatRoomActivity
import com.zenrebex.menzhionlineschool.HttpUrl.Url
import com.zenrebex.menzhionlineschool.R
import com.zenrebex.menzhionlineschool.Tools.BroadTimeTool
import com.zenrebex.menzhionlineschool.Tools.ToastTool
import com.zenrebex.menzhionlineschool.UI.Home_fragment.Bean.Push_Bean
import com.zenrebex.menzhionlineschool.UI.Home_fragment.adapter.Push_item_two_Adapter
import com.zenrebex.menzhionlineschool.base.BaseCompatActivity
import org.greenrobot.eventbus.EventBus
import org.json.JSONArray
import org.json.JSONObject

/** The past lives of a classroom (over, or invalid), each with its replay. */
class Broad_past_more : BaseCompatActivity() {
    private val sourceId by lazy { intent.getStringExtra("sourceId") }
    private val adapter by lazy { Push_item_two_Adapter(this, mutableListOf()) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.mine_video_record_activity)
        findViewById<TextView>(R.id.tv_title).text = intent.getStringExtra("title")
        findViewById<View>(R.id.iv_back).setOnClickListener { finish() }
        val list = findViewById<RecyclerView>(R.id.rv_video)
        list.adapter = adapter
        // A live that is over (type 2) needs a videoId before it can open; without one it only
        // shows a toast. Any other type opens directly.
        adapter.setOnChildClickListener { _, position ->
            val item = adapter.getItem(position)
            if (item.type != 2 || item.videoId.isNotEmpty()) {
                // The event is sticky, so it stays posted and a subscriber that registers after
                // the next screen starts still receives it.
                EventBus.getDefault().postSticky(item)
                BroadChatRoomActivity.start(this, sourceId, null)
            } else {
                ToastTool.show("视频正在剪辑中哦")
            }
        }
        // The loop expects each chapter to carry a lectures array, and a chapter without one makes
        // getJSONArray throw.
        OkGo.get<String>(Url.CHAPTER_LIST + sourceId).params(mapOf("type" to "live", "children" to "true")).execute(object : StringCallback() {
            override fun onSuccess(response: Response<String>) {
                val chapters = JSONObject(response.body()).getJSONArray("object")
                for (i in 0 until chapters.length()) {
                    val lectures = chapters.getJSONObject(i).getJSONArray("lectures")
                    for (j in 0 until lectures.length()) detail(lectures.getJSONObject(j).optString("entityId"))
                }
            }
        })
    }

    private fun detail(entityId: String) {
        // Lectures without an entityId send no request.
        if (entityId.isEmpty()) return
        OkGo.get<String>(Url.BroadDetail + entityId).execute(object : StringCallback() {
            override fun onSuccess(response: Response<String>) {
                val live = JSONObject(response.body()).optJSONObject("object") ?: return
                val status = live.optString("status")
                // Lives that are neither over nor invalid are dropped, so the list holds only past
                // lives.
                if (status != "over" && status != "invalid") return
                val item = Push_Bean()
                item.setId(live.getString("id"))
                item.setTitle(live.optString("title"))
                item.setType(if (status == "over") 2 else 4)
                item.setViewType(adapter.typebroad_push)
                item.setVideoId(live.optString("videoId"))
                item.setChatRoomId(live.optLong("chatRoomId"))
                // For example, a broadUrlJson of [{"url":"a"},{"url":"b"}] gives "a". A missing
                // key parses as [] and gives "".
                item.setPushUrl(JSONArray(live.optString("broadUrlJson", "[]")).optJSONObject(0)?.optString("url") ?: "")
                item.setTime(BroadTimeTool.TimeUtil(live.optString("expectStartTime")).replace("&", " "))
                // Each accepted live is appended and the whole list redrawn, so rows appear one by
                // one as the replies come in.
                adapter.getData().add(item)
                adapter.notifyDataSetChanged()
            }
        })
    }

    companion object {
        fun start(context: Context, sourceId: String, title: String) {
            context.startActivity(Intent(context, Broad_past_more::class.java).putExtra("sourceId", sourceId).putExtra("title", title))
        }
    }
}
