/*
 * Hosts a lecture screen that combines the base-class video player with a chat tab, a class-table
 * tab and a live counter fed by a WebSocket, plus a floating homework button for course launches.
 * Lecture data arrives as a sticky Push_Bean event, so the registration in onCreate must come
 * before playback and the socket connection, because both read pushBean. check also copies ids
 * into the shared PlayParameter fields, which the homework button reads later. onDestroy removes
 * the subscription, the floating window and the socket, and reports viewing time when a course id
 * was given.
 */
package com.zenrebex.menzhionlineschool.CurrencyView

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.aliyun.vodplayerview.widget.AliyunScreenMode
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.TimeUtils
import com.zenrebex.menzhionlineschool.R
import com.zenrebex.menzhionlineschool.Tools.BroadTimeTool
import com.zenrebex.menzhionlineschool.Tools.ChatRoomWindowView
import com.zenrebex.menzhionlineschool.Tools.getJsonBoolean
import com.zenrebex.menzhionlineschool.Tools.getJsonString
import com.zenrebex.menzhionlineschool.Tools.ToastTool
import com.zenrebex.menzhionlineschool.Tools.constants.PlayParameter
import com.zenrebex.menzhionlineschool.UI.Home_fragment.Bean.Push_Bean
import com.zenrebex.menzhionlineschool.UI.Home_fragment.Home_classwork
import com.zenrebex.menzhionlineschool.WebSocket.IReceiveMessage
import com.zenrebex.menzhionlineschool.WebSocket.SocketManager
import com.zenrebex.menzhionlineschool.base.AliVedioActivity.AliyunPlayerView

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONArray

class BroadChatRoomActivity : AliyunPlayerView(false) {


    private var ChatFragment: ChatFragment? = null
    private var TableClassFragment: TableClassFragment? = null
    /**
     * These are the tab codes passed to ChangeFragment, and NowFragemnt starts at -1 so that the
     * first switch is never skipped.
     */
    private var ChatFragmentCode = 0
    private val TableClassFragmentCode = 1
    private var NowFragemnt = -1
    /**
     * SourceId is null when the screen is opened through startfree, and that null decides whether
     * initData runs, whether the table label changes and whether TableClassFragment gets an empty
     * string.
     */
    val SourceId: String? by lazy {
        intent.getStringExtra("sourceId")
    }


    val couseId: String? by lazy {
        intent.getStringExtra("couseId")
    }

    /**
     * check replaces this bean wholesale; until then it is a blank bean, and PlayVedio and
     * webSocketConnect would read that blank bean.
     */
    var pushBean = Push_Bean()
    private val TAG ="BroadChatRoom"

    // Receives the lecture posted as a sticky event before this screen opened
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun check(bus: Push_Bean) {
        pushBean = bus
        // These ids are written to shared PlayParameter fields so the homework click in InitView
        // can read them without this bean.
        PlayParameter.LectureId = pushBean.getId()
        PlayParameter.ClassRoomId = SourceId
        PlayParameter.CourseId = couseId
    }

    private fun initData() {
        // Copies the nested teacher's id, name and header URL onto the bean's flat fields, and
        // skips this when no teacher is attached.
        if (pushBean.getTeacher() != null) {
            pushBean.setTeacherId(pushBean.getTeacher()!!.getId())
            pushBean.setTeacher_name(pushBean.getTeacher()!!.getNickname().toString())
            pushBean.setTeach_head_img(pushBean.getTeacher()!!.getHeaderUrl().toString())
        }
        val startTime = BroadTimeTool.TimeUtil(pushBean.getExpectStartTime().toString())
        val endTime = BroadTimeTool.TimeUtil(pushBean.getExpectEndTime().toString())
        val startParts = startTime.split(Regex("&"))
        val endParts = endTime.split(Regex("&"))
        // Each converted time must contain an '&'; for example, a start of 'a&b' and an end of
        // 'c&d' give 'a b - d'.
        pushBean.setTime(startParts[0] + " " + startParts[1] + " - " + endParts[1])
        when (pushBean.getStatus()) {
            "living" -> {
                // Type 3 makes PlayVedio play the push URL, while any other status keeps its type
                // and goes through requestVidSts.
                pushBean.setType(3)
                val JsonArray = JSONArray(pushBean.getBroadUrlJson())
                // Takes the url of each entry whose default flag is true, so the last such entry
                // wins; if no entry is default, the push URL stays as it was.
                for (i in 0 until JsonArray.length()) {
                    if (JsonArray.get(i).toString().getJsonBoolean("default"))
                        pushBean.setPushUrl(JsonArray.get(i).toString().getJsonString("url"))
                }
                pushBean.setYuyue_number(pushBean.getSubscribeNumber().toString() + " 人已预约")
            }
        }
    }

    var mClient: SocketManager? = null

    private var ChatRoomWindowView: ChatRoomWindowView? = null


    var StartTime: String = ""
    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        setContentView(R.layout.chat_room_braod)
        PlayerView()
        // Registering delivers the sticky Push_Bean at once on the main thread, so this must come
        // before PlayVedio and webSocketConnect, which read pushBean.
        EventBus.getDefault().register(this)
        // Only the home list, which opens the room through startfree without a source id, leaves
        // the times and the stream to the room.
        if (SourceId == null) initData()
        PlayVedio()
        InitView()
        onclick()
        // StartTime is recorded after playback starts, and onDestroy sends it to PostBroadTime as
        // the start of the viewing span.
        StartTime = TimeUtils.getNowString()
        // A launch without a source id gives the table tab a fixed label.
        if (SourceId == null) {
            val HuiFang = findViewById<TextView>(R.id.ClassTableText)
            HuiFang.text = "推荐课程"
        }
        webSocketConnect(pushBean.getId())
    }

    private fun PlayVedio() {
        if (pushBean.getType() == 3) {
            startPlayerByUrl(pushBean.getPushUrl())
        } else {
            requestVidSts(pushBean.getVideoId(), pushBean.getId(), pushBean.getTitle())
        }
    }

    private fun onclick() {
        findViewById<FrameLayout>(R.id.Chat).setOnClickListener {
            ChangeFragment(ChatFragmentCode)
        }
        findViewById<FrameLayout>(R.id.Table).setOnClickListener {
            ChangeFragment(TableClassFragmentCode)
        }
    }

    /**
     * Hides the keyboard on every tap and returns early if the requested tab is already shown.
     * Otherwise it adds any missing fragment to fl_main in one transaction, hides the other
     * fragment, swaps the highlight colours of both labels and underlines, and records the code
     * before committing.
     */
    private fun ChangeFragment(I: Int) {
        KeyboardUtils.hideSoftInput(this)
        if (I == NowFragemnt) {
            return
        }
        val beginTransaction = supportFragmentManager.beginTransaction()
        if (TableClassFragment == null) {
            TableClassFragment = TableClassFragment(SourceId ?: "")
            beginTransaction.add(R.id.fl_main, TableClassFragment!!)
        }
        if (ChatFragment == null) {
            ChatFragment = ChatFragment()
            beginTransaction.add(R.id.fl_main, ChatFragment!!)
        }
        if (I == ChatFragmentCode) {
            beginTransaction.hide(TableClassFragment!!)
            beginTransaction.show(ChatFragment!!)
            findViewById<TextView>(R.id.chatText).setTextColor(ContextCompat.getColor(this, R.color.ab))
            findViewById<TextView>(R.id.ClassTableText).setTextColor(ContextCompat.getColor(this, R.color.ac))
            findViewById<LinearLayout>(R.id.LineTwo).setBackgroundColor(ContextCompat.getColor(this, R.color.darker_gray))
            findViewById<LinearLayout>(R.id.Line).setBackgroundColor(ContextCompat.getColor(this, R.color.re_send_code))
        } else if (I == TableClassFragmentCode) {
            beginTransaction.hide(ChatFragment!!)
            beginTransaction.show(TableClassFragment!!)
            findViewById<TextView>(R.id.ClassTableText).setTextColor(ContextCompat.getColor(this, R.color.ab))
            findViewById<TextView>(R.id.chatText).setTextColor(ContextCompat.getColor(this, R.color.ac))
            findViewById<LinearLayout>(R.id.LineTwo).setBackgroundColor(ContextCompat.getColor(this, R.color.re_send_code))
            findViewById<LinearLayout>(R.id.Line).setBackgroundColor(ContextCompat.getColor(this, R.color.darker_gray))
        }
        NowFragemnt = I
        beginTransaction.commit()
    }

    private fun InitView() {
        // The chat fragment is added in its own commit, so ChangeFragment only has to add the
        // table fragment before showing chat.
        ChatFragment = ChatFragment()
        val supportFragmentManager = supportFragmentManager.beginTransaction()
        supportFragmentManager.add(R.id.fl_main, ChatFragment!!).commit()
        ChangeFragment(ChatFragmentCode)
        // The floating window is built on the application context and only for course launches.
        if (!couseId.isNullOrEmpty()) {
            ChatRoomWindowView = ChatRoomWindowView(applicationContext)
            ChatRoomWindowView!!.show()
            ChatRoomWindowView!!.setOnClickListener {
                if (!PlayParameter.LectureId.isNullOrEmpty() && !PlayParameter.CourseId.isNullOrEmpty()) {
                    Home_classwork.start_class_wordk(this, PlayParameter.LectureId, PlayParameter.CourseId)
                } else {
                    ToastTool.show("暂无课后作业")
                }

            }
        }
    }

    /**
     * Shows the floating window in the small player and hides it, together with the keyboard, in
     * full screen; any other mode leaves it unchanged.
     */
    override fun VedioOrientationChangeListener(it: AliyunScreenMode) {
        super.VedioOrientationChangeListener(it)
        if (it == AliyunScreenMode.Small) {
            ChatRoomWindowView?.setVisibility(true)
        }
        if (it == AliyunScreenMode.Full) {
            KeyboardUtils.hideSoftInput(this)
            ChatRoomWindowView?.setVisibility(false)
        }
    }


    /**
     * Opens the counter socket for the given lecture id and sends "connect" once it is connected.
     * Each incoming text is written as is into PeopleNum, while failures and closes are only
     * logged.
     */
    private fun webSocketConnect(id:String) {
        val url = "wss://api.school.example/v3/live-number/$id"
        Log.d(TAG, "WebSocketConnect: $url")
        mClient = SocketManager.getInstance()
        mClient?.let { ClientIt ->
            ClientIt.initManager(url, object : IReceiveMessage {
                override fun onConnectSuccess() {
                    Log.d("WebSocketConnect", "onConnectSuccess")
                    mClient!!.sendMessage("connect")
                }

                override fun onConnectFailed() {
                    Log.d("WebSocketConnect", "onConnectFailed")
                }

                override fun onClose() {
                    Log.d("WebSocketConnect", "onClose")
                }

                override fun onMessage(text: String?) {
                    Log.d("WebSocketConnect", text.toString())
                    findViewById<TextView>(R.id.PeopleNum).text = text!!
                }
            })
        }
    }

    /**
     * Viewing time is posted only when a course id was passed, and it uses the video id and
     * StartTime.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        ChatRoomWindowView?.dismiss()
        mClient!!.close()
        if (!couseId.isNullOrEmpty())
            super.PostBroadTime(couseId!!, pushBean.getVideoId(), StartTime)
    }


    companion object {
        /**
         * Either id may be null. start supplies both extras, while startfree supplies none, which
         * leaves SourceId and couseId null.
         */
        fun start(context: Context, sourceId: String?, couseId: String?) {
            val i = Intent(context, BroadChatRoomActivity::class.java)
            i.putExtra("sourceId", sourceId)
            i.putExtra("couseId", couseId)
            context.startActivity(i)
        }

        fun startfree(context: Context) {
            val i = Intent(context, BroadChatRoomActivity::class.java)
            context.startActivity(i)
        }
    }

}
