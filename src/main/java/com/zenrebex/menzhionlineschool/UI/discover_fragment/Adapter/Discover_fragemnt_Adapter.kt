/*
 * Binds the discover screen's top tab strip: each DS_Bean whose viewType is 0 becomes a
 * discover_top_item row showing TDS_name. TDS_check decides whether the row is styled as selected.
 * top_check and uncheck_top each set text color, background and typeface together, so every bind
 * fully replaces the style that a reused row had.
 */
package com.zenrebex.menzhionlineschool.UI.discover_fragment.Adapter

import android.content.Context
import android.graphics.Typeface
import android.util.TypedValue
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.blankj.utilcode.util.Utils
import com.zenrebex.menzhionlineschool.R
import com.zenrebex.menzhionlineschool.UI.discover_fragment.Bean.DS_Bean
import com.zenrebex.menzhionlineschool.base.BaseAdapter
import com.zenrebex.menzhionlineschool.base.BaseHolder

class Discover_fragemnt_Adapter(context: Context, data: List<DS_Bean>) :
    BaseAdapter<DS_Bean>(context, data) {
    /**
     * This is the only type code the adapter lays out. Any other viewType makes initLayout return
     * 0, and convert binds nothing for it.
     */
    var Top_dis_viewType: Int = 0
        private set

    override fun initLayout(viewType: Int): Int {
        if (viewType == Top_dis_viewType) return R.layout.discover_top_item
        return 0
    }

    override fun getItemViewType(position: Int): Int {
        return getItem(position).viewType
    }

    override fun convert(holder: BaseHolder?, item: DS_Bean?, position: Int) {
        if (item!!.viewType == Top_dis_viewType) {
            holder!!.setText(R.id.tv_item, item.TDS_name)
            if (item.TDS_check) {
                top_check(holder, item)
            } else {
                uncheck_top(holder, item)
            }
        }
    }

    /**
     * Unselected look: nock text color, darker_gray background and normal weight.
     */
    private fun uncheck_top(holder: BaseHolder, item: DS_Bean) {
        holder.setTextColor(
            R.id.tv_item, ContextCompat.getColor(
                Utils.getApp(), R.color.nock
            )
        )
            .setBackgroundRes(R.id.tv_item, R.color.darker_gray)
        holder.getView<TextView>(R.id.tv_item).typeface = Typeface.defaultFromStyle(
            Typeface.NORMAL
        )
    }

    /**
     * Selected look: yeck text color, the line_bottom_dis drawable as background and bold text.
     */
    private fun top_check(holder: BaseHolder, item: DS_Bean) {
        holder.setTextColor(
            R.id.tv_item, ContextCompat.getColor(
                Utils.getApp(), R.color.yeck
            )
        )
            .setBackgroundRes(R.id.tv_item, R.drawable.line_bottom_dis)
        holder.getView<TextView>(R.id.tv_item).typeface = Typeface.defaultFromStyle(
            Typeface.BOLD
        )
    }

    private fun dip2px(context: Context, dipValue: Float): Int {
        val r = context.resources
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, dipValue, r
                .displayMetrics
        ).toInt()
    }
}
