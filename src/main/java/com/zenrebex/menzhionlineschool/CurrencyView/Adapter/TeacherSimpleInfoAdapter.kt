/*
 * Binds teacher search results to teacher_simple_info rows, each with a circle-cropped avatar, the
 * teacher's name and a detail line.
 */
package com.zenrebex.menzhionlineschool.CurrencyView.Adapter

import android.content.Context
import android.widget.ImageView

import com.zenrebex.menzhionlineschool.CurrencyView.Bean.TeacherSimpleSearchBean
import com.zenrebex.menzhionlineschool.R
import com.zenrebex.menzhionlineschool.Tools.PicassoUtils
import com.zenrebex.menzhionlineschool.base.BaseAdapter
import com.zenrebex.menzhionlineschool.base.BaseHolder

class TeacherSimpleInfoAdapter(context: Context, data: List<TeacherSimpleSearchBean>) :
        BaseAdapter<TeacherSimpleSearchBean>(context, data) {
    override fun initLayout(i: Int): Int {
        return initLayoutRes(i)
    }

    /**
     * viewType is ignored, so all rows share one layout.
     */
    protected fun initLayoutRes(viewType: Int): Int {
        return R.layout.teacher_simple_info
    }

    override fun convert(holder: BaseHolder?, item: TeacherSimpleSearchBean?, position: Int) {
        var url = item!!.getTeacherImg()
        // The image URL goes to PicassoUtils with teacher_head as the fallback resource.
        PicassoUtils.loadNormalCropCircleUrl(
                url,
                holder!!.getView<ImageView>(R.id.user_img_head),
                R.mipmap.teacher_head
        )


        // setText returns the holder, which lets the detail text be chained onto the name call.
        holder.setText(
                R.id.user_name,
                item.getUserName()
        )
                .setText(
                        R.id.body_detail,
                        item.getBodyDetails()
                )
    }

}
