/*
 * Binds User_column_Bean entries to user_detail_column_item rows as a column selector, writing
 * column_name and highlighting every entry whose is_check is true.
 */
package com.zenrebex.menzhionlineschool.UI.discover_fragment.Adapter

import android.content.Context

import androidx.core.content.ContextCompat

import com.blankj.utilcode.util.Utils
import com.zenrebex.menzhionlineschool.R
import com.zenrebex.menzhionlineschool.UI.discover_fragment.Bean.User_column_Bean
import com.zenrebex.menzhionlineschool.base.BaseAdapter
import com.zenrebex.menzhionlineschool.base.BaseHolder

class top_detail_title_Adapter(context: Context, data: List<User_column_Bean>) :
    BaseAdapter<User_column_Bean>(
        context, data
    ) {
    override fun initLayout(viewType: Int): Int {
        return R.layout.user_detail_column_item
    }

    /**
     * Returns the base class's type unchanged; initLayout ignores the type and always returns the
     * same layout.
     */
    override fun getItemViewType(position: Int): Int {
        return super.getItemViewType(position)
    }

    override fun convert(holder: BaseHolder?, item: User_column_Bean?, position: Int) {
        holder!!
            .setText(R.id.column_name, item!!.column_name)
        // Both branches set the text color and the user_detail_h background, so a reused row never
        // keeps the previous entry's highlight. A checked entry gets ad_check and line_s, and an
        // unchecked one gets nock and darker_gray.
        if (item.is_check) {
            holder.setTextColor(
                R.id.column_name,
                ContextCompat.getColor(Utils.getApp(), R.color.ad_check)
            )
            holder.setBackgroundRes(R.id.user_detail_h, R.drawable.line_s)
        } else {
            holder.setTextColor(R.id.column_name, ContextCompat.getColor(Utils.getApp(), R.color.nock))
            holder.setBackgroundRes(
                R.id.user_detail_h,
                R.color.darker_gray
            )
        }
    }
}
