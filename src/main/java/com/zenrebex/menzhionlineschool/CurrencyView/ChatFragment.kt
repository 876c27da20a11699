/*
 * Joins the IM chat room whose id comes from the hosting BroadChatRoomActivity's pushBean, and
 * keeps one growing list of ChatRoomBean rows. Rows come from three sources: the room's stored
 * messages once entry succeeds, the user's own messages once their send is confirmed, and other
 * members' messages delivered as events. All three pass through show, which appends, refreshes the
 * adapter and scrolls to the newest row. conversation stays null until entry succeeds, so send
 * does nothing before then, and onDestroy leaves the room only if it was entered.
 */
package com.zenrebex.menzhionlineschool.CurrencyView

import android.widget.Button
import android.widget.EditText
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.jpush.im.android.api.ChatRoomManager
import cn.jpush.im.android.api.JMessageClient
import cn.jpush.im.android.api.callback.RequestCallback
import cn.jpush.im.android.api.content.TextContent
import cn.jpush.im.android.api.event.ChatRoomMessageEvent
import cn.jpush.im.android.api.model.Conversation
import cn.jpush.im.android.api.model.Message
import cn.jpush.im.api.BasicCallback
import com.zenrebex.menzhionlineschool.CurrencyView.Adapter.ChatRoomAdapter
import com.zenrebex.menzhionlineschool.CurrencyView.Bean.ChatRoomBean
import com.zenrebex.menzhionlineschool.R
import com.zenrebex.menzhionlineschool.Tools.ToastTool
import com.zenrebex.menzhionlineschool.Tools.Tool_Data
import com.zenrebex.menzhionlineschool.base.BaseFragment
import org.json.JSONObject

/**
 * The live room's chat tab: enters the broadcast's IM chat room, lists its messages and sends text
 * carrying the sender's nickname, avatar and IM type, which the other members' rows show.
 */
class ChatFragment : BaseFragment() {

    /**
     * The adapter's backing list; rows are only ever appended, never removed or reordered.
     */
    private val messages = ArrayList<ChatRoomBean>()
    /**
     * Lazy so the adapter is built on first use in initialize, when the fragment has a context.
     */
    private val mAdapter: ChatRoomAdapter by lazy { ChatRoomAdapter(requireContext(), messages) }
    private var conversation: Conversation? = null
    /**
     * Kept so onDestroy leaves the same room that was entered.
     */
    private var roomId = 0L

    override fun initLayout(): Int = R.layout.chat_room_fragment

    override fun initialize() {
        val list = requireView().findViewById<RecyclerView>(R.id.chatList)
        list.layoutManager = LinearLayoutManager(context)
        list.adapter = mAdapter
        requireView().findViewById<Button>(R.id.chatSend).setOnClickListener { send() }
        // The cast ties this fragment to BroadChatRoomActivity as its host.
        roomId = (activity as BroadChatRoomActivity).pushBean.getChatRoomId()
        // Registering makes JMessageClient deliver room events to onEventMainThread; onDestroy
        // unregisters.
        JMessageClient.registerEventReceiver(this)
        ChatRoomManager.enterChatRoom(roomId, object : RequestCallback<Conversation>() {
            override fun gotResult(responseCode: Int, responseMessage: String?, result: Conversation?) {
                // A nonzero code or a missing conversation leaves conversation null, which keeps
                // send from doing anything.
                if (responseCode != 0 || result == null) {
                    ToastTool.show("进入聊天室失败")
                    return
                }
                conversation = result
                // The room's existing messages become the first rows.
                show(result.allMessage)
            }
        })
    }

    private fun send() {
        val input = requireView().findViewById<EditText>(R.id.chatInput)
        val text = input.text.toString().trim()
        // Read once into a local so the null check holds for the rest of the method.
        val room = conversation
        if (text.isEmpty() || room == null) return
        val content = TextContent(text)
        val me = JMessageClient.getMyInfo()
        // The extras travel inside the message so other members' rows can show the sender; a
        // missing nickname goes as "".
        content.setStringExtra("nickname", me.nickname ?: "")
        // The avatar is read from the user info's JSON form; optString gives "" when it is absent.
        content.setStringExtra("headerUrl", JSONObject(me.toJson()).optString("avatar"))
        content.setStringExtra("userImType", Tool_Data.getInstance().get(context, "UserImType", ""))
        val message = room.createSendMessage(content)
        message.setOnSendCompleteCallback(object : BasicCallback() {
            override fun gotResult(responseCode: Int, responseMessage: String?) {
                // The own message is added only once the send is confirmed, so a failed send never
                // appears in the list.
                if (responseCode == 0) show(listOf(message)) else ToastTool.show("发送失败")
            }
        })
        JMessageClient.sendMessage(message)
        // The field is cleared as soon as the message is handed off, before the result is known.
        input.setText("")
    }

    /** Messages that arrived in the room from others. */
    fun onEventMainThread(event: ChatRoomMessageEvent) {
        show(event.messages)
    }

    private fun show(list: List<Message>) {
        // Callbacks can arrive after the view is gone; without this check requireView below would
        // throw.
        if (view == null) return
        for (message in list) messages.add(ChatRoomBean(message))
        mAdapter.notifyDataSetChanged()
        // Scrolls to the newest row, e.g. position 11 when there are 12 rows.
        requireView().findViewById<RecyclerView>(R.id.chatList).scrollToPosition(messages.size - 1)
    }

    override fun onDestroy() {
        JMessageClient.unRegisterEventReceiver(this)
        // Only a room that was actually entered is left; no result callback is needed.
        if (conversation != null) ChatRoomManager.leaveChatRoom(roomId, null)
        super.onDestroy()
    }
}
