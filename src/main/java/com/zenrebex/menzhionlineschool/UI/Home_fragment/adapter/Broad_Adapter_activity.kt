/*
 * Binds a list of Broad_Bean items into R.layout.item_name_kemu rows. Each row shows the item's
 * father_item_name in t_name, coloured by its father_item_check flag.
 */
package com.zenrebex.menzhionlineschool.UI.Home_fragment.adapter

import android.content.Context

import androidx.core.content.ContextCompat

import com.blankj.utilcode.util.Utils
import com.zenrebex.menzhionlineschool.R
import com.zenrebex.menzhionlineschool.UI.Home_fragment.Bean.Broad_Bean
import com.zenrebex.menzhionlineschool.base.BaseAdapter
import com.zenrebex.menzhionlineschool.base.BaseHolder

/**
 * 父级适配器
 */
class Broad_Adapter_activity(context: Context, data: List<Broad_Bean>) :
    BaseAdapter<Broad_Bean>(context, data) {
    override fun initLayout(viewType: Int): Int? {
        return R.layout.item_name_kemu
    }

    override fun convert(holder: BaseHolder?, bean: Broad_Bean?, position: Int) {
        // Both branches set a colour, so a recycled row never keeps the highlight of the item it
        // showed before. A null bean or holder throws NullPointerException.
        if (bean!!.father_item_check) {
            holder!!.setTextColor(
                R.id.t_name,
                ContextCompat.getColor(Utils.getApp(), R.color.banner_bk)
            )
        } else {
            holder!!.setTextColor(
                R.id.t_name,
                ContextCompat.getColor(Utils.getApp(), R.color.nocheck_kemu)
            )
        }

        holder.setText(R.id.t_name, bean.father_item_name)

    }
}
