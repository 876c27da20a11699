/*
 * Binds each MineVideoBean to the single video item layout: its name as text, a progress bar
 * scaled by videoMax and filled to videoprogress, and its cover loaded by Glide with defaultimg as
 * placeholder.
 */
package com.zenrebex.menzhionlineschool.UI.Mine_fragment.Adapter

import android.content.Context
import android.widget.ImageView
import android.widget.ProgressBar
import com.bumptech.glide.Glide
import com.zenrebex.menzhionlineschool.R
import com.zenrebex.menzhionlineschool.UI.Mine_fragment.Bean.MineVideoBean
import com.zenrebex.menzhionlineschool.base.BaseAdapter
import com.zenrebex.menzhionlineschool.base.BaseHolder

/** The mine tab's recent videos: cover, progress and name. */
class MineVideoAdapter(context: Context, data: ArrayList<MineVideoBean>) : BaseAdapter<MineVideoBean>(context, data) {
    override fun initLayout(viewType: Int): Int = R.layout.mine_video_item

    override fun convert(holder: BaseHolder?, item: MineVideoBean?, position: Int) {
        holder!!.setText(R.id.tv_video_desc, item!!.videoDesc)
        val progress = holder.getView<ProgressBar>(R.id.pb_video)
        // ProgressBar clamps progress to max, so max is set first. Otherwise 300 of 600 on a
        // recycled row whose old max was 100 would be clamped to 100.
        progress.max = item.videoMax
        progress.progress = item.videoprogress
        Glide.with(mContext).load(item.videoCover).placeholder(R.mipmap.defaultimg).into(holder.getView<ImageView>(R.id.iv_video_cover))
    }
}
