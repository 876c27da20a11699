package com.zenrebex.menzhionlineschool.UI.questionbank

import android.content.Intent
import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.blankj.utilcode.util.Utils
import com.lzy.okgo.OkGo
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response
import com.zenrebex.menzhionlineschool.Tools.LoadingDialog
import com.zenrebex.menzhionlineschool.Tools.Tool_Data
import com.zenrebex.menzhionlineschool.UI.questionbank.adapter.QuestionBankAnswerAdapter
import com.zenrebex.menzhionlineschool.UI.questionbank.bean.GradeBus
import com.zenrebex.menzhionlineschool.UI.questionbank.bean.QuestionBankAnswerBean
import com.zenrebex.menzhionlineschool.UI.questionbank.constant.CodeConstant
import com.zenrebex.menzhionlineschool.UI.questionbank.widget.PromptNormalDialog
import com.zenrebex.menzhionlineschool.base.old.BaseBackActivity
import org.greenrobot.eventbus.EventBus
import org.json.JSONException
import org.json.JSONObject

class QuestionBankAnswerActivity :
    BaseBackActivity(), View.OnClickListener {

    /**
     * 题库pageid
     */
    private var columnId: String? = null

    /**
     * Short holds at most 32767; index is compared with adapter positions and timer is sent as-is
     * in request bodies.
     */
    internal var index: Short = 0
    private var fontSize: Byte = 0
    private var timer: Short = 0

    /**
     * 考试时传回来的
     */
    private var memberExamLogId: String? = null

    //课程id
    private var CourseId: String? = null

    //班级id
    private var ClassRoomId: String? = null

    private var dialog: PromptNormalDialog? = null

    internal var ldialog: LoadingDialog? = null

    //做题模式
    private var questionMode: Byte = 2

    //章节id
    private var chapterId = ""


    private var testName: String? = null
    internal var mAdapter: QuestionBankAnswerAdapter? = null

    private var rvQuestion: RecyclerView? = null


    //自动下一题
    private var automaticNext: Byte = 0


    internal val DIALOG_CONFIRM_STATUS_SWITCH_EXIT: Byte = 0
    private val DIALOG_CONFIRM_STATUS_SWITCH_MODE_FROM_PRACTICE: Byte = 0
    internal var dialogConfirmStatus: Byte = 0

    internal var wantGoMode: Byte = 0


    /**
     * The body carries memberExamLogId and the elapsed timer. If building the JSON throws, nothing
     * is sent and SubmitPaperApiCallback never runs.
     */
    internal fun submitPaperApi() {
        val json = JSONObject()
        try {
            json.put("id", memberExamLogId)
            json.put("timer", timer)

            OkGo.post<String>("https://api.quizhost.example/v3/api/question/exam/over")
                    .headers("token", Tool_Data.getInstance().Get_Token(Utils.getApp()))
                    .upJson(json)
                    .execute(SubmitPaperApiCallback(this))
        } catch (e: JSONException) {

        }

    }



    /**
     * The sticky GradeBus is posted before the activity is opened. This lets
     * QuestionBankGradeActivity pick it up when it registers, even after the post has already
     * happened. A sticky event stays held by EventBus until it is removed.
     */
    internal fun openQuestionBankGradeActivity(isPass: Byte) {
        val intent = Intent(this@QuestionBankAnswerActivity, QuestionBankGradeActivity::class.java)

        // The question list and the card data are serialized with fastjson at this moment, so
        // later edits to the adapter do not reach the grade screen.
        val dataJson = JSON.toJSONString(mAdapter!!.data)
        val cardJson = JSON.toJSONString(getCardPop().getmData())

        intent.putExtra("CATEGORY_ID", columnId)
        intent.putExtra("CHAPTER_ID", chapterId)
        intent.putExtra("TITLE", testName)
        intent.putExtra("TIMER", timer)
        intent.putExtra("IS_PASS", isPass)

        val gradeBus = GradeBus()
        gradeBus.data = dataJson
        gradeBus.card = cardJson

        EventBus.getDefault().postSticky(gradeBus)
        openActivity(intent)
        synchronizeTimeApi()
    }


    /**
     * 添加历史记录，用于刷题回溯记录
     */
    private fun addHistoryRecordApi(questionId: String) {
        try {
            val json = JSONObject()
            json.put("questionId", questionId)
            json.put("classroomId", ClassRoomId)
            json.put("courseId", CourseId)
            json.put("chapterId", chapterId)
            json.put("timer", timer)
            json.put("testPageRuleId", columnId)
            OkGo.post<String>("https://api.quizhost.example/v3/api/question/member/rollback/log")
                    .headers("token", Tool_Data.getInstance().Get_Token(Utils.getApp()))
                    .upJson(json)
                    .execute(object : StringCallback() {
                        override fun onSuccess(response: Response<String>) {

                            // With both dialog-status constants equal to 0, status 0 takes this
                            // branch.
                            if (dialogConfirmStatus == DIALOG_CONFIRM_STATUS_SWITCH_EXIT) {
                                synchronizeTimeApi()
                            } else if (dialogConfirmStatus == DIALOG_CONFIRM_STATUS_SWITCH_MODE_FROM_PRACTICE) {
                                switchModeApi(wantGoMode, questionId)
                            }
                            // ldialog must already be set when a success arrives; it is dismissed
                            // only on this path.
                            ldialog!!.cancel()
                        }

                        override fun onError(response: Response<String>) {
                            super.onError(response)
                            showError(response.message())
                        }
                    })
        } catch (e: JSONException) {

        }

    }


    /**
     * Builds the answer-feedback rows for the question at pos. Any questionMode other than 0 or 1
     * only sets submitStatus. Throws if mAdapter is null or pos has no item.
     */
    private fun setAnswerSuccess(pos: Short) {
        val bean = mAdapter!!.getItem(pos.toInt())!!
        //127 表示是，-128 表示否
        bean.submitStatus = 127
        val questionItems = bean.questionItems

        when (questionMode.toInt()) {
            //如果为答对答错和显示答案模式就要显示答对答错和答案
            0 -> {

                when (bean.questionType.toInt()) {
                    0, 1, 2 -> {

                        var i = 0
                        while (i < questionItems.size) {
                            val item = questionItems[i]
                            if (item.viewType.toInt() == 3) {
                                //答案匹配上的
                                if (bean.correctAnswer.contains(item.name)) {
                                    //questionType 为 0 时直接把含有该选项的改成正确答案
                                    if (bean.questionType.toInt() == 0) {
                                        // For questionType 0, every option found in correctAnswer
                                        // gets status 3 whether or not it was checked. Types 1 and
                                        // 2 split the options into 3 (checked) and 4 (not
                                        // checked).
                                        item.choiceStatus = 3
                                    } else {
                                        //如果该选项是选择不是选择则将该选择修改未答案选择和正确的选择
                                        if (CodeConstant.isTrue(item.checked)) {
                                            item.choiceStatus = 3
                                        } else {
                                            //将该项改为只是可以选择的答案，未选择
                                            item.choiceStatus = 4
                                        }
                                    }
                                } else {
                                    //答案不匹配的
                                    if (CodeConstant.isTrue(item.checked)) {
                                        item.choiceStatus = 5
                                    } else {
                                        item.choiceStatus = 1
                                    }
                                }
                            } else if (item.viewType.toInt() == 4) {
                                //去除填写框
                                questionItems.removeAt(i)
                                // Step back after removeAt so that i++ revisits the row that
                                // shifted into slot i. Without it, two adjacent viewType 4 rows
                                // would leave the second one in place.
                                i--
                            }
                            i++
                        }

                        val is0 = QuestionBankAnswerBean.QuestionBankItem()
                        is0.viewType = 6
                        // Every add(size - 1, …) inserts before the current last row, so that row
                        // stays last. This needs questionItems to be non-empty after the removals;
                        // add(-1, …) on an empty list throws IndexOutOfBoundsException.
                        questionItems.add(questionItems.size - 1, is0)

                        //将答案和答案所选添加到数据源内
                        /**
                         * 正确答案
                         */
                        val is1 = QuestionBankAnswerBean.QuestionBankItem()
                        is1.viewType = 7
                        // Pipes are stripped before comparing, so "A|C" becomes "AC". The
                        // comparison at 224 is positional: a userAnswer of "C|A" gives "CA" and is
                        // flagged -128.
                        is1.name = bean.correctAnswer.replace("|", "")
                        is1.fontSize = fontSize
                        questionItems.add(questionItems.size - 1, is1)

                        /**
                         * 用户选择
                         */

                        val is2 = QuestionBankAnswerBean.QuestionBankItem()
                        is2.viewType = 8
                        is2.name = bean.userAnswer.replace("|", "")
                        is2.fontSize = fontSize

                        is2.rightFlag =
                                if (TextUtils.equals(is1.name, is2.name)) {
                                    // Uses the same 127 / -128 yes/no convention as submitStatus.
                                    127
                                } else {
                                    -128
                                }
                        questionItems.add(questionItems.size - 1, is2)

                        //添加答案解析
                        val is3 = QuestionBankAnswerBean.QuestionBankItem()
                        is3.viewType = 9
                        is3.name = bean.analysis
                        is3.fontSize = fontSize
                        questionItems.add(questionItems.size - 1, is3)

                        if (TextUtils.isEmpty(bean.analysis)) {
                            val answerAnalysisEmpty = QuestionBankAnswerBean.QuestionBankItem()
                            answerAnalysisEmpty.viewType = 15
                            answerAnalysisEmpty.name = ""
                            answerAnalysisEmpty.fontSize = fontSize
                            questionItems.add(questionItems.size - 1, answerAnalysisEmpty)
                        }


                    }

                    4 -> {
                        var i = 0
                        while (i < questionItems.size) {
                            val item = questionItems[i]
                            item.enable = -128
                            if (item.viewType.toInt() == 4) {
                                questionItems.remove(item)
                                i--
                            }
                            i++
                        }

                        //将答案和答案所选添加到数据源内
                        /**
                         * 正确答案
                         */

                        val is1 = QuestionBankAnswerBean.QuestionBankItem()
                        is1.viewType = 7
                        is1.name = bean.correctAnswer.replace("|", "")
                        is1.fontSize = fontSize
                        questionItems.add(questionItems.size - 1, is1)

                        /**
                         * 用户选择
                         */

                        val is2 = QuestionBankAnswerBean.QuestionBankItem()
                        is2.viewType = 8


                        is2.name = bean.userAnswer.replace("|", "")
                        is2.fontSize = fontSize

                        is2.rightFlag =
                                if (TextUtils.equals(is1.name, is2.name)) {
                                    127
                                } else {
                                    -128
                                }
                        questionItems.add(questionItems.size - 1, is2)

                        //添加预留的答案
                        val is0 = QuestionBankAnswerBean.QuestionBankItem()
                        is0.viewType = 6
                        questionItems.add(questionItems.size - 1, is0)

                        //添加答案解析
                        val is3 = QuestionBankAnswerBean.QuestionBankItem()
                        is3.viewType = 9
                        is3.name = bean.analysis
                        is3.fontSize = fontSize
                        questionItems.add(questionItems.size - 1, is3)

                        if (TextUtils.isEmpty(bean.analysis)) {
                            val answerAnalysisEmpty = QuestionBankAnswerBean.QuestionBankItem()
                            answerAnalysisEmpty.viewType = 15
                            answerAnalysisEmpty.name = ""
                            answerAnalysisEmpty.fontSize = fontSize
                            questionItems.add(questionItems.size - 1, answerAnalysisEmpty)
                        }

                    }
                    3 -> {
                        var i = 0
                        while (i < questionItems.size) {
                            val item = questionItems[i]
                            item.enable = -128
                            if (item.viewType.toInt() == 4) {
                                questionItems.remove(item)
                                i--
                            }
                            i++
                        }

                        //将答案和答案所选添加到数据源内

                        //添加预留的答案
                        val is0 = QuestionBankAnswerBean.QuestionBankItem()
                        is0.viewType = 6
                        // Unlike the other types, this row is appended at the very end. Every
                        // later add(size - 1, …) therefore lands before it, and the viewType 6 row
                        // ends up last.
                        questionItems.add(is0)

                        /**
                         * 正确答案填空分割
                         */
                        val arrayRight = bean.correctAnswer.split("\\|".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()

                        /**
                         * 用户选择
                         */

                        val arrayUser = bean.userAnswer.split("\\|".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()

                        val sbRight = StringBuilder()
                        val sbResult = StringBuilder()

                        // Index 0 is skipped, so the first pipe segment is never shown. For "|x|y"
                        // the split gives ["", "x", "y"], which becomes 第1空（x）第2空（y）.
                        // dropLastWhile removes trailing empty segments.
                        for (i in 1 until arrayRight.size) {

                            //保持答案跟选择的同步
                            sbRight.append("第")
                            sbRight.append(i)
                            sbRight.append("空（")
                            sbRight.append(arrayRight[i])
                            sbRight.append("）")

                            sbResult.append("第")
                            sbResult.append(i)
                            sbResult.append("空（")
                            // If the user filled fewer blanks than the answer has, the missing
                            // ones show as empty （）. The whole blank text must then differ at 376,
                            // so the question is flagged -128.
                            sbResult.append(arrayUser.getOrElse(i) { "" })
                            sbResult.append("）")


                        }

                        val is1 = QuestionBankAnswerBean.QuestionBankItem()
                        is1.viewType = 7
                        is1.name = sbRight.toString()
                        is1.fontSize = fontSize
                        questionItems.add(questionItems.size - 1, is1)


                        val is2 = QuestionBankAnswerBean.QuestionBankItem()
                        is2.viewType = 8
                        is2.name = sbResult.toString()
                        is2.fontSize = fontSize

                        is2.rightFlag =
                                if (TextUtils.equals(is1.name, is2.name)) {
                                    127
                                } else {
                                    -128
                                }
                        questionItems.add(questionItems.size - 1, is2)

                        //添加答案解析
                        val is3 = QuestionBankAnswerBean.QuestionBankItem()
                        is3.viewType = 9
                        is3.name = bean.analysis
                        is3.fontSize = fontSize
                        questionItems.add(questionItems.size - 1, is3)

                        if (TextUtils.isEmpty(bean.analysis)) {
                            val answerAnalysisEmpty = QuestionBankAnswerBean.QuestionBankItem()
                            answerAnalysisEmpty.viewType = 15
                            answerAnalysisEmpty.name = ""
                            answerAnalysisEmpty.fontSize = fontSize
                            questionItems.add(questionItems.size - 1, answerAnalysisEmpty)
                        }
                    }
                    5 -> {
                        val is0 = QuestionBankAnswerBean.QuestionBankItem()
                        is0.viewType = 6
                        questionItems.add(questionItems.size - 1, is0)

                        /**
                         * 正确答案
                         */
                        val is1 = QuestionBankAnswerBean.QuestionBankItem()
                        is1.viewType = 7
                        // Any correctAnswer containing "1" is shown as 正确; anything else,
                        // including an empty string, is shown as 错误.
                        is1.name = if (bean.correctAnswer.contains("1")) "正确" else "错误"
                        is1.fontSize = fontSize
                        questionItems.add(questionItems.size - 1, is1)

                        /**
                         * 用户选择
                         */
                        val is2 = QuestionBankAnswerBean.QuestionBankItem()
                        is2.viewType = 8
                        is2.name = if (bean.userAnswer.contains("1")) "正确" else "错误"
                        is2.fontSize = fontSize

                        is2.rightFlag =
                                if (TextUtils.equals(is1.name, is2.name)) {
                                    127
                                } else {
                                    -128
                                }
                        questionItems.add(questionItems.size - 1, is2)

                        //添加答案解析
                        val is3 = QuestionBankAnswerBean.QuestionBankItem()
                        is3.viewType = 9
                        is3.name = bean.analysis
                        is3.fontSize = fontSize
                        questionItems.add(questionItems.size - 1, is3)

                        if (TextUtils.isEmpty(bean.analysis)) {
                            val answerAnalysisEmpty = QuestionBankAnswerBean.QuestionBankItem()
                            answerAnalysisEmpty.viewType = 15
                            answerAnalysisEmpty.name = ""
                            answerAnalysisEmpty.fontSize = fontSize
                            questionItems.add(questionItems.size - 1, answerAnalysisEmpty)
                        }
                    }
                }

                // The card colour comes from bean.isCorrect, not from the rightFlag computed
                // above.
                if (bean.isCorrect) {
                    getCardPop().setCorrectItem(pos)
                } else {
                    getCardPop().setErrorItem(pos)
                }

                mAdapter!!.notifyItemChanged(pos.toInt())
                // Auto-advance happens only when automaticNext is exactly 1. The next item is
                // rebound after scrolling.
                if (automaticNext == 1.toByte()) {
                    if (index < mAdapter!!.itemCount) {
                        index++
                        rvQuestion!!.scrollToPosition(index.toInt())
                        mAdapter!!.notifyItemChanged(index.toInt())
                    }
                }
            }

            // In this mode the item rows are left untouched; the question is only marked as done
            // on the card.
            1 -> {
                bean.submitStatus = 127
                //只显示答案时只标记为已做
                getCardPop().setDoneItem(pos)
                //自动下一题
                if (automaticNext == 1.toByte()) {
                    if (index < mAdapter!!.itemCount) {
                        index++
                        rvQuestion!!.scrollToPosition(index.toInt())
                        mAdapter!!.notifyItemChanged(index.toInt())
                    }
                }
            }
        }

    }


}
