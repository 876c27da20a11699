/*
 * Shows article items in a list with two row layouts: items whose images field holds at least
 * three comma-separated paths get a three-image row, and all others get a single-image row.
 * getItemViewType picks the type from the images string, and initLayout maps that type to a
 * layout. convert fills the row and calls getItemViewType again, so the binding matches the
 * inflated layout. Tapping a row opens either an in-app rich-text page or a web view, chosen by
 * the item's constructionType.
 */
package com.zenrebex.menzhionlineschool.UI.Home_fragment.adapter

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.ImageView

import com.dds.x5web.X5WebViewActivity
import com.zenrebex.menzhionlineschool.HttpUrl.Url
import com.zenrebex.menzhionlineschool.R
import com.zenrebex.menzhionlineschool.Tools.PicassoUtils
import com.zenrebex.menzhionlineschool.Tools.TimeUtils
import com.zenrebex.menzhionlineschool.UI.discover_fragment.Bean.ArticleBean
import com.zenrebex.menzhionlineschool.UI.discover_fragment.HtmlTextActivity
import com.zenrebex.menzhionlineschool.base.BaseAdapter
import com.zenrebex.menzhionlineschool.base.BaseHolder

import org.greenrobot.eventbus.EventBus

class NewsAdapter(context: Context, data: MutableList<ArticleBean.ContentBean>?) : BaseAdapter<ArticleBean.ContentBean>(context, data){

    /**
     * Type 1 gets the three-image layout; every other type, including 2, falls through to the
     * single-image layout.
     */
    override fun initLayout(viewType: Int): Int? = when(viewType){
        1 ->R.layout.fragment_news_item_two
        else ->R.layout.fragment_news_item_one
    }

    /**
     * Type 1 when images split on "," gives three or more pieces, e.g. "a,b,c" gives 3; fewer
     * pieces give type 2.
     */
    override fun getItemViewType(position: Int): Int =
        if (data[position].images!!.split(",").size >= 3) 1 else 2

    /**
     * Image paths are relative, so each split piece is prefixed with Url.IMG_HOST. Title, author
     * nickname and images must be non-null or the !! checks throw.
     */
    override fun convert(holder: BaseHolder?, item: ArticleBean.ContentBean?, position: Int)  {
        holder!!.setText(R.id.tv_news_title, item!!.title!!)
        holder.setText(R.id.tv_news_teacher, item.author!!.nickname!!)
        holder.setText(R.id.tv_news_add_time, TimeUtils.getTime(item.createTime,"yyyy-MM-dd"))
        val split = item.images!!.split(",")
        when(getItemViewType(position)){
            1 ->{
                holder.setText(R.id.tv_news_read_two,""  + item.readCount + "阅读")
                PicassoUtils.loadfilletUrl(Url.IMG_HOST + split[0],holder.getView<ImageView>(R.id.iv_news_header1),R.drawable.error_correction_cancel_bg)
                PicassoUtils.loadfilletUrl(Url.IMG_HOST + split[1],holder.getView<ImageView>(R.id.iv_news_header2),R.drawable.error_correction_cancel_bg)
                PicassoUtils.loadfilletUrl(Url.IMG_HOST + split[2],holder.getView<ImageView>(R.id.iv_news_header3),R.drawable.error_correction_cancel_bg)
            }
            2 ->{
                holder.setText(R.id.tv_news_read_one,""  + item.readCount +  "阅读")
                PicassoUtils.loadfilletUrl(Url.IMG_HOST + split[0],holder.getView<ImageView>(R.id.iv_news_header),R.drawable.error_correction_cancel_bg)
            }
        }
        holder.itemView.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                when(item.constructionType){
                    1 -> {//1图文文章/富文本 2外链/跳转文章
                        // The item is posted sticky so HtmlTextActivity can still receive it after
                        // it starts and subscribes; a plain post reaches only subscribers that are
                        // already registered.
                        EventBus.getDefault().postSticky(item!!)
                        HtmlTextActivity.start(holder.itemView.context!!)
                    }
                    2->{
                        // The cast requires the row's context to be an Activity. constructionType
                        // values other than 1 and 2 make the tap do nothing.
                        X5WebViewActivity.openActivity(holder.itemView.context as Activity, item!!.link.toString());
                    }
                }
            }
        })
    }
}
