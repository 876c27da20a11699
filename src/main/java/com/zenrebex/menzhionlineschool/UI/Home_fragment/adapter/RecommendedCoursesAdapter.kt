/*
 * Binds recommended courses, each a Push_Bean, to one item layout showing the name, a price in two
 * sizes and an icon, and opens the course player on a tap. The tapped bean is handed over by
 * posting it as a sticky EventBus event before the activity starts.
 */
package com.zenrebex.menzhionlineschool.UI.Home_fragment.adapter

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan

import com.blankj.utilcode.util.Utils
import com.zenrebex.menzhionlineschool.HttpUrl.Url
import com.zenrebex.menzhionlineschool.R
import com.zenrebex.menzhionlineschool.CurrencyView.RecommendCoursesPlayerActivity
import com.zenrebex.menzhionlineschool.Tools.DisplayUtils
import com.zenrebex.menzhionlineschool.Tools.PicassoUtils
import com.zenrebex.menzhionlineschool.UI.Home_fragment.Bean.Push_Bean
import com.zenrebex.menzhionlineschool.base.BaseAdapter
import com.zenrebex.menzhionlineschool.base.BaseHolder

import org.greenrobot.eventbus.EventBus

class RecommendedCoursesAdapter(context: Context, data: List<Push_Bean>?) : BaseAdapter<Push_Bean>(context,data) {


    override fun initLayout(viewType: Int): Int {
        return R.layout.fragment_recommended_courses_item
    }
    /**
     * holder and item are dereferenced with !!, so null values throw.
     */
    override fun convert(holder: BaseHolder?, item: Push_Bean?, position: Int) {
            holder!!.setText(R.id.tv_courses_title,item!!.showName.toString())

            // The price is styled in two spans: index 0, the currency sign, is red at 11sp, and
            // index 1 to the end is 19sp. For price 99, s is ￥99 of length 3, so the sign spans 0
            // to 1 and the digits 1 to 3.
            var s="￥"+item.price
            var spannableString = SpannableStringBuilder(s)
            spannableString.setSpan(ForegroundColorSpan(Utils.getApp().resources.getColor(R.color.red)),
                0,
                1,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            var signSize=DisplayUtils.sp2px(Utils.getApp(),11f)
            spannableString.setSpan(AbsoluteSizeSpan(signSize),0,1,Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

            var priceSize=DisplayUtils.sp2px(Utils.getApp(),19f)
            spannableString.setSpan(AbsoluteSizeSpan(priceSize),1,s.length,Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            holder.setText(R.id.tv_courses_price,spannableString)


            // The icon field is a path appended to Url.IMG_HOST.
            PicassoUtils.loadfilletUrl(Url.IMG_HOST+ item.icon,holder.getView(R.id.iv_recommend_teacher_header),R.drawable.error_correction_cancel_bg)
            holder.itemView.setOnClickListener {
                // A sticky post is kept after delivery, so the activity can still receive the bean
                // when it registers after this post.
                EventBus.getDefault().postSticky(item)
                RecommendCoursesPlayerActivity.startfree(holder.itemView.context)
            }
    }

}
