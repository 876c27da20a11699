/*
 * Binds group member rows of two kinds: each row's own viewType picks both the layout in
 * initLayout and the binding in convert. A title row gets only its titleText, while a member row
 * gets an avatar, a name and a role label.
 */
package com.zenrebex.menzhionlineschool.UI.Message_fragment.Adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import com.zenrebex.menzhionlineschool.R
import com.zenrebex.menzhionlineschool.Tools.PicassoUtils
import com.zenrebex.menzhionlineschool.UI.Message_fragment.Bean.GroupListBean
import com.zenrebex.menzhionlineschool.base.BaseAdapter
import com.zenrebex.menzhionlineschool.base.BaseHolder

/**
 * The group member list: section titles (titleView) and member rows (contentView) with avatar, name and role.
 */
class GroupUserListAdapter(context: Context, data: ArrayList<GroupListBean>) : BaseAdapter<GroupListBean>(context, data) {
    val contentView = 1
    val titleView = 2

    override fun getItemViewType(position: Int): Int = getItem(position).viewType

    override fun convert(holder: BaseHolder?, item: GroupListBean?, position: Int) {
        // Any viewType other than titleView, including the default 0 of a fresh bean, is bound and
        // laid out as a member row.
        if (item!!.viewType == titleView) {
            holder!!.setText(R.id.titleText, item.titleText)
            return
        }
        PicassoUtils.loadfilletUrl(item.listImg, holder!!.getView<ImageView>(R.id.listImg), R.mipmap.defaultchat)
        // Role codes map to labels: "1" or "2" shows the admin label, "4" the teacher label, and
        // every other code, "3" or empty included, the student label.
        holder.setText(R.id.listName, item.listName)
            .setText(R.id.listRole, when (item.role) { "1", "2" -> "管理员" "4" -> "老师" else -> "学员" })
    }

    override fun initLayout(viewType: Int): Int? {
        return if (viewType == titleView) R.layout.group_user_title else R.layout.group_user_item
    }
}
