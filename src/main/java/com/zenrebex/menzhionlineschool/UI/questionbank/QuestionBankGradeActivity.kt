/*
 * The screen relies on BaseBackActivity for layout, title (the TITLE extra) and EventBus use. The
 * sticky GradeBus reaches onGrade, which keeps it in grade for init. init reads IS_PASS and TIMER
 * from the intent and parses grade's two JSON arrays for the score and the card. When grade is
 * still null at init, both lists parse from an empty array, giving a score of 0 / 0 and an empty
 * card.
 */
package com.zenrebex.menzhionlineschool.UI.questionbank

import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.alibaba.fastjson.JSON
import com.zenrebex.menzhionlineschool.R
import com.zenrebex.menzhionlineschool.UI.questionbank.adapter.QuestionBankAnswerCardAdapter
import com.zenrebex.menzhionlineschool.UI.questionbank.bean.GradeBus
import com.zenrebex.menzhionlineschool.UI.questionbank.bean.QuestionBankAnswerBean
import com.zenrebex.menzhionlineschool.UI.questionbank.bean.QuestionBankAnswerCardBean
import com.zenrebex.menzhionlineschool.base.old.BaseBackActivity
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The result of a handed-in paper: pass or fail (IS_PASS 1 is a pass), the score of the answers, the
 * time used (TIMER, seconds) and the answer card, from the sticky GradeBus the answer screen posts.
 */
class QuestionBankGradeActivity : BaseBackActivity() {
    /**
     * Set by onGrade and read only in init.
     */
    private var grade: GradeBus? = null

    override fun initLayout(): Int? = R.layout.question_bank_grade_activity

    override fun initTitle(): String? = intent.getStringExtra("TITLE")

    override fun isUseEventBus(): Boolean = true

    override fun initView() {}

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onGrade(bus: GradeBus) {
        // Kept for init; removing the sticky event stops it from reaching the next grade screen
        // too.
        grade = bus
        EventBus.getDefault().removeStickyEvent(bus)
    }

    override fun init() {
        // Any value other than 1, including a missing extra, shows the fail text in the wrong
        // colour.
        val pass = intent.getByteExtra("IS_PASS", 0).toInt() == 1
        findViewById<TextView>(R.id.tv_grade_result).apply {
            text = if (pass) "合格" else "不合格"
            setTextColor(ContextCompat.getColor(this@QuestionBankGradeActivity, if (pass) R.color.question_right else R.color.question_wrong))
        }
        val questions = JSON.parseArray(grade?.data ?: "[]", QuestionBankAnswerBean::class.java)
        // Sums fraction over questions whose isCorrect holds; for example, fractions 2, 3 and 5
        // with the first and third right give 7, shown as "得分 7 / 10".
        val score = questions.filter { it.isCorrect }.sumOf { it.fraction.toInt() }
        findViewById<TextView>(R.id.tv_grade_score).text = "得分 $score / ${questions.sumOf { it.fraction.toInt() }}"
        // A missing TIMER reads as 0, shown as 00:00.
        val seconds = intent.getShortExtra("TIMER", 0).toInt()
        // Minutes are not capped at 59: 125 seconds shows 02:05, and 3700 shows 61:40.
        findViewById<TextView>(R.id.tv_grade_time).text = "用时 %02d:%02d".format(seconds / 60, seconds % 60)
        val card = findViewById<RecyclerView>(R.id.rv_grade_card)
        // Five cells per row; title cells span the full row inside the card adapter.
        card.layoutManager = StaggeredGridLayoutManager(5, StaggeredGridLayoutManager.VERTICAL)
        card.adapter = QuestionBankAnswerCardAdapter(this, ArrayList(JSON.parseArray(grade?.card ?: "[]", QuestionBankAnswerCardBean::class.java)))
    }
}
