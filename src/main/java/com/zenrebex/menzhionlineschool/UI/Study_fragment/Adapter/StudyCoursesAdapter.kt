/*
 * Lists ChapterObject chapters in fragment_study_courses_item. Each row shows a title and a lesson
 * count taken from the chapter's lectures list. Its cover icon is chosen from the row's position,
 * not from the chapter's data.
 */
package com.zenrebex.menzhionlineschool.UI.Study_fragment.Adapter

import android.content.Context
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.zenrebex.menzhionlineschool.R
import com.zenrebex.menzhionlineschool.UI.Study_fragment.Bean.ChapterObject
import com.zenrebex.menzhionlineschool.base.BaseAdapter
import com.zenrebex.menzhionlineschool.base.BaseHolder

/**
 * 学习页面的适配器
 */
class StudyCoursesAdapter(context: Context, data: ArrayList<ChapterObject>) : BaseAdapter<ChapterObject>(context, data) {
    protected override fun initLayout(viewType: Int): Int {
        return R.layout.fragment_study_courses_item
    }

    protected override fun convert(holder: BaseHolder?, item: ChapterObject?, position: Int) {
        // Icons repeat in groups of three: positions 0, 3, 6 get icon_study_jjb, 1, 4, 7 get
        // icon_study_mxb, and 2, 5, 8 get icon_study_ztjx. For example, position 7 gives 7 % 3 =
        // 1.
        when (position % 3) {
            0 ->
                Glide.with(holder!!.itemView.context).load(R.mipmap.icon_study_jjb).into(holder.getView<ImageView>(R.id.iv_study_courses))
            1 ->
                Glide.with(holder!!.itemView.context).load(R.mipmap.icon_study_mxb).into(holder.getView<ImageView>(R.id.iv_study_courses))
            2 ->
                Glide.with(holder!!.itemView.context).load(R.mipmap.icon_study_ztjx).into(holder.getView<ImageView>(R.id.iv_study_courses))
        }

        holder!!.setText(R.id.tv_study_courses_title, item!!.name)
        // Builds a count label from the lecture list size; 12 lectures gives "共有12节课程" (12 lessons
        // in total).
        holder.setText(R.id.tv_study_courses_count, "共有" + item.lectures.size + "节课程")

    }


}
