/*
 * Binds erroe_bean_top items into R.layout.error_item_cag rows that act as tabs. Each row shows
 * error_top_name, and check_error chooses a selected or an unselected style for the text and the
 * bottom_line strip. The row's position then sets the text gravity, so the first three rows align
 * left, centre and right.
 */
package com.zenrebex.menzhionlineschool.UI.Home_fragment.adapter

import android.content.Context
import android.graphics.Typeface
import android.util.TypedValue
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.blankj.utilcode.util.Utils
import com.zenrebex.menzhionlineschool.R
import com.zenrebex.menzhionlineschool.UI.Home_fragment.Bean.erroe_bean_top
import com.zenrebex.menzhionlineschool.base.BaseAdapter
import com.zenrebex.menzhionlineschool.base.BaseHolder

/**
 * 错题类适配器
 */
class ErrorQuestion_Adapter(context: Context, data: List<erroe_bean_top>) :
    BaseAdapter<erroe_bean_top>(context, data) {
    override fun initLayout(viewType: Int): Int? {
        return R.layout.error_item_cag
    }

    override fun convert(holder: BaseHolder?, bean: erroe_bean_top?, position: Int) {
        holder!!.setText(R.id.text_error, bean!!.error_top_name)

        // Both views are fetched on every bind because the style branch below changes them
        // directly, not through holder setters.
        val linearLayout: LinearLayout = holder!!.getView<LinearLayout>(R.id.bottom_line)

        val textId: TextView = holder!!.getView<TextView>(R.id.text_error)
        // The selected tab gets a theme-coloured underline, bold 17sp text and the checked colour.
        // The other branch restores colour, underline, size and weight for recycled rows.
        if (bean.check_error) {

            linearLayout.setBackgroundResource(R.color.theme)
            holder.setTextColor(
                R.id.text_error,
                ContextCompat.getColor(Utils.getApp(), R.color.entable_no)
            )

            textId.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17f)
            textId.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD))


        } else {
            holder.setTextColor(
                R.id.text_error,
                ContextCompat.getColor(Utils.getApp(), R.color.uncheck)
            )
            linearLayout.setBackgroundResource(R.color.darker_gray)
            textId.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
            textId.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL))
        }

        // Only positions 0, 1 and 2 are handled. A row at position 3 or later gets no gravity here
        // and keeps whatever gravity its view already has, from the layout or an earlier bind.
        when (position) {
            0 -> {
                holder.getView<TextView>(R.id.text_error).gravity = Gravity.LEFT
            }
            1 -> {
                holder.getView<TextView>(R.id.text_error).gravity = Gravity.CENTER
            }
            2 -> {
                holder.getView<TextView>(R.id.text_error).gravity = Gravity.RIGHT
            }
        }
    }
}
