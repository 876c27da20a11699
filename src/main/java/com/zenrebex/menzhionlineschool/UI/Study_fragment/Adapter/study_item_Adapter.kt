/*
 * Builds a study list that mixes course cards with spacer lines. getItemViewType returns each
 * Study_Bean's viewType, and initLayout maps Item_study (0) to study_item_fragment and Item_line
 * (1) to space_line. convert fills only the course cards. It registers three clickable children,
 * loads the cover, sets the remaining-day texts and adjusts cards for unbought or expired courses.
 */
package com.zenrebex.menzhionlineschool.UI.Study_fragment.Adapter

import android.content.Context
import android.widget.ImageView

import cn.bingoogolapple.progressbar.BGAProgressBar

import com.zenrebex.menzhionlineschool.R
import com.zenrebex.menzhionlineschool.Tools.PicassoUtils
import com.zenrebex.menzhionlineschool.UI.Study_fragment.Bean.Study_Bean
import com.zenrebex.menzhionlineschool.base.BaseAdapter
import com.zenrebex.menzhionlineschool.base.BaseHolder

class study_item_Adapter(context: Context, data: List<Study_Bean>) : BaseAdapter<Study_Bean>(context, data) {
    var Item_study = 0
        private set
    private var pbA: BGAProgressBar? = null
    val Item_line = 1
    override fun initLayout(viewType: Int): Int {
        return if (viewType == Item_study) {
            R.layout.study_item_fragment
        } else if (viewType == Item_line) {
            R.layout.space_line
        } else {
            // Any view type other than 0 or 1 yields 0 as the layout id.
            0
        }
    }
    override fun getItemViewType(position: Int): Int {

        return getItem(position).viewType
    }

    override fun convert(holder: BaseHolder?, item: Study_Bean?, position: Int) {
        // With this flag false, RecyclerView does not return the holder to its pool for reuse.
        holder!!.setIsRecyclable(false)
        if (item!!.viewType == Item_study) {
            // On every course-card bind, registers dayi, data_baogao and go_buy_or_study for child
            // click callbacks.
            holder.addOnChildClickListener(R.id.dayi, true)
            holder.addOnChildClickListener(R.id.data_baogao, true)
            holder.addOnChildClickListener(R.id.go_buy_or_study, true)
            PicassoUtils.loadfilletUrl(item.study_Img, holder.getView<ImageView>(R.id.study_item_img), R.mipmap.default_course)
            holder.setText(R.id.study_item_title, item.study_title)
                    .setText(R.id.study_learn_day,item.study_day_left )
                    .setText(R.id.study_learn_day_two,item.study_day_right )
            // Only unbought courses get button_text on the button label; bought ones keep whatever
            // text the view already holds.
            if(!item.isBuy)
            {
                holder.setText(R.id.tv_go_buy_or_study, item.button_text);
            }
            // A study_day_right equal to the string "false" marks the course as expired. LQ then
            // shows "已到期" (expired), and study_learn_day_two and Rightq are cleared, overwriting
            // the day text set just above.
            if(item.study_day_right.equals("false"))
            {
                holder.setText(R.id.LQ, "已到期")
                .setText(R.id.study_learn_day_two, "")
                .setText(R.id.Rightq,"" )
            }
        }else if(item.viewType == Item_line){

        }
    }


}
