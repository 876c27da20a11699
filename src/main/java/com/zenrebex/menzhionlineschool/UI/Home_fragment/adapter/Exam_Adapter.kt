/*
 * Binds Exam_bean items into R.layout.home_exam_item rows that show item_name, registers item_exam
 * for child clicks and calls closeSuperb on that same view at every bind.
 */
package com.zenrebex.menzhionlineschool.UI.Home_fragment.adapter

import android.content.Context

import com.zenrebex.menzhionlineschool.R
import com.zenrebex.menzhionlineschool.Tools.bamUI.BamLinearLayout
import com.zenrebex.menzhionlineschool.UI.Home_fragment.Bean.Exam_bean
import com.zenrebex.menzhionlineschool.base.BaseAdapter
import com.zenrebex.menzhionlineschool.base.BaseHolder

/**
 * 考试适配器
 */
class Exam_Adapter(context: Context, data: List<Exam_bean>) :
    BaseAdapter<Exam_bean>(context, data) {
    override fun initLayout(viewType: Int): Int {

        return R.layout.home_exam_item
    }


    /**
     * In this override item is non-null, so the name is read without a null check, unlike the bean
     * parameter of the other adapters here.
     */
    override fun convert(holder: BaseHolder?, item: Exam_bean, position: Int) {
        holder!!.addOnChildClickListener(R.id.item_exam)
        holder.setText(R.id.item_name_exam, item.item_name)
        holder.getView<BamLinearLayout>(R.id.item_exam).closeSuperb()

    }

}
