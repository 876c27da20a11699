/*
 * Binds each Exam_bean of a search history list to one row layout, showing its item_name.
 */
package com.zenrebex.menzhionlineschool.UI.Home_fragment.adapter

import android.content.Context

import com.zenrebex.menzhionlineschool.R
import com.zenrebex.menzhionlineschool.UI.Home_fragment.Bean.Exam_bean
import com.zenrebex.menzhionlineschool.base.BaseAdapter
import com.zenrebex.menzhionlineschool.base.BaseHolder

class Search_histry(context: Context, data: List<Exam_bean>) : BaseAdapter<Exam_bean>(context,data) {
    override fun initLayout(viewType: Int): Int {
            return R.layout.histry_item
        }

    /**
     * Only holder is nullable here, and it is dereferenced with !!.
     */
    override fun convert(holder: BaseHolder?, item: Exam_bean, position: Int) {
        holder!!.setText(R.id.history_item,item.item_name)
    }

}
