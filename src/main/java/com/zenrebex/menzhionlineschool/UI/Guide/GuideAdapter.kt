/*
 * Fills each guide page based on its position, not its item string. Positions 0, 1 and 2 each get
 * a fixed title, subtitle and image through BaseHolder's chained setters. Any other position
 * leaves a recycled view as it was.
 */
package com.zenrebex.menzhionlineschool.UI.Guide

import android.content.Context
import com.zenrebex.menzhionlineschool.R
import com.zenrebex.menzhionlineschool.base.BaseAdapter
import com.zenrebex.menzhionlineschool.base.BaseHolder

class GuideAdapter(mContext: Context, mData: MutableList<String>): BaseAdapter<String>(mContext, mData) {
    override fun convert(holder: BaseHolder, item: String, position: Int) {
        when (position) {
            0 -> {
                holder.setText(R.id.tv_guideTitle, "全方位交流答疑群")
                        .setText(R.id.tv_guideContent, "直接与老师互动")
                        .setImageRes(R.id.iv_guide, R.mipmap.guide_i)
            }
            1 -> {
                holder.setText(R.id.tv_guideTitle, "全面课后作业点评")
                        .setText(R.id.tv_guideContent, "疑问轻松解决")
                        .setImageRes(R.id.iv_guide, R.mipmap.guide_ii)
            }
            2 -> {
                holder.setText(R.id.tv_guideTitle, "细致课程答疑")
                        .setText(R.id.tv_guideContent, "由浅入深通俗易懂")
                        .setImageRes(R.id.iv_guide, R.mipmap.guide_iii)
            }
        }
    }

    /**
     * Every view type uses guide_item.
     */
    override fun initLayout(type: Int): Int? {
        return R.layout.guide_item
    }
}
