/*
 * Shows the entries of an ExamBeanItem as R.layout.fragment_exam_item rows, each with the entry's
 * name and one of four icons chosen by its position.
 */
package com.zenrebex.menzhionlineschool.UI.Home_fragment.adapter

import android.content.Context

import com.zenrebex.menzhionlineschool.R
import com.zenrebex.menzhionlineschool.UI.Home_fragment.Bean.ExamBeanItem
import com.zenrebex.menzhionlineschool.UI.Home_fragment.Bean.ExamBeanItemItemTwo
import com.zenrebex.menzhionlineschool.base.BaseAdapter
import com.zenrebex.menzhionlineschool.base.BaseHolder

/**
 * The ExamBeanItem is passed to the base adapter through a cast to List<ExamBeanItemItemTwo?>, so
 * it must be such a list or null.
 */
class ExamAdapter(context: Context, data: ExamBeanItem?) : BaseAdapter<ExamBeanItemItemTwo?>(context, data as List<ExamBeanItemItemTwo?>?) {
    override fun initLayout(viewType: Int): Int? {
        return R.layout.fragment_exam_item
    }

    override fun convert(holder: BaseHolder?, bean: ExamBeanItemItemTwo?, position: Int) {
        // The icons repeat every four rows: position 5 gives 5 % 4 = 1, so it gets icon_llzt, the
        // same icon as position 1.
        when (position % 4) {
            0 -> {
                holder!!.setText(R.id.tv_exam_item, bean!!.name)
                holder.setBackgroundRes(R.id.iv_exam_item, R.mipmap.icon_zjlx)
            }
            1 -> {
                holder!!.setText(R.id.tv_exam_item, bean!!.name)
                holder.setBackgroundRes(R.id.iv_exam_item, R.mipmap.icon_llzt)
            }
            2 -> {
                holder!!.setText(R.id.tv_exam_item, bean!!.name)
                holder.setBackgroundRes(R.id.iv_exam_item, R.mipmap.icon_mnks)
            }
            3 -> {
                holder!!.setText(R.id.tv_exam_item, bean!!.name)
                holder.setBackgroundRes(R.id.iv_exam_item, R.mipmap.icon_kqyt)
            }
        }
    }

}
