/*
 * Binds DynamicBean rows whose ViewType chooses between the end-of-list row, identified by
 * LoadNoMore's Exactly value, and a comment row. Only rows of type Comment_Fabulous get data; any
 * other type is left as its layout draws it.
 */
package com.zenrebex.menzhionlineschool.UI.Mine_fragment.Adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import com.zenrebex.menzhionlineschool.CurrencyView.LoadNoMore
import com.zenrebex.menzhionlineschool.R
import com.zenrebex.menzhionlineschool.Tools.PicassoUtils
import com.zenrebex.menzhionlineschool.UI.Mine_fragment.Bean.DynamicBean
import com.zenrebex.menzhionlineschool.base.BaseAdapter
import com.zenrebex.menzhionlineschool.base.BaseHolder

/** Comments with their author's avatar and name, and the end-of-list row (LoadNoMore). */
class DynamicAdapter(context: Context, data: ArrayList<DynamicBean>) : BaseAdapter<DynamicBean>(context, data) {
    val Comment_Fabulous = 1

    override fun getItemViewType(position: Int): Int = getItem(position).ViewType

    /**
     * Any type other than LoadNoMore's Exactly, Comment_Fabulous included, gets the comment
     * layout.
     */
    override fun initLayout(viewType: Int): Int =
            if (viewType == LoadNoMore().Exactly) R.layout.load_no_more_item else R.layout.dynamic_comment_item

    override fun convert(holder: BaseHolder?, item: DynamicBean?, position: Int) {
        if (item!!.ViewType != Comment_Fabulous) return
        // The mineContent view is hidden when that text is empty and shown otherwise. The avatar
        // is loaded into a circle crop, with teacher_head as the default image.
        holder!!.setText(R.id.userInfoName, item.userInfoName)
                .setText(R.id.times, item.times)
                .setText(R.id.replyContent, item.replyContent)
                .setText(R.id.mineContent, item.mineContent)
                .setVisibility(R.id.mineContent, if (item.mineContent.isEmpty()) View.GONE else View.VISIBLE)
        PicassoUtils.loadNormalCropCircleUrl(item.userImg, holder.getView<ImageView>(R.id.userImg), R.mipmap.teacher_head)
    }
}
