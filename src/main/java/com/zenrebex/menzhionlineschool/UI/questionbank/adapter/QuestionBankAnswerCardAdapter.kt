/*
 * Title and question cells share one layout, and the item's viewType selects the styling. Title
 * cells span the whole row of the StaggeredGridLayoutManager, and question cells take one span
 * each.
 */
package com.zenrebex.menzhionlineschool.UI.questionbank.adapter

import android.content.Context
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.zenrebex.menzhionlineschool.R
import com.zenrebex.menzhionlineschool.UI.questionbank.bean.QuestionBankAnswerCardBean
import com.zenrebex.menzhionlineschool.base.BaseAdapter
import com.zenrebex.menzhionlineschool.base.BaseHolder

/**
 * The answer card: a question type's title across the whole row (viewType -128), then its questions
 * numbered from 1 (viewType 127), coloured by answerStatus: 2 wrong, 3 right, 4 done, else not done.
 */
class QuestionBankAnswerCardAdapter(context: Context, data: ArrayList<QuestionBankAnswerCardBean>) :
    BaseAdapter<QuestionBankAnswerCardBean>(context, data) {

    override fun initLayout(viewType: Int): Int = R.layout.question_bank_answer_cell

    override fun convert(holder: BaseHolder, item: QuestionBankAnswerCardBean, position: Int) {
        // The span flag is set on every bind, true or false, so a recycled title cell goes back to
        // one span when reused for a question.
        val cell = holder.getView<TextView>(R.id.tv_cell)
        (cell.layoutParams as? StaggeredGridLayoutManager.LayoutParams)?.isFullSpan = item.viewType.toInt() == -128
        if (item.viewType.toInt() == -128) {
            cell.text = item.name
            cell.setBackgroundResource(R.color.white)
            return
        }
        // questionPos counts from 0, so 0 shows "1".
        cell.text = (item.questionPos + 1).toString()
        // Answer statuses 2 to 4 sit on coloured backgrounds, so they get white text; all others
        // get dark text.
        cell.setTextColor(ContextCompat.getColor(mContext, if (item.answerStatus.toInt() in 2..4) R.color.white else R.color.black_3))
        cell.setBackgroundResource(when (item.answerStatus.toInt()) {
            2 -> R.color.question_wrong
            3 -> R.color.question_right
            4 -> R.color.theme
            else -> R.color.question_plain
        })
    }
}
