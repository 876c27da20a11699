/*
 * Binds one conversation row from the IM conversation a MessageFragmentBean carries in evention.
 * The preview text comes from the latest message: text is shown as is and an image as a fixed
 * placeholder. The avatar is read only when the conversation's target is a UserInfo, and the
 * unread badge is hidden at zero. Every row uses the one item layout.
 */
package com.zenrebex.menzhionlineschool.UI.Message_fragment.Adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import cn.jpush.im.android.api.content.TextContent
import cn.jpush.im.android.api.enums.ContentType
import cn.jpush.im.android.api.model.UserInfo
import com.blankj.utilcode.util.Utils
import com.zenrebex.menzhionlineschool.R
import com.zenrebex.menzhionlineschool.Tools.HeaderToP
import com.zenrebex.menzhionlineschool.Tools.JMessage.TimeFormat
import com.zenrebex.menzhionlineschool.Tools.PicassoUtils
import com.zenrebex.menzhionlineschool.UI.Message_fragment.Bean.MessageFragmentBean
import com.zenrebex.menzhionlineschool.base.BaseAdapter
import com.zenrebex.menzhionlineschool.base.BaseHolder

/**
 * Conversation rows of the messages tab: the user's or group's name and avatar, the latest message, its time and
 * the unread count.
 */
class MessageFragmentAdapter(context: Context, data: ArrayList<MessageFragmentBean>) : BaseAdapter<MessageFragmentBean>(context, data) {

    override fun convert(holder: BaseHolder?, item: MessageFragmentBean?, position: Int) {
        // Precondition: the bean must hold a conversation, since both non-null assertions throw
        // otherwise.
        val conversation = item!!.evention!!
        val latest = conversation.latestMessage
        // A conversation with no messages gives a null contentType, which, like any type other
        // than text or image, falls to the empty preview.
        val body = when (latest?.contentType) {
            ContentType.text -> (latest.content as TextContent).text
            ContentType.image -> "[图片]"
            else -> ""
        }
        // For any target that is not a UserInfo, the avatar passed on is null.
        val avatar = (conversation.targetInfo as? UserInfo)?.avatar
        PicassoUtils.loadfilletUrl(HeaderToP.Header(avatar), holder!!.getView<ImageView>(R.id.MessageListImg), R.mipmap.defaultchat)
        // The time is left blank when there is no latest message. The unread count is always
        // written, but its view is shown only above zero: 0 hides the badge and 3 shows "3".
        holder.setText(R.id.MessageListName, conversation.title)
            .setText(R.id.MessageListBody, body)
            .setText(R.id.MessageListTime, if (latest == null) "" else TimeFormat(Utils.getApp(), latest.createTime).time)
            .setText(R.id.MessageListUnread, conversation.unReadMsgCnt.toString())
            .setVisibility(R.id.MessageListUnread, if (conversation.unReadMsgCnt > 0) View.VISIBLE else View.GONE)
    }

    override fun initLayout(viewType: Int): Int? {
        return R.layout.messagefragmentitem
    }
}
