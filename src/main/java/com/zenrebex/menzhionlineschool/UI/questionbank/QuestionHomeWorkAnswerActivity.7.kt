package com.zenrebex.menzhionlineschool.UI.questionbank

import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.Utils
import com.lzy.okgo.OkGo
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response
import com.zenrebex.menzhionlineschool.Tools.Tool_Data
import com.zenrebex.menzhionlineschool.UI.questionbank.adapter.QuestionBankAnswerAdapter
import com.zenrebex.menzhionlineschool.UI.questionbank.bean.QuestionBankAnswerBean
import com.zenrebex.menzhionlineschool.UI.questionbank.constant.CodeConstant
import com.zenrebex.menzhionlineschool.base.old.BaseBackActivity
import org.json.JSONException
import org.json.JSONObject

class QuestionHomeWorkAnswerActivity : BaseBackActivity(), View.OnClickListener {
    private var rvQuestion: RecyclerView? = null
    private var mAdapter: QuestionBankAnswerAdapter? = null
    /**
     * Position of the question currently shown. It is also the scroll target when auto-advancing.
     */
    private var index: Short = 0
    private var questionMode: Byte = 0
    private var fontSize: Byte = 0
    private var CourseId: String? = null
    private var ClassRoomId: String? = null

    private var chapterId = ""
    /**
     * 做题时间
     */
    private var timer: Short = 0

    /**
     * 自动进入下一题
     */
    private var automaticNext: Byte = 1

    /**
     * 批作业ID
     */
    private var columnId: String? = null

    /**
     * Sends a history record for one question, including the time spent and the homework ID as
     * testPageRuleId.
     */
    fun addHistoryRecordApi(questionId: String?) {
        try {
            val jsonObject = JSONObject()
            jsonObject.put("questionId", questionId)
            jsonObject.put("classroomId", ClassRoomId)
            jsonObject.put("courseId", CourseId)
            jsonObject.put("chapterId", chapterId)
            // timer is a Short and is sent as an Int.
            jsonObject.put("timer", timer.toInt())
            /**
             * 批作业ID
             */
            jsonObject.put("testPageRuleId", columnId)
            // The request is fire-and-forget: a successful response is ignored and no failure
            // handler is set. If building the JSON throws, nothing is sent.
            OkGo.post<String>("https://api.school-service.example/v3/api/question/member/rollback/log")
                    .headers("token", Tool_Data.getInstance().Get_Token(Utils.getApp()))
                    .upJson(jsonObject)
                    .execute(object : StringCallback() {
                        override fun onSuccess(response: Response<String>?) {
                        }
                    })
        } catch (e: JSONException) {
        }
    }

    /**
     * 设置已作答
     */
    private fun setAnswerSuccess(pos: Short) {
        val item = mAdapter!!.getItem(pos.toInt())
        // 127 marks the question as submitted. It is set before the switch, so it applies in every
        // mode, including the modes that return early.
        item!!.submitStatus = 127
        val itemList = item.questionItems
        // Mode 0 reveals the correct answer, the user's answer and the analysis straight away.
        // Mode 1 only marks the question done. Any other mode returns before the auto-advance
        // step.
        when (questionMode.toInt()) {
            0 -> {
                when (item.questionType.toInt()) {
                    0, 1, 2 -> {
                        var i = 0
                        while (i < itemList.size) {
                            val itemTemp = itemList[i]
                            if (itemTemp.viewType == 3) {
                                // This is a substring test on the raw answer string, such as "A|C"
                                // containing "A", not a match against split options.
                                if (item.correctAnswer.contains(itemTemp.name)) {
                                    /*
                                     答案中包含此项
                                     */if (item.questionType == 0) {
                                        /*
                                         单选时, 设置此项为正确
                                        */
                                        itemTemp.choiceStatus = 3
                                    } else {
                                        /*
                                         不是单选时, 判断用户是否选中此项
                                        */if (CodeConstant.isTrue(itemTemp.checked)) {
                                            /*
                                             选中,设置此项为正确
                                            */
                                            itemTemp.choiceStatus = 3
                                        } else {
                                            /*
                                            未选中,设置此项为正确但是未选中
                                           */
                                            itemTemp.choiceStatus = 4
                                        }
                                    }
                                } else {
                                    /*
                                     答案中不包含此项
                                     */if (CodeConstant.isTrue(itemTemp.checked)) {
                                    /*
                                     用户选中了此项,设置此项为错误且被选中
                                    */
                                    itemTemp.choiceStatus = 5
                                } else {
                                    /*
                                     用户未选中,设置此项为正常
                                    */
                                    itemTemp.choiceStatus = 1
                                }
                                }
                            } else if (itemTemp.viewType == 4) { //之前有（正确答案）项，作答后删除（正确答案）项
                                itemList.removeAt(i)
                                // Step back after removal so the i++ below lands on the element
                                // that slid into slot i and no row is skipped.
                                i--
                            }
                            i++
                        }
                        //正确答案title
                        val correctAnswerTitleItem = QuestionBankAnswerBean.QuestionBankItem()
                        correctAnswerTitleItem.viewType = 6
                        // Inserting at size - 1 keeps the current last row at the bottom and puts
                        // each new row just above it, so the rows below appear in the order they
                        // are added. This needs a non-empty list: on an empty list the index is -1
                        // and add throws.
                        itemList.add(itemList.size - 1, correctAnswerTitleItem)
                        //正确答案
                        val correctAnswerItem = QuestionBankAnswerBean.QuestionBankItem()
                        correctAnswerItem.viewType = 7
                        // Dropping the separators turns "A|C" into "AC". That joined form is what
                        // is shown and what is compared with the user's answer.
                        correctAnswerItem.name = item.correctAnswer.replace("|", "")
                        correctAnswerItem.fontSize = fontSize
                        itemList.add(itemList.size - 1, correctAnswerItem)
                        //自己答案
                        val anwserItem = QuestionBankAnswerBean.QuestionBankItem()
                        anwserItem.viewType = 8
                        anwserItem.name = item.userAnswer.replace("|", "")
                        anwserItem.fontSize = fontSize
                        // 127 and -128 are the Byte max and min and act as true and false. The
                        // answer is right only when the joined strings match exactly, so option
                        // order matters.
                        anwserItem.rightFlag = if (TextUtils.equals(correctAnswerItem.name, anwserItem.name)) 127 else -128
                        itemList.add(itemList.size - 1, anwserItem)
                        //解析
                        val analysisItem = QuestionBankAnswerBean.QuestionBankItem()
                        analysisItem.viewType = 9
                        analysisItem.name = item.analysis
                        analysisItem.fontSize = fontSize
                        itemList.add(itemList.size - 1, analysisItem)
                        // With no analysis text, an extra row of view type 15 is added after the
                        // analysis row.
                        if (TextUtils.isEmpty(item.analysis)) {
                            val analysisItem2 = QuestionBankAnswerBean.QuestionBankItem()
                            analysisItem2.viewType = 15
                            analysisItem2.name = ""
                            analysisItem2.fontSize = fontSize
                            itemList.add(itemList.size - 1, analysisItem2)
                        }
                    }
                    4 -> {
                        var i = 0
                        while (i < itemList.size) {
                            val itemTemp = itemList[i]
                            // After the question is submitted, every row is disabled so the answer
                            // can no longer be edited.
                            itemTemp.enable = -128
                            if (itemTemp.viewType == 4) { //之前有（正确答案）项，作答后删除（正确答案）项
                                itemList.remove(itemTemp)
                                // Same step back as in the first loop, so the row that shifted
                                // into slot i is still visited.
                                i--
                            }
                            i++
                        }
                        //正确答案
                        val correctAnswerItem = QuestionBankAnswerBean.QuestionBankItem()
                        correctAnswerItem.viewType = 7
                        correctAnswerItem.name = item.correctAnswer.replace("|", "")
                        correctAnswerItem.fontSize = fontSize
                        itemList.add(itemList.size - 1, correctAnswerItem)

                        //自己答案
                        val anwserItem = QuestionBankAnswerBean.QuestionBankItem()
                        anwserItem.viewType = 8
                        anwserItem.name = item.userAnswer.replace("|", "")
                        anwserItem.fontSize = fontSize
                        anwserItem.rightFlag = if (TextUtils.equals(correctAnswerItem.name, anwserItem.name)) 127 else -128
                        itemList.add(itemList.size - 1, anwserItem)

                        //正确答案title
                        val correctAnswerTitleItem = QuestionBankAnswerBean.QuestionBankItem()
                        correctAnswerTitleItem.viewType = 6
                        itemList.add(itemList.size - 1, correctAnswerTitleItem)

                        //答案解析title
                        val analysisTitleItem = QuestionBankAnswerBean.QuestionBankItem()
                        analysisTitleItem.viewType = 9
                        analysisTitleItem.name = item.analysis
                        analysisTitleItem.fontSize = fontSize
                        itemList.add(itemList.size - 1, analysisTitleItem)

                        if (TextUtils.isEmpty(item.analysis)) {
                            val analysisTitleItem2 = QuestionBankAnswerBean.QuestionBankItem()
                            analysisTitleItem2.viewType = 15
                            analysisTitleItem2.name = ""
                            analysisTitleItem2.fontSize = fontSize
                            itemList.add(itemList.size - 1, analysisTitleItem2)
                        }
                    }
                    3 -> {
                        var i = 0
                        while (i < itemList.size) {
                            val itemTemp = itemList[i]
                            itemTemp.enable = -128
                            if (itemTemp.viewType == 4) { //之前有（正确答案）项，作答后删除（正确答案）项
                                itemList.remove(itemTemp)
                                i--
                            }
                            i++
                        }

                        //正确答案title
                        val correctAnswerTitleItem = QuestionBankAnswerBean.QuestionBankItem()
                        correctAnswerTitleItem.viewType = 6
                        // This title is appended at the true end, unlike the other question types.
                        // The rows inserted later at size - 1 therefore land above it.
                        itemList.add(correctAnswerTitleItem)

                        // 正确答案 + 用户答案
                        val correctAnswerItem = QuestionBankAnswerBean.QuestionBankItem()
                        val userAnswerItem = QuestionBankAnswerBean.QuestionBankItem()
                        var rightContent = ""
                        var userContent = ""
                        //切割答案
                        val correctAnswerStr = item.correctAnswer.split("\\|".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                        val userAnswerStr = item.userAnswer.split("\\|".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                        val correctB: StringBuilder = StringBuilder()
                        val userB: StringBuilder = StringBuilder()
                        // Blanks are numbered from 1 and element 0 of the split is skipped. For
                        // example "|A|B" splits into ["", "A", "B"] and gives "第1空（A）第2空（B）".
                        // dropLastWhile removes only trailing empty parts, so "A|B|" becomes ["A",
                        // "B"]. The user answer must split into at least as many parts as the
                        // correct answer, or userAnswerStr[j] throws.
                        var j = 1
                        while (j < correctAnswerStr.size) {
                            correctB.append("第" + j + "空（" + correctAnswerStr[j] + "）")
                            userB.append("第" + j + "空（" + userAnswerStr[j] + "）")
                            j++
                        }
                        rightContent = correctB.toString()
                        userContent = userB.toString()
                        correctAnswerItem.viewType = 7
                        correctAnswerItem.name = rightContent
                        correctAnswerItem.fontSize = fontSize
                        itemList.add(itemList.size - 1, correctAnswerItem)

                        //用户答案
                        userAnswerItem.viewType = 8
                        userAnswerItem.name = userContent
                        userAnswerItem.fontSize = fontSize
                        userAnswerItem.rightFlag = if (TextUtils.equals(correctAnswerItem.name, userAnswerItem.name)) 127 else -128
                        itemList.add(itemList.size - 1, userAnswerItem)

                        //答案解析title
                        val analysisTitleItem = QuestionBankAnswerBean.QuestionBankItem()
                        analysisTitleItem.viewType = 9
                        analysisTitleItem.name = item.analysis
                        analysisTitleItem.fontSize = fontSize
                        itemList.add(itemList.size - 1, analysisTitleItem)
                        if (TextUtils.isEmpty(item.analysis)) {
                            val analysisTitleItem2 = QuestionBankAnswerBean.QuestionBankItem()
                            analysisTitleItem2.viewType = 15
                            analysisTitleItem2.name = ""
                            analysisTitleItem2.fontSize = fontSize
                            itemList.add(itemList.size - 1, analysisTitleItem2)
                        }
                    }
                    5 -> {
                        //正确答案title
                        val correctAnswerTitleItem = QuestionBankAnswerBean.QuestionBankItem()
                        correctAnswerTitleItem.viewType = 6
                        itemList.add(itemList.size - 1, correctAnswerTitleItem)

                        // 正确答案 + 用户答案
                        val correctAnswerItem = QuestionBankAnswerBean.QuestionBankItem()
                        correctAnswerItem.viewType = 7
                        // Any "1" anywhere in the stored answer shows as 正确, and anything else
                        // shows as 错误.
                        correctAnswerItem.name = if (item.correctAnswer.contains("1")) "正确" else "错误"
                        correctAnswerItem.fontSize = fontSize
                        itemList.add(itemList.size - 1, correctAnswerItem)

                        val userAnswerItem = QuestionBankAnswerBean.QuestionBankItem()
                        userAnswerItem.viewType = 8
                        userAnswerItem.name = if (item.userAnswer.contains("1")) "正确" else "错误"
                        userAnswerItem.fontSize = fontSize
                        userAnswerItem.rightFlag = if (TextUtils.equals(correctAnswerItem.name, userAnswerItem.name)) 127 else -128
                        itemList.add(itemList.size - 1, userAnswerItem)

                        //答案解析
                        val analysisTitleItem = QuestionBankAnswerBean.QuestionBankItem()
                        analysisTitleItem.viewType = 9
                        analysisTitleItem.name = item.analysis
                        analysisTitleItem.fontSize = fontSize
                        itemList.add(itemList.size - 1, analysisTitleItem)
                        if (TextUtils.isEmpty(item.analysis)) {
                            val analysisTitleItem2 = QuestionBankAnswerBean.QuestionBankItem()
                            analysisTitleItem2.viewType = 15
                            analysisTitleItem2.name = ""
                            analysisTitleItem2.fontSize = fontSize
                            itemList.add(itemList.size - 1, analysisTitleItem2)
                        }
                    }
                }
                if (item.isCorrect) {
                    // The answer card colours this position from isCorrect, not from the rightFlag
                    // string comparison above.
                    cardPop.setCorrectItem(pos)
                } else {
                    cardPop.setErrorItem(pos)
                }
                // Rebind the answered question so the newly added rows are drawn.
                mAdapter!!.notifyItemChanged(pos.toInt())
            }
            1 -> {
                item.submitStatus = 127
                cardPop.setDoneItem(pos)
            }
            else -> return
        }
        // Auto-advance happens only when automaticNext is 1, its default.
        if (automaticNext == 1) {
            if (index < mAdapter!!.itemCount) {
                index++
                rvQuestion!!.scrollToPosition(index.toInt())
                // Rebind the question being scrolled to so it shows its current state.
                mAdapter!!.notifyItemChanged(index.toInt())
            }
        }
    }
}
