/*
 * Shows a paged list of system notices and reacts to the buttons inside them. onCreate wires the
 * list and pull-down refresh, then requests page 1. Each pull increments currentPage and prepends
 * the next page. Every request is tagged with an integer code, which is passed as both the second
 * and fourth argument of GET/GETParams. handlerRespSuccess dispatches on that code to replace the
 * list, prepend to it, or open a broadcast room. currentPage is shared between the refresh
 * listener and GetMessage and is never reset while the activity lives.
 */
package com.zenrebex.menzhionlineschool.UI.Message_fragment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.gson.Gson
import com.zenrebex.menzhionlineschool.CurrencyView.BroadChatRoomActivity
import com.zenrebex.menzhionlineschool.R
import com.zenrebex.menzhionlineschool.Tools.ToastTool
import com.zenrebex.menzhionlineschool.UI.Home_fragment.Bean.Push_Bean
import com.zenrebex.menzhionlineschool.UI.Message_fragment.Adapter.OfficailNoticeAdapter
import com.zenrebex.menzhionlineschool.UI.Message_fragment.Bean.BroadInfoBean
import com.zenrebex.menzhionlineschool.UI.Message_fragment.Bean.NoticeBean
import com.zenrebex.menzhionlineschool.UI.Study_fragment.class_isbuy
import com.zenrebex.menzhionlineschool.base.BaseAdapter
import com.zenrebex.menzhionlineschool.base.BaseCompatActivity
import kotlinx.android.synthetic.main.officail_activity.*
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

class OfficailActivity : BaseCompatActivity() {
    /**
     * The adapter starts empty and is filled only by setNewData and addItem in handlerRespSuccess.
     */
    private val mAdapter: OfficailNoticeAdapter by lazy { OfficailNoticeAdapter(this,ArrayList()) }
    /**
     * The two notice codes separate the first load, which replaces the list, from refresh loads,
     * which prepend to it, even though both hit the same URL.
     */
    val GetOfficailNotice = 185151
    val GetOfficailNoticeLoad = 1851512
    /**
     * Starts at 1, and each pull-down adds one before requesting. The first pull therefore asks
     * for page 2.
     */
    var currentPage = 1
    var pageSize = 5
    var GetBroadcastInfo = 1515151
    var GetBroadcastInfoTwo = 15151512
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.officail_activity)
        iv_back.setOnClickListener { finish() }
        tv_title.text = "示例网校助手"
        of_Recycle.layoutManager = LinearLayoutManager(this)
        of_Recycle.adapter = mAdapter
        // The refresh listener is installed before the first request, so a pull can already happen
        // while page 1 is loading.
        refresh()
        GetMessage(GetOfficailNotice)
        onclick()
    }

    private fun onclick() {
            mAdapter.setOnChildClickListener(object : BaseAdapter.OnChildClickListener {
                override fun click(view: View, position: Int) {
                    // content is a JSON string, parsed again at each use below to read id,
                    // courseName or courseId.
                    val itemList = mAdapter.data[position]

                    if (view.id == R.id.button) {
                        when (itemList.type) {
                            "live_start" -> {
                                // The response comes back to handlerRespSuccess under
                                // GetBroadcastInfo, and only there is the chat room opened.
                                GET(this@OfficailActivity,GetBroadcastInfo,"https://api.school.example/v3/api/kc/direct-broadcast/info/${JSONObject(itemList.content).getString("id")}",GetBroadcastInfo,true)

                            }
                            "buy_suc" -> {

                                GET(this@OfficailActivity, GetBroadcastInfoTwo, "https://api.school.example/v3/api/kc/course/detail/${JSONObject(itemList.content).getString("id")}", GetBroadcastInfoTwo, true)
                                // class_isbuy opens right away with names from the notice itself,
                                // without waiting for the course-detail response.
                                class_isbuy.start(this@OfficailActivity, JSONObject(itemList.content).getString("courseName"),JSONObject(itemList.content).getString("courseId"))
                            }
                        }
                    }
                }
            })
    }



    private fun refresh() {
        // Load-more is off, so the only way to fetch more pages is pulling down.
        SmartRefresh.setEnableLoadMore(false)
        // 下拉时加载下一页，插入到列表顶部
        SmartRefresh.setOnRefreshListener { currentPage++
            GetMessage(GetOfficailNoticeLoad)}
    }

    private fun GetMessage(state:Int) {
        val hashMap = hashMapOf<String,String>()
        hashMap["currentPage"] = currentPage.toString()
        hashMap["pageSize"] = pageSize.toString()
        // For example, with currentPage 2 the query is currentPage=2 and pageSize=5. The last
        // argument differs from the true passed for the item-button requests.
        GETParams(this@OfficailActivity, state, "https://api.school.example/v3/api/chat/message/system/msg/list",state,hashMap,false)
    }

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, OfficailActivity::class.java))
        }
    }


    override fun handlerRespSuccess(reqcode: Int, response: String) {
        super.handlerRespSuccess(reqcode, response)
        if (reqcode == GetOfficailNotice) {
            Log.d("GetOfficailNotice",JSONObject(response).getString("object"))

            var data = Gson().fromJson(JSONObject(response).getString("object"), NoticeBean::class.java)
            // Replaces any current items with page 1.
            mAdapter.setNewData(data.records)
            try {
                // Jumps to the last row. Any exception, for example from an empty page, is
                // swallowed.
                of_Recycle.scrollToPosition(mAdapter.data.size - 1)
            }catch (e:Exception){}
        }else if(reqcode == GetOfficailNoticeLoad){
            var data = Gson().fromJson(JSONObject(response).getString("object"), NoticeBean::class.java)
            data.records.forEachIndexed { i, it ->
                // Each record is inserted at its own index, so a page [a, b, c] ends up as a, b, c
                // above the existing items, in the server's order as the first page.
                mAdapter.addItem(i, it)
            }
            // The spinner is stopped only in this success branch.
            SmartRefresh.finishRefresh()
        }else if(reqcode == GetBroadcastInfo){
            Log.d("---------",JSONObject(response).getString("object"))
            val data = Gson().fromJson(JSONObject(response).getString("object"), BroadInfoBean::class.java)
            val push = Push_Bean()
            // Only "living" sets type 3; any other status keeps Push_Bean's default type.
            if (data.status == "living") push.type=3
            push.pushUrl = "${data.pushUrl}"
            push.id = "${data.id}"
            // A null videoId becomes "", so the replay check below sees it as empty.
            push.videoId = if (data.videoId!=null) data.videoId else ""
            push.chatRoomId =if (data.chatRoomId!=null) data.chatRoomId else 0L
            var classRomId: String? = ""
            var courseId = ""
            try {
                // The safe call leaves classRomId null when broadcastSourceVO is missing.
                classRomId =data.broadcastSourceVO?.classroomId
            }catch (e:Exception){}
            try {
                // When broadcastSourceVO is null, !! throws, and the catch leaves courseId as "".
                courseId =data.broadcastSourceVO!!.courseId
            }catch (e:Exception){}
            // A finished broadcast without a replay video stops here, before any event is posted or the room is
            // opened; a live one plays its pushUrl.
            if (data.status != "living" && push.videoId.isNullOrEmpty()){
                ToastTool.show("直播已结束，视频正在剪辑中哦")
                return
            }
            // Sticky events stay available to subscribers that register later, such as one in the
            // activity started on the next line.
            EventBus.getDefault().postSticky(push)
            BroadChatRoomActivity.start(this, classRomId, courseId)

        }
        else if (reqcode == GetBroadcastInfoTwo){

        }

    }
}
