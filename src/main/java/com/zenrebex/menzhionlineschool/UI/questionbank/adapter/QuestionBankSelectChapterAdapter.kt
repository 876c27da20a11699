/*
 * The adapter binds each chapter's name, its progress text and the name's colour through chained
 * holder setters.
 */
package com.zenrebex.menzhionlineschool.UI.questionbank.adapter

import android.content.Context
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.zenrebex.menzhionlineschool.R
import com.zenrebex.menzhionlineschool.UI.questionbank.bean.QuestionBankSelectChapterBean
import com.zenrebex.menzhionlineschool.base.BaseAdapter
import com.zenrebex.menzhionlineschool.base.BaseHolder

/**
 * The directory's chapters with their progress; the one in use (check 127, or 1 as the chapter list
 * hands it) stands out.
 */
class QuestionBankSelectChapterAdapter(context: Context, data: List<QuestionBankSelectChapterBean>) :
    BaseAdapter<QuestionBankSelectChapterBean>(context, data) {

    override fun initLayout(viewType: Int): Int = R.layout.question_bank_select_chapter_item

    override fun convert(holder: BaseHolder, item: QuestionBankSelectChapterBean, position: Int) {
        // Either 127 or 1 marks the chapter in use, as two sources set the flag differently.
        val checked = item.check.toInt() == 127 || item.check.toInt() == 1
        // A freeFlag of 1 shows "未开通" in place of progress; otherwise the text is
        // count/totalCount, such as 3/20.
        holder.setText(R.id.tv_chapter_name, item.name)
            .setText(R.id.tv_chapter_count, if (item.freeFlag == 1) "未开通" else "${item.count}/${item.totalCount}")
            .setTextColor(R.id.tv_chapter_name, ContextCompat.getColor(mContext, if (checked) R.color.theme else R.color.black_3))
    }
}
