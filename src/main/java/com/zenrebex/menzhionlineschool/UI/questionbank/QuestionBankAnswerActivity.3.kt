package com.zenrebex.menzhionlineschool.UI.questionbank

import android.text.TextUtils
import android.util.Log
import android.util.SparseArray
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.zenrebex.menzhionlineschool.R
import com.zenrebex.menzhionlineschool.Tools.LoadingDialog
import com.zenrebex.menzhionlineschool.Tools.SpTool
import com.zenrebex.menzhionlineschool.UI.questionbank.adapter.QuestionBankAnswerAdapter
import com.zenrebex.menzhionlineschool.UI.questionbank.bean.QuestionBankAnswerBean
import com.zenrebex.menzhionlineschool.UI.questionbank.bean.QuestionBankAnswerCardBean
import com.zenrebex.menzhionlineschool.UI.questionbank.constant.CodeConstant
import com.zenrebex.menzhionlineschool.base.old.BaseBackActivity
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation
import org.json.JSONArray

class QuestionBankAnswerActivity : BaseBackActivity(), View.OnClickListener {
    private var questionMode: Byte = 2
    private var card: LinearLayout? = null
    private var llMode: LinearLayout? = null
    private var llDirectory: LinearLayout? = null
    private var ivCollection: ImageView? = null
    private var fontSize: Byte = 0
    private var saCard: SparseArray<ArrayList<QuestionBankAnswerCardBean>>? = null
    private var chapterId = ""
    private var tvQuestionCount: TextView? = null
    var ldialog: LoadingDialog? = null
    var mAdapter: QuestionBankAnswerAdapter? = null
    private var automaticNext: Byte = 0



    private fun InitListQuestion(s: String) {
        questionMode = 0
        val isReDo = intent.getBooleanExtra("TYPET", false)
        card!!.visibility = View.GONE//底部答题卡
        llDirectory!!.visibility = View.GONE//底部目录
        llMode!!.visibility = View.GONE//底部模式布局
        automaticNext = SpTool.getAutomaticStatus().toByte()
        getSetPop().setAutomaticJump(automaticNext)
        val arr = NBSJSONArrayInstrumentation.init(s)
        // This is the last index, not a count, and the range below is inclusive. An empty array
        // gives -1, no iterations, and a count of 0.
        val lenghth = arr.length() - 1
        val list = ArrayList<QuestionBankAnswerBean>()
        for (i in 0..lenghth) {
            try {
                val j = arr.getJSONObject(i)
                // chapterId is taken from the first element only.
                if (i == 0) chapterId = arr.getJSONObject(0).getString("chapterId")
                var type: Byte = 0
                // A missing or malformed questionType leaves type 0, so the question goes through
                // the type 0 branch. type also indexes questionTypeName and keys saCard; an index
                // outside questionTypeName throws and is caught at 318.
                try {
                    type = j.getJSONObject("questionType").getInt("type").toByte()

                } catch (e: Exception) {
                }
                val useranswer = j.getString("userAnswer")
                val questionAnswer = if (TextUtils.isEmpty(useranswer)) "" else useranswer
                val event = QuestionBankAnswerBean()
                event.questionMode = questionMode
                event.analysis = j.getString("analysis")
                event.questionType = type
                // Every question scores 1, and the card copies this value.
                event.fraction = 1
                // paperId and id both come from "id".
                event.paperId = j.getString("id")
                event.id = j.getString("id")
                event.chapterId = j.getString("chapterId")
                // Flags in this method use 127 for true and -128 for false and are read back with
                // CodeConstant.isTrue. Only a collectFlag of 1 maps to true.
                event.collectionFlag = if (j.getInt("collectFlag").toByte() == 1.toByte()) 127 else -128
                // Only the first question sets the collection icon.
                if (i == 0 && CodeConstant.isTrue(event.collectionFlag))
                    ivCollection!!.setImageResource(R.mipmap.ic_question_bank_collection_check)
                event.userAnswer = questionAnswer
                // In redo mode the flag is always -128. Otherwise it is 127 only when userAnswer
                // is empty. The branches below add the answer rows and the analysis only while
                // this flag is true.
                if (isReDo) {
                    event.submitStatus = -128
                } else {
                    event.submitStatus = 127
                    if (!TextUtils.isEmpty(questionAnswer))//是否已经做过题
                        event.submitStatus = -128
                }
                val recordEvents = ArrayList<QuestionBankAnswerBean.QuestionBankItem>()

                /**类型*/
                var recordEvent = QuestionBankAnswerBean.QuestionBankItem()
                recordEvent.viewType = 1//类型
                recordEvent.fontSize = fontSize
                recordEvent.name = questionTypeName[type.toInt()]
                recordEvents.add(recordEvent)
                /**题干*/
                recordEvent = QuestionBankAnswerBean.QuestionBankItem()
                recordEvent.viewType = 2
                recordEvent.name = j.getString("stem")//题干
                recordEvent.questionType = type//类型
                recordEvent.fontSize = fontSize
                recordEvents.add(recordEvent)
                // The first question of each type creates that type's list in saCard, with a
                // header entry (viewType -128) named after the type. The get at 312 relies on this
                // to be non-null.
                if (saCard!!.get(type.toInt()) == null) {//用于存放答题记录 读取答题卡使用
                    val sheetEvents = ArrayList<QuestionBankAnswerCardBean>()
                    val sheetEvent = QuestionBankAnswerCardBean()
                    sheetEvent.viewType = -128
                    sheetEvent.name = questionTypeName[type.toInt()]
                    sheetEvents.add(sheetEvent)
                    saCard!!.put(type.toInt(), sheetEvents)
                }
                val cardEvent = QuestionBankAnswerCardBean()
                cardEvent.viewType = 127
                cardEvent.fraction = event.fraction
                cardEvent.submitStatus = if (CodeConstant.isTrue(event.submitStatus)) 127 else -128
                // The position is the index in the JSON array.
                cardEvent.questionPos = i.toShort()
                //选项
                val rightAnswer = StringBuilder()
                var items: JSONArray? = j.getJSONArray("answerList")
                // questionMode was set to 0 at the start of this method and is not changed here,
                // so this branch always runs, and this method never reaches the else at 309.
                if (questionMode == 0.toByte()) when (type.toInt()) {
                    0, 1, 2 -> {
                        for (p in 0 until items!!.length()) {
                            val item = items.getJSONObject(p)
                            recordEvent = QuestionBankAnswerBean.QuestionBankItem()
                            recordEvent.viewType = 3//选项
                            recordEvent.name = item.getString("option")
                            recordEvent.content = item.getString("content")
                            recordEvent.rightFlag = item.getInt("rightFlag").toByte()
                            // Selection is a substring test on the "|"-joined answer. With the
                            // answer "A|C", options A and C are checked.
                            recordEvent.checked = if (questionAnswer.contains(recordEvent.name)) 127 else -128
                            recordEvent.fontSize = fontSize
                            if (CodeConstant.isTrue(event.submitStatus)) {
                                if (CodeConstant.isTrue(recordEvent.checked)) {
                                    // choiceStatus codes: picked and right is 3, picked and wrong
                                    // is 5, unpicked but right is 3 for type 0 and 4 for other
                                    // types. Anything else, or any option before submission, is 1.
                                    recordEvent.choiceStatus = if (recordEvent.rightFlag == 1.toByte()) 3 else 5
                                } else {
                                    if (recordEvent.rightFlag == 1.toByte()) recordEvent.choiceStatus = if (type.toInt() == 0) 3 else 4 else recordEvent.choiceStatus = 1
                                }
                            } else recordEvent.choiceStatus = 1
                            recordEvents.add(recordEvent)
                            if (recordEvent.rightFlag == 1.toByte()) {
                                rightAnswer.append("|").append(recordEvent.name)
                            }
                        }
                        if (CodeConstant.isTrue(event.submitStatus)) {//是否提交
                            var reNameEvent = QuestionBankAnswerBean.QuestionBankItem()
                            reNameEvent.viewType = 6//分割
                            recordEvents.add(reNameEvent)
                            reNameEvent = QuestionBankAnswerBean.QuestionBankItem()
                            reNameEvent.viewType = 7//正确答案
                            // Both sides lose their "|" separators before the comparison at 148.
                            // Right options "|A|C" become "AC", and a user answer "A|C" becomes
                            // "AC". A match therefore needs the user's options in answerList
                            // order; "C|A" gives "CA" and does not match.
                            reNameEvent.name = rightAnswer.toString().replace("|", "")
                            reNameEvent.fontSize = fontSize
                            recordEvents.add(reNameEvent)
                            val rightName = reNameEvent.name
                            reNameEvent = QuestionBankAnswerBean.QuestionBankItem()
                            reNameEvent.viewType = 8//你的回答；
                            reNameEvent.name = questionAnswer.replace("|", "")
                            reNameEvent.fontSize = fontSize
                            reNameEvent.rightFlag = if (TextUtils.equals(rightName, reNameEvent.name)) 127 else -128
                            recordEvents.add(reNameEvent)
                            addAnalysis(event, recordEvents)
                        } else {
                            // The reminder row is added for types 1 and 2 only, not for type 0.
                            if (type.toInt() == 1 || type.toInt() == 2) {
                                recordEvent = QuestionBankAnswerBean.QuestionBankItem()
                                recordEvent.viewType = 4//提醒
                                recordEvent.fontSize = fontSize
                                recordEvents.add(recordEvent)
                            }
                        }
                    }
                    3 -> {
                        // Splits on a literal "|" and drops trailing empty strings. An empty
                        // userAnswer yields an empty array rather than one empty string, and
                        // "a|b|" yields ["a", "b"].
                        val fillAnswer = questionAnswer.split("\\|".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                        for (p in 0 until items!!.length()) {
                            val item = items.getJSONObject(p)
                            recordEvent = QuestionBankAnswerBean.QuestionBankItem()
                            recordEvent.viewType = 11
                            recordEvent.blankPosition = p.toByte()
                            recordEvent.fontSize = fontSize
                            recordEvents.add(recordEvent)
                            recordEvent = QuestionBankAnswerBean.QuestionBankItem()
                            recordEvent.viewType = 10
                            recordEvent.blankPosition = p.toByte()
                            recordEvent.enable = if (CodeConstant.isTrue(event.submitStatus)) -128 else 127
                            recordEvent.fontSize = fontSize
                            recordEvent.content = if (fillAnswer.isEmpty()) "" else if (CodeConstant.isTrue(event.submitStatus)) fillAnswer[0] else ""
                            recordEvents.add(recordEvent)
                            rightAnswer.append("|").append(item.getString("content"))
                        }
                        if (!CodeConstant.isTrue(event.submitStatus)) {
                            recordEvent = QuestionBankAnswerBean.QuestionBankItem()
                            recordEvent.viewType = 4//提醒
                            recordEvent.fontSize = fontSize
                            recordEvents.add(recordEvent)
                        } else {
                            recordEvent = QuestionBankAnswerBean.QuestionBankItem()
                            recordEvent.viewType = 6//分割边框
                            recordEvents.add(recordEvent)
                            // 按空位拼出正确答案和你的回答
                            val rightAnswers = rightAnswer.toString().split("\\|".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                            val yourAnswer = StringBuilder()
                            val correctAnswer = StringBuilder()
                            for (p in 1 until rightAnswers.size) {
                                correctAnswer.append("第").append(p).append("空（").append(rightAnswers[p]).append("）")
                                yourAnswer.append("第").append(p).append("空（").append(fillAnswer.getOrElse(p - 1) { "" }).append("）")
                            }
                            recordEvent = QuestionBankAnswerBean.QuestionBankItem()
                            recordEvent.viewType = 7//正确答案
                            recordEvent.name = correctAnswer.toString()
                            recordEvent.fontSize = fontSize
                            recordEvents.add(recordEvent)
                            val rightName = recordEvent.name
                            recordEvent = QuestionBankAnswerBean.QuestionBankItem()
                            recordEvent.viewType = 8//你的回答；
                            recordEvent.name = yourAnswer.toString()
                            recordEvent.fontSize = fontSize
                            recordEvent.rightFlag = if (TextUtils.equals(rightName, recordEvent.name)) 127 else -128
                            recordEvents.add(recordEvent)
                            addAnalysis(event, recordEvents)
                        }
                    }
                    // Each type 4 row shows the whole userAnswer. After submission only a divider
                    // and the analysis follow, with no correct-answer or your-answer rows.
                    4 -> {
                        for (p in 0 until items!!.length()) {
                            val item = items.getJSONObject(p)
                            recordEvent = QuestionBankAnswerBean.QuestionBankItem()
                            recordEvent.viewType = 12
                            recordEvent.blankPosition = p.toByte()
                            recordEvent.fontSize = fontSize
                            recordEvents.add(recordEvent)
                            recordEvent = QuestionBankAnswerBean.QuestionBankItem()
                            recordEvent.viewType = 13
                            recordEvent.blankPosition = p.toByte()
                            recordEvent.fontSize = fontSize
                            recordEvent.content = questionAnswer
                            recordEvent.enable = if (CodeConstant.isTrue(event.submitStatus)) -128 else 127
                            recordEvents.add(recordEvent)
                            rightAnswer.append("|").append(item.getString("content"))
                        }

                        if (!CodeConstant.isTrue(event.submitStatus)) {
                            recordEvent = QuestionBankAnswerBean.QuestionBankItem()
                            recordEvent.viewType = 4//提醒
                            recordEvent.fontSize = fontSize
                            recordEvents.add(recordEvent)
                        } else {
                            recordEvent = QuestionBankAnswerBean.QuestionBankItem()
                            recordEvent.viewType = 6//分割边框
                            recordEvents.add(recordEvent)
                            addAnalysis(event, recordEvents)
                        }
                    }
                    5 -> {
                        items = arr.getJSONObject(i).getJSONArray("answerList")
                        for (p in 0 until items!!.length()) {
                            val item = items.getJSONObject(p)
                            // Each answerList entry adds both a 正确 row (name "1") and a 错误 row
                            // (name "0"). A row counts as right when its name contains that
                            // entry's rightFlag. Unpicked wrong rows and all rows before
                            // submission get status 6.
                            val rightItem = item.getInt("rightFlag").toByte()
                            recordEvent = QuestionBankAnswerBean.QuestionBankItem()
                            recordEvent.viewType = 14//选项
                            recordEvent.content = "正确"
                            recordEvent.name = "1"
                            recordEvent.fontSize = fontSize
                            recordEvent.checked = if (questionAnswer.contains(recordEvent.name)) 127 else -128
                            recordEvent.choiceStatus = if (CodeConstant.isTrue(event.submitStatus)) {
                                if (CodeConstant.isTrue(recordEvent.checked)) {
                                    if (recordEvent.name.contains(rightItem.toString())) 3 else 5
                                } else {
                                    if (recordEvent.name.contains(rightItem.toString())) 3 else 6
                                }
                            } else {
                                6
                            }
                            recordEvents.add(recordEvent)
                            recordEvent = QuestionBankAnswerBean.QuestionBankItem()
                            recordEvent.viewType = 14//选项
                            recordEvent.fontSize = fontSize
                            recordEvent.content = "错误"
                            recordEvent.name = "0"
                            recordEvent.checked = if (questionAnswer.contains(recordEvent.name)) 127 else -128
                            recordEvent.choiceStatus = if (CodeConstant.isTrue(event.submitStatus)) {
                                if (CodeConstant.isTrue(recordEvent.checked)) {
                                    if (recordEvent.name.contains(rightItem.toString())) 3 else 5
                                } else {
                                    if (recordEvent.name.contains(rightItem.toString())) 3 else 6
                                }
                            } else {
                                6
                            }
                            recordEvents.add(recordEvent)

                            rightAnswer.append("|").append(item.getString("rightFlag"))
                        }
                        if (CodeConstant.isTrue(event.submitStatus)) {//判断题
                            recordEvent = QuestionBankAnswerBean.QuestionBankItem()
                            recordEvent.viewType = 6//分割边框
                            recordEvents.add(recordEvent)
                            recordEvent = QuestionBankAnswerBean.QuestionBankItem()
                            recordEvent.viewType = 7//正确答案
                            // Shows 正确 when any entry had rightFlag 1. The user's side at 292 is
                            // 正确 only if userAnswer contains "1", so an empty answer reads as 错误.
                            recordEvent.name = if (rightAnswer.toString().contains("1")) "正确" else "错误"
                            recordEvent.fontSize = fontSize
                            recordEvents.add(recordEvent)
                            val rightName = recordEvent.name
                            recordEvent = QuestionBankAnswerBean.QuestionBankItem()
                            recordEvent.viewType = 8//你的回答；
                            recordEvent.name = if (questionAnswer.contains("1")) "正确" else "错误"
                            recordEvent.fontSize = fontSize
                            recordEvent.rightFlag = if (TextUtils.equals(rightName, recordEvent.name)) 127 else -128
                            recordEvents.add(recordEvent)
                            addAnalysis(event, recordEvents)
                        }
                    }
                }

                // Stored with its "|" separators, e.g. "|A|C" or "|x|y", unlike the displayed
                // forms.
                event.correctAnswer = rightAnswer.toString()
                if (event.questionMode == 0.toByte()) {
                    if (CodeConstant.isTrue(event.submitStatus)) {
                        // answerStatus: 3 is correct, 2 is wrong, 1 is not submitted.
                        cardEvent.answerStatus = if (event.isCorrect()) 3 else 2
                    } else {
                        cardEvent.answerStatus = 1
                    }
                    cardEvent.correct = if (event.isCorrect()) 127 else -128
                } else {
                    cardEvent.answerStatus = 1
                }
                saCard!!.get(type.toInt()).add(cardEvent)
                recordEvent = QuestionBankAnswerBean.QuestionBankItem()
                // Every parsed question ends with a line-break row.
                recordEvent.viewType = 5//换行
                recordEvents.add(recordEvent)
                event.questionItems = recordEvents
                list.add(event)
            } catch (e: Exception) {
                Log.d("ErrorQuestion", i.toString() + "题解析问题")
            }

        }
        mAdapter!!.setNewData(list)
        setTitleText(if (isReDo) "试题重做" else "试题回顾")
        tvQuestionCount!!.text = (lenghth + 1).toString()
        setTitleText("")
        ldialog!!.cancel()
    }

    /**
     * Always appends the analysis row (viewType 9). An empty or null analysis also adds a viewType
     * 15 row.
     */
    private fun addAnalysis(event: QuestionBankAnswerBean, builder1: ArrayList<QuestionBankAnswerBean.QuestionBankItem>) {
        var reNameEvent = QuestionBankAnswerBean.QuestionBankItem()
        reNameEvent.viewType = 9//解析
        reNameEvent.name = event.analysis
        reNameEvent.fontSize = fontSize
        builder1.add(reNameEvent)
        if (TextUtils.isEmpty(event.analysis)) {
            reNameEvent = QuestionBankAnswerBean.QuestionBankItem()
            reNameEvent.viewType = 15//解析为空
            reNameEvent.name = ""
            reNameEvent.fontSize = fontSize
            builder1.add(reNameEvent)
        }
    }

}
