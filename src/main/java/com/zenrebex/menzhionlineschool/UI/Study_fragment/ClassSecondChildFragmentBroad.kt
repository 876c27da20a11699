/*
 * Shows a course's live lectures in one list, split into live-now, upcoming and past sections. A
 * chapter request returns lectures. Each lecture with an entity id starts a detail request. Each
 * successful detail then starts teacher, booking-status and booking-count requests that fill in
 * the same Push_Bean row. The counters detailsLeft and booksLeft track replies still awaited: the
 * last detail reply fills the adapter with section titles, and the last count reply clears and
 * refills it. Taps either book a lecture or post the row as a sticky EventBus event and open the
 * chat room screen.
 */
package com.zenrebex.menzhionlineschool.UI.Study_fragment

import android.os.Bundle
import android.util.Log
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.jmessage.support.google.gson.Gson

import com.google.gson.reflect.TypeToken
import com.lzy.okgo.OkGo
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response
import com.zenrebex.menzhionlineschool.CurrencyView.BroadChatRoomActivity
import com.zenrebex.menzhionlineschool.HttpUrl.Url
import com.zenrebex.menzhionlineschool.R
import com.zenrebex.menzhionlineschool.Tools.BroadTimeTool
import com.zenrebex.menzhionlineschool.Tools.HeaderToP
import com.zenrebex.menzhionlineschool.Tools.Time
import com.zenrebex.menzhionlineschool.Tools.ToastTool
import com.zenrebex.menzhionlineschool.Tools.Tool_Data
import com.zenrebex.menzhionlineschool.UI.Home_fragment.Bean.Push_Bean
import com.zenrebex.menzhionlineschool.UI.Home_fragment.Broad_Activity
import com.zenrebex.menzhionlineschool.UI.Home_fragment.Broad_past_more
import com.zenrebex.menzhionlineschool.UI.Home_fragment.adapter.Push_item_two_Adapter
import com.zenrebex.menzhionlineschool.UI.Study_fragment.Bean.BroadArrayBean
import com.zenrebex.menzhionlineschool.UI.Study_fragment.Bean.BroadClassBean
import com.zenrebex.menzhionlineschool.UI.Study_fragment.Bean.BroadDetailBean
import com.zenrebex.menzhionlineschool.UI.Study_fragment.Bean.BroadObject
import com.zenrebex.menzhionlineschool.UI.Study_fragment.Bean.GetTeacherBean
import com.zenrebex.menzhionlineschool.base.BaseAdapter
import com.zenrebex.menzhionlineschool.base.BaseFragment
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation
import com.scwang.smartrefresh.layout.SmartRefreshLayout

import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

/**
 * Built through newInstance, which stores both ids in the arguments; the lazy ids below read them
 * back with arguments!!, so a fragment created without newInstance throws on the first read.
 */
class ClassSecondChildFragmentBroad : BaseFragment() {

    companion object {
        fun newInstance(SourceId: String, CouseId: String): ClassSecondChildFragmentBroad {
            val args = Bundle()
            val fragment = ClassSecondChildFragmentBroad()
            args.putString("SourceId", SourceId)
            args.putString("CouseId", CouseId)
            fragment.arguments = args
            return fragment
        }
    }

    // Replies still awaited: the list is built once every lecture's detail, then every booking count, has arrived.
    private var detailsLeft = 0
    private var booksLeft = 0

    /**
     * Created on first access, which is initRecycle during initialize, so the fragment must have a
     * context by then; this one instance is updated by every reply.
     */
    private val mAdapter by lazy { Push_item_two_Adapter(context!!, mutableListOf()) }

    /**
     * Names the chapter request and is passed to the past-lectures screen and the chat room.
     */
    private val SourceId by lazy { arguments!!.getString("SourceId") }

    /**
     * Passed to the schedule screen and the chat room; never used in a request here.
     */
    private val couseId by lazy { arguments!!.getString("CouseId") }

    override fun initLayout(): Int = R.layout.child_activity

    /**
     * These section lists persist across both adapter fills. dataBroadNow gets a title row plus
     * the lecture for each live lecture, while the other two get a single title at index 0 on the
     * first fill.
     */
    var dataBroadNow: ArrayList<Push_Bean> = ArrayList()
    var dataLastBroad: ArrayList<Push_Bean> = ArrayList()
    var dataWillBroad: ArrayList<Push_Bean> = ArrayList()
    private val TAG = "...>>>"

    /**
     * The RecyclerView gets its manager, adapter and listeners before the network call, so every
     * reply finds an adapter to update.
     */
    override fun initialize() {
        initRecycle()
        onclick()

        getBroadClassTable()
    }

    /**
     * Only onSuccess is handled, so a failed chapter request leaves the list empty.
     */
    private fun getBroadClassTable() {
        val params: MutableMap<String, String?> = HashMap()
        params["type"] = "live"
        params["children"] = "true"
        OkGo.get<String>("https://api.classroom.example/v3/api/kc/classroom/chapter/${SourceId}").params(params)
                .execute(object : StringCallback() {
                    override fun onSuccess(t: Response<String>) {
                        Log.d(TAG, "getBroadClassTable: ${t.body()}")
                        var bean = Gson().fromJson(t.body(), BroadClassBean::class.java)
                        addData(bean.`object`)
                    }
                })
    }

    private fun initRecycle() {
        requireView().findViewById<RecyclerView>(R.id.rv_recycle).layoutManager = LinearLayoutManager(context!!)
        requireView().findViewById<RecyclerView>(R.id.rv_recycle).adapter = mAdapter
    }

    private fun onclick() {
        mAdapter.setOnChildClickListener(object : BaseAdapter.OnChildClickListener {
            override fun click(view: View, position: Int) {
                FastOnclick(requireView().findViewById<RecyclerView>(R.id.rv_recycle))

                when (view.id) {
                    R.id.push_more -> {
                        // More links act only on title rows, and the title text picks the screen:
                        // past lectures by source id, or the schedule by course id.
                        if (mAdapter.getItem(position).getViewType() == mAdapter.typetitle) {
                            //点击更多
                            if (mAdapter.getItem(position).getTitle_name() == "往期直播") {
                                Broad_past_more.start(context!!, SourceId!!, "往期直播");
                            } else if (mAdapter.getItem(position).getTitle_name() == "即将开始") { //直播课表
                                Broad_Activity.startTable(context!!, "直播课表", couseId!!, true)
                            }
                        }
                    }

                    R.id.yuyue -> {
                        // Row types come from getBroadDetailInfo: 1 is upcoming and books; 2
                        // (finished or unknown status) and 3 (live) open through seeLast; 4 and
                        // any other value do nothing.
                        when (mAdapter.getData()[position].getType()) {
                            1 -> { //预约
                                yuYueBroad(position, false)
                            }
                            2 -> {  //查看回放
                                seeLast(position)
                            }
                            3 -> {
                                seeLast(position)
                            }
                        }
                    }

                }
            }

        })


        mAdapter.setOnItemClickListener(object : BaseAdapter.OnItemClickListener {
            override fun click(position: Int) {
                // A tap on a live row always opens it; a tap on a title row opens only when that
                // row's type is 2 or 3.
                if (mAdapter.getItem(position).getViewType() == mAdapter.typebroad_now) {
                    //点击正在直播
                    seeLast(position)
                }

                if (mAdapter.getItem(position).getViewType() == mAdapter.typetitle) {
                    when (mAdapter.getData()[position].getType()) {
                        2 -> { //点击查看回放
                            seeLast(position)
                        }

                        3 -> {
                            seeLast(position)
                        }
                    }
                }
            }

        })
    }

    //预约直播
    private fun yuYueBroad(position: Int, isOk: Boolean) {
        // Works in two phases: the call with isOk false posts the booking, and its success
        // callback calls again with isOk true. That second call reads the row by the same
        // position, so the row must still sit at that index.
        val item = mAdapter.getData()[position]
        if (!isOk) {
            var jsonObject = JSONObject()
            jsonObject.put("directId", item.getId())
            // Only unbooked rows are posted; a booked row just shows a toast, so a tap never
            // cancels a booking.
            if (!item.isSubscribe()) {
                jsonObject.put("type", true)
                OkGo.post<String>("https://api.classroom.example/v3/api/cu/log/member-subscribe-log")
                    .upJson(jsonObject)
                    .headers("token", Tool_Data.getInstance().Get_Token(context))
                    .execute(object : StringCallback() {
                        // Any successful HTTP reply counts as accepted; the body is not read.
                        override fun onSuccess(t: Response<String>?) {
                            Log.d(TAG, "onSuccess: hello")
                            // Called again with isOk = true to update the row that was tapped,
                            // once the server accepted the subscription.
                            yuYueBroad(position, true)
                        }
                    })
            } else {
                ToastTool.show("已成功预约")
            }

        } else {
            ToastTool.show("预约成功")
            // Only unbooked rows reach this branch, so the flip always sets the flag to true.
            item.setSubscribe(!item.isSubscribe())
            mAdapter.notifyDataSetChanged()
        }
    }

    private fun seeLast(position: Int) {
        val item = mAdapter.getData()[position]
        // Opens unless the row is a finished lecture (type 2) with no video. An empty videoId or
        // the literal string "null" counts as missing. Example: type 2 with "null" shows the
        // toast, while type 3 with "" opens.
        if (((item.getVideoId().isNotEmpty() && item.getVideoId() != "null") || item.getType() != 2)) {  //查看回放
            // Posted as sticky so EventBus keeps the row and hands it to the chat room activity
            // when that activity registers after it starts.
            EventBus.getDefault().postSticky(mAdapter.getData()[position])
            BroadChatRoomActivity.start(this!!.context!!, SourceId, couseId)
        } else {
            ToastTool.show("视频正在剪辑中哦")
        }

    }


    private fun addData(listX: List<BroadObject>) {
        for (i in 0..listX.size - 1) {
            val list = listX[i].lectures

            // Used with the chapter index to flag the very last lecture; lectures with an empty
            // entity id get no request and never appear in any list.
            var lastIndex = list.size - 1
            android.util.Log.d(TAG, "addData..........: " + lastIndex)
            for (j in 0..lastIndex) {
                val lecture = list[j]        //课程对象

                val item = Push_Bean()
                Log.d(TAG, "addData: " + lecture)
                item.setId(lecture.getId())
                item.setSubjectId(lecture.getSubjectsId())
                item.setEntityId(lecture.getEntityId())
                item.setTeacherid(lecture.getTeacherId())
                if (item.getEntityId().isNotEmpty()) {
                    // Counted before the request is sent; each detail reply takes one off.
                    detailsLeft++
                    getBroadDetailInfo(
                        item,
                        "https://api.classroom.example/v3/api/kc/direct-broadcast/detail/" + item.getEntityId(),
                        i == listX.size - 1 && j == lastIndex
                    )
                }
            }
        }
    }

    private fun getBroadDetailInfo(item: Push_Bean, url: String, isLast: Boolean) {
        OkGo.get<String>(url).headers(
            "Cookie",
            Tool_Data.getInstance().get(context, "cookie", "")
        )
            .headers("token", Tool_Data.getInstance().Get_Token(context))
            .execute(object : StringCallback() {
                override fun onSuccess(t: Response<String>) {
                    android.util.Log.d(TAG, "GetBroadDetailInfo: " + t.body())
                    // This local, not the isLast parameter, decides when the detail phase ends.
                    // Example: three requests leave the counter at 3, and replies in any order
                    // take it to 2, 1 and 0, so only the third reply sees true.
                    val isLast = --detailsLeft == 0
                    val bean = Gson().fromJson(t.body(), BroadDetailBean::class.java)
                    val bean_Object = bean.`object`

                    // A reply with a nonzero code or a null object adds no row and skips the first
                    // fill, even when it is the last reply.
                    if (bean.code == 0 && bean.`object` != null) {
                        item.setId(bean_Object.id)
                        var listBean =
                            Gson().fromJson<List<BroadArrayBean>>(
                                bean_Object.broadUrlJson,
                                object : TypeToken<List<BroadArrayBean>>() {}.type
                            )
                        var url = ""
                        // If several entries are flagged default, the last one wins; if none are,
                        // the push url stays empty.
                        for (i in 0..listBean.size - 1) {
                            if (listBean[i].default) {
                                url = listBean[i].url
                            }
                        }
                        item.setPushUrl(url)
                        item.setTitle(bean_Object.title)
                        item.setTeacherid(bean_Object.teacherId)
                        item.setChatRoomName(bean_Object.chatRoomName)
                        if (bean_Object.chatRoomId != null) {
                            // The chat room id is parsed to Long, so a non-numeric value throws
                            // inside this callback.
                            item.setChatRoomId(bean_Object.chatRoomId!!.toLong())
                        }
                        var startTime = BroadTimeTool.TimeUtil(bean_Object.expectStartTime)
                        var endTime = BroadTimeTool.TimeUtil(bean_Object.expectEndTime)
                        var startParts: List<String> = startTime.split("&".toRegex())
                        var endParts: List<String> = endTime.split("&".toRegex())
                        // Both strings must hold an "&" or the index read throws. Example: a start
                        // of "A&B" and an end of "C&D" give "A B - D", so the end's first part is
                        // dropped.
                        item.setTime(startParts[0] + " " + startParts[1] + " - " + endParts[1])

                        // Both calls fill this same row later. getBookNum raises booksLeft right
                        // away, before this reply can end the detail phase, so the rebuild cannot
                        // run until every count it waits for has been asked for.
                        getTeacherName(item.getTeacherid(), item)
                        getBookNum(item.getId(), item, isLast)

                        when (bean_Object.status) {

                            "living" -> {// 正在直播
                                item.setType(3)
                                // Each live lecture gets its own title row holding the lecture's
                                // title, added just before the lecture itself.
                                var push_Bean = Push_Bean()
                                push_Bean.setTitle_viewtype(1)
                                push_Bean.setViewType(mAdapter.typetitle)
                                push_Bean.setTitle_name(item.getTitle())
                                dataBroadNow.add(push_Bean)

                                item.setViewType(mAdapter.typebroad_now)
                                // A numeric lookNumber is shown without decimals, so 12.0 becomes
                                // "12"; any other value uses its string form.
                                item.setPeople_see_now(bean_Object.lookNumber.let { if (it is Number) "${it.toInt()}" else "$it" })
                                var times = Time.Times(bean_Object.expectStartTime)
                                item.setZhibo_time_aready("已进行${times}分钟")
                                // judgeHeader decides whether videoImg is used as is or prefixed
                                // with Url.IMG_HOST.
                                item.setZhibo_img(if (HeaderToP.judgeHeader(bean_Object.videoImg)) bean_Object.videoImg else Url.IMG_HOST + bean_Object.videoImg)
                                dataBroadNow.add(item)
                            }
                             "noPremiere", "noReady" -> {  //即将开始
                                item.setType(1)
                                item.setViewType(mAdapter.typebroad_push)
                                dataWillBroad.add(item)
                            }

                            "over" -> { //已结束
                                item.setType(2)
                                item.setViewType(mAdapter.typebroad_push)
                                if (bean_Object.videoId != null) item.setVideoId(bean_Object.videoId)
                                dataLastBroad.add(item)
                            }

                            "invalid" -> {
                                item.setType(4)
                                item.setViewType(mAdapter.typebroad_push)
                                dataLastBroad.add(item)
                            }
                            else -> {
                                // An unknown status gets the finished type 2 but goes into the
                                // upcoming section, so tapping it goes through seeLast's
                                // missing-video check.
                                item.setType(2)
                                item.setViewType(mAdapter.typebroad_push)
                                dataWillBroad.add(item)
                            }
                        }

                        // First fill, the only one that inserts section titles.
                        if (isLast) {
                            addAdapter(1)
                        }
                    }

                }
            })
    }

    /**
     * A nonzero isRefresh inserts each section's title at index 0 of its list. The lists keep
     * those titles, so the rebuild call passes 0 to avoid inserting them twice. Example: the first
     * fill turns [a, b] into [title, a, b], and the rebuild loads that list unchanged.
     */
    private fun addAdapter(isRefresh: Int) {
        mAdapter.LoadMore(dataBroadNow)

        var willBroadTitle = Push_Bean()
        willBroadTitle.setTitle_viewtype(2)
        willBroadTitle.setViewType(mAdapter.typetitle)
        willBroadTitle.setTitle_name("即将开始")
        willBroadTitle.setTitle_name_right("直播课表")
        // A section with no lectures gets no title row.
        if (dataWillBroad.size != 0 && isRefresh != 0) {
            dataWillBroad.add(0, willBroadTitle)
        }
        mAdapter.LoadMore(dataWillBroad)

        var lastBroadTitle = Push_Bean()
        lastBroadTitle.setTitle_viewtype(2)
        lastBroadTitle.setViewType(mAdapter.typetitle)
        lastBroadTitle.setTitle_name("往期直播")
        lastBroadTitle.setTitle_name_right("更多")
        if (dataLastBroad.size != 0 && isRefresh != 0) {
            dataLastBroad.add(0, lastBroadTitle)
        }
        mAdapter.LoadMore(dataLastBroad)
        // The replies can come after the user left, when the fragment has no view.
        if (view?.findViewById<SmartRefreshLayout>(R.id.SmartRefresh) != null) {
            requireView().findViewById<SmartRefreshLayout>(R.id.SmartRefresh).finishRefresh()
        }
    }

    /**
     * Sends two requests, for teacher info and for booking status. Each fills the row and
     * refreshes the adapter on its own.
     */
    private fun getTeacherName(teacherId: String, item: Push_Bean) {
        OkGo.get<String>("https://api.classroom.example/v3/api/teacher/info/" + teacherId)
            .headers("token", Tool_Data.getInstance().Get_Token(context))
            .execute(object : StringCallback() {
                override fun onSuccess(response: Response<String>) {
                    android.util.Log.d(TAG, "onSuccess: " + response.body())
                    val bean = Gson().fromJson(response.body(), GetTeacherBean::class.java)
                    if (bean.getCode() == 0 && bean.getObject() != null) {
                        item.setTeach_name(bean.getObject().nickname)
                        item.setTeach_head_img(
                            if (HeaderToP.judgeHeader(bean.getObject().headerUrl)) bean.getObject().headerUrl else Url.IMG_HOST + bean.getObject().headerUrl
                        )
                        mAdapter.notifyDataSetChanged()
                    }
                }

                override fun onError(response: Response<String>?) {
                    super.onError(response)
                    // Shows the raw error body as a toast.
                    ToastTool.show(response!!.body().toString())
                }
            })

        val jsonObject = JSONObject()
        jsonObject.put("liveId", item.getId())
        OkGo.post<String>("https://api.classroom.example/v3/api/cu/log/user-have-subscribe-live")
            .upJson(jsonObject)
            .headers("Cookie", Tool_Data.getInstance().get(context, "cookie", ""))
            .headers("token", Tool_Data.getInstance().Get_Token(context))
            .execute(object : StringCallback() {
                override fun onSuccess(response: Response<String>?) {
                    try {
                        // Reads the boolean "object" from the reply; a missing key or unparsable
                        // body marks the row as not booked.
                        item.setSubscribe(
                            NBSJSONObjectInstrumentation.init(response!!.body()).getBoolean("object")
                        )
                    } catch (e: Exception) {
                        item.setSubscribe(false)
                    }

                    mAdapter.notifyDataSetChanged()
                }
            })
    }


    private fun getBookNum(courseId: String, item: Push_Bean, isLast: Boolean) {
        // Raised when the request is sent and lowered in its reply; a failed count request never
        // lowers it, so that rebuild never runs.
        booksLeft++
        OkGo.get<String>("https://api.classroom.example/v3/api/kc/direct-broadcast/subscribe/count/" + courseId)
            .headers("Cookie", Tool_Data.getInstance().get(context, "cookie", ""))
            .headers("token", Tool_Data.getInstance().Get_Token(context))
            .execute(object : StringCallback() {
                override fun onSuccess(response: Response<String>?) {

                    val bookNumRes: String =
                        NBSJSONObjectInstrumentation.init(response!!.body()).getString("object")
                    item.setYuyue_number("${bookNumRes} 人已预约")

                    mAdapter.notifyDataSetChanged()

                    // Only the last count to arrive clears and rebuilds the adapter. Every other
                    // response only refreshes the rows already shown.
                    if (--booksLeft == 0 && detailsLeft == 0) {
                        //清空所有的数据 在更新数据
                        mAdapter.clear()
                        addAdapter(0)
                    }
                }
            })
    }

}
