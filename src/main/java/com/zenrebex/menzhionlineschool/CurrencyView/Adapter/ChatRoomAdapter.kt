/*
 * Binds chat messages wrapped in ChatRoomBean into rows of a single layout, and writes the
 * resolved body, sender name and user type back onto each bean as it goes. convert skips beans
 * without a message and shows a fixed notice with a stock image for non-text content. Text
 * messages are then split by direction: sent ones take the nickname and avatar from the logged-in
 * user's info, while received ones read nickname, user type and header URL from the text content's
 * string extras. Received names get a school-name prefix looked up by user type in the JSON held
 * in PlayParameter.theme. Avatar URLs pass through HeaderToP.Header before PicassoUtils loads them
 * into the row image.
 */
package com.zenrebex.menzhionlineschool.CurrencyView.Adapter

import android.content.Context
import android.text.Html
import android.util.Log
import android.widget.ImageView

import cn.jpush.im.android.api.JMessageClient
import cn.jpush.im.android.api.content.TextContent
import cn.jpush.im.android.api.enums.ContentType
import cn.jpush.im.android.api.enums.MessageDirect
import cn.jpush.im.android.api.model.Message

import com.zenrebex.menzhionlineschool.CurrencyView.Bean.ChatRoomBean
import com.zenrebex.menzhionlineschool.R
import com.zenrebex.menzhionlineschool.Tools.HeaderToP
import com.zenrebex.menzhionlineschool.Tools.PicassoUtils
import com.zenrebex.menzhionlineschool.Tools.constants.PlayParameter
import com.zenrebex.menzhionlineschool.base.BaseAdapter
import com.zenrebex.menzhionlineschool.base.BaseHolder
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation

class ChatRoomAdapter(context: Context, data: List<ChatRoomBean>) : BaseAdapter<ChatRoomBean>(context, data) {
    override fun initLayout(i: Int): Int {
        return initLayoutRes(i)
    }

    /**
     * viewType is ignored, so every message row uses the same layout.
     */
    protected fun initLayoutRes(viewType: Int): Int {
        return R.layout.chat_room_message_item
    }

    override fun convert(holder: BaseHolder?, item: ChatRoomBean?, position: Int) {


        // item is asserted non-null, so a null item throws; a bean whose message is null returns
        // before the holder is touched.
        if (item!!.message == null) return
        var msg: Message = item.message!!

        //首先判断消息类型, 然后对不同消息进行处理. 此处仅对文本消息处理做示范
        if (msg.contentType != ContentType.text) {
            //"暂不支持接收该类型消息"
            item.body ="暂不支持接收该类型消息"
            // The row shows this in place of what a reused row held before.
            holder!!.setText(R.id.Namebody, item.body)
            holder.getView<ImageView>(R.id.UserImg).setImageResource(R.mipmap.img_i)
            return
        }
        if (msg.contentType == ContentType.eventNotification) {

            var str1 = msg.content.toJson()

            Log.d("eventNotification", str1)

        } else {
            when (msg.direct) {
                (MessageDirect.send) -> {
                    //"我" 发送的消息
                    //获取消息内容
                    var body = (msg!!.getContent() as TextContent).text
                    // body and name are overwritten on every bind, so the bean ends up holding the
                    // text the row displays.
                    item.body = body
                    item.name = msg.fromUser.nickname

                    holder!!.setText(
                        R.id.Namebody,
                        Html.fromHtml(
                            "<font color='#1157E6'>" + item.name + ":</font> " + item.body)
                    )

                    // The logged-in user's info is serialized to JSON and reparsed only to read
                    // its avatar field, and getString throws if that key is absent.
                    var Myobj = NBSJSONObjectInstrumentation.init(JMessageClient.getMyInfo().toJson())
                    var Image = Myobj.getString("avatar")
                    var url1 = HeaderToP.Header(Image)

                    PicassoUtils.loadfilletUrl(url1, holder.getView<ImageView>(R.id.UserImg), R.mipmap.defaultimg)


                }
                (MessageDirect.receive) -> {
                    //"别人" 发送的消息
                    var body = (msg!!.getContent() as TextContent).text
                    item.body = body

                    item.name = (msg.content as TextContent).getStringExtra("nickname")
                    item.userType = (item.message!!.content as TextContent).getStringExtra("userImType")


                    var Schoolname: String
                    // Any failure here, such as theme not being valid JSON, having no entry for
                    // the user type, or that entry lacking a name, yields an empty prefix. For
                    // example, theme {"2":{"name":"A"}} with userType "2" and nickname "Li" gives
                    // "ALi".
                    try {
                        //学校名字,从本地获取
                        val theme = NBSJSONObjectInstrumentation.init(PlayParameter.theme)
                        val userType = theme.getJSONObject(item.userType)
                        Schoolname = userType.getString("name")
                    } catch (e: Exception) {
                        Schoolname = ""
                    }


                    item.name = Schoolname + item.name

                    //名字有值就取值显示
                    var name = if (item.name.length > 0) item.name else "门知学员"

                    // Unlike the sent branch, both name and body sit inside the colored font tag.
                    holder!!.setText(
                        R.id.Namebody,
                        Html.fromHtml(
                            "<font color='#1157E6'>${name}: ${item.body}</font>")
                    )


                    var Image = (msg.content as TextContent).getStringExtra("headerUrl")

                    var url = HeaderToP.Header(Image)

                    // Received rows fall back to img_i, while sent rows fall back to defaultimg.
                    PicassoUtils.loadfilletUrl(url, holder.getView<ImageView>(R.id.UserImg), R.mipmap.img_i)
                }
                else -> {}

            }
        }


        // Reached after either direction branch, but not for non-text messages, which return
        // earlier.
        Log.d("msgjm", msg.toJson())

    }
}
