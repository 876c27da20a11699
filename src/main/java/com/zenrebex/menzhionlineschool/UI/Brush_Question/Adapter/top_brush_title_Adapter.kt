/*
 * Binds each practice column's title into brush_title_item, coloured R.color.check when the bean
 * is checked and R.color.uncheck otherwise. The checked state is read only in convert, so a change
 * made with set_checked shows once the row is bound again.
 */
package com.zenrebex.menzhionlineschool.UI.Brush_Question.Adapter

import android.content.Context
import androidx.core.content.ContextCompat
import com.zenrebex.menzhionlineschool.R
import com.zenrebex.menzhionlineschool.UI.Brush_Question.Brush_Bean.Brush_Title_bean
import com.zenrebex.menzhionlineschool.base.BaseAdapter
import com.zenrebex.menzhionlineschool.base.BaseHolder

/** The practice columns' titles; the checked one is highlighted. */
class top_brush_title_Adapter(context: Context, data: MutableList<Brush_Title_bean>) :
    BaseAdapter<Brush_Title_bean>(context, data) {
    override fun initLayout(viewType: Int): Int = R.layout.brush_title_item

    override fun convert(holder: BaseHolder, bean: Brush_Title_bean, position: Int) {
        holder.setText(R.id.brush_name, bean.brush_name)
            .setTextColor(R.id.brush_name, ContextCompat.getColor(mContext,
                if (bean.is_checked()) R.color.check else R.color.uncheck))
    }
}
