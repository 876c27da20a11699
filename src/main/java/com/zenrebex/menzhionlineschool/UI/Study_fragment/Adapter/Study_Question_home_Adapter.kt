/*
 * Renders question-bank cards in study_question_bank_item. Each bind first calls closeSuperb on
 * the anim_item BamLinearLayout, then sets the top and bottom names. After that it picks an image
 * and a background purely by position 0–3. A blank img uses that position's local mipmap, while a
 * non-empty img is loaded as a URL through PicassoUtils with the same mipmap passed alongside.
 */
package com.zenrebex.menzhionlineschool.UI.Study_fragment.Adapter

import android.content.Context
import android.widget.ImageView

import com.zenrebex.menzhionlineschool.R
import com.zenrebex.menzhionlineschool.Tools.PicassoUtils
import com.zenrebex.menzhionlineschool.Tools.bamUI.BamLinearLayout
import com.zenrebex.menzhionlineschool.UI.Home_fragment.Bean.Question_Bean
import com.zenrebex.menzhionlineschool.base.BaseAdapter
import com.zenrebex.menzhionlineschool.base.BaseHolder

/**
 * 题库界面的适配器
 */
class Study_Question_home_Adapter(context: Context, data: List<Question_Bean>) : BaseAdapter<Question_Bean>(context, data) {
    override fun initLayout(viewType: Int): Int {
        return R.layout.study_question_bank_item
    }

    override fun convert(holder: BaseHolder?, item: Question_Bean?, position: Int) {

        // Runs on every bind, before any text or image for this card is set.
        holder!!.getView<BamLinearLayout>(R.id.anim_item).closeSuperb()
        holder.setText(R.id.top_name, item!!.top_name).setText(R.id.bottom_name, item.bottom_name)

        // For example, at position 2 an empty img shows q_three directly. A URL instead is loaded
        // through loadfilletUrl with q_three as the third argument.
        if (item.img.length == 0) {
            when (position) {
                0 -> holder.setImageRes(R.id.question_img, R.mipmap.q_one)
                1 -> holder.setImageRes(R.id.question_img, R.mipmap.q_two)
                2 -> holder.setImageRes(R.id.question_img, R.mipmap.q_three)
                3 -> holder.setImageRes(R.id.question_img, R.mipmap.q_four)
            }
        } else {
            when (position) {
                0 -> PicassoUtils.loadfilletUrl(item.img, holder.getView<ImageView>(R.id.question_img), R.mipmap.q_one)
                1 -> PicassoUtils.loadfilletUrl(item.img, holder.getView<ImageView>(R.id.question_img), R.mipmap.q_two)
                2 -> PicassoUtils.loadfilletUrl(item.img, holder.getView<ImageView>(R.id.question_img), R.mipmap.q_three)
                3 -> PicassoUtils.loadfilletUrl(item.img, holder.getView<ImageView>(R.id.question_img), R.mipmap.q_four)
            }
        }


        // Positions 0–3 map to backgrounds qk_i through qk_iv. Positions 4 and above match no
        // branch here or above, so this method sets neither image nor background for them.
        when (position) {
            0 -> holder.setBackgroundRes(R.id.ll_study_question, R.mipmap.qk_i)
            1 -> holder.setBackgroundRes(R.id.ll_study_question, R.mipmap.qk_ii)
            2 -> holder.setBackgroundRes(R.id.ll_study_question, R.mipmap.qk_iii)
            3 -> holder.setBackgroundRes(R.id.ll_study_question, R.mipmap.qk_iv)
        }
    }
}
