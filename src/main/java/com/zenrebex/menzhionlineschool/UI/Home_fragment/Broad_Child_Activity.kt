/*
 * Shows a course's chapters as expandable rows inside a fragment, either as a live-broadcast
 * schedule or as recorded videos, depending on the "STATA" argument. initialize sends one chapter
 * request, and handlerRespSuccess hands the parsed chapters to one of two row builders. Every
 * lecture row goes into allData, but the adapter gets only the chapter headers, with the first
 * chapter expanded. In live mode each lecture then starts its own detail request, and each detail
 * reply starts teacher-name and booking-count requests; every reply patches its row and refreshes
 * the adapter. Clicks expand or collapse chapters by copying rows out of allData, or post an
 * EventBus event and open the chat room or call the host's over().
 */
package com.zenrebex.menzhionlineschool.UI.Home_fragment

import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import com.google.gson.Gson
import com.lzy.okgo.OkGo
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response
import com.zenrebex.menzhionlineschool.CurrencyView.BroadChatRoomActivity
import com.zenrebex.menzhionlineschool.R
import com.zenrebex.menzhionlineschool.Tools.BroadTimeTool
import com.zenrebex.menzhionlineschool.Tools.DurationFormat
import com.zenrebex.menzhionlineschool.Tools.ToastTool
import com.zenrebex.menzhionlineschool.Tools.Tool_Data
import com.zenrebex.menzhionlineschool.Tools.VideoDuration
import com.zenrebex.menzhionlineschool.UI.Home_fragment.Bean.ChangeBean
import com.zenrebex.menzhionlineschool.UI.Home_fragment.Bean.Push_Bean
import com.zenrebex.menzhionlineschool.UI.Home_fragment.Bean.broad_item_Bean
import com.zenrebex.menzhionlineschool.UI.Home_fragment.adapter.B_child_Adapter
import com.zenrebex.menzhionlineschool.UI.Study_fragment.Bean.ChapterLecture
import com.zenrebex.menzhionlineschool.UI.Study_fragment.Bean.ChapterObject
import com.zenrebex.menzhionlineschool.UI.Study_fragment.Bean.ClassChapterBean
import com.zenrebex.menzhionlineschool.UI.Study_fragment.Bean.GetTeacherBean
import com.zenrebex.menzhionlineschool.base.BaseAdapter
import com.zenrebex.menzhionlineschool.base.BaseFragment
import kotlinx.android.synthetic.main.child_activity.*
import org.greenrobot.eventbus.EventBus
import org.json.JSONArray
import org.json.JSONObject
import java.util.ArrayList
import java.util.HashMap

/**
 * Arguments must come from newInstance, because the lazy getters use arguments!!. Its host must be
 * a Broad_Activity, because click handling and row building cast activity to it.
 */
class Broad_Child_Activity : BaseFragment() {


    override fun initLayout(): Int {
        return R.layout.child_activity
    }

    /**
     * The argument getters read the Bundle on first access, so they must not run before arguments
     * are set.
     */
    private val SourceId by lazy {
        arguments!!.getString("SourceId")
    }

    private val defaultCourseId by lazy {
        arguments!!.getString("defaultCourseId")
    }

    /**
     * Compared against one literal title in initialize. That title picks the live schedule, and
     * any other value picks the video list.
     */
    private val stata by lazy {
        arguments!!.getString("STATA")
    }

    /**
     * Running ordinal given to each video row across all chapters, in arrival order. This class
     * never resets it, so a second chapter response would keep counting from the last value.
     */
    var pos  : Int= 0
    private val isbuy by lazy {
        arguments!!.getBoolean("isbuy")
    }


    companion object {
        /**
         * Replaced with a fresh instance on every video click before it is posted, so each posted
         * event carries only that click's lists.
         */
        var changeBean : ChangeBean = ChangeBean()

        fun newInstance(columnId: String, stata: String, defaultCourseId: String?, buy: Boolean): Broad_Child_Activity {
            val chapterFragment = Broad_Child_Activity()
            val args = Bundle()
            args.putString("SourceId", columnId)
            args.putString("defaultCourseId", defaultCourseId)
            args.putBoolean("isbuy", buy)
            args.putString("STATA", stata)
            chapterFragment.arguments = args
            return chapterFragment
        }
    }

    /**
     * Internal so that FormatVedioDetailCallback can refresh it. It is built with context!!, so
     * first use must come after the fragment is attached.
     */
    internal val mAdapter: B_child_Adapter by lazy {
        B_child_Adapter(context!!, arrayListOf())
    }
    /**
     * Lecture rows of every chapter in chapter order, never headers. The adapter's list holds the
     * headers plus only the rows of expanded chapters.
     */
    private val allData : ArrayList<broad_item_Bean> by lazy {
        arrayListOf<broad_item_Bean>()
    }

    /**
     * Request codes passed to GETParams and matched again in handlerRespSuccess to pick the
     * parser.
     */
    private val CHAPTER_LIST = 10101
    private val VEDIODETAIL = 10102
    private  val BroadClassTable = 10201
    /**
     * The request is only sent here. Rows arrive later through handlerRespSuccess, after the
     * adapter below has been attached.
     */
    override fun initialize() {
        if (stata == "直播课表") {
            GetBroadClassTable()
        }else{
            GetListChapter()
        }
        rv_recycle.layoutManager = LinearLayoutManager(context)
        rv_recycle.adapter = mAdapter
        (rv_recycle.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        mAdapter.setOnItemClickListener(object : BaseAdapter.OnItemClickListener {
            override fun click(position: Int) {
                var item = mAdapter.getItem(position)
                // Only header rows toggle. zhankai records whether the chapter's lectures are
                // currently shown below it.
                if (item.viewType == mAdapter.father_view) {
                    if (!item.zhankai) {
                        // Expand: insert the chapter's lectures right below it
                        item.zhankai = true
                        // Scans allData from the end. allData holds no header rows, so the break
                        // never fires and the whole list is scanned. Inserting each match at
                        // position+1 while walking backwards gives the original order: rows A,B,C
                        // insert C, then B, then A, which leaves A,B,C.
                        var i = allData.size - 1
                        while (i >= 0) {
                            if (allData.get(i).viewType == item.viewType) {
                                break
                            } else {
                                if (allData.get(i).item_id == item.item_id) {
                                    mAdapter.data.add(position + 1, allData.get(i))
                                }
                            }
                            i--
                        }
                        mAdapter.notifyDataSetChanged()
                    } else {
                        // Collapse: remove the chapter's lectures shown below it
                        item.zhankai = false
                        // Walks from the last row down to the header, removing rows with this
                        // chapter's id. Going backwards keeps the indices still to be visited
                        // valid. The header itself stays, and rows with an empty id are never
                        // removed.
                        var i = mAdapter.itemCount  - 1
                        while (i >= position) {
                            var row = mAdapter.getItem(i)
                            if (!TextUtils.isEmpty(row.item_id)) {
                                if (row.item_id == item.item_id) {
                                    if (i != position) {
                                        mAdapter.data.removeAt(i)
                                    }
                                }
                            }
                            if (i == position) break
                            i--
                        }
                        mAdapter.notifyDataSetChanged()
                    }
                }
                // A video row click sends the whole lecture list and the currently shown list to
                // the observer, along with the row's ordinal as the video position. It then calls
                // over() on the host.
                if (item.viewType  == mAdapter.child_broad){
                    changeBean = ChangeBean()
                    changeBean.classRoomId = SourceId!!
                    changeBean.vediopos = item.pos
                    for (bean in allData){
                        changeBean.allData.add(bean)
                    }
                    for (bean in mAdapter.data){
                        changeBean.buyBean.add(bean)
                    }
                    changeBean.broad_item_Bean = allData
                    EventBus.getDefault().post(changeBean)
                    (activity as Broad_Activity).over()
                }
            }
        }, false)


        // The adapter reports a position in its own current list, so the row is looked up there,
        // not in allData.
        mAdapter.setExpandOnclickListener(object : B_child_Adapter.onExpandOnclickListener {
            override fun Onclick(pos: Int, Conteract: Boolean) {
                SeeLast(mAdapter.data[pos],Conteract)
            }
        })

    }

    /**
     * Conteract true builds a live-stream event (type 3) with the stream URL. False builds a
     * replay event (type 2) keyed by video id. Both are posted sticky, so the chat room started
     * right after can still receive them.
     */
    private fun SeeLast(data: broad_item_Bean, contraact: Boolean) {
        var push_Bean = Push_Bean()
        push_Bean.id = data.lectureId

        if(contraact){
            push_Bean.type = 3
            push_Bean.pushUrl = data.broadUrl
            push_Bean.chatRoomId = data.chatroomid
            EventBus.getDefault().postSticky(push_Bean)
            BroadChatRoomActivity.start(context!!,SourceId,defaultCourseId)
            return
        }else{
            push_Bean.videoId = data.vedioId
            // Type is set to 2 just above, so the type != 2 part of the test below is always false
            // here. Only the video id decides whether the replay opens or the toast shows.
            push_Bean.type = 2
            push_Bean.chatRoomId = data.chatroomid
            mAdapter.notifyDataSetChanged()
            // The && binds before the ||. A replay (type 2) opens only if videoId is non-empty and
            // not the literal text "null".
            if (!push_Bean.videoId.isNullOrEmpty() && push_Bean.videoId != "null" || push_Bean.type != 2){
                EventBus.getDefault().postSticky(push_Bean)
                BroadChatRoomActivity.start(context!!,SourceId,defaultCourseId)
                return
            }else{
                ToastTool.Companion.show("视频正在剪辑中哦")
            }
        }

    }

    /**
     * Uses the same chapter endpoint as GetListChapter but asks for live lectures. A null
     * defaultCourseId is sent as the text "null".
     */
    private fun GetBroadClassTable() {
        val params = HashMap<String,String>()
        params.put("type","live")
        params.put("children","true")
        params.put("watchTime","true")
        params.put("courseId",defaultCourseId.toString())
        GETParams(context, BroadClassTable, "https://api.school.example/v3/api/kc/classroom/chapter/" + SourceId, BroadClassTable, params, true)
    }

    private fun GetListChapter() {
        val params = HashMap<String,String>()
        params.put("type","video")
        params.put("children","true")
        params.put("watchTime","true")
        params.put("courseId",defaultCourseId.toString())
        GETParams(context, CHAPTER_LIST, "https://api.school.example/v3/api/kc/classroom/chapter/" + SourceId, CHAPTER_LIST, params, true)
    }

    /**
     * Builds the live schedule. Each chapter becomes a header, and each lecture becomes a
     * placeholder row in allData with fixed texts, which later replies overwrite.
     */
    private fun addRecycleDataTop(json: ArrayList<ChapterObject>) {
        var headers = arrayListOf<broad_item_Bean>()
        for (chapterObject in json) {
            var all = broad_item_Bean()
            all.viewType = mAdapter.father_view
            all.father_title_name = chapterObject.name
            all.item_id = chapterObject.id
            headers.add(all)
            val lectures = chapterObject.lectures
            var lectureIndex = 0
            for (lecture in lectures) {
                var child  = broad_item_Bean()
                child.item_id = all.item_id
                child.viewType = mAdapter.child_view
                // Rows are flagged when the host's isFree is false.
                child.isFirst = !(activity as Broad_Activity).isFree
                child.top_time = "未知"
                child.lectureId = lecture.id
                child.entityId = lecture.entityId
                child.child_title_name = lecture.name
                child.bottom_time = "00:00"
                child.yuyue_number = "未预约"
                child.child_teacher_name = "讲师:示例学堂"


                // Picks the connector style by place in the chapter. Three lectures get zero, two,
                // one. A single lecture gets zero, since index 0 is tested first.
                if (lectureIndex == 0){
                    child.line_stata = mAdapter.child_line_zero
                }else{
                    if (lectureIndex == (lectures.size -1)) {
                        child.line_stata = mAdapter.child_line_one
                    }else{
                        child.line_stata = mAdapter.child_line_two
                    }
                }
                // Asynchronous. The row is already in the list when the reply fills it in.
                FormatBroadListDetail(child,"https://api.school.example/v3/api/kc/direct-broadcast/detail/" + child.entityId)
                mAdapter.notifyItemChanged(lectureIndex)
                allData.add(child)
                lectureIndex++
            }
        }
        // Only headers reach the adapter. Lecture rows appear when their chapter is expanded.
        mAdapter.setNewData(headers)
        // Set only when the whole course has exactly one lecture, across all chapters.
        if (allData.size  == 1){
            allData.get(0).viLine = true
            mAdapter.notifyDataSetChanged()
        }
        // Auto-expands the first chapter with the same backward scan as a click. Rows are inserted
        // at 1, just below the header at 0.
        if (mAdapter.data.size > 0){
            var first = mAdapter.data[0]
            first.zhankai = true
            var index = allData.size - 1
            while (index >= 0) {
                if (allData.get(index).viewType == first.viewType) {
                    break
                } else {
                    if (allData.get(index).item_id == first.item_id) {
                        mAdapter.data.add(1, allData.get(index))
                    }
                }
                index--
            }
            mAdapter.notifyDataSetChanged()
        }


    }

    /**
     * The reply's "object" field is itself a JSON string and is parsed a second time. Field
     * lookups with getString throw if a key is missing; only chatRoomId uses optLong, which falls
     * back to 0.
     */
    private fun FormatBroadListDetail(item: broad_item_Bean, url: String?) {
        val callback: StringCallback = object : StringCallback() {
            override fun onSuccess(response: Response<String?>?) {
                val bodys = response?.body()
                val jsonObject = JSONObject(bodys)
                val detailJson = jsonObject.getString("object")
                Log.d("------", detailJson)
                var detail = JSONObject(detailJson)
                var id = detail.getString("id")
                item.id = id
                var array = JSONArray(detail.getString("broadUrlJson"))
                var s:String = ""
                // Keeps the URL of the entry flagged default. If several are flagged the last one
                // wins, and if none are, the URL stays empty.
                for (i in 0..(array.length() - 1)){
                    var json = array.getJSONObject(i)
                   if( json.getBoolean("default")){
                       s = json.getString("url")
                   }
                }
                item.broadUrl = s
                item.vedioId = detail.getString("videoId")
                item.child_title_name = detail.getString("name")
                item.teacherId = detail.getString("teacherId")
                item.chatroomid = detail.optLong("chatRoomId")
                Time(detail.getString("expectStartTime"), item)

                // Teacher name and booking count are fetched with the id and teacherId from this
                // reply, so they can only start after it arrives. A finished lecture shows no count.
                GetTeacherName(item.teacherId!!,item)
                if (detail.getString("status") != "over") GetBookNum(item.id!!,item)
                // "living" and "over" get their own status icons. Any other status, such as one
                // not started yet, gets the zero icon. A finished lecture also loses its booking
                // text.
                when(detail.getString("status")){
                    "living" ->{
                        item.stata_broad  = mAdapter.child_img_one
                    }
                    "over" ->{
                        item.stata_broad = mAdapter.child_img_two
                        item.yuyue_number = ""
                    }
                    else ->{
                        item.stata_broad  = mAdapter.child_img_zero
                    }
                }
            }
        }
        // Every request in this class sends the stored cookie, defaulting to empty, and the token
        // as headers.
        OkGo.get<String>(url)
                .headers("Cookie", Tool_Data.getInstance().get(context, "cookie", ""))
                .headers("token", Tool_Data.getInstance().Get_Token(context))
                .execute(callback)
    }

    /**
     * The reply's "object" value is shown with a suffix, so "12" becomes "12 人已预约". The whole list
     * is then refreshed.
     */
    private fun GetBookNum(id: String,item: broad_item_Bean  ) {
        OkGo.get<String>("https://api.school.example/v3/api/kc/direct-broadcast/subscribe/count/" + id)
                .headers("Cookie",Tool_Data.getInstance().get(context,"cookie",""))
                .headers("token",Tool_Data.getInstance().Get_Token(context))
                .execute(object : StringCallback(){
                    override fun onSuccess(response: Response<String>) {
                        val bodys = response.body()
                        var jsonObject = JSONObject(bodys)
                        var `object` = jsonObject.getString("object")
                        item.yuyue_number = `object` + " 人已预约"
                        mAdapter.notifyDataSetChanged()
                    }

                })

    }

    /**
     * The row changes only when the reply has code 0 and a non-null object. Otherwise it keeps the
     * placeholder teacher text set when it was built.
     */
    private fun GetTeacherName(teacherId: String,item: broad_item_Bean ) {
        OkGo.get<String>("https://api.school.example/v3/api/teacher/info/" + teacherId)
                .headers("Cookie",Tool_Data.getInstance().get(context,"cookie",""))
                .headers("token",Tool_Data.getInstance().Get_Token(context))
                .execute(object : StringCallback(){
                    override fun onSuccess(response: Response<String>) {
                        val bodys = response.body()
                        var gson = Gson()
                        var fromJson = gson.fromJson(bodys, GetTeacherBean::class.java)
                        var `object` = fromJson.`object`
                        if (fromJson.code  == 0){
                            if (`object` != null ){
                                item.child_teacher_name = "教师：" + `object`.nickname
                                mAdapter.notifyDataSetChanged()

                            }
                        }

                    }

                })
    }

    /**
     * BroadTimeTool.TimeUtil must return two parts joined by '&'. The first goes to the top label
     * and the second to the bottom. With no '&', reading split[1] throws.
     */
    private fun Time(s: String, broadItemBean: broad_item_Bean) {
        var Time = BroadTimeTool.TimeUtil(s)
        var split = Time.split("&".toRegex()).toTypedArray()
        broadItemBean.top_time = split[0]
        broadItemBean.bottom_time = split[1]
        mAdapter.notifyDataSetChanged()
    }

    /**
     * Builds the video list. It has the same header and lecture layout as addRecycleDataTop, but
     * all detail comes from the chapter response itself, with no extra requests. Rows get the
     * child_broad type, which a click turns into a posted ChangeBean.
     */
    private fun addRecycleDataTopSecond(json: ArrayList<ChapterObject>) {
        var headers = arrayListOf<broad_item_Bean>()
        for (chapterObject in json) {
            val lectures = chapterObject.lectures
            var all = broad_item_Bean()
            all.viewType = mAdapter.father_view
            all.father_title_name = chapterObject.name
            all.item_id = chapterObject.id
            headers.add(all)
            var lectureIndex = 0
            for (lecture in lectures) {
                var allchild = broad_item_Bean()
                allchild.item_id = all.item_id
                allchild.lectureId = lecture.id
                allchild.viewType = mAdapter.child_broad
                allchild.father_title_name = chapterObject.name
                allchild.play_time = "00:00"
                allchild.father_title_name = chapterObject.name
                allchild.title_name_broad = lecture.name
                allchild.entityId = lecture.entityId
                // Default status text. For bought courses, FormatVedioDetail may replace it with
                // watch progress.
                if (!isbuy) {
                    allchild.stata_broad_play = "未购买"
                } else {
                    allchild.stata_broad_play = "未观看"
                }
                allchild.tag = lecture.isFree
                allchild.img_path = "NoAddress"
                allchild.pos = pos
                pos++
                allData.add(allchild)
                // Fills the row synchronously from lecture.entity, right after it was added to
                // allData.
                FormatVedioDetail(allchild, lecture)

                mAdapter.notifyItemChanged(lectureIndex)
                lectureIndex++

            }
        }
        // As in the live builder, only headers are set here, and the first chapter is expanded
        // below.
        mAdapter.setNewData(headers)

        if (mAdapter.data.size > 0){
            var first = mAdapter.data[0]
            first.zhankai = true
            var index = allData.size - 1
            while (index >= 0) {
                if (allData.get(index).viewType == first.viewType) {
                    break
                } else {
                    if (allData.get(index).item_id == first.item_id) {
                        mAdapter.data.add(1, allData.get(index))
                    }
                }
                index--
            }
            mAdapter.notifyDataSetChanged()
        }

    }

    /**
     * Both request codes parse the same ClassChapterBean. Only the row builder differs.
     */
    override fun handlerRespSuccess(reqcode: Int, response: String?) {
        super.handlerRespSuccess(reqcode, response)
        if (reqcode == CHAPTER_LIST) {
            val gson = Gson()
            val fromJson = gson.fromJson(response, ClassChapterBean::class.java)
            var `object` = fromJson.`object`
            addRecycleDataTopSecond(`object`)
        } else if (reqcode == BroadClassTable) {
            val gson = Gson()
            val fromJson = gson.fromJson(response, ClassChapterBean::class.java)
            var `object` = fromJson.`object`
            addRecycleDataTop(`object`)
        }
    }

    /**
     * Copies the entity's duration, cover, views and watch time into the row. An empty watchTime
     * string counts as 0. For a bought course, a non-zero time shows as watched-up-to text, while
     * 0 keeps the unwatched text.
     */
    private fun FormatVedioDetail(allchild: broad_item_Bean, lecture: ChapterLecture) {
        allchild.freeWatchTime = lecture.freeSeconds
        allchild.play_time = DurationFormat.change(lecture.entity.duration.toInt())
        allchild.vedioId = lecture.entity.videoId
        allchild.img_path = lecture.entity.coverUrl
        if (lecture.entity.lookNumber == 0) {
            allchild.lookNumber = 0
        } else {
            allchild.lookNumber = lecture.entity.lookNumber
        }
        if (lecture.entity.watchTime.equals("")) {
            allchild.watchTime = 0
        } else {
            var time = lecture.entity.watchTime.toInt()
            allchild.watchTime = time
        }
        if (isbuy) {
            allchild.stata_broad_play = if (allchild.watchTime != 0) "观看至" + VideoDuration.secToTime(allchild.watchTime) else "未观看"
        }
    }


    /**
     * Parses a video-detail reply the same way FormatVedioDetail reads an entity. opt returns null
     * for a missing key, so a missing lookNumber or watchTime becomes 0. It keeps the fragment to
     * read isbuy and refresh the adapter.
     */
    private class FormatVedioDetailCallback(private val activity: Broad_Child_Activity, private val item: broad_item_Bean) : StringCallback() {
        override fun onSuccess(response: Response<String?>?) {
            val bodys = response?.body()
            val jsonObject = JSONObject(bodys)
            var videoJson = jsonObject.getString("object")
            var video = JSONObject(videoJson)
            item.play_time = DurationFormat.change(video.getInt("duration"))
            item.vedioId = video.getString("videoId")
            item.img_path = video.getString("coverUrl")
            if (video.opt("lookNumber") != null) {
                item.lookNumber = video.getInt("lookNumber")

            } else {
                item.lookNumber = 0
            }
            if (video.opt("watchTime") != null) {
                item.watchTime = video.optInt("watchTime")
            } else {
                item.watchTime = 0
            }
            if (activity.isbuy) {
                item.stata_broad_play = if (item.watchTime != 0) "观看至" + VideoDuration.secToTime(item.watchTime) else "未观看"
            }
            activity.mAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Logs the lecture JSON and copies freeSeconds into the row, or 0 when the key is missing. It
     * does not refresh the adapter.
     */
    private class FormatVedioDetailLogCallback(private val item: broad_item_Bean) : StringCallback() {
        override fun onSuccess(response: Response<String?>?) {
            val body = response?.body()
            val jsonObject = JSONObject(body)
            var`object` = jsonObject.getString("object")
            Log.d("a-a--a",`object`)
            var lecture = JSONObject(`object`)
            if (lecture.opt("freeSeconds") != null){
                item.freeWatchTime = lecture.optInt("freeSeconds")
            }else{
                item.freeWatchTime = 0
            }
        }
    }
}
