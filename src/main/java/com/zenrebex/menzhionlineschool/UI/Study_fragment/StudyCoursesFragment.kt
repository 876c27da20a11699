/*
 * Shows one course's chapters as a single-column list loaded from the chapter endpoint, and opens
 * a right-side popup of a chapter's lectures when a row is tapped. Tapping a lecture flattens
 * every chapter into ChangeBean rows, computes the lecture's flat position, starts Class_details
 * and posts a sticky FirstBean. coursesBeans is shared by the list adapter, the popup and
 * ChapterPopupClickListener. pushBean arrives as a sticky Study_Bean while the fragment is
 * registered with EventBus, from initView until onDestroy. getVedioWatchTime lets the video-detail
 * callbacks chain a watch-time request for a lecture.
 */
package com.zenrebex.menzhionlineschool.UI.Study_fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.blankj.utilcode.util.ScreenUtils
import com.codingending.popuplayout.PopupLayout
import com.google.gson.Gson
import com.lzy.okgo.OkGo
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response
import com.zenrebex.menzhionlineschool.HttpUrl.Url
import com.zenrebex.menzhionlineschool.R
import com.zenrebex.menzhionlineschool.Tools.DisplayUtils
import com.zenrebex.menzhionlineschool.Tools.DurationFormat
import com.zenrebex.menzhionlineschool.Tools.TimeUtils
import com.zenrebex.menzhionlineschool.Tools.Tool_Data
import com.zenrebex.menzhionlineschool.Tools.VideoDuration
import com.zenrebex.menzhionlineschool.UI.Home_fragment.Bean.ChangeBean
import com.zenrebex.menzhionlineschool.UI.Home_fragment.Bean.FirstBean
import com.zenrebex.menzhionlineschool.UI.Home_fragment.Bean.broad_item_Bean
import com.zenrebex.menzhionlineschool.UI.Home_fragment.Class_details
import com.zenrebex.menzhionlineschool.UI.Study_fragment.Adapter.StudyCoursesAdapter
import com.zenrebex.menzhionlineschool.UI.Study_fragment.Adapter.StudyCoursesDetailAdapter
import com.zenrebex.menzhionlineschool.UI.Study_fragment.Bean.ChapterObject
import com.zenrebex.menzhionlineschool.UI.Study_fragment.Bean.ClassChapterBean
import com.zenrebex.menzhionlineschool.UI.Study_fragment.Bean.CoursesBean
import com.zenrebex.menzhionlineschool.UI.Study_fragment.Bean.Study_Bean
import com.zenrebex.menzhionlineschool.base.BaseAdapter
import com.zenrebex.menzhionlineschool.base.BaseFragment
import com.scwang.smartrefresh.layout.SmartRefreshLayout

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class StudyCoursesFragment : BaseFragment() {

    private lateinit var adapter: StudyCoursesAdapter

    /**
     * Read lazily from the arguments that newInstance sets. A missing bundle or key gives an empty
     * string, which then ends the chapter URL and becomes classRoomId.
     */
    internal val courseId: String by lazy { arguments?.getString("courseId") ?: "" }

    /**
     * Set by the sticky Study_Bean event in check(), which class_isbuy posts for its course before
     * its tabs are built.
     */
    internal lateinit var pushBean: Study_Bean

    /**
     * The same list instance is handed to StudyCoursesAdapter, so filling it and calling
     * notifyDataSetChanged is enough to show the chapters.
     */
    internal var coursesBeans = arrayListOf<ChapterObject>()
    /**
     * A single detail adapter is reused by every popup. Each chapter tap swaps in that chapter's
     * lectures and replaces the click listener, so the listener captures that tap's pos and popup.
     */
    internal val courseDetailAdapter: StudyCoursesDetailAdapter by lazy {
        StudyCoursesDetailAdapter(
            context!!,
            arrayListOf()
        )
    }

    internal val TAG = "StudyCourseFragment"

    companion object{
        /**
         * Puts courseId and the page index under "PAGE" in the arguments bundle.
         */
        fun newInstance(courseId:String,pos:Int): StudyCoursesFragment{
            val args = Bundle()
            args.putString("courseId",courseId)
            args.putInt("PAGE",pos)
            val fragment = StudyCoursesFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * initView must run first, because it creates the adapter that initData's response handler
     * notifies.
     */
    override fun initialize() {
        initView()
        initData()
    }

    override fun initLayout(): Int {
        return R.layout.fragment_study_courses
    }

    fun initView(){

        // Registering here lets check receive a Study_Bean already posted as sticky.
        EventBus.getDefault().register(this)

        val srl = requireView().findViewById<SmartRefreshLayout>(R.id.srl_study_courses)
        // Clears the adapter and requests the chapters again. The request is asynchronous, so the
        // indicator closes 2000 ms later whether or not the response has arrived.
        srl.setOnRefreshListener {
            adapter.clear()
            initData()
            //自动刷新完成
            requireView().findViewById<SmartRefreshLayout>(R.id.srl_study_courses).finishRefresh(2000);
        }

        //创建StaggeredGridLayoutManager，列数为1
        adapter = StudyCoursesAdapter(context!!,coursesBeans)
        requireView().findViewById<RecyclerView>(R.id.rcv_study_courses).setLayoutManager(
            StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL)
        )
        requireView().findViewById<RecyclerView>(R.id.rcv_study_courses).adapter = adapter
        adapter.setOnItemClickListener(object: BaseAdapter.OnItemClickListener{
            override fun click(pos: Int) {
                courseDetailAdapter.setNewData(coursesBeans[pos].lectures)
                // Assigned after the listener is set, so the lecture handler can dismiss it.
                var popupLayout: PopupLayout? = null
                val view = LayoutInflater.from(context)
                    .inflate(R.layout.fragment_study_courses_detail, null, false)
                val title = view.findViewById<TextView>(R.id.tv_study_courses_detail_title)
                title.text = coursesBeans[pos].name
                val rv = view.findViewById<RecyclerView>(R.id.rcv_study_courses_detail)
                rv.adapter = courseDetailAdapter
                courseDetailAdapter.setOnItemClickListener(object : BaseAdapter.OnItemClickListener{
                    override fun click(index: Int) {
                        popupLayout?.dismiss()

                        val firstBean = FirstBean()
                        val changeBean = ChangeBean()
                        // Each chapter adds one viewType 4 header row to buyBean. Each lecture
                        // adds one viewType 3 row to allData, numbered by a running pos across all
                        // chapters.
                        for(coursesBean in coursesBeans){
                            val broad = broad_item_Bean()
                            broad.viewType = 4
                            broad.father_title_name = coursesBean.name
                            broad.item_id = coursesBean.id
                            changeBean.buyBean.add(broad)
                        }
                        var allChildIndex = 0
                        for(i in 0 until coursesBeans.size){
                            for(lecturesBean in coursesBeans[i].lectures){
                                val broad = broad_item_Bean()
                                broad.item_id = coursesBeans[i].id
                                broad.lectureId = lecturesBean.id
                                broad.viewType = 3
                                broad.title_name_broad = lecturesBean.name
                                broad.entityId = lecturesBean.entityId
                                broad.stata_broad_play = "未观看"
                                broad.tag = lecturesBean.isFree
                                broad.img_path = "NoAddress"
                                broad.pos = allChildIndex++
                                broad.play_time = DurationFormat.change(lecturesBean.entity.duration.toInt())
                                broad.vedioId = lecturesBean.entity.videoId
                                broad.img_path = lecturesBean.entity.coverUrl
                                broad.lookNumber = lecturesBean.entity.lookNumber
                                try {
                                    broad.watchTime = lecturesBean.entity.watchTime.toInt()
                                }catch (e:Exception){
                                }
                                if(broad.watchTime != 0){
                                    broad.stata_broad_play = "观看至" + VideoDuration.secToTime(broad.watchTime)
                                }
                                changeBean.allData.add(broad)
                            }
                        }
                        // The flat position is the lecture count of all chapters before pos plus
                        // index. For example, with 3, 2 and 4 lectures, pos 2 and index 1 give
                        // indexs 5 and vediopos 6, which matches that row's pos in allData.
                        var indexs = 0
                        for(i in pos - 1 downTo 0){
                            indexs += coursesBeans[i].lectures.size
                        }
                        val vediopos = indexs + index
                        changeBean.vediopos =vediopos
                        changeBean.classRoomId=courseId
                        firstBean.changeBean = changeBean

                        val lecturesBean = coursesBeans[pos].lectures[index]

                        // pushBean must have arrived by now, or the lateinit read throws.
                        Class_details.start_isbuy(context!!,lecturesBean.id,pushBean.courseid,vediopos, TimeUtils.getTime(lecturesBean.entity.duration.toInt()))
                        // Sticky, so the started screen still gets the rows if it subscribes after
                        // this post.
                        EventBus.getDefault().postSticky(firstBean)
                    }

                })
                popupLayout = PopupLayout.init(context, view)
                // Full screen height and 80% of its width, converted from px to dp, sliding in
                // from the right.
                popupLayout.setHeight(DisplayUtils.px2dp(context,ScreenUtils.getScreenHeight()), true)
                popupLayout.setWidth(DisplayUtils.px2dp(context,ScreenUtils.getScreenWidth() * 0.8f), true)
                popupLayout.setUseRadius(true)
                popupLayout.show(PopupLayout.POSITION_RIGHT)
            }
        })

    }

    /** The watch time of a lecture whose video detail arrived (VedioDetailCallback, VideoDetailCallback). */
    internal fun getVedioWatchTime(lecturesBean: CoursesBean.LecturesBean) {
        // The lecture object itself goes to the callback, which writes the watch time into its
        // videoBeans.
        OkGo.get<String>(Url.VedioWatchTime + lecturesBean.id).execute(VedioWatchTimeCallback(lecturesBean))
    }

    private fun initData(){
        getChapterListApi()

    }

    private fun getChapterListApi() {
        // Requests video chapters with their children (lectures) and the user's watched time of each.
        val url = "https://api.course-host.example/v3/api/kc/classroom/chapter/${courseId}"
        val map = HashMap<String, String>()
        map["type"] = "video"
        map["children"] = "true"
        map["watchTime"] = "true"
        OkGo.get<String>(url).params(map).headers("token", Tool_Data.getInstance().Get_Token(context)).execute(object : StringCallback() {
            override fun onSuccess(response: Response<String>) {
                val gson = Gson()
                // Parses the body as ClassChapterBean, appends each chapter in its object list to
                // coursesBeans, then refreshes the list.
                val bean = gson.fromJson(response.body() ,ClassChapterBean::class.java)
                var siz = bean.`object`.size
                (0 until siz).forEach { i ->
                    coursesBeans.add(bean.`object`[i])
                }
                adapter.notifyDataSetChanged()

            }

        })
    }


    /**
     * 接收粘性事件传来的课程信息
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun check(pushBean: Study_Bean) {
        this.pushBean = pushBean
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the bus from delivering Study_Bean events to a destroyed fragment.
        EventBus.getDefault().unregister(this)
    }


}
