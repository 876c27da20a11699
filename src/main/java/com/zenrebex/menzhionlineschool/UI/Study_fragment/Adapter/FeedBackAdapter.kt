/*
 * Renders FeedBackBean options in check_feedback_item as checked or unchecked rows. For each row,
 * isCheck selects the indicator image and the name's text color. The color is read from
 * application resources through Utils.getApp(), and every row uses the same layout.
 */
package com.zenrebex.menzhionlineschool.UI.Study_fragment.Adapter

import android.content.Context

import com.blankj.utilcode.util.Utils
import com.zenrebex.menzhionlineschool.R
import com.zenrebex.menzhionlineschool.UI.Study_fragment.Bean.FeedBackBean
import com.zenrebex.menzhionlineschool.base.BaseAdapter
import com.zenrebex.menzhionlineschool.base.BaseHolder

/**
 * 反馈界面的适配器
 */
class FeedBackAdapter(context: Context, data: List<FeedBackBean>) : BaseAdapter<FeedBackBean>(context, data) {
    protected override fun initLayout(viewType: Int): Int {
        return R.layout.check_feedback_item
    }

    protected override fun convert(holder: BaseHolder?, item: FeedBackBean?, position: Int) {
        // The two branches cover both values of isCheck. Every row therefore gets an indicator
        // image, its name and a matching color on each bind.
        if (item!!.isCheck) {

            holder!!.setImageRes(R.id.imgcheck, R.mipmap.checkfeedback)
                    .setText(R.id.Name, item.name).setTextColor(R.id.Name, Utils.getApp().resources.getColor(R.color.ab))
        } else if (!item.isCheck) {
            holder!!.setImageRes(R.id.imgcheck, R.mipmap.uncheckfeedback)
                    .setText(R.id.Name, item.name).setTextColor(R.id.Name, Utils.getApp().resources.getColor(R.color.uncheckfeedback))
        }
    }


}
