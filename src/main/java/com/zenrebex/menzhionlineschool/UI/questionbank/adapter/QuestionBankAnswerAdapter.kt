/*
 * One page is shown per question, and each page holds a nested list whose Rows adapter is rebuilt
 * on every bind. Rows reads and writes the question bean directly: taps and typing change the
 * items' checked, choiceStatus and content, and set userAnswer. The computed open flag, from
 * questionMode and submitStatus, decides whether input boxes are enabled and taps count. Rows
 * reports to the outer listener with the page position as a Short.
 */
package com.zenrebex.menzhionlineschool.UI.questionbank.adapter

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.TypedValue
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zenrebex.menzhionlineschool.R
import com.zenrebex.menzhionlineschool.UI.questionbank.bean.AnalysisPushBus
import com.zenrebex.menzhionlineschool.UI.questionbank.bean.QuestionBankAnswerBean
import com.zenrebex.menzhionlineschool.UI.questionbank.bean.QuestionBankAnswerBean.QuestionBankItem
import com.zenrebex.menzhionlineschool.UI.questionbank.constant.CodeConstant
import com.zenrebex.menzhionlineschool.base.BaseAdapter
import com.zenrebex.menzhionlineschool.base.BaseHolder
import org.greenrobot.eventbus.EventBus

/**
 * The answer screen's pages, one question each, its rows listed by viewType: 1 type, 2 stem, 3 option,
 * 4 submit, 5 bottom space, 6 divider, 7 right answer, 8 the user's answer, 9 analysis, 10 a blank,
 * 11 a blank's title, 12 an answer's title, 13 an answer box, 14 true or false, 15 no analysis yet.
 * Input writes the question's userAnswer: "|A" or "|A|C" for choices, "|1" or "|0" for true or false,
 * "|x|y" for blanks and the text itself for a short answer. A single choice or a true-or-false tap, and
 * the submit row, hand the question to the OnAnswerListener.
 */
class QuestionBankAnswerAdapter(context: Context, data: ArrayList<QuestionBankAnswerBean>) :
    BaseAdapter<QuestionBankAnswerBean>(context, data) {
    /**
     * One listener at a time; until one is set, answer reports are dropped by the safe call.
     */
    private var onAnswerListener: OnAnswerListener? = null

    interface OnAnswerListener {
        fun answer(position: Short)
    }

    fun setOnAnswerListener(listener: OnAnswerListener) {
        onAnswerListener = listener
    }

    /**
     * Short overloads that widen the position and delegate to the Int versions.
     */
    fun getItem(position: Short): QuestionBankAnswerBean = getItem(position.toInt())

    fun removeItem(position: Short) = removeItem(position.toInt())

    /**
     * Every page uses the same layout; the row types live inside the nested list.
     */
    override fun initLayout(viewType: Int): Int = R.layout.question_bank_answer_page

    override fun convert(holder: BaseHolder, item: QuestionBankAnswerBean, position: Int) {
        val page = holder.getView<RecyclerView>(R.id.rv_page)
        // Keeps the existing manager when a recycled page is bound again.
        if (page.layoutManager == null) page.layoutManager = LinearLayoutManager(mContext)
        // A fresh Rows per bind shows the bean's current state; the position is narrowed to Short,
        // so past 32767 it wraps.
        page.adapter = Rows(item, position.toShort())
    }

    /** The rows of one question. */
    private inner class Rows(val question: QuestionBankAnswerBean, val position: Short) :
        BaseAdapter<QuestionBankItem>(this@QuestionBankAnswerAdapter.mContext, question.questionItems) {
        // practice takes one answer, an exam takes changes until handed in, reciting takes none
        private val open get() = question.questionMode.toInt() == 1 ||
                (question.questionMode.toInt() == 0 && !CodeConstant.isTrue(question.submitStatus))

        /**
         * Row taps go to tap with the row index inside this page.
         */
        init {
            setOnItemClickListener { tap(it) }
        }

        /**
         * The item's byte viewType becomes the list type, so initLayout and convert both switch on
         * it.
         */
        override fun getItemViewType(position: Int) = getItem(position).viewType.toInt()

        /**
         * Types 10 and 13 get an input box; every other type gets the text row.
         */
        override fun initLayout(viewType: Int): Int =
            if (viewType == 10 || viewType == 13) R.layout.question_bank_answer_input else R.layout.question_bank_answer_row

        override fun convert(holder: BaseHolder, item: QuestionBankItem, position: Int) {
            if (item.viewType.toInt() == 10 || item.viewType.toInt() == 13) {
                val input = holder.getView<EditText>(R.id.et_row)
                (input.tag as? TextWatcher)?.let { input.removeTextChangedListener(it) }
                // The old watcher is detached first, so filling a recycled box does not write this
                // text into the item it held before.
                input.setText(item.content)
                // Editable only when both the item's enable flag and the page's open state allow
                // it.
                input.isEnabled = CodeConstant.isTrue(item.enable) && open
                size(input, item)
                val watcher = object : TextWatcher {
                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                    override fun afterTextChanged(s: Editable) {
                        item.content = s.toString()
                        // A short answer stores the raw text; blanks are rebuilt from every blank
                        // in row order, so "x" and "y" give "|x|y".
                        question.userAnswer = if (item.viewType.toInt() == 13) item.content
                        else question.questionItems.filter { it.viewType.toInt() == 10 }.joinToString("") { "|" + it.content }
                    }
                }
                // The tag keeps the watcher so the next bind of this holder can remove it.
                input.tag = watcher
                input.addTextChangedListener(watcher)
                // Input rows skip the text and colour styling below.
                return
            }
            val row = holder.getView<TextView>(R.id.tv_row)
            size(row, item)
            row.text = when (item.viewType.toInt()) {
                3 -> item.name + ". " + item.content
                4 -> "提交答案"
                7 -> "正确答案：" + item.name
                8 -> "你的回答：" + item.name
                9 -> "解析：" + item.name
                // blankPosition counts from 0, so 0 shows "第1空".
                11 -> "第" + (item.blankPosition + 1) + "空"
                12 -> "请作答"
                14 -> item.content
                15 -> "暂无解析，点此提交解析"
                1, 2 -> item.name
                else -> ""
            }
            // Picks a text and background colour pair. For options and true-or-false rows,
            // choiceStatus 2 or 7 shows white on theme, 3 white on right, 4 right-coloured text on
            // plain and 5 white on wrong; 1, 6 and others fall to dark on plain.
            val (text, back) = when (item.viewType.toInt()) {
                3, 14 -> when (item.choiceStatus.toInt()) {
                    2, 7 -> R.color.white to R.color.theme
                    3 -> R.color.white to R.color.question_right
                    4 -> R.color.question_right to R.color.question_plain
                    5 -> R.color.white to R.color.question_wrong
                    else -> R.color.black_3 to R.color.question_plain
                }
                1, 4, 15 -> R.color.theme to R.color.white
                // The user's answer row is coloured by its rightFlag.
                8 -> (if (CodeConstant.isTrue(item.rightFlag)) R.color.question_right else R.color.question_wrong) to R.color.white
                else -> R.color.black_3 to R.color.white
            }
            row.setTextColor(ContextCompat.getColor(mContext, text))
            row.setBackgroundResource(back)
        }

        private fun size(view: TextView, item: QuestionBankItem) {
            // A positive fontSize is divided by three as sp, so 45 gives 15sp; zero or negative
            // keeps the layout's size.
            if (item.fontSize > 0) view.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.fontSize / 3f)
        }

        /**
         * row indexes this page's items, while position, the outer page index, is what the
         * listener receives.
         */
        private fun tap(row: Int) {
            val item = getItem(row)
            when (item.viewType.toInt()) {
                15 -> EventBus.getDefault().post(AnalysisPushBus())
                // The submit row reports only while the question is open.
                4 -> if (open) onAnswerListener?.answer(position)
                // Option and true-or-false taps are ignored once the question is closed.
                3, 14 -> if (open) pick(item)
            }
        }

        /** Picks an option: one for a single choice or true or false, any number for the others. */
        private fun pick(item: QuestionBankItem) {
            // Question types 0 and 5 take one pick.
            val single = question.questionType.toInt() == 0 || question.questionType.toInt() == 5
            // Only rows of the tapped row's viewType compete, so options and true-or-false rows
            // never clear each other.
            val options = question.questionItems.filter { it.viewType == item.viewType }
            for (option in options) {
                // Single mode always checks the tapped row (127); multiple mode toggles it, so
                // tapping a checked A sets it to -128.
                if (option === item) option.checked = if (single || !CodeConstant.isTrue(option.checked)) 127 else -128
                else if (single) option.checked = -128
                val picked = CodeConstant.isTrue(option.checked)
                // Picked or not maps to 7 or 6 for true-or-false rows and to 2 or 1 for options,
                // and those statuses drive the colours in convert.
                option.choiceStatus = if (item.viewType.toInt() == 14) (if (picked) 7 else 6) else (if (picked) 2 else 1)
            }
            // For example, A and C checked give "|A|C", and nothing checked gives an empty answer.
            question.userAnswer = options.filter { CodeConstant.isTrue(it.checked) }.joinToString("") { "|" + it.name }
            // Every row is redrawn, because a pick can uncheck other rows.
            notifyDataSetChanged()
            // A single pick reports at once; other types wait for the submit row.
            if (single) onAnswerListener?.answer(position)
        }
    }
}
