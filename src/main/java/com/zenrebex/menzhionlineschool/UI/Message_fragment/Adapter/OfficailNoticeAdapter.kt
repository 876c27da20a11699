/*
 * Binds system notice records to officail_notice_item cards. Each card shows a creation time, a
 * title, a body and an action button whose label or visibility depends on the record's type.
 * Clicks on the button are registered as child clicks through the holder, so the base adapter or
 * its caller handles them. Every holder is marked non-recyclable.
 */
package com.zenrebex.menzhionlineschool.UI.Message_fragment.Adapter

import android.content.Context
import android.view.View
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.Utils
import com.zenrebex.menzhionlineschool.R
import com.zenrebex.menzhionlineschool.Tools.JMessage.TimeFormat
import com.zenrebex.menzhionlineschool.Tools.bamUI.BamButton
import com.zenrebex.menzhionlineschool.Tools.bamUI.BamLinearLayout
import com.zenrebex.menzhionlineschool.UI.Message_fragment.Bean.NoticeBean
import com.zenrebex.menzhionlineschool.base.BaseAdapter
import com.zenrebex.menzhionlineschool.base.BaseHolder

internal class OfficailNoticeAdapter(context: Context, data: List<NoticeBean.RecordsBean>) : BaseAdapter<NoticeBean.RecordsBean>(context, data) {

    override fun convert(holder: BaseHolder?, item: NoticeBean.RecordsBean?, position: Int) {
        // Rows are not recycled. The buy_suc and live_start branches only set the button's text
        // and never make it visible again, so a reused holder that was hidden earlier would stay
        // hidden.
        holder!!.setIsRecyclable(false)
        holder.addOnChildClickListener(R.id.button)
        val button = holder.getView<BamButton>(R.id.button)
        val view = holder.getView<BamLinearLayout>(R.id.notice_card)
        view.closeSuperb()
        holder.setText(R.id.notice_time, TimeFormat(Utils.getApp(), TimeUtils.string2Millis(item!!.createTime)).time)
        button.closeSuperb()
        
        // Only "buy_suc" and "live_start" leave the button shown, each with its own label. Any
        // other type, including "default" and null, hides it.
        when (item.type) {
            "appointment_suc" -> button.visibility = View.GONE
            "buy_suc" -> button.text = "去学习"
            "live_start" -> button.text = "进入直播间"
            "default" -> button.visibility = View.GONE
            null -> button.visibility = View.GONE
            else -> button.visibility = View.GONE
        }

        // typeName!! and noticeBody!! throw a NullPointerException when either field is missing.
        holder
                .setText(R.id.noticTitle, item.typeName!!)
                .setText(R.id.noticebody, item.noticeBody!!)
    }

    override fun initLayout(i: Int): Int? {
        return R.layout.officail_notice_item
    }

}
