/*
 * Handles a tap on a chapter row of StudyCoursesFragment by opening a right-side popup that lists
 * that chapter's lectures. The popup is refused until every lecture of the chapter has its
 * videoBeans, which the video-detail callbacks fill in asynchronously. Tapping a lecture dismisses
 * the popup, flattens all of the fragment's chapters into ChangeBean rows, finds the lecture's
 * flat position, starts Class_details and posts a sticky FirstBean carrying those rows. It reads
 * the fragment's coursesBeans, courseId and pushBean, so those must already be loaded.
 */
package com.zenrebex.menzhionlineschool.UI.Study_fragment

import android.view.LayoutInflater
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.ScreenUtils
import com.codingending.popuplayout.PopupLayout
import com.zenrebex.menzhionlineschool.R
import com.zenrebex.menzhionlineschool.Tools.DisplayUtils
import com.zenrebex.menzhionlineschool.Tools.DurationFormat
import com.zenrebex.menzhionlineschool.Tools.TimeUtils
import com.zenrebex.menzhionlineschool.Tools.ToastTool
import com.zenrebex.menzhionlineschool.Tools.VideoDuration
import com.zenrebex.menzhionlineschool.UI.Home_fragment.Bean.ChangeBean
import com.zenrebex.menzhionlineschool.UI.Home_fragment.Bean.FirstBean
import com.zenrebex.menzhionlineschool.UI.Home_fragment.Bean.broad_item_Bean
import com.zenrebex.menzhionlineschool.UI.Home_fragment.Class_details
import com.zenrebex.menzhionlineschool.UI.Study_fragment.Adapter.StudyCoursesDetailAdapter
import com.zenrebex.menzhionlineschool.UI.Study_fragment.Bean.CoursesBean
import com.zenrebex.menzhionlineschool.base.BaseAdapter

import org.greenrobot.eventbus.EventBus

class ChapterPopupClickListener(private val fragment: StudyCoursesFragment):
    BaseAdapter.OnItemClickListener {
    override fun click(pos: Int) {
        // The cast assumes every ChapterObject in the fragment's list is a CoursesBean.
        val coursesBean = fragment.coursesBeans[pos] as CoursesBean
        // One lecture still missing its video detail shows the loading toast and returns without a
        // popup; a chapter with no lectures passes straight through.
        for(lecturesBean in coursesBean.lectures){
            if(lecturesBean.videoBeans == null){
                ToastTool.show("正在加载,请稍后")
                return
            }
        }
        // Declared before the listener and assigned at the end, so the lecture handler can dismiss
        // the popup it sits in.
        var popupLayout: PopupLayout? = null
        val view = LayoutInflater.from(fragment.context)
            .inflate(R.layout.fragment_study_courses_detail, null, false)
        val title = view.findViewById<TextView>(R.id.tv_study_courses_detail_title)
        title.text = coursesBean.name
        val adapter = StudyCoursesDetailAdapter(
            fragment.context!!,
            coursesBean.lectures
        )
        val rv = view.findViewById<RecyclerView>(R.id.rcv_study_courses_detail)
        rv.adapter = adapter
        adapter.notifyDataSetChanged()
        adapter.setOnItemClickListener(object : BaseAdapter.OnItemClickListener{
            override fun click(index: Int) {
                popupLayout?.dismiss()
                val firstBean = FirstBean()
                val changeBean = ChangeBean()
                // Each chapter, in list order, adds one viewType 4 header row to buyBean; the
                // lecture rows go separately to allData.
                for(coursesBean in fragment.coursesBeans as ArrayList<CoursesBean>){
                    val broad = broad_item_Bean()
                    broad.viewType = 4
                    broad.father_title_name = coursesBean.name
                    broad.item_id = coursesBean.id
                    changeBean.buyBean.add(broad)
                }
                var allChildIndex = 0
                for(i in 0 until fragment.coursesBeans.size){
                    val coursesBean = fragment.coursesBeans[i] as CoursesBean
                    for(lecturesBean in coursesBean.lectures){
                        val broad = broad_item_Bean()
                        broad.item_id = coursesBean.id
                        broad.lectureId = lecturesBean.id
                        broad.viewType = 3
                        broad.title_name_broad = lecturesBean.name
                        broad.entityId = lecturesBean.entityId
                        broad.stata_broad_play = "未观看"
                        broad.tag = lecturesBean.isIsFree
                        broad.img_path = "NoAddress"
                        broad.pos = allChildIndex++
                        lecturesBean.videoBeans?.also {
                            broad.play_time = DurationFormat.change(it.duration.toInt())
                            broad.vedioId = it.videoId
                            broad.img_path = it.coverUrl
                            broad.lookNumber = it.lookNumber
                            try {
                                broad.watchTime = it.watchTime.toInt()
                            }catch (e:Exception){
                            }
                            if(broad.watchTime != 0){
                                broad.stata_broad_play = "观看至" + VideoDuration.secToTime(broad.watchTime)
                            }
                        }
                        // Every lecture has its row, with or without its video yet, as pos counts them.
                        changeBean.allData.add(broad)
                    }
                }
                // The flat position is the lecture count of all earlier chapters plus index. For
                // example, with chapters of 3, 2 and 4 lectures, pos 2 and index 1 give indexs = 2
                // + 3 = 5 and vediopos = 6, the pos of that lecture's row.
                var indexs = 0
                for(i in pos - 1 downTo 0){
                    val coursesBean = fragment.coursesBeans[i] as CoursesBean
                    indexs += coursesBean.lectures.size
                }
                val vediopos = indexs + index
                changeBean.vediopos =vediopos
                changeBean.classRoomId=fragment.courseId
                firstBean.changeBean = changeBean

                val lecturesBean = (fragment.coursesBeans[pos] as CoursesBean).lectures[index]

                // This lecture's videoBeans was checked non-null before the popup opened. pushBean
                // must have come through the fragment's sticky Study_Bean event, or the lateinit
                // read throws.
                Class_details.start_isbuy(fragment.context!!,lecturesBean.id,fragment.pushBean.courseid,vediopos, TimeUtils.getTime(lecturesBean.videoBeans.duration.toInt()))
                // Posted sticky, so a subscriber that registers after the screen starts still
                // receives it.
                EventBus.getDefault().postSticky(firstBean)
            }

        })
        popupLayout = PopupLayout.init(fragment.context, view)
        // Full screen height and 80% of screen width, both converted from px to dp.
        popupLayout.setHeight(DisplayUtils.px2dp(fragment.context,ScreenUtils.getScreenHeight()), true)
        popupLayout.setWidth(DisplayUtils.px2dp(fragment.context,ScreenUtils.getScreenWidth() * 0.8f), true)
        popupLayout.setUseRadius(true)
        popupLayout.show(PopupLayout.POSITION_RIGHT)

    }

}
