/*
 * Binds GroupBean rows into the study_message_list layout and styles each row as a group entry or
 * a one-to-one entry. getItemViewType returns the item's own viewType, and convert compares that
 * value with Group (0) and Single (1). The match picks the right-hand icon, the label ("进群", join
 * group, or "发消息", send message) and the mipmap passed with the avatar URL.
 */
package com.zenrebex.menzhionlineschool.UI.Study_fragment.Adapter

import android.content.Context
import android.widget.ImageView

import com.zenrebex.menzhionlineschool.R
import com.zenrebex.menzhionlineschool.Tools.PicassoUtils
import com.zenrebex.menzhionlineschool.UI.Study_fragment.Bean.GroupBean
import com.zenrebex.menzhionlineschool.base.BaseAdapter
import com.zenrebex.menzhionlineschool.base.BaseHolder

/**
 * 消息列表的适配器
 */
class ChatListAdapter(context: Context, data: List<GroupBean>) : BaseAdapter<GroupBean>(context, data) {
    protected override fun initLayout(viewType: Int): Int {
        return R.layout.study_message_list
    }

    override fun getItemViewType(position: Int): Int {
        return getItem(position).viewType
    }

    /**
     * Group is 0 and Single is 1. An item whose viewType matches neither gets only its name set in
     * convert.
     */
    var Group: Int = 0
        private set
    val Single: Int = 1

    protected override fun convert(holder: BaseHolder?, item: GroupBean?, position: Int) {
        if (item!!.viewType == Group) {
            holder!!.setImageRes(R.id.rightimg, R.mipmap.joingroup)
                    .setText(R.id.righttext, "进群")
            // An empty avatar string skips the Picasso load, so ListImg is left untouched for that
            // bind.
            if (item.messageavatar.length > 0) {
                PicassoUtils.loadfilletUrl(item.messageavatar, holder.getView<ImageView>(R.id.ListImg), R.mipmap.groupchat)

            }
        } else if (item.viewType == Single) {
            holder!!.setImageRes(R.id.rightimg, R.mipmap.gosendmessage)
                    .setText(R.id.righttext, "发消息")
            if (item.messageavatar.length > 0) {
                PicassoUtils.loadfilletUrl(item.messageavatar, holder.getView<ImageView>(R.id.ListImg), R.mipmap.img_i)

            }
        }
        // The name is set after both branches, so it applies to every viewType.
        holder!!.setText(R.id.ListName, item.messageName)
    }


}
