/*
 * Shows one of two lists inside a live chat room: a collapsible chapter-and-lecture schedule when
 * a live-source id was given, or recommended course packages when it is empty. initialize sends
 * one request through the base fragment's POST or GETParams, and handlerRespSuccess routes the
 * reply by request code to add_recycle or add_data_class. Each parsed row is added at once with
 * placeholder values, then fires its own OkGo requests whose callbacks fill fields of that same
 * bean in place, in whatever order replies arrive. Most of those callbacks call
 * notifyDataSetChanged after filling fields. allData keeps every schedule lecture so the chapter
 * click handler can insert or remove them under their chapter.
 */
package com.zenrebex.menzhionlineschool.CurrencyView

import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.NetworkUtils
import com.google.gson.Gson
import com.lzy.okgo.OkGo
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response
import com.zenrebex.menzhionlineschool.CurrencyView.Bean.BroadCastPushBean
import com.zenrebex.menzhionlineschool.HttpUrl.Url
import com.zenrebex.menzhionlineschool.R
import com.zenrebex.menzhionlineschool.Tools.BroadTimeTool
import com.zenrebex.menzhionlineschool.Tools.DurationFormat
import com.zenrebex.menzhionlineschool.Tools.HeaderToP
import com.zenrebex.menzhionlineschool.Tools.Tool_Data
import com.zenrebex.menzhionlineschool.UI.Home_fragment.Bean.broad_item_Bean
import com.zenrebex.menzhionlineschool.UI.Home_fragment.Class_details
import com.zenrebex.menzhionlineschool.UI.Home_fragment.adapter.B_child_Adapter
import com.zenrebex.menzhionlineschool.UI.Study_fragment.Bean.GetTeacherBean
import com.zenrebex.menzhionlineschool.UI.discover_fragment.Adapter.Discover_activity_Adapter
import com.zenrebex.menzhionlineschool.UI.discover_fragment.Bean.Child_Bean
import com.zenrebex.menzhionlineschool.base.BaseAdapter
import com.zenrebex.menzhionlineschool.base.BaseFragment
import kotlinx.android.synthetic.main.broad_table.*
import org.greenrobot.eventbus.EventBus
import org.json.JSONArray
import org.json.JSONObject

/**
 * The default empty argument also gives the class the no-argument constructor the system needs to
 * re-create a fragment, in which case initialize reads the id back from arguments.
 */
class TableClassFragment(s: String = "") : BaseFragment() {

    //直播id
    private var SourceId: String = ""

    /**
     * Request code given to GETParams both as code and tag, and matched in handlerRespSuccess to
     * route the chapter-schedule reply.
     */
    private val BroadClassTable: Int = 1000101

    /**
     * Request code for the recommendation POST, matched in handlerRespSuccess to route that reply
     * to add_data_class.
     */
    private val PUSH_CLASS: Int = 102320

    private val TAG: String = "TableFragment"

    /**
     * Built on first use with context!!, so the first access must happen while the fragment is
     * attached; its father_view, child_view, line and state constants drive how rows are built and
     * drawn.
     */
    private val mAdapter: B_child_Adapter by lazy {
        B_child_Adapter(context!!, mutableListOf())
    }

    /**
     * Adapter for the recommendation mode, also built lazily from context!!; rows are added one by
     * one in add_data_class and completed later by detail callbacks.
     */
    private val PushAdapter: Discover_activity_Adapter by lazy {
        Discover_activity_Adapter(context!!, mutableListOf())
    }

    //所有章节下的课程子项
    private val allData: ArrayList<broad_item_Bean> by lazy { arrayListOf() }

    init {
        // An empty string here selects the recommendation view in initialize. The id is kept in
        // the arguments too, which the system hands back to a fragment it re-creates.
        SourceId = s
        arguments = Bundle().apply { putString("SourceId", s) }

    }

    override fun initLayout(): Int {
        return R.layout.broad_table
    }

    override fun initialize() {
        // Reads the id back from arguments with an empty default, so a missing key also selects
        // the recommendation view.
        SourceId = requireArguments().getString("SourceId", "")
        //有直播id则展示课表,没有直播id则展示推荐课程
        if (SourceId.isNotEmpty()) {
            GetBroadClassTable()
            // The empty-state view is hidden only in schedule mode; recommendation mode leaves it
            // as the layout sets it.
            NoData.visibility = View.GONE
            //初始化视图界面
            InitRecycle()
        } else {
            recycleview.layoutManager = LinearLayoutManager(context)
            recycleview.adapter = PushAdapter
            val all = JSONArray()
            val item = JSONObject()
            item.put("ownerType", "directBroadcast")
            // The host activity must be a BroadChatRoomActivity, or this cast throws; its pushBean
            // id is sent as the directBroadcast owner the recommendations are fetched for.
            item.put("id", (activity as BroadChatRoomActivity).pushBean.id)
            all.put(item)
            val hash = JSONObject()
            hash.put("recommendType", "coursePackage")
            hash.put("pageNum", "1")
            // A page size of 999 asks for all recommended packages in one page, since no further
            // pages are requested.
            hash.put("pageSize", "999")
            hash.put("dos", all)
            POST(context, PUSH_CLASS, "https://api.school-service.example/v3/api/recommend/common-select", hash, PUSH_CLASS, true)

        }

        //onclick点击事件
        onclick()
    }

    /**
     * 点击事件
     */
    private fun onclick() {
        // Only chapter rows react; a tap toggles zhankai and inserts or removes that chapter's
        // lectures directly in the adapter's own list.
        mAdapter.setOnItemClickListener(object : BaseAdapter.OnItemClickListener {
            override fun click(position: Int) {
                val itemBean: broad_item_Bean = mAdapter.getItem(position)
                if (itemBean.viewType == mAdapter.father_view) {
                    if (!itemBean.zhankai) {
                        //展开
                        itemBean.zhankai = true
                        // Walks allData from the end and inserts each lecture whose item_id
                        // matches the chapter at position + 1, so the reverse walk leaves them in
                        // original order: for lectures A1, A2, A3 it inserts A3, then A2 before
                        // it, then A1, giving A1, A2, A3.
                        for (i in allData.size - 1 downTo 0) {
                            if (allData[i].viewType == itemBean.viewType) break
                            if (allData[i].item_id.equals(itemBean.item_id)) {
                                mAdapter.getData().add(position + 1, allData[i])
                            }
                        }
                        //刷新列表
                        mAdapter.notifyDataSetChanged()
                    } else {
                        //合并 反向输出数据
                        itemBean.zhankai = false
                        // Walks the adapter list from its last index down to the chapter, removing
                        // rows that share the chapter's item_id; going backwards keeps the
                        // still-unvisited indices valid after each removeAt, and j != position
                        // keeps the chapter row, which has the same id.
                        for (j in mAdapter.itemCount - 1 downTo position) {
                            val item: broad_item_Bean =
                                mAdapter.getItem(j)
                            if (!TextUtils.isEmpty(item.item_id)) {
                                if (item.item_id.equals(itemBean.item_id) && j != position) {
                                    mAdapter.getData().removeAt(j)
                                }
                            }
                            if (j == position) {
                                break
                            }
                        }
                        mAdapter.notifyDataSetChanged()
                    }
                }
            }
        }, false)


        //点击item跳转课程详情
        PushAdapter.setOnItemClickListener(object : BaseAdapter.OnItemClickListener {
            override fun click(position: Int) {
                // Opens the course-detail screen, then posts the tapped Child_Bean as a sticky
                // event so the new screen can still receive it after it registers.
                Class_details.startPush(context!!, 0, false)
                val data = PushAdapter.getData()[position]
                EventBus.getDefault().postSticky(data)
            }
        })
        PushAdapter.setOnChildClickListener(object : BaseAdapter.OnChildClickListener{
            override fun click(v: View, position: Int) {
                when(v.id){
                    // Each of the three image views opens the detail screen with its own number,
                    // 0, 1 or 2; a tap on the row itself uses 0.
                    R.id.home_push_item_one_img_one -> {
                        Class_details.startPush(context!!, 0, false)
                        val data = PushAdapter.getData()[position]
                        EventBus.getDefault().postSticky(data)
                    }
                    R.id.home_push_item_one_img_two -> {
                        Class_details.startPush(context!!, 1, false)
                        val data = PushAdapter.getData()[position]
                        EventBus.getDefault().postSticky(data)
                    }
                    R.id.home_push_item_one_img_three -> {
                        Class_details.startPush(context!!, 2, false)
                        val data = PushAdapter.getData()[position]
                        EventBus.getDefault().postSticky(data)
                    }
                }
            }
        })
    }

    /**
     * 初始化课表view
     */
    private fun InitRecycle() {
        recycleview.layoutManager = LinearLayoutManager(context)
        recycleview.adapter = mAdapter
    }

    /**
     * 查询直播课程章节课程表
     */
    private fun GetBroadClassTable() {
        val map = HashMap<String, String>()
        // The schedule query asks for live chapters with their lectures included, which
        // add_recycle reads from each chapter's lectures field.
        map["type"] = "live"
        map["children"] = "true"
        GETParams(
            context,
            BroadClassTable,
            "https://api.school-service.example/v3/api/kc/classroom/chapter/${SourceId}",
            BroadClassTable,
            map,
            true
        )

    }

    override fun handlerRespSuccess(reqcode: Int, response: String?) {
        super.handlerRespSuccess(reqcode, response)
        // Both replies wrap their payload in an object field: a JSON array of chapters for the
        // schedule, and a list parsed by Gson for recommendations.
        if (reqcode == BroadClassTable) {
            //查询直播课程章节课程表
            val json = JSONObject(response).getString("object")
            add_recycle(json)
        } else if (reqcode == PUSH_CLASS) {
            add_data_class(response!!)
        }
    }

    /**
     * 添加推荐课程
     */
    private fun add_data_class(res: String) {
        // datalist grows in step with the loop, so datalist[i] is always the item just built for
        // recommendation i.
        val datalist: ArrayList<Child_Bean> = ArrayList()
        val json = Gson().fromJson(res, BroadCastPushBean::class.java)
        for (i in json.`object`!!.indices) {
            val recommend = json.`object`!![i]
            val item = Child_Bean()

            item.viewType = PushAdapter.article_type_class
            item.id = recommend.recommendEntity!!.id!!
            item.id_list = recommend.recommendEntity!!.defaultCourseId!!
            item.sort = "${recommend.recommendEntity!!.sort}"
            item.priceLow = "${recommend.recommendEntity!!.priceLow}"
            item.priceUp = "${recommend.recommendEntity!!.priceUp}"
            item.title_class = recommend.recommendEntity!!.name!!

            // size is the last valid index, so an empty lecture list gives -1 and the range 0..-1
            // runs no lectures, leaving the package with empty lecture lists.
            val size: Int = recommend.recommendEntity!!.recommendedLecture!!.size - 1
            // The typed lecture list and this raw JSON array are read by the same index; courseId
            // and chapterId come only from the raw JSON.
            val jsonArray: JSONArray = JSONArray(recommend.recommendEntity!!.recommendedLectureArray!!)
            for (lectureIndex in 0..size) {
                // A failure inside one lecture is logged and skipped, and the loop carries on with
                // the next lecture of the same package.
                try {
                    val lecture = recommend.recommendEntity!!.recommendedLecture!![lectureIndex]
                    val lectureJson = jsonArray.getJSONObject(lectureIndex)
                    // What can fail is read before the first add, so a failing lecture adds to
                    // none of the lists below and they keep one entry per lecture each.
                    val chapterId = lectureJson.getString("chapterId")
                    val entity = lecture.entity!!

                    item.courseId.add(lectureJson.getString("courseId"))
                    item.chapterId.add(chapterId)
                    item.lectureId.add("${lecture.id}")
                    item.vedioId.add("${entity.videoId}")
                    item.vedioNameList.add("${lecture.name}")
                    item.isFree.add(lecture.isIsFree)
                    item.coverUrl.add("${lecture.entity!!.coverUrl}")
                    // Both time lists are seeded with 0 so the FormatVedioDetail callbacks can
                    // overwrite the slot by index; the index passed is watchTimes.size - 1, which
                    // differs from lectureIndex once an earlier lecture has failed.
                    item.watchTimes.add(0)
                    item.freeWatchTime.add(0)

                    //查询该节课的观看时长和免费时长
                    FormatVedioDetail(item, "https://api.school-service.example/v3/api/kc/curriculum/${lecture.entityId}", item.watchTimes.size - 1,"${lecture.id}")

                    // Only the first three lectures fill cover and duration slots; lecture 0 also
                    // sets img_zero, which add_data_class_detail later replaces with the package
                    // icon.
                    when (lectureIndex) {
                        0 -> {
                            item.img_zero = "${lecture.entity!!.coverUrl}"
                            item.img_one = "${lecture.entity!!.coverUrl}"
                            item.play_time_one = DurationFormat.change(lecture.entity!!.duration.toInt())
                        }
                        1 -> {
                            item.img_two = "${lecture.entity!!.coverUrl}"
                            item.play_time_two = DurationFormat.change(lecture.entity!!.duration.toInt())
                        }
                        2 -> {
                            item.img_three = "${lecture.entity!!.coverUrl}"
                            item.play_time_three = DurationFormat.change(lecture.entity!!.duration.toInt())
                        }
                        else -> {
                        }
                    }
                } catch (e: Exception) {
                    Log.e("item_one", e.toString())
                }
            }
            datalist.add(item)
            // The row is shown right away; sold count, descriptions and icon arrive later through
            // GetPushClassDetail.
            PushAdapter.addItem(item)

            // Fetches the package's course detail by the default course id stored in id_list.
            GetPushClassDetail(datalist[i])
        }
    }

    /**
     * 拿到每节课程id,设置观看时长和免费试听时长
     */
    private fun FormatVedioDetail(item: Child_Bean, url: String, position: Int,lectureId: String) {
        // Two independent requests fill the same slot index: watchTime from the curriculum
        // endpoint and freeSeconds from the lecture detail endpoint, each falling back to 0 when
        // the key is absent; neither callback refreshes the list.
        val watchTimeCallback: StringCallback = object : StringCallback() {
            override fun onSuccess(response: Response<String>?) {
                val json = JSONObject(response!!.body()).getString("object")
                Log.d("a-a-aa-a", json)
                val detail = JSONObject(json)
                item.watchTimes[position] = if (detail.opt("watchTime") != null) {
                    detail.optInt("watchTime")
                } else {
                    0
                }
            }
        }
        try {
            OkGo.get<String>(url)
                .headers("Cookie", Tool_Data.getInstance().get(context, "cookie", ""))
                .headers("token", Tool_Data.getInstance().Get_Token(context))
                .execute(watchTimeCallback)
        } catch (_: Exception) {

        }

        val freeTimeCallback = object : StringCallback() {
            override fun onSuccess(response: Response<String>?) {
                val json = JSONObject(response?.body()).getString("object")
                Log.d("a-a--a", json)
                val detail = JSONObject(json)
                item.freeWatchTime[position] = if (detail.opt("freeSeconds") != null) {
                    detail.optInt("freeSeconds")
                } else {
                    0
                }
            }
        }

        try {
            OkGo.get<String>("https://api.school-service.example/v3/api/kc/lecture/detail/${lectureId}")
                .headers("Cookie", Tool_Data.getInstance().get(context, "cookie", ""))
                .headers("token", Tool_Data.getInstance().Get_Token(context))
                .execute(freeTimeCallback)
        } catch (_: Exception) {

        }
    }

    /**
     * 获取课程详情
     */
    private fun GetPushClassDetail(childBean: Child_Bean) {
        // Without a connection no detail is requested and the row keeps only the fields set in
        // add_data_class.
        if (NetworkUtils.isConnected()) {
            val callback: StringCallback = object : StringCallback() {
                override fun onSuccess(response: Response<String>?) {
                    val json = JSONObject(response!!.body()).getString("object")
                    add_data_class_detail(json!!, childBean)
                    PushAdapter.notifyDataSetChanged()
                }
            }
            OkGo.get<String>("https://api.school-service.example/v3/api/kc/course/detail/${childBean.id_list}")
                .headers("Cookie", Tool_Data.getInstance().get(context, "cookie", ""))
                .headers("token", Tool_Data.getInstance().Get_Token(context))
                .execute(callback)

        }
    }

    /**
     * Each required key read by getString throws when missing; the catch then keeps fields already
     * set, skips the rest and skips the refresh.
     */
    private fun add_data_class_detail(json: String, childBean: Child_Bean) {
        try {
            val detail = JSONObject(json)

            childBean.people_number = detail.getString("soldCount")
            childBean.bottom_detail = detail.getString("detailsDesc")
            childBean.introduction = detail.getString("introduction")

            // A present isContainLive that is not a number throws and ends parsing here through
            // the catch below.
            childBean.isContainLive = if (detail.opt("isContainLive") != null) {
                detail.getInt("isContainLive")
            } else {
                0
            }

            childBean.soldInstructions = detail.getString("soldInstructions")

            // A present icon is used as is when HeaderToP.judgeHeader accepts it, and otherwise
            // prefixed with Url.IMG_HOST; for example "a.png" with judgeHeader false gives
            // Url.IMG_HOST + "a.png", and an absent icon leaves Url.IMG_HOST alone.
            childBean.img_zero = if (detail.opt("icon") != null) {
                if (HeaderToP.judgeHeader(detail.getString("icon"))) {
                    detail.getString("icon")
                } else {
                    Url.IMG_HOST + detail.getString("icon")
                }
            } else {
                Url.IMG_HOST
            }

            PushAdapter.notifyDataSetChanged()
        } catch (_: Exception) {

        }
    }

    /**
     * 解析章节及其下的课程,章节作为父项,课程作为子项
     */
    private fun add_recycle(json: String) {
        // Only chapter rows go into the adapter, so the schedule starts collapsed; each lecture
        // row goes to allData with its chapter's id in item_id, which the click handler matches
        // on.
        val itemlist: ArrayList<broad_item_Bean> = ArrayList()
        val json_father = JSONArray(json)
        for (i in 0 until json_father.length()) {
            val itemFather: JSONObject = json_father.getJSONObject(i)
            val item_f = broad_item_Bean()
            item_f.viewType = mAdapter.father_view
            item_f.father_title_name = itemFather.getString("name")
            item_f.item_id = itemFather.getString("id")
            itemlist.add(item_f)
            val json_child = JSONArray(itemFather.getString("lectures"))
            for (j in 0 until json_child.length()) {
                val itemChild: JSONObject = json_child.getJSONObject(j)
                val item_c = broad_item_Bean()
                item_c.item_id = item_f.item_id
                item_c.viewType = mAdapter.child_view
                // These texts are placeholders shown until FormatBroadListDetail, Time,
                // GetTeacherName and GetBookNum replace them.
                item_c.top_time = "未知"
                item_c.isFirst = true
                item_c.lectureId = itemChild.getString("id")
                item_c.entityId = itemChild.getString("entityId")
                item_c.child_title_name = itemChild.getString("name")
                item_c.bottom_time = "00:00"
                item_c.yuyue_number = "未预约"
                item_c.child_teacher_name = "讲师:云端学堂"

                // The first lecture gets child_line_zero, the last child_line_one and the rest
                // child_line_two; with three lectures that is zero, two, one, and a single lecture
                // gets zero because j == 0 is checked first.
                if (j == 0) item_c.line_stata = mAdapter.child_line_zero
                else if (j == json_child.length() - 1) item_c.line_stata = mAdapter.child_line_one
                else item_c.line_stata = mAdapter.child_line_two

                allData.add(item_c)
                // One detail request per lecture; its callback fills this same row object, which
                // is shared between allData and the adapter once expanded.
                FormatBroadListDetail(item_c, "https://api.school-service.example/v3/api/kc/direct-broadcast/detail/${item_c.entityId}")
            }
        }
        mAdapter.setNewData(itemlist)

        //只有一节课时设置ViLine并刷新
        if (allData.size == 1) {
            // The single lecture also gets viLine, and the list is refreshed.
            allData[0].viLine = true
            mAdapter.notifyDataSetChanged()
        }
    }

    /**
     * 课程列表详情
     */
    private fun FormatBroadListDetail(childItem: broad_item_Bean, url: String) {
        val callback = object : StringCallback() {
            // Fills the lecture row from its live-broadcast detail, then chains the time, teacher
            // and booking-count lookups that use the id and teacherId set here.
            override fun onSuccess(response: Response<String>) {
                val json = JSONObject(response.body()).getString("object")
                val item = JSONObject(json)
                childItem.id = item.getString("id")

                var lineUrl = ""
                val broadUrlJson = JSONArray(item.getString("broadUrlJson"))
                // The URL of the last entry marked default wins; with no default entry broadUrl
                // stays empty.
                for (i in 0 until broadUrlJson.length()) {
                    val broadItem = broadUrlJson.getJSONObject(i)
                    if (broadItem.getBoolean("default")) {
                        lineUrl = broadItem.getString("url")
                    }
                }
                childItem.broadUrl = lineUrl
                childItem.child_title_name = item.getString("name")
                childItem.teacherId = item.getString("teacherId")

                Time(item.getString("expectStartTime"), childItem)
                GetTeacherName(childItem.teacherId, childItem)
                GetBookNum(childItem.id, childItem)


                // living and over map to their state images, over also marks the row as ended, and
                // any other status gets child_img_zero.
                when (item.getString("status")) {
                    "living" -> childItem.stata_broad = mAdapter.child_img_one
                    "over" -> {
                        childItem.stata_broad = mAdapter.child_img_two
                        childItem.yuyue_number = "已结束"
                    }
                    else -> childItem.stata_broad = mAdapter.child_img_zero
                }
                mAdapter.notifyDataSetChanged()

                Log.d("flag", json)
            }
        }
        OkGo.get<String>(url)
            .headers("Cookie", Tool_Data.getInstance().get(context, "cookie", ""))
            .headers("token", Tool_Data.getInstance().Get_Token(context))
            .execute(callback)
    }


    /**
     * 格式化时间
     */
    private fun Time(time: String, broadItemBean: broad_item_Bean) {
        // BroadTimeTool.TimeUtil must return two parts joined by "&": the first becomes top_time
        // and the second bottom_time; without an "&", timeList[1] is out of range and throws.
        val time_split = BroadTimeTool.TimeUtil(time)
        val timeList = time_split.split("&".toRegex()).toTypedArray().toMutableList()
        broadItemBean.top_time = timeList[0]
        broadItemBean.bottom_time = timeList[1]
        mAdapter.notifyDataSetChanged()
    }

    /**
     * 根据教师id去获取教师名字
     */
    private fun GetTeacherName(teacherId: String, item: broad_item_Bean) {
        // The name is replaced only when the reply has code 0 and a non-null object; otherwise the
        // placeholder teacher text stays. This request sends the token header only, without the
        // cookie.
        val getinfo = object : StringCallback() {
            override fun onSuccess(response: Response<String>) {
                Log.d(TAG, "onSuccess: ${response.body()}")
                val teacherInfo = Gson().fromJson(response.body(), GetTeacherBean::class.java)
                val teacher_obj: com.zenrebex.menzhionlineschool.UI.Study_fragment.Bean.Object? = teacherInfo.`object`
                if (teacherInfo.code == 0 && teacher_obj != null) {
                    item.child_teacher_name = "教师：${teacher_obj.nickname}"
                    mAdapter.notifyDataSetChanged()
                }
            }
        }
        OkGo.get<String>("https://api.school-service.example/v3/api/teacher/info/${teacherId}")
            .headers("token", Tool_Data.getInstance().Get_Token(context))
            .execute(getinfo)

    }

    /**
     * 根据直播课程id去获取课程预约人数
     */
    private fun GetBookNum(subjectId: String, item: broad_item_Bean) {
        // The object field's text is shown with a booked-count suffix, so an object of 12 gives
        // "12 人已预约".
        val getinfo = object : StringCallback() {
            override fun onSuccess(response: Response<String>?) {
                val json = JSONObject(response?.body()).getString("object")
                item.yuyue_number = "$json 人已预约"
                mAdapter.notifyDataSetChanged()
            }
        }
        OkGo.get<String>("https://api.school-service.example/v3/api/kc/direct-broadcast/subscribe/count/$subjectId")
            .headers("Cookie", Tool_Data.getInstance().get(context, "cookie", ""))
            .headers("token", Tool_Data.getInstance().Get_Token(context))
            .execute(getinfo)

    }

}
