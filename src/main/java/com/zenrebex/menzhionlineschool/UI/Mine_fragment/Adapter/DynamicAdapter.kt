package com.zenrebex.menzhionlineschool.UI.Mine_fragment.Adapter

import android.content.Context
import android.widget.ImageView
import com.zenrebex.menzhionlineschool.R
import com.zenrebex.menzhionlineschool.Tools.PicassoUtils
import com.zenrebex.menzhionlineschool.UI.Mine_fragment.Bean.DynamicBean
import com.zenrebex.menzhionlineschool.base.BaseAdapter
import com.zenrebex.menzhionlineschool.base.BaseHolder
import java.text.SimpleDateFormat
import java.util.Date

/**
 * A user's comments: avatar, name, time, the comment and the content it answers. Rows of any other
 * view type are the end-of-list footer.
 */
class DynamicAdapter(context: Context, data: ArrayList<DynamicBean>) : BaseAdapter<DynamicBean>(context, data) {
    val Comment_Fabulous = 0

    override fun getItemViewType(position: Int): Int = getItem(position).ViewType

    override fun initLayout(viewType: Int): Int = if (viewType == Comment_Fabulous) R.layout.dynamic_item else R.layout.exactly

    override fun convert(holder: BaseHolder?, item: DynamicBean?, position: Int) {
        if (item!!.ViewType != Comment_Fabulous) return
        val time = item.times.toLongOrNull()?.let { SimpleDateFormat("yyyy-MM-dd HH:mm").format(Date(it)) } ?: item.times
        holder!!.setText(R.id.tv_user_name, item.userInfoName)
            .setText(R.id.tv_time, time)
            .setText(R.id.tv_reply, item.replyContent)
            .setText(R.id.tv_source, item.mineContent)
        if (item.userImg.isNotEmpty()) PicassoUtils.loadNormalCropCircleUrl(item.userImg, holder.getView<ImageView>(R.id.iv_user_head), R.mipmap.defaulthead)
    }
}
