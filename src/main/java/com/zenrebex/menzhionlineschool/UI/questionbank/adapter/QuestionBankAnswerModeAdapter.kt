/*
 * The adapter labels each answer mode row from its answerModel in the shared text row layout.
 */
package com.zenrebex.menzhionlineschool.UI.questionbank.adapter

import android.content.Context
import android.widget.TextView
import com.zenrebex.menzhionlineschool.R
import com.zenrebex.menzhionlineschool.UI.questionbank.bean.QuestionBankAnswerModeBean
import com.zenrebex.menzhionlineschool.base.BaseAdapter
import com.zenrebex.menzhionlineschool.base.BaseHolder

/**
 * The answer modes a paper offers, one row each.
 */
class QuestionBankAnswerModeAdapter(context: Context, data: List<QuestionBankAnswerModeBean>) :
    BaseAdapter<QuestionBankAnswerModeBean>(context, data) {

    override fun initLayout(viewType: Int): Int = R.layout.question_bank_answer_row

    override fun convert(holder: BaseHolder, item: QuestionBankAnswerModeBean, position: Int) {
        // Values other than 0 and 1, negatives included, show the recite label.
        holder.getView<TextView>(R.id.tv_row).text = when (item.answerModel.toInt()) {
            0 -> "练习模式"
            1 -> "考试模式"
            else -> "背题模式"
        }
    }
}
