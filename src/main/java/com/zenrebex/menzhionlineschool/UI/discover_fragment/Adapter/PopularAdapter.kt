/*
 * Lays out a ranked list of PopularBean names in poplarsearchitem rows, numbering each row from
 * its position and picking a rank badge background. Every row uses the same layout whatever its
 * view type.
 */
package com.zenrebex.menzhionlineschool.UI.discover_fragment.Adapter

import android.content.Context

import com.zenrebex.menzhionlineschool.R
import com.zenrebex.menzhionlineschool.UI.discover_fragment.Bean.PopularBean
import com.zenrebex.menzhionlineschool.base.BaseAdapter
import com.zenrebex.menzhionlineschool.base.BaseHolder

class PopularAdapter(context: Context, data: List<PopularBean?>) :
    BaseAdapter<PopularBean?>(context, data) {
    override fun initLayout(viewType: Int): Int {
        return R.layout.poplarsearchitem
    }

    override fun convert(holder: BaseHolder?, item: PopularBean?, position: Int) {
        // The first three positions each get their own badge drawable. Every later row shares
        // popolarsearchother and shows position + 1, so position 5 reads "6". A null item throws
        // at item!! even though the list type allows nulls.
        when (position) {
            0 -> holder!!
                .setText(R.id.paihang, "1")
                .setBackgroundRes(R.id.paihang, R.drawable.popolarsearchone)
                .setText(R.id.searchtitle, item!!.popularName)

            1 -> holder!!
                .setText(R.id.paihang, "2")
                .setBackgroundRes(R.id.paihang, R.drawable.popolarsearchtwo)
                .setText(R.id.searchtitle, item!!.popularName)

            2 -> holder!!
                .setText(R.id.paihang, "3")
                .setBackgroundRes(R.id.paihang, R.drawable.popolarsearchthree)
                .setText(R.id.searchtitle, item!!.popularName)

            else -> holder!!
                .setText(R.id.paihang, "" + (position + 1))
                .setBackgroundRes(R.id.paihang, R.drawable.popolarsearchother)
                .setText(R.id.searchtitle, item!!.popularName)
        }
    }
}
