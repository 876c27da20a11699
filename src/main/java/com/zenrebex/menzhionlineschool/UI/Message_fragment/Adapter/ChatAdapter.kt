/*
 * Binds a list of ChatBean rows into a JMessage chat screen. getItemViewType reads each bean's
 * viewType, initLayout turns that code into a layout, and convert fills the row. Event
 * notifications become a one-line notice in the jinyan view. Other messages get a timestamp when
 * they come more than five minutes after the previous row, an upload spinner, and then content
 * chosen by conversation type (single or group) and by text or image, sent or received. Group rows
 * also show a bracketed role tag from PlayParameter.theme. Sent images are downloaded
 * asynchronously, and the row's tag keeps a late download from drawing into a reused row.
 */
package com.zenrebex.menzhionlineschool.UI.Message_fragment.Adapter

import android.content.Context
import android.text.Html
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import cn.jpush.im.android.api.JMessageClient
import cn.jpush.im.android.api.callback.DownloadCompletionCallback
import cn.jpush.im.android.api.content.ImageContent
import cn.jpush.im.android.api.content.TextContent
import cn.jpush.im.android.api.enums.ContentType
import cn.jpush.im.android.api.enums.ConversationType

import com.blankj.utilcode.util.Utils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.zenrebex.menzhionlineschool.R
import com.zenrebex.menzhionlineschool.Tools.HeaderToP
import com.zenrebex.menzhionlineschool.Tools.JMessage.TimeFormat
import com.zenrebex.menzhionlineschool.Tools.PicassoUtils
import com.zenrebex.menzhionlineschool.Tools.Tool_Data
import com.zenrebex.menzhionlineschool.Tools.constants.PlayParameter
import com.zenrebex.menzhionlineschool.UI.Message_fragment.Bean.ChatBean
import com.zenrebex.menzhionlineschool.base.BaseAdapter
import com.zenrebex.menzhionlineschool.base.BaseHolder

import org.json.JSONArray
import org.json.JSONObject

import java.io.File

class ChatAdapter(context: Context, data: List<ChatBean>) : BaseAdapter<ChatBean>(context, data) {
    /**
     * View type codes stored in ChatBean.viewType. initLayout maps codes 1 to 6 to layouts, and
     * convert compares item.viewType with the four text and image codes. RETRACT is checked
     * against itemType instead, before any view type matters.
     */
    val TEXT_SEND = 1
    val TEXT_RECEIVE = 2
    val IMG_SEND = 3
    val IMG_RECEIVE = 4
    val SILENCE = 5
    val ADD_REMOVE = 6
    val RETRACT = 99

    /**
     * SILENCE and ADD_REMOVE share R.layout.slice. Any other code, RETRACT included, returns 0 to
     * BaseAdapter.
     */
    override fun initLayout(viewType: Int): Int {
        if (viewType == TEXT_SEND) {
            return R.layout.item_chat_text_send
        } else if (viewType == TEXT_RECEIVE) {
            return R.layout.item_chat_text_receive
        } else if (viewType == IMG_SEND) {
            return R.layout.item_chat_img_send
        } else if (viewType == IMG_RECEIVE) {
            return R.layout.item_chat_img_receive
        } else if (viewType == SILENCE) {
            return R.layout.slice
        } else if (viewType == ADD_REMOVE) {
            return R.layout.slice
        } else {
            return 0
        }


    }





    /**
     * The row type comes straight from the bean. A bean with viewType 3, for example, inflates
     * item_chat_img_send through initLayout.
     */
    override fun getItemViewType(position: Int): Int {
        return  getItem(position).viewType

    }



    /**
     * item is force-unwrapped, so a null item throws here. Retracted rows and rows without a
     * message return at once and are left as inflated.
     */
    override fun convert(holder: BaseHolder?, item: ChatBean?, position: Int) {
        if(item!!.itemType== RETRACT)
            return
        if(item.message==null)
            return
        if (item.message.contentType == ContentType.eventNotification) {
            // The notice content is turned into JSON. userNames and userDisplayNames are
            // themselves JSON array strings, so each is parsed a second time.
            val noticeJson: String = item.message.content.toJson()
            val userNames = JSONObject(noticeJson).getString("userNames")
            val jsonArray = JSONArray(userNames)
            // Only the first affected user is used. If userNames is an empty array, get(0) throws
            // a JSONException.
            val target = jsonArray.get(0)
            // A match with the logged-in user's userName picks the "you" wording. Otherwise the
            // first entry of userDisplayNames is shown, followed by the action text.
            val isMe = target == JMessageClient.getMyInfo().userName
            val eventType = JSONObject(noticeJson).getString("eventNotificationType")
            // Only these four event types write text. Any other eventNotificationType leaves
            // jinyan untouched.
            when (eventType) {
                "group_member_added" -> if (isMe) {
                    holder!!.setText(R.id.jinyan, "你已加入群聊")
                } else {
                        holder!!.setText(R.id.jinyan,
                            JSONArray(JSONObject(noticeJson).getString("userDisplayNames")).get(0).toString() + "加入群聊")
                    }

                "group_member_removed" -> if (isMe) {
                    holder!!.setText(R.id.jinyan, "你已被移除群聊")
                } else {
                        holder!!.setText(R.id.jinyan,
                            JSONArray(JSONObject(noticeJson).getString("userDisplayNames")).get(0).toString() + "已被移除群聊")
                    }

                "group_member_keep_silence" -> if (isMe) {
                    holder!!.setText(R.id.jinyan, "你已被禁言")
                } else {
                        holder!!.setText(R.id.jinyan,
                            JSONArray(JSONObject(noticeJson).getString("userDisplayNames")).get(0).toString() + "已被禁言")
                    }

                "group_member_keep_silence_cancel" -> if (isMe) {
                    holder!!.setText(R.id.jinyan, "你被解除禁言")
                } else {
                        holder!!.setText(R.id.jinyan,
                            JSONArray(JSONObject(noticeJson).getString("userDisplayNames")).get(0).toString() + "被解除禁言")
                    }

            }
        } else {
            // The first row always shows its time, formatted by TimeFormat.detailTime.
            if (position == 0) {
                holder!!.setText(R.id.tv_time, TimeFormat(Utils.getApp(), item.message.createTime).detailTime)
                holder.getView<View>(R.id.tv_time).visibility = View.VISIBLE
            } else {
                // Later rows compare against the previous bean. If it is missing or has no
                // message, the time is hidden.
                val pre = data?.get(position - 1)
                if (pre == null) {
                    holder!!.getView<View>(R.id.tv_time).visibility = View.GONE
                } else {
                    if (pre.message == null || item.message == null) {
                        holder!!.getView<View>(R.id.tv_time).visibility = View.GONE
                    } else if(item.message.createTime - pre.message.createTime>5*60*1000){//与上一条间隔超过5分钟才显示时间
                        holder!!.setText(R.id.tv_time, TimeFormat(Utils.getApp(),item.message.createTime).detailTime)
                        holder.getView<View>(R.id.tv_time).visibility = View.VISIBLE
                    }else{
                        holder!!.getView<View>(R.id.tv_time).visibility = View.GONE

                    }
                }
            }


            // The spinner shows until item.upload is true. INVISIBLE keeps its space, so the
            // bubble layout does not shift when the upload ends.
            if (item.upload) {
                holder!!.getView<ProgressBar>(R.id.pb).visibility = View.INVISIBLE

            } else {
                holder!!.getView<ProgressBar>(R.id.pb).visibility = View.VISIBLE
            }

            // Only single and group conversations fill the content. For any other target type, the
            // row gets just the time and the spinner.
            when(item.targetType){
                ConversationType.single->{

                    // Single chats never show a sender name.
                    holder!!.getView<TextView>(R.id.name).visibility = View.GONE

                    if (item.viewType === TEXT_SEND) {
                        holder.setText(R.id.tv, (item.message.content as TextContent).text)
                                .addOnChildLongClickListener(R.id.tv)
                        // The own avatar is read from the "avatar" key of getMyInfo().toJson(). If
                        // parsing fails or the key is missing, it falls back to the stored
                        // "headUrl" value, with default "a". Both paths go through
                        // HeaderToP.Header.
                        var headUrl=""
                        try {
                            var headjsonObject = JSONObject(JMessageClient.getMyInfo().toJson())
                            headUrl=headjsonObject.getString("avatar")
                            headUrl=HeaderToP.Header(headUrl)

                        } catch (e: Exception) {

                            headUrl= Tool_Data.getInstance().get(Utils.getApp(),"headUrl","a")
                            headUrl=HeaderToP.Header(headUrl)

                        }
                        PicassoUtils.loadfilletUrl(headUrl,holder.getView<ImageView>(R.id.iv_head),R.mipmap.defaultchat)
                        // optString returns an empty string for a missing key, so this log line
                        // does not throw the way getString can.
                        Log.e("avatar",JSONObject(JMessageClient.getMyInfo().toJson()).optString("avatar"))
                    } else if (item.viewType === TEXT_RECEIVE) {
                        holder.setText(R.id.tv, (item.message.content as TextContent).text)
                                .addOnChildLongClickListener(R.id.tv)
                        var headUrl=""
                        try {
                            // Received rows take the sender's avatar from the message's
                            // "headerUrl" extra. Any failure leaves headUrl as an empty string,
                            // and the defaultchat placeholder is passed along.
                            headUrl=HeaderToP.Header((item.message.content as TextContent).getStringExtra("headerUrl"))
                        }catch (e:Exception){

                        }
                        PicassoUtils.loadfilletUrl(headUrl,holder.getView<ImageView>(R.id.iv_head),R.mipmap.defaultchat)
                    } else if (item.viewType === IMG_SEND) {
                        // Image bubbles register both click and long click on the image view. Text
                        // bubbles register only a long click on the text.
                        holder.addOnChildClickListener(R.id.iv)
                                .addOnChildLongClickListener(R.id.iv)
                        var myHeadUrl=""
                        try {
                            myHeadUrl=HeaderToP.Header(JSONObject(JMessageClient.getMyInfo().toJson()).getString("avatar"))
                        } catch (e: Exception) {
                            myHeadUrl=HeaderToP.Header(Tool_Data.getInstance().get(Utils.getApp(),"headUrl","a"))

                        }
                        PicassoUtils.loadfilletUrl(myHeadUrl,holder.getView<ImageView>(R.id.iv_head),R.mipmap.img_i)
                        // centerInside scales down without cropping, a white placeholder fills the
                        // view while the file loads, and DiskCacheStrategy.ALL caches both the
                        // source and the resized image.
                        val options = RequestOptions()
                        options.centerInside().placeholder(R.color.white).diskCacheStrategy(DiskCacheStrategy.ALL)
                        // The row remembers its message, so a download that ends after the row was
                        // reused for another message draws nothing.
                        holder!!.itemView.tag = item.message
                        (item.message.content as ImageContent).downloadOriginImage(item.message,
                                object : DownloadCompletionCallback() {
                                    // A status of 0 is treated as success. Any other status draws
                                    // nothing, so the white placeholder stays.
                                    override fun onComplete(i: Int, s: String?, file: File) {
                                        if (i == 0 && holder.itemView.tag === item.message) {
                                            Glide.with(Utils.getApp())
                                                    .load(file.path)
                                                    .apply(options).into(holder!!.getView<ImageView>(R.id.iv))
                                        }
                                    }
                                })
                        // iv_head is loaded a second time here, using the raw avatar string
                        // without HeaderToP.Header and with the defaultchat placeholder.
                        var headUrl=""
                        try {
                            headUrl=JSONObject(JMessageClient.getMyInfo().toJson()).getString("avatar")
                        }catch (e:Exception){
                            headUrl=Tool_Data.getInstance().get(Utils.getApp(),"headUrl","a")
                        }
                        PicassoUtils.loadfilletUrl(headUrl,holder.getView<ImageView>(R.id.iv_head),R.mipmap.defaultchat)

                    } else if (item.viewType === IMG_RECEIVE) {
                        holder.addOnChildClickListener(R.id.iv)
                                .addOnChildLongClickListener(R.id.iv)
                        var headUrl=""
                        try {
                            headUrl=HeaderToP.Header((item.message.content as ImageContent).getStringExtra("headerUrl"))
                        }catch (e:Exception){

                        }
                        PicassoUtils.loadfilletUrl(headUrl,holder.getView<ImageView>(R.id.iv_head),R.mipmap.defaultchat)
                        val options = RequestOptions()
                        options.centerInside().placeholder(R.color.white).diskCacheStrategy(DiskCacheStrategy.ALL)
                        // Received images show only the local thumbnail. No original-image
                        // download is started for them.
                        Glide.with(Utils.getApp()).load((item.message.content as ImageContent).getLocalThumbnailPath()).apply(options).into(holder.getView<ImageView>(R.id.iv))
                    }
                }

                ConversationType.group->{
                    if (item.viewType === TEXT_SEND) {
                        holder!!.setText(R.id.tv, (item.message.content as TextContent).text)
                                .addOnChildLongClickListener(R.id.tv)
                        // The own nickname is read as is, and a null nickname becomes the text
                        // "null" in the template below.
                        val nick = JMessageClient.getMyInfo().nickname
                        var name = ""
                        try {
                            val st = PlayParameter.theme
                            // PlayParameter.theme is parsed as a JSON object keyed by the saved
                            // "UserImType" value. That entry's "name" becomes the tag: with theme
                            // {"t":{"name":"X"}} and UserImType "t", the tag is "[X]". Any failure
                            // leaves the tag empty.
                            name = JSONObject(st).getJSONObject(Tool_Data.getInstance().get(Utils.getApp(), "UserImType", "")).getString("name")
                            try {
                                name = "[$name]"
                            } catch (e: Exception) {

                            }

                        } catch (e: Exception) {

                        }
                        // The tag is drawn in blue through Html.fromHtml. The nickname is
                        // HTML-encoded so characters such as < or & appear literally instead of
                        // being read as markup.
                        holder.setText(R.id.name, Html.fromHtml("<font color='#3366FF'>" + name + "</font>" + TextUtils.htmlEncode("$nick")))


                        var headUrl=""
                        try {
                            headUrl=HeaderToP.Header(JSONObject(JMessageClient.getMyInfo().toJson()).getString("avatar"))
                        } catch (e: Exception) {
                            headUrl=HeaderToP.Header(Tool_Data.getInstance().get(Utils.getApp(),"headUrl","a"))

                        }
                        PicassoUtils.loadfilletUrl(headUrl,holder.getView<ImageView>(R.id.iv_head),R.mipmap.defaultchat)
                        Log.e("avatar",JSONObject(JMessageClient.getMyInfo().toJson()).optString("avatar"))
                    } else if (item.viewType === TEXT_RECEIVE) {
                        var headUrl=""
                        try {
                            headUrl=HeaderToP.Header((item.message.content as TextContent).getStringExtra("headerUrl"))
                        }catch (e:Exception){

                        }
                        // The sender's role is copied from the message's "userImType" extra onto
                        // the bean. The tag below therefore reflects the sender, not the local
                        // "UserImType" setting.
                        item.userType =((item.message.content as TextContent).getStringExtra("userImType"))


                        var name = ""
                        // The display nickname comes from the message's "nickname" extra, not from
                        // a user profile lookup.
                        var str=((item.message.content as TextContent).getStringExtra("nickname"))
                        try {
                            val st = PlayParameter.theme
                            // If userType is null or not a key in the theme, getJSONObject throws.
                            // The name stays empty, and only the nickname is shown.
                            name = JSONObject(st).getJSONObject(item.userType).getString("name")
                            try {
                                name = "[$name]"
                            } catch (e: Exception) {

                            }
                        } catch (e: Exception) {

                        }
                        // The name line is set before the text bubble. It uses the same blue tag
                        // and encoded nickname format as sent rows.
                        holder!!.setText(R.id.name, Html.fromHtml("<font color='#3366FF'>" + name + "</font>" + TextUtils.htmlEncode("$str")))
                        holder.setText(R.id.tv,(item.message.content as TextContent).text)
                                .addOnChildLongClickListener(R.id.tv)
                        PicassoUtils.loadfilletUrl(headUrl,holder.getView<ImageView>(R.id.iv_head),R.mipmap.defaultchat)
                    } else if (item.viewType === IMG_SEND) {
                        // Group image sends repeat the single-chat image flow and add the
                        // bracketed own name line.
                        holder!!.addOnChildClickListener(R.id.iv)
                                .addOnChildLongClickListener(R.id.iv)


                        var myHeadUrl=""
                        try {
                            myHeadUrl=HeaderToP.Header(JSONObject(JMessageClient.getMyInfo().toJson()).getString("avatar"))
                        } catch (e: Exception) {
                            myHeadUrl=HeaderToP.Header(Tool_Data.getInstance().get(Utils.getApp(),"headUrl","a"))

                        }
                        PicassoUtils.loadfilletUrl(myHeadUrl,holder.getView<ImageView>(R.id.iv_head),R.mipmap.img_i)
                        // The nickname and tag are built the same way as for group text sends,
                        // from getMyInfo and the stored "UserImType" value.
                        val nick = JMessageClient.getMyInfo().nickname
                        var name = ""
                        try {
                            val st = PlayParameter.theme
                            name = JSONObject(st).getJSONObject(Tool_Data.getInstance().get(Utils.getApp(), "UserImType", "")).getString("name")
                            try {
                                name = "[$name]"
                            } catch (e: Exception) {

                            }
                        } catch (e: Exception) {

                        }
                        holder.setText(R.id.name, Html.fromHtml("<font color='#3366FF'>" + name + "</font>" + TextUtils.htmlEncode("$nick")))
                        // These Glide options are captured by the download callback below and
                        // applied only when the original image arrives.
                        val options = RequestOptions()
                        options.centerInside().placeholder(R.color.white)
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                        // The row remembers its message, so a download that ends after the row was
                        // reused for another message draws nothing.
                        holder!!.itemView.tag = item.message
                        (item.message.content as ImageContent).downloadOriginImage(item.message,
                                object : DownloadCompletionCallback() {
                                    override fun onComplete(i: Int, s: String?, file: File) {
                                        if (i == 0 && holder.itemView.tag === item.message) {
                                            Glide.with(Utils.getApp())
                                                    .load(file.path)
                                                    .apply(options).into(holder!!.getView<ImageView>(R.id.iv))
                                        }
                                    }
                                })
                        // As in the single-chat branch, iv_head is reloaded from the raw avatar or
                        // the stored "headUrl" value.
                        var headUrl=""
                        try {
                            headUrl= JSONObject(JMessageClient.getMyInfo().toJson()).getString("avatar")
                        }catch (e:Exception){
                            headUrl=  Tool_Data.getInstance().get(Utils.getApp(),"headUrl","a")
                        }
                        PicassoUtils.loadfilletUrl(headUrl,holder.getView<ImageView>(R.id.iv_head),R.mipmap.defaultchat)

                    } else if (item.viewType === IMG_RECEIVE) {
                        // Group received images combine the received-text header handling with the
                        // thumbnail-only image load.
                        holder!!.addOnChildClickListener(R.id.iv)
                                .addOnChildLongClickListener(R.id.iv)

                        var headUrl=""
                        try {
                            headUrl=HeaderToP.Header((item.message.content as ImageContent).getStringExtra("headerUrl"))
                        }catch (e:Exception){

                        }
                        PicassoUtils.loadfilletUrl(headUrl,holder.getView<ImageView>(R.id.iv_head),R.mipmap.defaultchat)
                        // The role again comes from the sender's extra. Because it is stored on
                        // the bean, it stays there after the row is bound.
                        item.userType = (item.message.content as ImageContent).getStringExtra("userImType")

                        var name = ""
                        // A missing "nickname" extra gives null, which the template at the name
                        // line prints as "null".
                        var str=(item.message.content  as ImageContent).getStringExtra("nickname")
                        try {
                            val st = PlayParameter.theme
                            name = JSONObject(st).getJSONObject(item.userType).getString("name")
                            try {
                                name = "[$name]"
                            } catch (e: Exception) {

                            }
                        } catch (e: Exception) {

                        }
                        holder.setText(R.id.name, Html.fromHtml("<font color='#3366FF'>" + name + "</font>" + TextUtils.htmlEncode("$str")))
                        val options = RequestOptions()
                        options.centerInside().placeholder(R.color.white).diskCacheStrategy(DiskCacheStrategy.ALL)
                        // The thumbnail is loaded from its local path with the same centerInside,
                        // white-placeholder options as the other image rows.
                        Glide.with(Utils.getApp()).load((item.message.content as ImageContent).getLocalThumbnailPath()).apply(options).into(holder.getView<ImageView>(R.id.iv))

                    }
                }
            }

        }
    }



}
