// Placeholder until the course player issue brings B_child_Adapter into the build.
package com.zenrebex.menzhionlineschool.UI.Home_fragment.adapter

import android.content.Context
import com.zenrebex.menzhionlineschool.UI.Home_fragment.Bean.broad_item_Bean
import com.zenrebex.menzhionlineschool.base.BaseAdapter
import com.zenrebex.menzhionlineschool.base.BaseHolder

class B_child_Adapter(context: Context, data: MutableList<broad_item_Bean>) : BaseAdapter<broad_item_Bean>(context, data) {
    val child_broad = 0

    override fun initLayout(viewType: Int): Int = android.R.layout.simple_list_item_1

    override fun convert(holder: BaseHolder?, item: broad_item_Bean?, position: Int) {
    }
}
