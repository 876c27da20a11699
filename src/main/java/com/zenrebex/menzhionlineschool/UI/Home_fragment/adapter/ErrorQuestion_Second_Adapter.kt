/*
 * Binds Question_Bean items into R.layout.second_item_error rows, writing top_name into
 * item_second and colouring it check or uncheck from the item's check_error flag.
 */
package com.zenrebex.menzhionlineschool.UI.Home_fragment.adapter

import android.content.Context

import androidx.core.content.ContextCompat

import com.blankj.utilcode.util.Utils
import com.zenrebex.menzhionlineschool.R
import com.zenrebex.menzhionlineschool.UI.Home_fragment.Bean.Question_Bean
import com.zenrebex.menzhionlineschool.base.BaseAdapter
import com.zenrebex.menzhionlineschool.base.BaseHolder

class ErrorQuestion_Second_Adapter(context: Context,data: List<Question_Bean>):
        BaseAdapter<Question_Bean>(context, data){
    override fun initLayout(viewType: Int): Int? {
       return R.layout.second_item_error
    }

    override fun convert(holder: BaseHolder?, bean: Question_Bean?, position: Int) {
        holder!!.setText(R.id.item_second,bean!!.top_name)
        // Each bind sets one of the two colours, so a recycled row drops the colour of its
        // previous item.
        if(bean.check_error){
            holder.setTextColor(R.id.item_second,ContextCompat.getColor(Utils.getApp(),R.color.check))
        }else{
            holder.setTextColor(R.id.item_second,ContextCompat.getColor(Utils.getApp(),R.color.uncheck))
        }
    }
}
