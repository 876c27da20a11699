/*
 * Shows question rows in two layouts: view types 1 and 2 use the newest layout, 3 and 4 the ranked
 * layout. Every row first renders its stem as HTML into the title view, then its type decides what
 * the times text and the Collection icon show. The two rank types call posRank, which numbers the
 * row by its list position. Callers read the type numbers through the four getters, so the beans
 * they build match what initLayout and convert test.
 */
package com.zenrebex.menzhionlineschool.UI.Home_fragment.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.blankj.utilcode.util.Utils
import com.zenrebex.menzhionlineschool.R
import com.zenrebex.menzhionlineschool.Tools.JMessage.TimeFormat
import com.zenrebex.menzhionlineschool.Tools.bamUI.BamLinearLayout
import com.zenrebex.menzhionlineschool.Tools.html.HtmlUtils
import com.zenrebex.menzhionlineschool.UI.Home_fragment.Bean.QuestionListBean
import com.zenrebex.menzhionlineschool.base.BaseAdapter
import com.zenrebex.menzhionlineschool.base.BaseHolder

class Question_List_Adapter(context: Context, data: List<QuestionListBean>) : BaseAdapter<QuestionListBean>(context,data) {
    /**
     * Private type numbers: 1 and 3 are collection lists, 2 and 4 error lists.
     */
    private val CollectionNewest=1
    private val ErrorNewest=2

    private val CollectionRank=3
    private val ErrorRank=4

    override fun initLayout(viewType: Int): Int {
        return if (viewType==CollectionNewest||viewType==ErrorNewest)
            R.layout.newest_collection_error
        else if(viewType==CollectionRank||viewType==ErrorRank)
            R.layout.rank_wrong_collection
        else 0
    }
    override fun getItemViewType(position: Int): Int {
        return getItem(position).viewType
    }
    /**
     * Both parameters are nullable in the signature but dereferenced with !!, so a null holder or
     * item throws.
     */
    override fun convert(holder: BaseHolder?, item: QuestionListBean?, position: Int) {
        val tvWrongTitle = holder!!.getView<TextView>(R.id.tv_wrongTitle)
        tvWrongTitle.text = HtmlUtils.getHtml(Utils.getApp(), tvWrongTitle, item!!.stem)
        //总容器
        holder.getView<BamLinearLayout>(R.id.AnimaView).closeSuperb()
        // Each branch sets the visibility of both times and Collection, because a recycled view of
        // the same layout may still carry the other type's state.
        when(item.viewType){
            ErrorNewest->{
                holder.setText(R.id.times, TimeFormat(Utils.getApp(),item.crtData).time)
                    .setText(R.id.FromChapterName, "来源：" + item.source)
                holder.getView<ImageView>(R.id.Collection).visibility = View.GONE
                holder.getView<TextView>(R.id.times).visibility = View.VISIBLE
            }
            CollectionNewest->{
                holder.setText(R.id.FromChapterName, "来源：" + item.source)
                    .setImageRes(R.id.Collection, R.mipmap.question_collection)
                    .addOnChildClickListener(R.id.Collection)
                holder.getView<TextView>(R.id.times).visibility = View.GONE
                holder.getView<ImageView>(R.id.Collection).visibility = View.VISIBLE
            }
            // posRank runs first because it sets FromChapterName without the source prefix; the
            // setText after it overwrites that with the prefixed text.
            CollectionRank->{
                posRank(holder, item, position)
                // The collection rank reuses numDoError for its count.
                holder.setText(R.id.times, item.numDoError.toString() + "人收藏")
                    .setText(R.id.FromChapterName, "来源：" + item.source)
                    .setImageRes(R.id.Collection, R.mipmap.question_collection)
                holder.getView<TextView>(R.id.times).visibility = View.VISIBLE
                holder.getView<ImageView>(R.id.Collection).visibility = View.GONE
            }
            ErrorRank->{
                posRank(holder, item,position)
                holder.setText(R.id.times,  item.numDoError.toString() + "人做错")
                    .setText(R.id.FromChapterName, "来源：" + item.source)
                holder.getView<ImageView>(R.id.Collection).visibility = View.GONE
                holder.getView<TextView>(R.id.times).visibility = View.VISIBLE
            }
        }
   }

    /**
     * Sets the rank badge text to position + 1, with a background chosen by position: 0, 1 and 2
     * each get their own, and every later row shares one. For example position 0 shows 1 on the
     * first background, and position 7 shows 8 on the shared one.
     */
    fun posRank(holder: BaseHolder, item: QuestionListBean, position: Int) {
        holder.setText(R.id.FromChapterName, item.source)
        when(position){
            0->{
                holder.setBackgroundRes(R.id.tv_rank, R.drawable.home_wrong_record_one_bg)
                    .setText(R.id.tv_rank, (position + 1).toString())
            }
            1->{
                holder.setBackgroundRes(R.id.tv_rank, R.drawable.home_wrong_record_two_bg)
                    .setText(R.id.tv_rank, (position + 1).toString())
            }
            2->{
                holder.setBackgroundRes(R.id.tv_rank, R.drawable.home_wrong_record_three_bg)
                    .setText(R.id.tv_rank, (position + 1).toString())
            }
            else->{
                holder.setBackgroundRes(R.id.tv_rank, R.drawable.home_wrong_record_other_bg)
                    .setText(R.id.tv_rank, (position + 1).toString())
            }

        }
    }

    /**
     * Exposes the private type numbers so callers can build beans that match initLayout and
     * convert.
     */
    fun getCollectionNewest(): Int{
        return CollectionNewest
    }

    fun getErrorNewest():Int{
        return ErrorNewest
    }
    fun getCollectionRank():Int{
        return CollectionRank
    }

    fun getErrorRank(): Int {
        return ErrorRank
    }

}
