package com.zenrebex.menzhionlineschool.UI.questionbank

import android.content.Context
import android.text.TextUtils
import android.util.Log
import android.util.SparseArray
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.zenrebex.menzhionlineschool.R
import com.zenrebex.menzhionlineschool.Tools.SpTool
import com.zenrebex.menzhionlineschool.UI.questionbank.adapter.QuestionBankAnswerAdapter
import com.zenrebex.menzhionlineschool.UI.questionbank.bean.QuestionBankAnswerBean
import com.zenrebex.menzhionlineschool.UI.questionbank.bean.QuestionBankAnswerCardBean
import com.zenrebex.menzhionlineschool.UI.questionbank.bean.QuestionBankAnswerModeBean
import com.zenrebex.menzhionlineschool.UI.questionbank.constant.CodeConstant
import com.zenrebex.menzhionlineschool.base.old.BaseBackActivity
import java.util.ArrayList
import java.util.Collections

class QuestionBankAnswerActivity : BaseBackActivity(), View.OnClickListener {

    private var rvQuestion: RecyclerView? = null
    internal var mAdapter: QuestionBankAnswerAdapter? = null
    internal var index: Short = 0
    private var memberExamLogId: String? = null
    /**
     * Passed unchanged into every row built for a question.
     */
    private var fontSize: Byte = 0

    /**
     * Answer card rows are keyed by question type. Each list starts with one title row followed by
     * one row per question of that type.
     */
    private var saCard: SparseArray<ArrayList<QuestionBankAnswerCardBean>>? = null

    //全局控件
    private var ivDirectory: ImageView? = null
    private var tvDirectory: TextView? = null
    private var ivCollection: ImageView? = null
    internal var tvIndex: TextView? = null
    private var tvQuestionCount: TextView? = null

    /**
     * 2 is the mode used when the mode list marks no entry as default.
     */
    private var questionMode: Byte = 2
    private var automaticNext: Byte = 0
    private var chapterId: String = ""

    internal fun initTestData(data: JSONObject) {
        // Card groups are rebuilt from scratch on every call. Without this clear, a second load
        // would append duplicate card rows to the existing groups.
        saCard!!.clear()
        val modelList = JSON.parseArray(data.getString("list"), QuestionBankAnswerModeBean::class.java)
        getModePop().setNewMode(modelList)
        for (modeBean in modelList) {
            // The first mode whose isDefault is 0 wins. If no entry matches, questionMode keeps
            // its current value, which starts as 2 and falls into the recite branch below.
            if (modeBean.isDefault.toInt() == 0) {
                this.questionMode = modeBean.answerModel
                break
            }
        }
        //自动翻页初始化
        automaticNext = (SpTool.automaticStatus).toByte()
        getSetPop().setAutomaticJump(automaticNext)

        //模式区分：1 考试，0 练习，其余为背题
        if (this.questionMode.toInt() == 1) {
            this.memberExamLogId = data.getString("memberExamLogId")
            tvDirectory!!.text = "交卷"
            ivDirectory!!.setImageResource(R.mipmap.ic_question_bank_submit)
            refreshTimer()
        } else if (this.questionMode.toInt() == 0) {
            setTitleText("练习模式")
            tvDirectory!!.text = "目录"
            ivDirectory!!.setImageResource(R.mipmap.ic_question_bank_directory_normal)
            refreshTimer()
        } else {
            setTitleText("背题模式")
            tvDirectory!!.text = "目录"
            ivDirectory!!.setImageResource(R.mipmap.ic_question_bank_directory_normal)
        }
        getCardPop().setMode(this.questionMode)
        val mDatas: MutableList<QuestionBankAnswerBean> = ArrayList()
        val questionList = data.getJSONArray("questionList")

        // The question count is stored as a Short, so lists longer than Short.MAX_VALUE would
        // wrap.
        val count : Short = questionList!!.size.toShort()
        // index is required. A missing value throws here before any question is parsed.
        index = data.getShort("index")!!
        // index is zero-based, and the counter shows it one-based, so index 0 displays as "1".
        tvIndex!!.text =  "%d".format(index + 1)
        tvQuestionCount!!.text =  count.toString()
        if (count > 0) {
            // The chapter id shown for the page comes from the first question only.
            chapterId = questionList.getJSONObject(0).getString("chapterId")
        }
        // questionPos is the index in questionList, and cards store it as questionPos. A question
        // that throws is left out of mDatas and out of the card, so later entries in mDatas can
        // sit at a lower index than their questionPos.
        for (questionPos in 0 until count) {
            // The outer try covers reading the question object. The inner try covers building its
            // rows. Either failure only logs the position and skips that question, so one bad
            // entry never aborts the page.
            try{
                val questionData: JSONObject = questionList.getJSONObject(questionPos)
                // If the question type cannot be read, it falls back to 0. The question is then
                // laid out, and grouped on the card, as type 0.
                val type: Byte = try {
                    questionData.getJSONObject("questionType").getByte("type")!!
                } catch ( e: Exception){
                    0
                }
                try{
                    var userAnswer = questionData.getString("userAnswer")
                    if (TextUtils.isEmpty(userAnswer)) {
                        userAnswer = ""
                    }
                    val questionInfo = QuestionBankAnswerBean()
                    questionInfo.questionMode = (this.questionMode)
                    questionInfo.analysis = questionData.getString("analysis")
                    questionInfo.questionType = type
                    questionInfo.fraction = 1
                    questionInfo.paperId = questionData.getString("id")
                    questionInfo.id = questionData.getString("id")
                    questionInfo.chapterId = questionData.getString("chapterId")
                    // The flag is 127 when collectFlag is 1, and -128 for any other value or a
                    // missing one.
                    questionInfo.collectionFlag = if (questionData.getByte("collectFlag") == 1.toByte()) 127 else -128
                    // Only the first question sets the collection icon while parsing. The check
                    // after the loop looks again at the question at index.
                    if (questionPos == 0 && CodeConstant.isTrue(questionInfo.collectionFlag)) {
                        ivCollection!!.setImageResource(R.mipmap.ic_question_bank_collection_check)
                    }
                    //用户答案
                    questionInfo.userAnswer = userAnswer
                    // Submitted status depends only on whether userAnswer is non-empty. Any saved
                    // answer makes the question read as already submitted.
                    questionInfo.submitStatus = if ( userAnswer.isNotEmpty() ) 127 else -128
                    //题目的内容
                    val mQuestionDatas = ArrayList<QuestionBankAnswerBean.QuestionBankItem>()
                    //具体题目
                    run {
                        // Row viewTypes used for one question are as follows. 1 is the type header
                        // and 2 the stem. 3 is an option, 4 the submit row, 5 the bottom spacer
                        // and 6 the divider. 7 is the correct answer, 8 the user answer and 9 the
                        // analysis. 10 and 11 are a blank and its title, 12 and 13 an answer title
                        // and box, and 14 a true/false choice.
                        val questionBankItem: QuestionBankAnswerBean.QuestionBankItem = QuestionBankAnswerBean.QuestionBankItem()
                        questionBankItem.viewType = (1)
                        questionBankItem.fontSize = (fontSize)
                        questionBankItem.name = (questionTypeName[(type.toInt())])
                        mQuestionDatas.add(questionBankItem)
                    }

                    run {
                        val questionBankItem: QuestionBankAnswerBean.QuestionBankItem = QuestionBankAnswerBean.QuestionBankItem()
                        questionBankItem.viewType = (2)
                        questionBankItem.name = (questionData.getString("stem"))
                        questionBankItem.questionType = (type)
                        questionBankItem.fontSize = (fontSize)
                        mQuestionDatas.add(questionBankItem)
                    }

                    //答案卡信息
                    if (saCard!![type.toInt()] == null) {
                        val cardList = ArrayList<QuestionBankAnswerCardBean>()
                        val cardTitleBean = QuestionBankAnswerCardBean()
                        cardTitleBean.viewType = (-128)
                        cardTitleBean.name = (questionTypeName[(type.toInt())])
                        cardList.add(cardTitleBean)
                        saCard!!.put(type.toInt(), cardList)
                    }
                    val cardItemBean = QuestionBankAnswerCardBean()
                    cardItemBean.viewType = (127)
                    cardItemBean.fraction = (questionInfo.fraction)
                    cardItemBean.submitStatus = (if (CodeConstant.isTrue(questionInfo.submitStatus)) 127 else -128)
                    cardItemBean.questionPos = questionPos.toShort()

                    val str = StringBuilder()
                    val answerList = questionData.getJSONArray("answerList")

                    //答案分割线
                    val addDivider = {
                        val questionBankItem: QuestionBankAnswerBean.QuestionBankItem = QuestionBankAnswerBean.QuestionBankItem()
                        questionBankItem.viewType = (6)
                        mQuestionDatas.add(questionBankItem)
                    }
                    //正确答案
                    val addCorrectAnswer = { name: String ->
                        val questionBankItem: QuestionBankAnswerBean.QuestionBankItem = QuestionBankAnswerBean.QuestionBankItem()
                        questionBankItem.viewType = (7)
                        questionBankItem.name = name
                        questionBankItem.fontSize = (fontSize)
                        mQuestionDatas.add(questionBankItem)
                    }
                    //用户作答，与正确答案一致时标记为对
                    val addUserAnswer = { name: String, correctName: String ->
                        val questionBankItem: QuestionBankAnswerBean.QuestionBankItem = QuestionBankAnswerBean.QuestionBankItem()
                        questionBankItem.viewType = (8)
                        questionBankItem.name = name
                        questionBankItem.fontSize = (fontSize)
                        questionBankItem.rightFlag = if (TextUtils.equals(correctName, name)) 127 else -128
                        mQuestionDatas.add(questionBankItem)
                    }
                    //解析
                    val addAnalysis = {
                        val questionBankItem: QuestionBankAnswerBean.QuestionBankItem = QuestionBankAnswerBean.QuestionBankItem()
                        questionBankItem.viewType = (9)
                        questionBankItem.name = (questionInfo.analysis)
                        questionBankItem.fontSize = (fontSize)
                        mQuestionDatas.add(questionBankItem)

                        if (TextUtils.isEmpty(questionInfo.analysis)) {
                            val analysisBean = QuestionBankAnswerBean.QuestionBankItem()
                            analysisBean.viewType = (15)
                            analysisBean.name = ("")
                            analysisBean.fontSize = (fontSize)
                            mQuestionDatas.add(analysisBean)
                        }
                    }
                    //作答提交项
                    val addSubmitItem = {
                        val questionBankItem: QuestionBankAnswerBean.QuestionBankItem = QuestionBankAnswerBean.QuestionBankItem()
                        questionBankItem.viewType = (4)
                        questionBankItem.fontSize = (fontSize)
                        mQuestionDatas.add(questionBankItem)
                    }

                    val addAnswerOne = {
                        for (i in 0 until answerList!!.size) {
                            val answerData = answerList.getJSONObject(i)
                            val questionBankItem: QuestionBankAnswerBean.QuestionBankItem = QuestionBankAnswerBean.QuestionBankItem()
                            questionBankItem.viewType = (3)

                            questionBankItem.name = (answerData.getString("option"))

                            questionBankItem.content = answerData.getString("content")

                            questionBankItem.rightFlag = answerData.getByte("rightFlag")!!

                            // Selection is a substring test on the raw user answer, not a split.
                            // Option "A" counts as checked whenever the text "A" appears anywhere
                            // in userAnswer.
                            questionBankItem.checked = (if (!userAnswer.contains(questionBankItem.name)) -128 else 127)
                            questionBankItem.fontSize = (fontSize)
                            questionBankItem.choiceStatus = (if (questionBankItem.rightFlag.toInt() == 1) 3 else 1)

                            mQuestionDatas.add(questionBankItem)

                            if (questionBankItem.rightFlag.toInt() == 1) {
                                // Correct option names are collected as "|A|C", with a leading bar
                                // before each one. Callers strip the bars to get "AC". A user
                                // answer "A|C" strips to the same "AC", so addUserAnswer marks it
                                // right.
                                str.append("|")
                                str.append(questionBankItem.name)
                            }
                        }

                    }

                    when (this.questionMode.toInt()) {
                        //练习模式
                        0 -> when (type.toInt()) {
                            0, 1, 2 -> {
                                for (i in 0 until answerList!!.size) {
                                    val answerData = answerList.getJSONObject(i)
                                    val questionBankItem = QuestionBankAnswerBean.QuestionBankItem()
                                    questionBankItem.viewType = (3)
                                    questionBankItem.name = (answerData.getString("option"))
                                    questionBankItem.content = answerData.getString("content")
                                    questionBankItem.rightFlag = answerData.getByte("rightFlag")!!
                                    questionBankItem.checked = (if (userAnswer.contains(questionBankItem.name)) 127 else -128)
                                    questionBankItem.fontSize = (fontSize)
                                    // After submission, option states work like this. Checked and
                                    // right gives 3, and checked and wrong gives 5. An unchecked
                                    // right option gives 3 for type 0 and 4 for types 1 and 2, and
                                    // every other option gives 1. Before submission every option
                                    // is 1.
                                    if (CodeConstant.isTrue(questionInfo.submitStatus)) {
                                        if (CodeConstant.isTrue(questionBankItem.checked)) {
                                            questionBankItem.choiceStatus = if (questionBankItem.rightFlag.toInt() == 1) 3 else 5
                                        } else if (questionBankItem.rightFlag.toInt() == 1) {
                                            questionBankItem.choiceStatus = if (type.toInt() == 0) 3 else 4
                                        } else {
                                            questionBankItem.choiceStatus = 1
                                        }
                                    } else {
                                        questionBankItem.choiceStatus = 1
                                    }
                                    mQuestionDatas.add(questionBankItem)
                                    if (questionBankItem.rightFlag.toInt() == 1) {
                                        str.append("|")
                                        str.append(questionBankItem.name)
                                    }
                                }
                                // Before submission only types 1 and 2 get a submit row, and type
                                // 0 gets none. After submission the divider, correct answer, user
                                // answer and analysis rows are added instead.
                                if (!CodeConstant.isTrue(questionInfo.submitStatus)) {
                                    if (type.toInt() == 1 || type.toInt() == 2) {
                                        addSubmitItem()
                                    }
                                } else {
                                    addDivider()
                                    val correctName = str.toString().replace("|", "")
                                    addCorrectAnswer(correctName)
                                    addUserAnswer(userAnswer.replace("|", ""), correctName)
                                    addAnalysis()
                                }
                            }
                            3 -> {
                                // The pattern is an escaped bar, so it splits on the literal "|"
                                // character. Trailing empty parts are dropped, so an empty answer
                                // gives an empty array.
                                val userAnswers = userAnswer.split("\\|".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                                for (i in 0 until answerList!!.size) {
                                    val answerData = answerList.getJSONObject(i)
                                    val titleItem = QuestionBankAnswerBean.QuestionBankItem()
                                    titleItem.viewType = (11)
                                    titleItem.blankPosition = i.toByte()
                                    titleItem.fontSize = (fontSize)
                                    mQuestionDatas.add(titleItem)
                                    val blankItem = QuestionBankAnswerBean.QuestionBankItem()
                                    blankItem.viewType = (10)
                                    blankItem.blankPosition = i.toByte()
                                    // Blanks stay editable (127) until submission and are locked
                                    // (-128) afterwards.
                                    blankItem.enable = if (CodeConstant.isTrue(questionInfo.submitStatus)) -128 else 127
                                    blankItem.fontSize = (fontSize)
                                    // A blank shows saved text only once the question is
                                    // submitted, and the first split part goes into every blank.
                                    if (userAnswers.isEmpty()) {
                                        blankItem.content = ""
                                    } else {
                                        blankItem.content = if (CodeConstant.isTrue(questionInfo.submitStatus)) userAnswers[0] else ""
                                    }
                                    mQuestionDatas.add(blankItem)
                                    str.append("|")
                                    str.append(answerData.getString("content"))
                                }
                                if (!CodeConstant.isTrue(questionInfo.submitStatus)) {
                                    addSubmitItem()
                                } else {
                                    addDivider()
                                    // The built string always starts with a bar, so the split puts
                                    // an empty entry at index 0. That is why the loop starts at 1
                                    // and reads userAnswers[i - 1]. For example, "|x|y" splits to
                                    // ["", "x", "y"], which gives "第1空（x）第2空（y）". If the user gave
                                    // fewer parts than there are blanks, the index throws and the
                                    // catch drops the whole question.
                                    val correctAnswers = str.toString().split("\\|".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                                    val userStr = StringBuilder()
                                    val correctStr = StringBuilder()
                                    for (i in 1 until correctAnswers.size) {
                                        correctStr.append("第")
                                        correctStr.append(i)
                                        correctStr.append("空（")
                                        correctStr.append(correctAnswers[i])
                                        correctStr.append("）")
                                        userStr.append("第")
                                        userStr.append(i)
                                        userStr.append("空（")
                                        userStr.append(userAnswers[i - 1])
                                        userStr.append("）")
                                    }
                                    addCorrectAnswer(correctStr.toString())
                                    addUserAnswer(userStr.toString(), correctStr.toString())
                                    addAnalysis()
                                }
                            }
                            4 -> {
                                for (i in 0 until answerList!!.size) {
                                    val answerData = answerList.getJSONObject(i)
                                    val titleItem = QuestionBankAnswerBean.QuestionBankItem()
                                    titleItem.viewType = (12)
                                    titleItem.blankPosition = i.toByte()
                                    titleItem.fontSize = (fontSize)
                                    mQuestionDatas.add(titleItem)
                                    val answerItem = QuestionBankAnswerBean.QuestionBankItem()
                                    answerItem.viewType = (13)
                                    answerItem.blankPosition = i.toByte()
                                    answerItem.fontSize = (fontSize)
                                    answerItem.content = userAnswer
                                    answerItem.enable = if (CodeConstant.isTrue(questionInfo.submitStatus)) -128 else 127
                                    mQuestionDatas.add(answerItem)
                                    str.append("|")
                                    str.append(answerData.getString("content"))
                                }
                                if (!CodeConstant.isTrue(questionInfo.submitStatus)) {
                                    addSubmitItem()
                                } else {
                                    addDivider()
                                    addAnalysis()
                                }
                            }
                            // Each answerList entry adds two rows: "正确" with name "1" and "错误"
                            // with name "0". The entry's rightFlag decides which one is the
                            // correct choice.
                            5 -> {
                                for (i in 0 until answerList!!.size) {
                                    val answerData = answerList.getJSONObject(i)
                                    val rightFlag = answerData.getByte("rightFlag")!!
                                    val rightItem = QuestionBankAnswerBean.QuestionBankItem()
                                    rightItem.viewType = (14)
                                    rightItem.content = "正确"
                                    rightItem.name = "1"
                                    rightItem.fontSize = (fontSize)
                                    rightItem.checked = (if (userAnswer.contains(rightItem.name)) 127 else -128)
                                    if (CodeConstant.isTrue(questionInfo.submitStatus)) {
                                        if (CodeConstant.isTrue(rightItem.checked)) {
                                            // After submission a row gets state 3 when its name
                                            // matches rightFlag, and 5 otherwise. Before
                                            // submission both rows are 6.
                                            rightItem.choiceStatus = if (rightItem.name.contains(rightFlag.toString())) 3 else 5
                                        } else {
                                            rightItem.choiceStatus = if (rightItem.name.contains(rightFlag.toString())) 3 else 5
                                        }
                                    } else {
                                        rightItem.choiceStatus = 6
                                    }
                                    mQuestionDatas.add(rightItem)
                                    val wrongItem = QuestionBankAnswerBean.QuestionBankItem()
                                    wrongItem.viewType = (14)
                                    wrongItem.fontSize = (fontSize)
                                    wrongItem.content = "错误"
                                    wrongItem.name = "0"
                                    wrongItem.checked = (if (userAnswer.contains(wrongItem.name)) 127 else -128)
                                    if (CodeConstant.isTrue(questionInfo.submitStatus)) {
                                        if (CodeConstant.isTrue(wrongItem.checked)) {
                                            wrongItem.choiceStatus = if (wrongItem.name.contains(rightFlag.toString())) 3 else 5
                                        } else {
                                            wrongItem.choiceStatus = if (wrongItem.name.contains(rightFlag.toString())) 3 else 5
                                        }
                                    } else {
                                        wrongItem.choiceStatus = 6
                                    }
                                    mQuestionDatas.add(wrongItem)
                                    str.append("|")
                                    str.append(answerData.getString("rightFlag"))
                                }
                                if (CodeConstant.isTrue(questionInfo.submitStatus)) {
                                    addDivider()
                                    // The correct label is "正确" if any collected rightFlag
                                    // contains "1". The user's label is found the same way from
                                    // userAnswer.
                                    val correctName = if (str.toString().contains("1")) "正确" else "错误"
                                    addCorrectAnswer(correctName)
                                    addUserAnswer(if (userAnswer.contains("1")) "正确" else "错误", correctName)
                                    addAnalysis()
                                }
                            }
                        }
                        //考试模式
                        1 -> {
                            when (type.toInt()) {
                                0, 1, 2 -> {
                                    for (i in 0 until answerList!!.size) {
                                        val answerData = answerList.getJSONObject(i)
                                        val questionBankItem = QuestionBankAnswerBean.QuestionBankItem()
                                        questionBankItem.viewType = (3)
                                        questionBankItem.name = (answerData.getString("option"))
                                        questionBankItem.content = answerData.getString("content")
                                        questionBankItem.rightFlag = answerData.getByte("rightFlag")!!
                                        questionBankItem.checked = (if (userAnswer.contains(questionBankItem.name)) 127 else -128)
                                        questionBankItem.fontSize = (fontSize)
                                        // Exam mode never reveals correctness. A checked option is
                                        // 2 and an unchecked one is 1.
                                        questionBankItem.choiceStatus = (if (CodeConstant.isTrue(questionBankItem.checked)) 2 else 1)
                                        mQuestionDatas.add(questionBankItem)
                                        if (questionBankItem.rightFlag.toInt() == 1) {
                                            str.append("|")
                                            str.append(questionBankItem.name)
                                        }
                                    }
                                }
                                3 -> {
                                    val userAnswers = userAnswer.split("\\|".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                                    for (i in 0 until answerList!!.size) {
                                        val answerData = answerList.getJSONObject(i)
                                        val titleItem = QuestionBankAnswerBean.QuestionBankItem()
                                        titleItem.viewType = (11)
                                        titleItem.blankPosition = i.toByte()
                                        titleItem.fontSize = (fontSize)
                                        mQuestionDatas.add(titleItem)
                                        val blankItem = QuestionBankAnswerBean.QuestionBankItem()
                                        blankItem.viewType = (10)
                                        blankItem.blankPosition = i.toByte()
                                        // Exam blanks and answer boxes are always editable,
                                        // whether or not an answer was saved.
                                        blankItem.enable = 127
                                        blankItem.fontSize = (fontSize)
                                        if (userAnswers.isEmpty()) {
                                            blankItem.content = ""
                                        } else {
                                            blankItem.content = if (CodeConstant.isTrue(questionInfo.submitStatus)) userAnswers[0] else ""
                                        }
                                        mQuestionDatas.add(blankItem)
                                        str.append("|")
                                        str.append(answerData.getString("content"))
                                    }
                                }
                                4 -> {
                                    for (i in 0 until answerList!!.size) {
                                        val answerData = answerList.getJSONObject(i)
                                        val titleItem = QuestionBankAnswerBean.QuestionBankItem()
                                        titleItem.viewType = (12)
                                        titleItem.blankPosition = i.toByte()
                                        titleItem.fontSize = (fontSize)
                                        mQuestionDatas.add(titleItem)
                                        val answerItem = QuestionBankAnswerBean.QuestionBankItem()
                                        answerItem.viewType = (13)
                                        answerItem.blankPosition = i.toByte()
                                        answerItem.fontSize = (fontSize)
                                        answerItem.content = userAnswer
                                        answerItem.enable = 127
                                        mQuestionDatas.add(answerItem)
                                        str.append("|")
                                        str.append(answerData.getString("content"))
                                    }
                                }
                                5 -> {
                                    for (i in 0 until answerList!!.size) {
                                        val answerData = answerList.getJSONObject(i)
                                        val rightItem = QuestionBankAnswerBean.QuestionBankItem()
                                        rightItem.viewType = (14)
                                        rightItem.content = "正确"
                                        rightItem.name = "1"
                                        rightItem.fontSize = (fontSize)
                                        rightItem.checked = (if (userAnswer.contains(rightItem.name)) 127 else -128)
                                        // In exam mode a checked true/false row is 7, and an
                                        // unchecked one is 6.
                                        rightItem.choiceStatus = (if (CodeConstant.isTrue(rightItem.checked)) 7 else 6)
                                        mQuestionDatas.add(rightItem)
                                        val wrongItem = QuestionBankAnswerBean.QuestionBankItem()
                                        wrongItem.viewType = (14)
                                        wrongItem.fontSize = (fontSize)
                                        wrongItem.content = "错误"
                                        wrongItem.name = "0"
                                        wrongItem.checked = (if (userAnswer.contains(wrongItem.name)) 127 else -128)
                                        wrongItem.choiceStatus = (if (CodeConstant.isTrue(wrongItem.checked)) 7 else 6)
                                        mQuestionDatas.add(wrongItem)
                                        str.append("|")
                                        str.append(answerData.getString("rightFlag"))
                                    }
                                }
                            }
                            // In exam mode, types 1 to 4 get a submit row, while types 0 and 5 do
                            // not.
                            if (type.toInt() != 0 && type.toInt() != 5) {
                                addSubmitItem()
                            }
                        }
                        //背题模式
                        else -> when (type.toInt()) {
                            0, 1, 2 -> {
                                // addAnswerOne must run before addCorrectAnswer. It is the step
                                // that fills str, and the correct-answer row is built from str.
                                addAnswerOne()
                                addDivider()
                                addCorrectAnswer(str.toString().replace("|", ""))
                                addAnalysis()
                            }
                            3 -> {
                                for (i in 0 until answerList!!.size) {
                                    val answerData = answerList.getJSONObject(i)
                                    val titleItem = QuestionBankAnswerBean.QuestionBankItem()
                                    titleItem.viewType = (11)
                                    titleItem.blankPosition = i.toByte()
                                    titleItem.fontSize = (fontSize)
                                    mQuestionDatas.add(titleItem)
                                    val blankItem = QuestionBankAnswerBean.QuestionBankItem()
                                    blankItem.viewType = (10)
                                    blankItem.blankPosition = i.toByte()
                                    // Recite mode shows the correct content in locked blanks, so
                                    // no input is possible.
                                    blankItem.enable = -128
                                    blankItem.fontSize = (fontSize)
                                    blankItem.content = answerData.getString("content")
                                    mQuestionDatas.add(blankItem)
                                    str.append("|")
                                    str.append(answerData.getString("content"))
                                }
                                addDivider()
                                val correctAnswers = str.toString().split("\\|".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                                val correctStr = StringBuilder()
                                for (i in 1 until correctAnswers.size) {
                                    correctStr.append("第")
                                    correctStr.append(i)
                                    correctStr.append("空（")
                                    correctStr.append(correctAnswers[i])
                                    correctStr.append("）")
                                }
                                addCorrectAnswer(correctStr.toString())
                                addAnalysis()
                            }
                            4 -> {
                                for (i in 0 until answerList!!.size) {
                                    val answerData = answerList.getJSONObject(i)
                                    val titleItem = QuestionBankAnswerBean.QuestionBankItem()
                                    titleItem.viewType = (12)
                                    titleItem.blankPosition = i.toByte()
                                    titleItem.fontSize = (fontSize)
                                    mQuestionDatas.add(titleItem)
                                    val answerItem = QuestionBankAnswerBean.QuestionBankItem()
                                    answerItem.viewType = (13)
                                    answerItem.blankPosition = i.toByte()
                                    answerItem.fontSize = (fontSize)
                                    // Recite mode leaves the answer box empty and locked. The
                                    // reference text appears only in the correct-answer row.
                                    answerItem.content = ""
                                    answerItem.enable = -128
                                    mQuestionDatas.add(answerItem)
                                    str.append("|")
                                    str.append(answerData.getString("content"))
                                }
                                addDivider()
                                addCorrectAnswer(str.toString().replace("|", ""))
                                addAnalysis()
                            }
                            5 -> {
                                for (i in 0 until answerList!!.size) {
                                    val answerData = answerList.getJSONObject(i)
                                    val rightFlag = answerData.getByte("rightFlag")!!
                                    val rightItem = QuestionBankAnswerBean.QuestionBankItem()
                                    rightItem.viewType = (14)
                                    rightItem.content = "正确"
                                    rightItem.name = "1"
                                    rightItem.fontSize = (fontSize)
                                    rightItem.checked = (if (userAnswer.contains(rightItem.name)) 127 else -128)
                                    // Recite mode marks the correct true/false row 3 and leaves
                                    // the other row at 6, without regard to the user's answer.
                                    rightItem.choiceStatus = (if (rightItem.name.contains(rightFlag.toString())) 3 else 6)
                                    mQuestionDatas.add(rightItem)
                                    val wrongItem = QuestionBankAnswerBean.QuestionBankItem()
                                    wrongItem.viewType = (14)
                                    wrongItem.fontSize = (fontSize)
                                    wrongItem.content = "错误"
                                    wrongItem.name = "0"
                                    wrongItem.checked = (if (userAnswer.contains(wrongItem.name)) 127 else -128)
                                    wrongItem.choiceStatus = (if (wrongItem.name.contains(rightFlag.toString())) 3 else 6)
                                    mQuestionDatas.add(wrongItem)
                                    str.append("|")
                                    str.append(answerData.getString("rightFlag"))
                                }
                                addDivider()
                                addCorrectAnswer(if (str.toString().contains("1")) "正确" else "错误")
                                addAnalysis()
                            }
                        }
                    }

                    //答案卡状态，只有练习模式判断对错
                    questionInfo.correctAnswer = (str.toString())
                    if (questionInfo.questionMode.toInt() == 0) {
                        // Card state is 3 for submitted and correct, 2 for submitted and wrong,
                        // and 1 for not yet answered. Only practice mode computes this.
                        cardItemBean.answerStatus = (if (CodeConstant.isTrue(questionInfo.submitStatus)) if (questionInfo.isCorrect) 3 else 2 else 1)
                        cardItemBean.correct = (if (questionInfo.isCorrect) 127 else -128)
                    } else {
                        //考试和背题模式不判断对错
                        cardItemBean.answerStatus = (1)
                    }
                    // The group for this type was created above if it was missing, so this lookup
                    // is never null here.
                    saCard!!.get(type.toInt()).add(cardItemBean)

                    //底部加空

                    run {
                        // The spacer is always the last row of a question, after any answer or
                        // analysis rows.
                        val questionBankItem: QuestionBankAnswerBean.QuestionBankItem = QuestionBankAnswerBean.QuestionBankItem()
                        questionBankItem.viewType = (5)
                        mQuestionDatas.add(questionBankItem)
                    }
                    questionInfo.questionItems = (mQuestionDatas)
                    mDatas.add(questionInfo)
                } catch ( e: Exception){
                    Log.d("ErrorQuestion","${questionPos}题解析问题")
                }
            } catch ( e: Exception){
                Log.d("ErrorQuestion","${questionPos}题解析问题")
            }


        }

        // If every question failed or the list was empty, the page shows a notice and closes
        // instead of showing an empty pager.
        if (mDatas.size == 0) {
            Toast.makeText(this as Context, "没有找到相关试题", Toast.LENGTH_SHORT).show()
            closeActivity()
        } else {
            mAdapter!!.setNewData(mDatas)
            // index is used as a position in mDatas.
            rvQuestion!!.scrollToPosition(this.index.toInt())
            mAdapter!!.notifyItemChanged(this.index.toInt())

            if (mAdapter!!.getItem(this.index.toInt())!!.collectionFlag.toInt() == 1) {
                ivCollection!!.setImageResource(
                    if (CodeConstant.isTrue(mAdapter!!.getItem(this.index.toInt())!!.collectionFlag))
                        R.mipmap.ic_question_bank_collection_check
                    else
                        R.mipmap.ic_question_bank_collection_normal
                )
            }

            // The card list is rebuilt in ascending type order. Each group keeps its title row
            // first, followed by its questions in list order.
            val nowCardList = ArrayList<QuestionBankAnswerCardBean>()
            val qTypes: MutableList<Byte> = ArrayList()

            for (i in 0 until saCard!!.size()) {
                qTypes.add(saCard!!.keyAt(i).toByte())
            }
            //按题型排序
            Collections.sort(qTypes)
            for (type in qTypes) {
                nowCardList.addAll(saCard!!.get(type.toInt()))
            }
            getCardPop().setNewData(nowCardList)

            // The clear option on the card popup is offered only in practice mode.
            getCardPop().setShowClear(if (this.questionMode.toInt() == 0) 1 else 0)
        }

    }
}
