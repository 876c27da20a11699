/*
 * Binds course entries to recom_course_list_item rows, showing the course name, a tag only for
 * courses that are not free, and a highlighted background for the selected course.
 */
package com.zenrebex.menzhionlineschool.CurrencyView.Adapter

import android.content.Context
import android.view.View

import com.zenrebex.menzhionlineschool.CurrencyView.Bean.RecomCoursesListBean
import com.zenrebex.menzhionlineschool.R
import com.zenrebex.menzhionlineschool.base.BaseAdapter
import com.zenrebex.menzhionlineschool.base.BaseHolder

class RecomCoursesListAdapter(context: Context, data: List<RecomCoursesListBean>?) :
        BaseAdapter<RecomCoursesListBean>(context, data) {
    override fun initLayout(i: Int): Int {
        return initLayoutRes(i)
    }

    protected fun initLayoutRes(viewType: Int): Int {
        return R.layout.recom_course_list_item
    }

    override fun convert(holder: BaseHolder?, item: RecomCoursesListBean?, position: Int) {
        holder!!.setText(R.id.tv_content, item!!.getName())
        // When isIsFree is false the tag shows the fixed label; otherwise GONE hides it so it
        // takes no space.
        if (!item.isIsFree()) {
            holder.setText(R.id.tv_tag, "试用")
            holder.setVisibility(R.id.tv_tag, View.VISIBLE)
        } else {
            holder.setVisibility(R.id.tv_tag, View.GONE)
        }
        // Selected rows get theme-colored text and the colorAccentAlph2 background, and unselected
        // rows get shadow_color.
        if (item.getIsSelect()) {
            holder.setTextColor(R.id.tv_content, holder.itemView.context.resources.getColor(R.color.theme))
            holder.setBackgroundRes(R.id.rl_courses_item, R.color.colorAccentAlph2)
        } else {
            holder.setBackgroundRes(R.id.rl_courses_item, R.color.shadow_color)
        }
    }

}
