/*
 * Binds each Question_Bean to one fixed item layout, setting the top and bottom names and an image
 * that is a local picture when the bean has no URL and a loaded one otherwise.
 */
package com.zenrebex.menzhionlineschool.UI.Home_fragment.adapter

import android.content.Context

import com.zenrebex.menzhionlineschool.R
import com.zenrebex.menzhionlineschool.Tools.PicassoUtils
import com.zenrebex.menzhionlineschool.Tools.bamUI.BamLinearLayout
import com.zenrebex.menzhionlineschool.UI.Home_fragment.Bean.Question_Bean
import com.zenrebex.menzhionlineschool.base.BaseAdapter
import com.zenrebex.menzhionlineschool.base.BaseHolder

class Question_home_Adapter(context: Context, data: List<Question_Bean>) : BaseAdapter<Question_Bean>(context,data) {

    /**
     * holder and item are dereferenced with !!, so null values throw; item.img is read as a
     * non-null string.
     */
    override fun convert(holder: BaseHolder?, item: Question_Bean?, position: Int) {
        holder!!.getView<BamLinearLayout>(R.id.anim_item).closeSuperb()
        holder.setText(R.id.top_name,item!!.top_name)
            .setText(R.id.bottom_name,item.bottom_name)


        // With no image URL, the first four positions get fixed local images. From position 4 on,
        // an empty URL gets q_one, the placeholder, so a recycled row drops its old image.
        if (item.img.length==0){
            when(position){
                0->{
                    holder.setImageRes(R.id.question_img,R.mipmap.q_one)
                }
                1->{
                    holder.setImageRes(R.id.question_img,R.mipmap.q_two)
                }
                2->{
                    holder.setImageRes(R.id.question_img,R.mipmap.q_three)
                }
                3->{
                    holder.setImageRes(R.id.question_img,R.mipmap.q_four)
                }
                else->holder.setImageRes(R.id.question_img,R.mipmap.q_one)

            }
        }else{
            // q_one is passed to the loader as its third argument, the same picture the empty-URL
            // path uses from position 4 on.
            PicassoUtils.loadfilletUrl(item.img,holder.getView(R.id.question_img), R.mipmap.q_one)
        }
    }

    override fun initLayout(viewType: Int): Int {
        return R.layout.question_bank_item
    }
}
