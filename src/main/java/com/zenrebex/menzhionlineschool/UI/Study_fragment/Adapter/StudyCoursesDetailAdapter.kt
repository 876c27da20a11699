/*
 * Shows each ChapterLecture as a row with a play icon, the lecture's display name, its duration
 * and how far it has been watched. Both times are formatted by TimeUtils.getTime.
 */
package com.zenrebex.menzhionlineschool.UI.Study_fragment.Adapter

import android.content.Context
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.zenrebex.menzhionlineschool.R
import com.zenrebex.menzhionlineschool.Tools.TimeUtils
import com.zenrebex.menzhionlineschool.UI.Study_fragment.Bean.ChapterLecture
import com.zenrebex.menzhionlineschool.base.BaseAdapter
import com.zenrebex.menzhionlineschool.base.BaseHolder

/**
 * 这里是课程的详情页面的适配器
 */
class StudyCoursesDetailAdapter(context: Context, data: List<ChapterLecture>) : BaseAdapter<ChapterLecture>(context, data) {
    protected override fun initLayout(viewType: Int): Int {
        return R.layout.fragment_study_courses_detail_item
    }

    protected override fun convert(holder: BaseHolder?, item: ChapterLecture, position: Int) {
        Glide.with(holder!!.itemView.context).load(R.mipmap.icon_play).into(holder.getView<ImageView>(R.id.iv_study_courses_status))
        holder.setText(R.id.tv_study_courses_title, item.recommendShowName)
        holder.setText(R.id.tv_study_courses_detail_count, "时长：" + TimeUtils.getTime(item.entity.duration.toInt()))
        if (item.entity.watchTime != "") {
            holder.setText(R.id.tv_study_courses_detail_looked, "观看至" + TimeUtils.getTime(item.entity.watchTime.toDouble().toInt()))
        } else {
            holder.setText(R.id.tv_study_courses_detail_looked, "")
        }
    }


}
