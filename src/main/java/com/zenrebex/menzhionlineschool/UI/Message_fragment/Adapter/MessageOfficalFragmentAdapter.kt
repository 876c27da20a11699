/*
 * Fills each messagefragmentitem row from a MessageFragmentBean, showing a circular launcher-icon
 * avatar, a fixed sender name, and the item's bottom text and time. The base class calls convert
 * for each position, and convert passes the work to a private helper. initLayout returns the same
 * layout for every view type.
 */
package com.zenrebex.menzhionlineschool.UI.Message_fragment.Adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import com.blankj.utilcode.util.Utils
import com.zenrebex.menzhionlineschool.R
import com.zenrebex.menzhionlineschool.Tools.CircleTransform
import com.zenrebex.menzhionlineschool.UI.Message_fragment.Bean.MessageFragmentBean
import com.zenrebex.menzhionlineschool.base.BaseAdapter
import com.zenrebex.menzhionlineschool.base.BaseHolder
import com.squareup.picasso.Picasso

internal class MessageOfficalFragmentAdapter(context: Context, data: List<MessageFragmentBean>) : BaseAdapter<MessageFragmentBean>(context, data) {

    override fun convert(holder: BaseHolder?, item: MessageFragmentBean?, position: Int) {
        OfficailMessage(holder, item)
    }

    private fun OfficailMessage(holder: BaseHolder?, item: MessageFragmentBean?) {
            // The avatar is a bundled resource rather than anything from the item, so every row
            // shows the same image. holder!! throws if the base class ever passes a null holder.
            Picasso.with(Utils.getApp()).load(R.mipmap.ic_launcher).fit().centerCrop().transform(CircleTransform(5))
                    .into(holder!!.getView<ImageView>(R.id.MessageListImg))

            // Each setText returns the holder, which lets the calls chain. item!! throws on a null
            // item.
            holder.setText(R.id.MessageListName, "云帆课堂助手")
                    .setText(R.id.MessageListBody, item!!.officailBottomText)
                    .setText(R.id.MessageListTime, item.officailTime)
    }

    /**
     * The view-type argument is ignored.
     */
    override fun initLayout(i: Int): Int? {
        return R.layout.messagefragmentitem
    }
}
