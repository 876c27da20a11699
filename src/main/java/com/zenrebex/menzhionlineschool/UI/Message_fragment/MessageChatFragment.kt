/*
 * Shows the user's chat conversations from the JMessage IM client in a pull-to-refresh list and
 * prunes local conversations against a list of ids sent by the server. On start the fragment
 * registers for IM and EventBus events and asks for the server ids; once they arrive it installs
 * the refresh listener and rebuilds the list. Each rebuild reads the local conversations, turns
 * them into rows on a worker thread, deletes empty or unlisted conversations, and hands the rows
 * to the main-thread handler, which pushes them into the adapter. Unread totals are posted on
 * EventBus on every rebuild, and tapping a row opens MessageChat for that single or group chat.
 */
package com.zenrebex.menzhionlineschool.UI.Message_fragment

import android.content.Context
import android.os.Handler
import android.os.Message
import android.util.Log

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.jpush.im.android.api.JMessageClient
import cn.jpush.im.android.api.enums.ConversationType
import cn.jpush.im.android.api.event.MessageEvent
import cn.jpush.im.android.api.model.Conversation
import cn.jpush.im.android.api.model.GroupInfo
import cn.jpush.im.android.api.model.UserInfo

import com.aliyun.svideo.common.utils.ThreadUtils
import com.zenrebex.menzhionlineschool.CornerMarkerCode
import com.zenrebex.menzhionlineschool.R
import com.zenrebex.menzhionlineschool.Tools.ToastTool
import com.zenrebex.menzhionlineschool.Tools.Tool_Data
import com.zenrebex.menzhionlineschool.UI.Message_fragment.Adapter.MessageFragmentAdapter
import com.zenrebex.menzhionlineschool.UI.Message_fragment.Bean.MessageFragmentBean
import com.zenrebex.menzhionlineschool.UI.Message_fragment.Bean.RefreshMessageList
import com.zenrebex.menzhionlineschool.base.BaseAdapter
import com.zenrebex.menzhionlineschool.base.BaseFragment
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Implements the adapter's click callback, so a tap arrives in click with the row position.
 */
class MessageChatFragment : BaseFragment(), BaseAdapter.OnItemClickListener {
    private var ListModle: List<Conversation>? = null
    /**
     * Ids from the server reply. It is null until a reply with an id array arrives, and while it
     * is null remove keeps every conversation.
     */
    private var caversationList: ArrayList<String>? = null
    /**
     * Holds the conversation list from the latest addListChat run; click reads it and expects it
     * to be set before any tap.
     */
    private var eventMessage: List<Conversation>? = null
    var list: List<Conversation> = ArrayList()
    /**
     * Created on first use with an empty row list; context!! means that first use must happen
     * while the fragment has a context.
     */
    private val MessageAdapter : MessageFragmentAdapter by lazy {
        MessageFragmentAdapter(context!!,ArrayList<MessageFragmentBean>())
    }
    private val TAG = "MessageChatFragment"
    /**
     * Request code for the conversation-id request, checked again in handlerRespSuccess to
     * recognise the reply.
     */
    val HaveList = 121111
    var MessageTime = ""
    var MessageBody = ""
    /**
     * Rows built on the worker thread in addListChat, read by the handler when message 1 arrives.
     */
    var Data: List<MessageFragmentBean>? = ArrayList()

    /**
     * Registration comes first so IM events and refresh requests are caught from the start; the
     * list itself is built only by the id reply through InItView or by onResume.
     */
    override fun initialize() {
        JMessageClient.registerEventReceiver(this)
        EventBus.getDefault().register(this)
        sendUnReadMessage(JMessageClient.getAllUnReadMsgCount())
        LoadView()
        // Only pull-down refresh is used; load-more is switched off.
        requireView().findViewById<SmartRefreshLayout>(R.id.SmartRefresh).setEnableLoadMore(false)
        MessageAdapter.setOnItemClickListener(this, true)
        GET(context, HaveList, "https://api.school.example/v3/api/chat/message/conversation/list", HaveList, false)
    }

    /**
     * Undoes both registrations made in initialize, so neither bus delivers to a destroyed
     * fragment.
     */
    override fun onDestroy() {
        super.onDestroy()
        JMessageClient.unRegisterEventReceiver(this)
        EventBus.getDefault().unregister(this)
    }

    /**
     * Runs on the main thread for each RefreshMessageList posted on EventBus: it shows the refresh
     * spinner, asks for the id list again and rebuilds at once with whatever ids are held at that
     * moment.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun RefreshList(bus: RefreshMessageList) {
        requireView().findViewById<SmartRefreshLayout>(R.id.SmartRefresh).autoRefresh()
        GET(context, HaveList, "https://api.school.example/v3/api/chat/message/conversation/list", HaveList, false)

        ThreadUtils.runOnUiThread {
            addListChat()
        }
    }

    private fun LoadView() {
        requireView().findViewById<RecyclerView>(R.id.MessageRecycle).layoutManager = LinearLayoutManager(context!!)
        requireView().findViewById<RecyclerView>(R.id.MessageRecycle).adapter = MessageAdapter
        (requireView().findViewById<RecyclerView>(R.id.MessageRecycle).layoutManager as LinearLayoutManager).isAutoMeasureEnabled
    }

    /**
     * Called after each id reply: it rebuilds at once and installs the refresh listener, so
     * pull-to-refresh only starts working once ids have been received.
     */
    private fun InItView() {
        handler.sendEmptyMessage(0)
        requireView().findViewById<SmartRefreshLayout>(R.id.SmartRefresh).setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(it: RefreshLayout) {
                handler.sendEmptyMessage(0)
                GET(context, HaveList, "https://api.school.example/v3/api/chat/message/conversation/list", HaveList, false)

                ThreadUtils.runOnUiThread {
                    addListChat()
                }
            }
        })
    }

    /**
     * Built on the thread that creates the fragment, normally the main thread, so message 1 sent
     * from the worker in addListChat is handled there and the adapter is only touched on that
     * thread. Message 0 asks for a rebuild and message 1 publishes Data.
     */
    var handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                0 -> ThreadUtils.runOnUiThread { addListChat() }
                1 -> {
                    MessageAdapter.setNewData(Data)
                }
            }
        }
    }

    /**
     * Rebuilds every time the fragment comes back to the foreground, so rows and the unread total
     * stay current after returning from a chat.
     */
    override fun onResume() {
        super.onResume()
        handler.sendEmptyMessage(0)
    }

    /**
     * Must be called on the main thread, because it touches the view before the worker starts;
     * callers route it through runOnUiThread or the handler.
     */
    internal fun addListChat() {
        sendUnReadMessage(JMessageClient.getAllUnReadMsgCount())
        val event = JMessageClient.getConversationList()
        eventMessage = event
        val data: MutableList<MessageFragmentBean> = ArrayList()
        // With no conversations the worker never starts, so the adapter keeps its previous rows
        // and only the spinner is stopped.
        if (event == null || event.isEmpty()) {
            requireView().findViewById<SmartRefreshLayout>(R.id.SmartRefresh).finishRefresh()
        } else {
            Thread(Runnable {
                val bean = MessageFragmentBean()
                bean.viewType = 1
                bean.officailBottomText = MessageBody
                bean.officailTime = MessageTime
                try {
                    for (i in event.indices) {
                        if (event[i].latestMessage != null) {
                            // For a single chat the user name is what gets compared with the
                            // server ids, while singleID keeps the user id that click later uses
                            // to open the chat.
                            if (event[i].latestMessage!!.targetType === ConversationType.single) {
                                val userInfo = event[i].latestMessage!!
                                    .targetInfo as UserInfo
                                val row = MessageFragmentBean()
                                row.evention = event[i]
                                row.itemMessageType = ConversationType.single
                                row.singleID = userInfo.userID
                                if (remove(userInfo.userName, event[i])) data.add(row)
                            } else if (event[i].latestMessage!!.targetType === ConversationType.group) {
                                try {
                                    // The latest message's content is parsed as JSON. Group
                                    // silence on/off and member added/removed notices become rows
                                    // flagged jinyan, and a group event with any other
                                    // eventNotificationType value adds no row.
                                    if (NBSJSONObjectInstrumentation.init(
                                            event[i].latestMessage!!
                                                .content.toJson()
                                        )
                                            .getString("eventNotificationType") == "group_member_keep_silence"
                                        || NBSJSONObjectInstrumentation.init(
                                            event[i].latestMessage!!
                                                .content.toJson()
                                        )
                                            .getString("eventNotificationType") == "group_member_keep_silence_cancel"
                                    ) {
                                        val groupInfo =
                                            event[i].latestMessage!!.targetInfo as GroupInfo
                                        val row = MessageFragmentBean()
                                        row.evention = event[i]
                                        row.itemMessageType = ConversationType.group
                                        row.jinyan = true
                                        row.groupID = groupInfo.groupID
                                        if (remove(
                                                groupInfo.groupID.toString() + "",
                                                event[i]
                                            )
                                        ) data.add(row)
                                    } else if (NBSJSONObjectInstrumentation.init(
                                            event[i].latestMessage!!
                                                .content.toJson()
                                        )
                                            .getString("eventNotificationType") == "group_member_removed"
                                        || NBSJSONObjectInstrumentation.init(
                                            event[i].latestMessage!!
                                                .content.toJson()
                                        )
                                            .getString("eventNotificationType") == "group_member_added"
                                    ) {
                                        val groupInfo =
                                            event[i].latestMessage!!.targetInfo as GroupInfo
                                        val row = MessageFragmentBean()
                                        row.evention = event[i]
                                        row.itemMessageType = ConversationType.group
                                        row.jinyan = true
                                        row.groupID = groupInfo.groupID
                                        if (remove(
                                                groupInfo.groupID.toString() + "",
                                                event[i]
                                            )
                                        ) data.add(row)
                                    }
                                } catch (e: Exception) {
                                    //没有eventNotificationType字段的普通群消息会走到这里
                                    val groupInfo =
                                        event[i].latestMessage!!.targetInfo as GroupInfo
                                    // Unlike the two notice branches above, this row leaves jinyan
                                    // at its default.
                                    val row = MessageFragmentBean()
                                    row.evention = event[i]
                                    row.itemMessageType = ConversationType.group
                                    row.groupID = groupInfo.groupID
                                    if (remove(
                                            groupInfo.groupID.toString() + "",
                                            event[i]
                                        )
                                    ) data.add(row)
                                }
                            }
                        } else {
                            if (event[i].type === ConversationType.single) {
                                JMessageClient.deleteSingleConversation(event[i].targetId) //如果最后一条消息为空，就删除这个会话
                            }
                            // Group conversations are deleted by the group id taken from their
                            // target info.
                            if (event[i].type === ConversationType.group) {
                                JMessageClient.deleteGroupConversation(
                                    (event[i]
                                        .targetInfo as GroupInfo)
                                        .groupID
                                )
                            }
                        }
                    }
                } catch (e: Exception) {
                    // Any failure inside the loop, such as a cast on unexpected target info, stops
                    // the build; the rows gathered before it are still published below.
                    ThreadUtils.runOnUiThread { ToastTool.show("正在同步聊天数据，请稍后重试") }
                }
                // Data is replaced as a whole and handed to the main thread through message 1, not
                // set on the adapter from this worker thread.
                Data = data
                handler.sendEmptyMessage(1)
                // The screen may be gone by the time this thread ends.
                view?.findViewById<SmartRefreshLayout>(R.id.SmartRefresh)?.finishRefresh()
            }).start()
        }
    }

    /**
     * Returns whether a conversation stays in the list. Example: with ids [a, b] and user type
     * member, targetId b is kept; targetId c has its local conversation deleted and returns false.
     * With any other user type c is kept and nothing is deleted.
     */
    private fun remove(targetId: String, conversation: Conversation): Boolean {
        //删除掉自己不在的群聊和好友
        var keep = true
        if (caversationList != null) {
            // The single and group branches apply the same test, so a match on targetId sets
            // isChat for either type.
            var isChat = false
            for (i in caversationList!!.indices) {
                val id = caversationList!![i]
                if (conversation.type === ConversationType.single) {
                    if (id == targetId) {
                        isChat = true
                    }
                }
                if (conversation.type === ConversationType.group) {
                    if (id == targetId) {
                        isChat = true
                    }
                }
            }

            // The user type is read from stored data; only member, tourists and weixin have
            // unlisted conversations deleted.
            val userType = Tool_Data.getInstance().get(context, "UserType", "")
            if (userType != null) {
                when(userType){
                    "member","tourists","weixin" ->{
                        if (!isChat){
                            // Single chats are deleted by the conversation's own target id, not by
                            // the user name that was matched.
                            if (conversation.type === ConversationType.single) {
                                JMessageClient.deleteSingleConversation(
                                         conversation.targetId)
                            }
                            if (conversation.type === ConversationType.group) {
                                JMessageClient.deleteGroupConversation(
                                    (conversation
                                        .targetInfo as GroupInfo)
                                        .groupID
                                )
                            }
                        }
                        keep = isChat
                    }
                }
            }
        }
        return keep
    }

    /**
     * Handles the reply to the id request; replies with other request codes only reach the base
     * class.
     */
    override fun handlerRespSuccess(reqcode: Int, response: String?) {
        super.handlerRespSuccess(reqcode, response)
        if (reqcode == HaveList){
            Log.d("HaveList", response!!)
            // A reply without the id array (an error, say) leaves the list null, which deletes nothing
            caversationList = if (NBSJSONObjectInstrumentation.init(response).optJSONArray("object") != null) ArrayList() else null
            //服务端返回的会话ID列表，不在其中的本地聊天会被删除
            for (i in 0..999){
                // Reads ids by index until getString runs past the end and throws. For example,
                // three ids add indices 0 to 2 and i = 3 breaks out. At most 1000 ids are kept,
                // and with no array the first read throws before the null list is used.
                try {
                    val string = NBSJSONObjectInstrumentation.init(response).getJSONArray("object").getString(i)
                    caversationList!!.add(string)
                }catch (e:Exception){
                    break
                }
            }
            // The rebuild comes after the ids are stored, so remove filters against this reply.
            InItView()
        }
    }

    /**
     * Posts the given unread total as a CornerMarkerCode on EventBus for whatever subscribes to
     * it.
     */
    private fun sendUnReadMessage(i: Int) {
        val BusMessage = CornerMarkerCode()
        BusMessage.unReadNumber = i
        EventBus.getDefault().post(BusMessage)
    }

    /**
     * Receives IM message events through the receiver registered in initialize, and posts the
     * rebuild to the UI thread because addListChat touches the view.
     */
    fun onEvent(event: MessageEvent) {
        ThreadUtils.runOnUiThread {
            Log.d("JMES", event.message.toJson())
            addListChat()
        }
    }

    /**
     * The position indexes MessageAdapter.data, the rows last published through message 1. Nothing
     * opens when the last conversation list read was empty.
     */
    override fun click(it: Int) {
        if (eventMessage!!.isEmpty())return
        val bean = MessageAdapter.data[it]
        when (bean.itemMessageType) {
            ConversationType.single -> {
                val userInfo = bean.evention!!.targetInfo as UserInfo
                MessageChat.start(
                    context!!,
                    bean.singleID,
                    userInfo.nickname,
                    "single",
                    bean.userAppKey, it, userInfo.userName
                )
            }
            // Group chats pass the group id and group name, with fixed text in the app-key slot
            // and no user name.
            ConversationType.group -> {
                val groupInfo = bean.evention!!.targetInfo as GroupInfo
                MessageChat.start(
                    context!!,
                    bean.groupID,
                    groupInfo.groupName,
                    "group",
                    "群聊没有用户ID", it
                )
            }
        }
    }

    /**
     * Supplies the layout that holds the SmartRefresh and MessageRecycle views looked up
     * throughout this fragment.
     */
    override fun initLayout(): Int {
        return R.layout.message_fragment
    }
}
