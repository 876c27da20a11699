/*
 * Lists the tag codes of a TagCodeBean as rows of R.layout.aready_choose_item, writing each code's
 * name into textsku.
 */
package com.zenrebex.menzhionlineschool.UI.Home_fragment.adapter

import android.content.Context

import com.zenrebex.menzhionlineschool.R
import com.zenrebex.menzhionlineschool.UI.Home_fragment.Bean.TagCodeBean
import com.zenrebex.menzhionlineschool.base.BaseAdapter
import com.zenrebex.menzhionlineschool.base.BaseHolder

class CoursePackageChildAdapter(context: Context, data: List<TagCodeBean.ObjectBean.TagCodesBean>) : BaseAdapter<TagCodeBean.ObjectBean.TagCodesBean?>(context, data) {
    override fun initLayout(viewType: Int): Int? {
        return R.layout.aready_choose_item
    }

    override fun convert(holder: BaseHolder?, bean: TagCodeBean.ObjectBean.TagCodesBean?, position: Int) {
        val code = bean!!.name
        // The name is forced non-null, so a tag code whose name is null stops the bind with a
        // NullPointerException.
        holder!!.setText(R.id.textsku, code!!)
    }
}
