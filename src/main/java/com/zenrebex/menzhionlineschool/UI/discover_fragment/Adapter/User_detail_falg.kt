/*
 * Binds each User_Falg_Bean to a flag_item row by writing its flag_name into the flag text view,
 * with one layout for every position.
 */
package com.zenrebex.menzhionlineschool.UI.discover_fragment.Adapter

import android.content.Context

import com.zenrebex.menzhionlineschool.R
import com.zenrebex.menzhionlineschool.UI.discover_fragment.Bean.User_Falg_Bean
import com.zenrebex.menzhionlineschool.base.BaseAdapter
import com.zenrebex.menzhionlineschool.base.BaseHolder

class User_detail_falg(context: Context, data: List<User_Falg_Bean?>) :
    BaseAdapter<User_Falg_Bean?>(context, data) {
    override fun initLayout(viewType: Int): Int {
        return R.layout.flag_item
    }

    override fun convert(holder: BaseHolder?, item: User_Falg_Bean?, position: Int) {
        // Holder and item are force-unwrapped, so a null list entry throws here despite the
        // nullable element type.
        holder!!
            .setText(R.id.flag, item!!.flag_name)
    }
}
