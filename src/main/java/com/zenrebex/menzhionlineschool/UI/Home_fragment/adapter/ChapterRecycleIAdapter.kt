/*
 * Binds ChapterBean items into R.layout.card_item rows, showing chapterName in Name and errorNum
 * in Num, and calls closeSuperb on the superanim view.
 */
package com.zenrebex.menzhionlineschool.UI.Home_fragment.adapter

import android.content.Context

import com.zenrebex.menzhionlineschool.R
import com.zenrebex.menzhionlineschool.Tools.bamUI.BamLinearLayout
import com.zenrebex.menzhionlineschool.UI.Home_fragment.Bean.ChapterBean
import com.zenrebex.menzhionlineschool.base.BaseAdapter
import com.zenrebex.menzhionlineschool.base.BaseHolder

class ChapterRecycleIAdapter(context: Context, data: List<ChapterBean>)
    : BaseAdapter<ChapterBean>(context, data){
    override fun initLayout(viewType: Int): Int? {
        return  R.layout.card_item
    }

    override fun convert(holder: BaseHolder?, bean: ChapterBean?, position: Int) {
        holder!!.setText(R.id.Name,bean!!.chapterName)
            .setText(R.id.Num,bean.errorNum)

        // This runs on every bind, not only when the row is created, so a recycled row gets the
        // call again for its new chapter.
        holder.getView<BamLinearLayout>(R.id.superanim).closeSuperb()
    }

}
