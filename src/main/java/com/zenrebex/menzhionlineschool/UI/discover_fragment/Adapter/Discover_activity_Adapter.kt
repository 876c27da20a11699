/*
 * Binds Child_Bean items in the discover feed to one of several row layouts, chosen by each item's
 * own viewType: articles with no image, one image or up to three images, course promotions, and a
 * user-detail text row. getItemViewType returns the bean's viewType, initLayout maps it to a
 * layout resource, and convert fills that layout through BaseHolder's chained setters. The three
 * article kinds share the author label, relative time and read count steps, and each calls counts
 * for likes, comments and the avatar. The course kind fills its thumbnails in order and calls vib
 * to hide the slots after the last filled one.
 */
package com.zenrebex.menzhionlineschool.UI.discover_fragment.Adapter

import android.content.Context
import android.text.Html
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.Utils
import com.zenrebex.menzhionlineschool.CurrencyView.LoadNoMore
import com.zenrebex.menzhionlineschool.R
import com.zenrebex.menzhionlineschool.Tools.HeaderToP
import com.zenrebex.menzhionlineschool.Tools.JMessage.TimeFormat
import com.zenrebex.menzhionlineschool.Tools.PicassoUtils
import com.zenrebex.menzhionlineschool.UI.discover_fragment.Bean.Child_Bean
import com.zenrebex.menzhionlineschool.base.BaseAdapter
import com.zenrebex.menzhionlineschool.base.BaseHolder

class Discover_activity_Adapter(context: Context, data: List<Child_Bean>) :
    BaseAdapter<Child_Bean>(context, data) {
    /**
     * The five type codes are fields rather than constants: article_type_zero starts at 0 and the
     * rest are assigned in init. A bean's viewType must equal one of them, or LoadNoMore's Exactly
     * value, to get a layout.
     */
    var article_type_zero: Int = 0 //无图
        private set
    val article_type_one: Int //一图
    val article_type_more: Int //多图
    val article_type_class: Int //属于是课程
    val User_detail_txt: Int // 个人中心文章

    override fun initLayout(viewType: Int): Int {
        if (viewType == article_type_zero) {
            // The no-image kind reuses the multi-image layout, and its branch in convert hides
            // cl_imgs to drop the image area.
            return R.layout.discover_article_more_item
        } else if (viewType == article_type_one) {
            return R.layout.discover_article_item
        } else if (viewType == article_type_more) {
            return R.layout.discover_article_more_item
        } else if (viewType == article_type_class) {
            return R.layout.class_push
        } else if (viewType == User_detail_txt) {
            return R.layout.user_detail_txt
        } else {
            // Codes outside the five fields are compared with the Exactly field of a new
            // LoadNoMore instance. A match gets the exactly layout, and anything else reaches the
            // final return of 0.
            if (viewType==LoadNoMore().Exactly){
                return R.layout.exactly;
            }

        }
        return 0
    }

    /**
     * Each row's type comes straight from its bean, so a bean must carry a code that initLayout
     * knows.
     */
    override fun getItemViewType(position: Int): Int {
        return getItem(position).viewType
    }

    override fun convert(holder: BaseHolder?, item: Child_Bean?, position: Int) {
        // Holder and item are force-unwrapped, so a null for either throws a NullPointerException
        // before any binding.
        if (item!!.viewType == article_type_zero) {
            holder!!.setVisibility(R.id.cl_imgs, View.GONE)
            holder.setText(R.id.tv_content, item.article_body)
            // The author label is gone when user_name is null or empty. The next line still writes
            // "" + user_name, which would read "null" for a null name, but the view is hidden in
            // that case.
            holder.setVisibility(
                R.id.tv_offical,
                if (item.user_name.isNullOrEmpty()) View.GONE else View.VISIBLE
            )
            holder.setText(R.id.tv_offical, "" + item.user_name)
            // getTimeSpan with unit 60000 gives the span between now and article_time in whole
            // minutes, and 15 or fewer shows 刚刚. For example, a post 600000 ms old gives 10 and
            // shows 刚刚, while one 1200000 ms old gives 20 and is formatted by TimeFormat. The
            // other article branches repeat this check.
            if (TimeUtils.getTimeSpan(
                    TimeUtils.getNowDate(),
                    TimeUtils.millis2Date(item.article_time.toLong()),
                    60000
                ).toInt() <= 15
            ) {
                holder.setText(R.id.tv_time, "刚刚")
            } else {
                holder.setText(
                    R.id.tv_time,
                    TimeFormat(Utils.getApp(), item.article_time.toLong()).getTime()
                )
            }
            holder
                .setText(R.id.tv_read, "${item.readNum}人阅读")
            counts(holder, item)
        } else if (item.viewType == article_type_one) {
            holder!!.setText(R.id.tv_content, item.article_body)
            holder.setVisibility(
                R.id.tv_offical,
                if (item.user_name.isNullOrEmpty()) View.GONE else View.VISIBLE
            )
            holder.setText(R.id.tv_offical, "" + item.user_name)
            // Here the time step is wrapped in try: if converting article_time or formatting it
            // throws, the label becomes 未知 and the rest of the row still binds.
            try {
                if (TimeUtils.getTimeSpan(
                        TimeUtils.getNowDate(),
                        TimeUtils.millis2Date(item.article_time.toLong()),
                        60000
                    ).toInt() <= 15
                ) {
                    holder.setText(R.id.tv_time, "刚刚")
                } else {
                    holder.setText(
                        R.id.tv_time,
                        TimeFormat(Utils.getApp(), item.article_time.toLong()).getTime()
                    )
                }
            } catch (e: Exception) {
                holder.setText(R.id.tv_time, "未知")
            }
            holder.setText(R.id.tv_read, "${item.readNum}人阅读")
            counts(holder, item)
            // The single image loads through PicassoUtils with rounded corners, with defaultimg
            // passed as the fallback resource.
            PicassoUtils
                .loadfilletUrl(
                    item.article_one_img,
                    holder.getView<ImageView>(R.id.iv_src_i),
                    R.mipmap.defaultimg
                )
        } else if (item.viewType == article_type_more) {
            holder!!.setText(R.id.tv_content, item.article_body)
            holder.setVisibility(
                R.id.tv_offical,
                if (item.user_name.isNullOrEmpty()) View.GONE else View.VISIBLE
            )
            holder.setText(R.id.tv_offical, "" + item.user_name)
            if (TimeUtils.getTimeSpan(
                    TimeUtils.getNowDate(),
                    TimeUtils.millis2Date(item.article_time.toLong()),
                    60000
                ).toInt() <= 15
            ) {
                holder.setText(R.id.tv_time, "刚刚")
            } else {
                holder.setText(
                    R.id.tv_time,
                    TimeFormat(Utils.getApp(), item.article_time.toLong()).getTime()
                )
            }
            holder.setText(R.id.tv_read, "${item.readNum}人阅读")
            counts(holder, item)
            // Slots fill in order. An empty first or second URL stops the chain, so no later image
            // is loaded after a blank one; a slot left out shows the default, not a reused row's image.
            for (slot in intArrayOf(R.id.iv_src_i, R.id.iv_src_ii, R.id.iv_src_iii)) holder.setImageRes(slot, R.mipmap.defaultimg)
            if (item.article_one_img != "") {
                PicassoUtils
                    .loadfilletUrl(
                        item.article_one_img,
                        holder.getView<ImageView>(R.id.iv_src_i),
                        R.mipmap.defaultimg
                    )
                if (item.article_two_img != "") {
                    PicassoUtils
                        .loadfilletUrl(
                            item.article_two_img,
                            holder.getView<ImageView>(R.id.iv_src_ii),
                            R.mipmap.defaultimg
                        )
                    if (item.article_three_img != "") {
                        PicassoUtils
                            .loadfilletUrl(
                                item.article_three_img,
                                holder.getView<ImageView>(R.id.iv_src_iii),
                                R.mipmap.defaultimg
                            )
                    }
                }
            }
        } else if (item.viewType == article_type_class) {
            // Line and Linet are shown one at a time: the last course item shows Linet and hides
            // Line, and every other item does the reverse.
            val layout: LinearLayout = holder!!.getView(R.id.Line)
            val Linet: LinearLayout = holder.getView(R.id.Linet)
            if (item.isLast) {
                layout.visibility = View.GONE
                Linet.visibility = View.VISIBLE
            } else {
                layout.visibility = View.VISIBLE
                Linet.visibility = View.GONE
            }
            // Course image paths pass through HeaderToP.Header before loading, and default_course
            // is the fallback.
            PicassoUtils
                .loadfilletUrl(
                    HeaderToP.Header(item.img_zero),
                    holder.getView<ImageView>(R.id.home_push_item_one_img),
                    R.mipmap.default_course
                )
            holder
                .setText(R.id.txt_class_ad, item.title_class)
                .setText(R.id.item_people, item.people_number)
            // The introduction is rendered as HTML only when it is not null, not empty and not the
            // literal text "null"; otherwise the view keeps whatever text it already had.
            if (item.introduction != "null") {
                if (!item.introduction.isNullOrEmpty()) {
                    holder.setText(
                        R.id.item_jianjie,
                        Html.fromHtml(item.introduction)
                    )
                }
            }
            Log.d("aaa11as1", item.introduction)
            // Unequal prices show a range, so priceLow 99 and priceUp 199 give "￥99 - 199". Equal
            // prices show one value, such as "￥99".
            if (item.priceLow != item.priceUp) {
                holder
                    .setText(R.id.new_price_ad, "￥" + item.priceLow + " - " + item.priceUp)
            } else {
                holder
                    .setText(R.id.new_price_ad, "￥" + item.priceLow)
            }
            // Course thumbnails fill first to third, and each filled slot gets a child click
            // listener. The first empty URL calls vib with the number of slots already filled; the
            // slots show again first, as a reused row may have had some hidden.
            for (slot in intArrayOf(R.id.iv_src_i, R.id.iv_src_ii, R.id.iv_src_iii)) holder.setVisibility(slot, View.VISIBLE)
            if (item.img_one != "") {
                PicassoUtils
                    .loadfilletUrl(
                        HeaderToP.Header(item.img_one),
                        holder.getView<ImageView>(R.id.home_push_item_one_img_one),
                        R.mipmap.defaultbottom
                    )
                // Each loaded thumbnail also gets its play time and a child click listener, so
                // only filled thumbnails are registered for taps.
                holder
                    .setText(R.id.play_time_one, item.play_time_one)
                    .addOnChildClickListener(R.id.home_push_item_one_img_one)
                if (item.img_two != "") {
                    PicassoUtils
                        .loadfilletUrl(
                            HeaderToP.Header(item.img_two),
                            holder.getView<ImageView>(R.id.home_push_item_one_img_two),
                            R.mipmap.defaultbottom
                        )
                    holder
                        .setText(R.id.play_time_two, item.play_time_two,)
                        .addOnChildClickListener(R.id.home_push_item_one_img_two)
                    if (item.img_three != "") {
                        PicassoUtils
                            .loadfilletUrl(
                                HeaderToP.Header(item.img_three),
                                holder.getView<ImageView>(R.id.home_push_item_one_img_three),
                                R.mipmap.defaultbottom
                            )
                        holder
                            .setText(R.id.play_time_three, item.play_time_three,)
                            .addOnChildClickListener(R.id.home_push_item_one_img_three)
                    } else {
                        // Reached when img_one and img_two are set but img_three is empty; vib
                        // then hides only iv_src_iii.
                        vib(holder, 2)
                    }
                } else {
                    vib(holder, 1)
                }
            } else {
                vib(holder, 0)
            }
        } else if (item.viewType == User_detail_txt) {
        }
    }

    // An article's like and comment counts, its like state and the author's avatar, with their taps
    private fun counts(holder: BaseHolder, item: Child_Bean) {
        // setText and addOnChildClickListener return the holder, so the calls chain. The like,
        // comment and avatar views are registered for child clicks on every article row.
        holder.setText(R.id.dianzan, item.zan_number)
            .setText(R.id.pinglun, item.message_number)
            .addOnChildClickListener(R.id.dianzan)
            .addOnChildClickListener(R.id.pinglun)
            .addOnChildClickListener(R.id.Img_Head)
        // The like state picks the left compound drawable, fabulousarticle when isFabulous and
        // unfabulousarticle otherwise. The 0 on the other three sides means no drawable there.
        holder.getView<TextView>(R.id.dianzan).setCompoundDrawablesWithIntrinsicBounds(
            if (item.isFabulous) R.mipmap.fabulousarticle else R.mipmap.unfabulousarticle, 0, 0, 0
        )
        // An empty head path sets defaulthead directly without starting a load; otherwise the
        // avatar loads circle-cropped with defaulthead as the fallback.
        if (item.img_path_head.isEmpty()) holder.setImageRes(R.id.Img_Head, R.mipmap.defaulthead)
        else PicassoUtils.loadNormalCropCircleUrl(item.img_path_head, holder.getView(R.id.Img_Head), R.mipmap.defaulthead)
    }

    // Hides the course thumbnails that have no image, starting from the given index
    private fun vib(holder: BaseHolder, number: Int) {
        // number is how many thumbnails were filled, and each case hides the slots after it: 0
        // hides all three, 1 the second and third, and 2 only the third. Any other value hides
        // nothing.
        when (number) {
            0 -> {
                holder.setVisibility(R.id.iv_src_i, View.GONE)
                holder.setVisibility(R.id.iv_src_ii, View.GONE)
                holder.setVisibility(R.id.iv_src_iii, View.GONE)
            }

            1 -> {
                holder.setVisibility(R.id.iv_src_iii, View.GONE)
                holder.setVisibility(R.id.iv_src_ii, View.GONE)
            }

            2 -> {
                holder.setVisibility(R.id.iv_src_iii, View.GONE)
            }

        }
    }

    /**
     * Together with article_type_zero these give five distinct values, 0 to 4.
     */
    init {
        article_type_one = 1
        article_type_more = 2
        article_type_class = 3
        User_detail_txt = 4
    }
}
