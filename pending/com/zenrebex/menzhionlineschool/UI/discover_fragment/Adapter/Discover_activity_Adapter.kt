// Placeholder until the discover issue brings Discover_activity_Adapter into the build.
package com.zenrebex.menzhionlineschool.UI.discover_fragment.Adapter

import android.content.Context
import com.zenrebex.menzhionlineschool.R
import com.zenrebex.menzhionlineschool.UI.discover_fragment.Bean.Child_Bean
import com.zenrebex.menzhionlineschool.base.BaseAdapter
import com.zenrebex.menzhionlineschool.base.BaseHolder

class Discover_activity_Adapter(context: Context, data: List<Child_Bean>) : BaseAdapter<Child_Bean>(context, data) {
    val article_type_class: Int = 3

    override fun initLayout(viewType: Int): Int = R.layout.push_item_bottom

    override fun convert(holder: BaseHolder?, item: Child_Bean?, position: Int) {
    }
}
