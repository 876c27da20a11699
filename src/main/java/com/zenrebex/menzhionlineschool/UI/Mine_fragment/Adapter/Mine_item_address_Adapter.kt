/*
 * Binds each address_bean to one address row: the name, the phone and the joined address text. It
 * also registers the default toggle, the check icon, edit and delete as child-click targets, so
 * the hosting screen handles those taps.
 */
package com.zenrebex.menzhionlineschool.UI.Mine_fragment.Adapter

import android.content.Context
import android.widget.ImageView
import com.zenrebex.menzhionlineschool.R
import com.zenrebex.menzhionlineschool.UI.Mine_fragment.Bean.address_bean
import com.zenrebex.menzhionlineschool.base.BaseAdapter
import com.zenrebex.menzhionlineschool.base.BaseHolder

/** The address list: name, phone, full address and whether it is the default; its buttons reach the screen as child clicks. */
class Mine_item_address_Adapter(context: Context, data: ArrayList<address_bean>) : BaseAdapter<address_bean>(context, data) {
    override fun initLayout(viewType: Int): Int = R.layout.mine_address_item

    override fun convert(holder: BaseHolder?, item: address_bean?, position: Int) {
        holder!!.setText(R.id.tv_consignee, item!!.user_name)
            .setText(R.id.tv_mobile, item.user_phone)
            .setText(R.id.tv_address, item.address)
            .addOnChildClickListener(R.id.is_true)
            .addOnChildClickListener(R.id.check)
            .addOnChildClickListener(R.id.edit)
            .addOnChildClickListener(R.id.delete)
        // The check icon follows is_check: 1 shows the t image, and any other value the f image.
        holder.getView<ImageView>(R.id.check).setImageResource(if (item.is_check == 1) R.mipmap.t else R.mipmap.f)
    }
}
