/*
 * Binds each OperationBean to a single row layout, showing its title and an icon whose source
 * depends on imgType.
 */
package com.zenrebex.menzhionlineschool.UI.Home_fragment.adapter

import android.content.Context
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.zenrebex.menzhionlineschool.HttpUrl.Url
import com.zenrebex.menzhionlineschool.R
import com.zenrebex.menzhionlineschool.Tools.PicassoUtils
import com.zenrebex.menzhionlineschool.UI.Home_fragment.Bean.OperationBean
import com.zenrebex.menzhionlineschool.base.BaseAdapter
import com.zenrebex.menzhionlineschool.base.BaseHolder

class OperationAdapter(context: Context, data: MutableList<OperationBean>?) : BaseAdapter<OperationBean>(context, data) {


    /**
     * Only the else branch exists, so every view type inflates fragment_operation_item.
     */
    override fun initLayout(viewType: Int): Int? = when (viewType) {

        else -> {
            R.layout.fragment_operation_item }
    }

    override fun convert(holder: BaseHolder?, item: OperationBean?, position: Int) {
        holder!!.setText(R.id.tv_operation_title, item!!.title)
        // imgType 0 passes imgId straight to Glide. Any other value treats imgId as a path
        // appended to Url.IMG_HOST and loads it through PicassoUtils with an error image.
        if (item.imgType==0){
            Glide.with(holder.itemView.context)
                    .load(item.imgId)
                    .into(holder.getView<ImageView>(R.id.iv_operation_icon))
        }else{
            PicassoUtils.loadfilletUrl(Url.IMG_HOST+item.imgId,holder.getView<ImageView>(R.id.iv_operation_icon), R.drawable.error_correction_cancel_bg)
        }
    }
}
