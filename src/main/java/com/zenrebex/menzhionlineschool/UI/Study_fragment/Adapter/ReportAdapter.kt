/*
 * Fills each course_report_item with a ReportBean's left, right and bottom texts. The left number
 * is then colored using a color string carried by the bean itself.
 */
package com.zenrebex.menzhionlineschool.UI.Study_fragment.Adapter

import android.content.Context
import android.graphics.Color

import com.zenrebex.menzhionlineschool.R
import com.zenrebex.menzhionlineschool.UI.Study_fragment.Bean.ReportBean
import com.zenrebex.menzhionlineschool.base.BaseAdapter
import com.zenrebex.menzhionlineschool.base.BaseHolder

class ReportAdapter(context: Context, data: List<ReportBean>) : BaseAdapter<ReportBean>(context, data) {
    override fun initLayout(viewType: Int): Int {
        return R.layout.course_report_item
    }

    override fun convert(holder: BaseHolder?, item: ReportBean?, position: Int) {
        holder!!.setText(R.id.item_ketang_one_number, item!!.leftText)
                .setText(R.id.right_tv, item.rightText)
                .setText(R.id.bottom_tv, item.bottomText)
        // Color.parseColor accepts strings such as "#RRGGBB" or "#AARRGGBB" and throws
        // IllegalArgumentException for a string it cannot parse.
        holder.setTextColor(R.id.item_ketang_one_number, Color.parseColor(item.tv_Color))
    }
}
