/*
 * Fills notice_item rows from ListBean entries. Each row gets a rounded avatar loaded from the
 * item's img URL, the sender name, a formatted send time and a body rendered from markup. The time
 * string is parsed to milliseconds and then formatted by TimeFormat. The body goes through
 * HtmlUtils instead of being set as plain text.
 */
package com.zenrebex.menzhionlineschool.UI.Message_fragment.Adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.Utils
import com.zenrebex.menzhionlineschool.R
import com.zenrebex.menzhionlineschool.Tools.JMessage.TimeFormat
import com.zenrebex.menzhionlineschool.Tools.PicassoUtils
import com.zenrebex.menzhionlineschool.Tools.html.HtmlUtils
import com.zenrebex.menzhionlineschool.UI.Message_fragment.Bean.ListBean
import com.zenrebex.menzhionlineschool.base.BaseAdapter
import com.zenrebex.menzhionlineschool.base.BaseHolder

internal class NoticeAdapter(context: Context, data: List<ListBean>) : BaseAdapter<ListBean>(context, data) {

    override fun convert(holder: BaseHolder?, item: ListBean?, position: Int) {
        // item!! and holder!! throw on null input. img_i is passed along with the URL and the
        // target ImageView.
        PicassoUtils.loadfilletUrl(item!!.img, holder!!.getView<ImageView>(R.id.header), R.mipmap.img_i)

        holder
                .setText(R.id.sendnoticename, item.sendNoticeName)
                .setText(R.id.sendnoticetime, TimeFormat(Utils.getApp(), TimeUtils.string2Millis(item.noticeTime)).time)
        // The TextView is fetched first because HtmlUtils takes it as an argument along with the
        // raw body, and its result replaces the text.
        val noticeBody = holder.getView<TextView>(R.id.noticebody)
        noticeBody.text = HtmlUtils.getHtml(Utils.getApp(), noticeBody, item.noticeBody)
    }

    override fun initLayout(i: Int): Int? {

        return R.layout.notice_item
    }
}
