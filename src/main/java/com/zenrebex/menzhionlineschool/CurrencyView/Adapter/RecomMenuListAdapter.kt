/*
 * Supplies fragment_operation_item as the row layout for every RecomMenuListBean, whatever the
 * view type.
 */
package com.zenrebex.menzhionlineschool.CurrencyView.Adapter

import android.content.Context

import com.zenrebex.menzhionlineschool.CurrencyView.Bean.RecomMenuListBean
import com.zenrebex.menzhionlineschool.R
import com.zenrebex.menzhionlineschool.base.BaseAdapter
import com.zenrebex.menzhionlineschool.base.BaseHolder

class RecomMenuListAdapter(context: Context, data: List<RecomMenuListBean>?) :
        BaseAdapter<RecomMenuListBean>(context, data) {
    override fun initLayout(i: Int): Int {
        return initLayoutRes(i)
    }

    protected fun initLayoutRes(viewType: Int): Int {
        return R.layout.fragment_operation_item
    }

    /**
     * Nothing is written to the holder, so each row shows only what the layout itself defines.
     */
    override fun convert(holder: BaseHolder?, item: RecomMenuListBean?, position: Int) {
    }
}
