/*
 * Binds Push_Bean courses into R.layout.fragment_live_courses_item rows with a title, the
 * teacher's nickname and a cover image loaded through PicassoUtils from IMG_HOST plus videoImg.
 * The status field decides whether the subscribe area is shown and what a tap on the row does. For
 * a playable course, the tap posts the bean to EventBus as a sticky event and then starts
 * BroadChatRoomActivity.
 */
package com.zenrebex.menzhionlineschool.UI.Home_fragment.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView

import com.zenrebex.menzhionlineschool.CurrencyView.BroadChatRoomActivity
import com.zenrebex.menzhionlineschool.HttpUrl.Url
import com.zenrebex.menzhionlineschool.R
import com.zenrebex.menzhionlineschool.Tools.BroadTimeTool
import com.zenrebex.menzhionlineschool.Tools.PicassoUtils
import com.zenrebex.menzhionlineschool.Tools.ToastTool
import com.zenrebex.menzhionlineschool.UI.Home_fragment.Bean.Push_Bean
import com.zenrebex.menzhionlineschool.base.BaseAdapter
import com.zenrebex.menzhionlineschool.base.BaseHolder

import org.greenrobot.eventbus.EventBus

/**
 * 直播适配
 */
class LiveCoursesAdapter(context: Context, data: List<Push_Bean>?) :
    BaseAdapter<Push_Bean>(context, data) {
    override fun initLayout(viewType: Int): Int? {
        return R.layout.fragment_live_courses_item
    }

    override fun convert(holder: BaseHolder?, bean: Push_Bean?, position: Int) {
        holder!!.setText(R.id.tv_courses_title, bean!!.title)
        val teacher = bean.teacher
        // A Push_Bean without a teacher or a nickname throws NullPointerException here, before the
        // image or the status is bound.
        val nicName = teacher!!.nickname!!
        holder.setText(R.id.tv_courses_teacher_name, nicName)
        val videoImg = Url.IMG_HOST + bean.videoImg
        val ivCroseH = holder!!.getView<ImageView>(R.id.iv_courses_teacher_header)
        PicassoUtils.loadfilletUrl(videoImg, ivCroseH, R.drawable.error_correction_cancel_bg)

        /*
         检查课程状态
         noReady:还未开课，显示预约按钮，其余状态隐藏
         点击条目：living 进入直播间，over 进入回放（视频未剪辑好时提示）
         */
        when (bean.status) {
            "noReady" -> {
                holder.setVisibility(R.id.rl_subscribe, View.VISIBLE)
                holder.addOnChildClickListener(R.id.tv_subscribe)
                BroadTimeTool.TimeUtil(bean.expectStartTime.toString())
                BroadTimeTool.TimeUtil(bean.expectEndTime.toString())
                if (bean.isSubscribe) {
                    holder.setText(R.id.tv_subscribe, "预约成功")
                } else {
                    holder.setText(R.id.tv_subscribe, "点击预约")
                }
            }
            else -> {
                // Hiding the area for every other status matters because rows are recycled and may
                // still show the button from a noReady row.
                holder.setVisibility(R.id.rl_subscribe, View.GONE)
            }
        }
        // Each bind replaces the previous listener, so a tap always acts on the bean currently
        // shown. A tap does nothing for statuses other than living and over.
        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                when (bean.status) {
                    "living" -> {
                        EventBus.getDefault().postSticky(bean)
                        BroadChatRoomActivity.startfree(holder.itemView.context)
                    }
                    "over" -> {
                        // A videoId that is null, empty or the literal string null counts as no
                        // video yet.
                        if (bean.videoId == null || bean.videoId.length == 0 || bean.videoId == "null") {
                            ToastTool.show("视频正在剪辑中哦")
                        } else {
                            EventBus.getDefault().postSticky(bean)
                            BroadChatRoomActivity.startfree(holder.itemView.context)
                        }
                    }
                }
            }
        })
    }

}
