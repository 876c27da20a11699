/*
 * Opens the IM conversation named by the intent's extras and fills a ChatAdapter list from its
 * stored messages. Outgoing text and picked images are appended at once and marked uploaded when
 * the send callback succeeds. Incoming messages arrive through the JMessage event receiver
 * registered in onCreate and unregistered in onDestroy. Reading and successful sends post
 * RefreshMessageList so the conversation list reloads. Tapping the members label fetches the
 * group's members over HTTP and hands the JSON array to GroupListUserActivity.
 */
package com.zenrebex.menzhionlineschool.UI.Message_fragment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.jpush.im.android.api.JMessageClient
import cn.jpush.im.android.api.content.ImageContent
import cn.jpush.im.android.api.content.MessageContent
import cn.jpush.im.android.api.content.TextContent
import cn.jpush.im.android.api.enums.ContentType
import cn.jpush.im.android.api.enums.MessageDirect
import cn.jpush.im.android.api.event.MessageEvent
import cn.jpush.im.android.api.model.Conversation
import cn.jpush.im.android.api.model.Message
import cn.jpush.im.api.BasicCallback
import com.aliyun.svideo.common.utils.ThreadUtils
import com.zenrebex.menzhionlineschool.HttpUrl.Url
import com.zenrebex.menzhionlineschool.R
import com.zenrebex.menzhionlineschool.Tools.ToastTool
import com.zenrebex.menzhionlineschool.Tools.Tool_Data
import com.zenrebex.menzhionlineschool.UI.Message_fragment.Adapter.ChatAdapter
import com.zenrebex.menzhionlineschool.UI.Message_fragment.Bean.ChatBean
import com.zenrebex.menzhionlineschool.UI.Message_fragment.Bean.RefreshMessageList
import com.zenrebex.menzhionlineschool.base.BaseCompatActivity
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject
import java.io.File

/**
 * The chat screen of a single or group conversation: its history, text and images sent and received, the group's
 * member list. Reading marks the conversation read and tells the conversation list.
 */
class MessageChat : BaseCompatActivity() {

    companion object {
        /** id: the user's or group's IM id; type: "single" (with userName) or "group". */
        fun start(context: Context, id: Long, title: String?, type: String, appKey: String?, position: Int, userName: String? = null) {
            val i = Intent(context, MessageChat::class.java)
            i.putExtra("id", id)
            i.putExtra("title", title)
            i.putExtra("type", type)
            i.putExtra("appKey", appKey)
            i.putExtra("position", position)
            i.putExtra("userName", userName)
            context.startActivity(i)
        }
    }

    /**
     * Request codes for the member-list call and the image picker, matched in handlerRespSuccess
     * and onActivityResult.
     */
    private val GroupMembers = 131001
    private val PickImage = 131002
    private lateinit var conversation: Conversation
    private val rows = ArrayList<ChatBean>()
    private val adapter by lazy { ChatAdapter(this, rows) }
    private val list by lazy { findViewById<RecyclerView>(R.id.rv_chat) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.message_chat)
        val id = intent.getLongExtra("id", 0)
        val group = intent.getStringExtra("type") == "group"
        // A single chat is looked up by userName, and id is used only for groups. If no
        // conversation is found, the screen finishes and onCreate returns before any view is
        // wired.
        conversation = (if (group) JMessageClient.getGroupConversation(id)
        else JMessageClient.getSingleConversation(intent.getStringExtra("userName"))) ?: run {
            finish()
            return
        }
        findViewById<View>(R.id.iv_back).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tv_title).text = intent.getStringExtra("title")
        val members = findViewById<View>(R.id.tv_members)
        members.visibility = if (group) View.VISIBLE else View.GONE
        // The group id is appended to the member-list URL, and the reply comes back in
        // handlerRespSuccess under the same request code.
        members.setOnClickListener { GET(this, GroupMembers, Url.GET_GROUP_LIST + id, GroupMembers, true) }
        findViewById<View>(R.id.btn_send).setOnClickListener { sendText() }
        findViewById<View>(R.id.iv_image).setOnClickListener {
            startActivityForResult(Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PickImage)
        }
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = adapter
        // Every stored message counts as uploaded, so history never shows a pending state; the
        // list then jumps to the newest row.
        conversation.allMessage.forEach { rows.add(row(it, true)) }
        list.scrollToPosition(rows.size - 1)
        read()
        // Registration comes last, so events only arrive once conversation and the list exist,
        // which onEvent relies on.
        JMessageClient.registerEventReceiver(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        JMessageClient.unRegisterEventReceiver(this)
    }

    /**
     * Picks one of four layouts from content type and direction: an image sent by this user gets
     * IMG_SEND, a received text TEXT_RECEIVE, and every non-image type is drawn as text.
     */
    private fun row(message: Message, uploaded: Boolean) = ChatBean().apply {
        this.message = message
        targetType = conversation.type
        upload = uploaded
        val sent = message.direct == MessageDirect.send
        viewType = if (message.contentType == ContentType.image) (if (sent) adapter.IMG_SEND else adapter.IMG_RECEIVE)
        else (if (sent) adapter.TEXT_SEND else adapter.TEXT_RECEIVE)
    }

    /**
     * Appends at the end and scrolls there. It touches views, so callers off the UI thread, such
     * as onEvent, must post it there.
     */
    private fun add(bean: ChatBean) {
        rows.add(bean)
        adapter.notifyItemInserted(rows.size - 1)
        list.scrollToPosition(rows.size - 1)
    }

    /**
     * Clears the unread count on the conversation, then tells the conversation list so its badge
     * updates.
     */
    private fun read() {
        conversation.resetUnreadCount()
        EventBus.getDefault().post(RefreshMessageList())
    }

    /** Messages of this conversation from others, as they arrive (on the IM worker thread). */
    fun onEvent(event: MessageEvent) {
        val message = event.message
        // Only messages whose target type and id both equal this conversation's get through;
        // events for other chats are ignored.
        if (message.targetType != conversation.type || message.targetID != conversation.targetId) return
        ThreadUtils.runOnUiThread {
            add(row(message, true))
            read()
        }
    }

    private fun sendText() {
        val input = findViewById<EditText>(R.id.et_message)
        // Whitespace-only input shows a toast and is not sent. Otherwise the text is sent
        // untrimmed and the field is cleared.
        if (input.text.toString().isBlank()) {
            ToastTool.show("不能发送空白消息")
            return
        }
        send(TextContent(input.text.toString()))
        input.setText("")
    }

    /** The receiver shows the sender's name, avatar and IM type from these extras. */
    private fun send(content: MessageContent) {
        // Each extra is read from Tool_Data with the IM account's own nickname or avatar passed as
        // the default value.
        content.setStringExtra("nickname", Tool_Data.getInstance().get(this, "nickName", JMessageClient.getMyInfo().nickname ?: ""))
        content.setStringExtra("headerUrl", Tool_Data.getInstance().get(this, "headUrl", JMessageClient.getMyInfo().avatar))
        content.setStringExtra("userImType", Tool_Data.getInstance().get(this, "UserImType", ""))
        // The row is shown with upload false before sending. On a zero response code the callback
        // flips upload and redraws that row at its current index; on any other code only a toast
        // shows and the row stays pending.
        val message = conversation.createSendMessage(content)
        val bean = row(message, false)
        add(bean)
        message.setOnSendCompleteCallback(object : BasicCallback() {
            override fun gotResult(responseCode: Int, responseMessage: String?) {
                if (responseCode != 0) {
                    ToastTool.show("发送失败")
                    return
                }
                bean.upload = true
                adapter.notifyItemChanged(rows.indexOf(bean))
                EventBus.getDefault().post(RefreshMessageList())
            }
        })
        JMessageClient.sendMessage(message)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val uri = data?.data
        if (requestCode != PickImage || resultCode != Activity.RESULT_OK || uri == null) return
        // ImageContent is built from a File, so the picked content URI is first copied into a
        // cache file named by the current time.
        val file = File(cacheDir, "chat-" + System.currentTimeMillis() + ".jpg")
        contentResolver.openInputStream(uri)!!.use { input -> file.outputStream().use { input.copyTo(it) } }
        send(ImageContent(file))
    }

    override fun handlerRespSuccess(reqcode: Int, response: String?) {
        super.handlerRespSuccess(reqcode, response)
        if (reqcode == GroupMembers) {
            // The response's "object" array is passed on unchanged as JSON text.
            GroupListUserActivity.start(this, JSONObject(response).getJSONArray("object").toString())
        }
    }
}
