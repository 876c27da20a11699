/*
 * Shows a single summary row for the newest system notice and opens OfficailActivity when it is
 * tapped. OfficailMessage requests page 1 with a page size of 1 under request code 199999, and it
 * runs from initialize, from every onResume and from each pull-to-refresh. handlerRespSuccess
 * matches that code and reads the "object" field into a NoticeBean. It turns the first record into
 * a time string and a bracketed type label, then replaces the adapter's contents with one
 * MessageFragmentBean.
 */
package com.zenrebex.menzhionlineschool.UI.Message_fragment

import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.TimeUtils
import com.google.gson.Gson
import com.zenrebex.menzhionlineschool.R
import com.zenrebex.menzhionlineschool.Tools.JMessage.TimeFormat
import com.zenrebex.menzhionlineschool.UI.Message_fragment.Adapter.MessageOfficalFragmentAdapter
import com.zenrebex.menzhionlineschool.UI.Message_fragment.Bean.MessageFragmentBean
import com.zenrebex.menzhionlineschool.UI.Message_fragment.Bean.NoticeBean
import com.zenrebex.menzhionlineschool.base.BaseAdapter
import com.zenrebex.menzhionlineschool.base.BaseFragment
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

import org.json.JSONObject

// 通知  列表
class MessageOfficalFragment : BaseFragment(), OnRefreshListener {
    private val mAdapter: MessageOfficalFragmentAdapter
            by lazy { MessageOfficalFragmentAdapter(context!!, arrayListOf<MessageFragmentBean>()) }
    /**
     * Both hold the last parsed values and are overwritten on every response; an empty string
     * means the value could not be read.
     */
    var messageTime: String = ""
    var messageBody: String = ""
    override fun initLayout() = R.layout.message_fragment
    override fun initialize() {
        val tv_type = requireView().findViewById<TextView>(R.id.tv_type)
        tv_type.text = "通知"

        val RecycleList = requireView().findViewById<RecyclerView>(R.id.MessageRecycle)
        RecycleList.adapter = mAdapter
        OfficailMessage()
        val refresh = requireView().findViewById<SmartRefreshLayout>(R.id.SmartRefresh)
        refresh.setOnRefreshListener(this)


        mAdapter.setOnItemClickListener(object : BaseAdapter.OnItemClickListener {
            override fun click(position: Int) {
                OfficailActivity.start(context!!)
            }
        }, true)
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        OfficailMessage()
        // finishRefresh(1000) closes the refresh indicator after a 1000 ms delay, without waiting
        // for the request to return.
        requireView().findViewById<SmartRefreshLayout>(R.id.SmartRefresh).finishRefresh(1000)
    }

    override fun onResume() {
        super.onResume()
        OfficailMessage()
    }

    private fun OfficailMessage() {
        val params = HashMap<String, String>()
        params.put("currentPage", 1.toString())
        params.put("pageSize", 1.toString())
        GETParams(
            context,
            199999,
            "https://api.onlineschool.example/v3/api/chat/message/system/msg/list",
            199999,
            params,
            false
        )
    }

    override fun handlerRespSuccess(reqcode: Int, response: String?) {
        super.handlerRespSuccess(reqcode, response)

        when (reqcode) {
            199999 -> {
                val gson = Gson()
                val result = JSONObject(response).getString("object")
                val bean = gson.fromJson(result, NoticeBean::class.java)

                try {
                    // Any exception here, such as from an empty or null records list or an
                    // unparseable createTime, leaves the time blank instead of stopping the
                    // update.
                    messageTime = TimeFormat(
                        context,
                        TimeUtils.string2Millis(bean.records?.get(0)?.createTime)
                    ).time
                } catch (e: Exception) {
                    messageTime = ""
                }

                try {
                    // A typeName of Exam, for example, gives [Exam]; a missing record or a null
                    // typeName makes a !! throw, and the label becomes empty.
                    messageBody = "[" + bean.records!!.get(0).typeName!! + "]"
                } catch (e: Exception) {
                    messageBody = ""
                }
                val MessageFragmentB = MessageFragmentBean()
                MessageFragmentB.OfficailTime = messageTime
                MessageFragmentB.OfficailBottomText = messageBody
                // Clearing first keeps the list at one row, since this handler runs again after
                // each resume and refresh.
                mAdapter.clear()
                mAdapter.addItem(MessageFragmentB)
            }
        }
    }
}
