package com.zenrebex.menzhionlineschool.UI.Brush_Question.Adapter

import android.content.Context
import android.view.View
import com.zenrebex.menzhionlineschool.R
import com.zenrebex.menzhionlineschool.UI.Brush_Question.Brush_Bean.item_bean
import com.zenrebex.menzhionlineschool.base.BaseAdapter
import com.zenrebex.menzhionlineschool.base.BaseHolder

/**
 * A practice column's chapters: item_zero rows show the progress and open on R.id.lager_item too,
 * item_one rows are test papers with their question count. A locked row shows its lock.
 */
class item_Adapter(context: Context, data: ArrayList<item_bean>) : BaseAdapter<item_bean>(context, data) {
    val item_zero = 0
    val item_one = 1

    override fun getItemViewType(position: Int): Int = getItem(position).viewType

    override fun initLayout(viewType: Int): Int =
        if (viewType == item_zero) R.layout.brush_item_zero else R.layout.brush_item_one

    override fun convert(holder: BaseHolder, bean: item_bean, position: Int) {
        holder.setText(R.id.item_name, bean.item_name)
            .setVisibility(R.id.item_lock, if (bean.item_lock_or_more) View.GONE else View.VISIBLE)
        if (bean.viewType == item_zero) {
            holder.setText(R.id.item_progress, "${bean.item_progress_now}/${bean.item_progress_all}")
                .addOnChildClickListener(R.id.lager_item)
        } else {
            holder.setText(R.id.item_progress, "${bean.item_progress_all}题")
        }
    }
}
