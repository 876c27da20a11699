package com.zenrebex.menzhionlineschool.UI.questionbank

import android.text.TextUtils
import android.util.Log
import android.util.SparseArray
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import com.zenrebex.menzhionlineschool.R
import com.zenrebex.menzhionlineschool.Tools.LoadingDialog
import com.zenrebex.menzhionlineschool.UI.questionbank.adapter.QuestionBankAnswerAdapter
import com.zenrebex.menzhionlineschool.UI.questionbank.bean.QuestionBankAnswerBean
import com.zenrebex.menzhionlineschool.UI.questionbank.bean.QuestionBankAnswerCardBean
import com.zenrebex.menzhionlineschool.UI.questionbank.constant.CodeConstant
import com.zenrebex.menzhionlineschool.base.old.BaseBackActivity
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation

/**
 * Builds the question list and the answer card from a JSON array of questions, with one adapter
 * entry per question and the card grouped by question type.
 */
class QuestionHomeWorkAnswerActivity : BaseBackActivity(), View.OnClickListener {
    //按题目类型分组的答题卡
    private var saCard: SparseArray<ArrayList<QuestionBankAnswerCardBean>>? = null
    /**
     * Only mode 0 builds option, blank and answer rows for each question; any other mode gives
     * only the type title, the stem and the trailing row.
     */
    private var questionMode: Byte = 0 //作答模式：0：答题模式
    private var index: Short = 0

    private var rvQuestion: RecyclerView? = null
    private var mAdapter: QuestionBankAnswerAdapter? = null
    /**
     * Copied into every row that is built, so a change here takes effect only when the data is
     * built again.
     */
    private var fontSize: Byte = 0
    private var ivCollection: ImageView? = null

    //当前第几题
    internal var tvIndex: TextView? = null

    //总的题目数
    private var tvQuestionCount: TextView? = null

    /**
     * Cancelled at the end of initTestData, whether or not any question loaded.
     */
    internal var ldialog: LoadingDialog? = null

    /**
     * 处理数据
     */
    private fun initTestData(result: String) {
        //根据不同作答模式转换试题
        //移除原有试题
        saCard!!.clear()

        val tmpQuestionBankBeens = ArrayList<QuestionBankAnswerBean>()

        // The whole result must be a JSON array. This parse sits outside the per-question try
        // block, so a failure here is not turned into a skipped question.
        val array = NBSJSONArrayInstrumentation.init(result)

        val length = array.length()

        // Each load starts again at the first question. The label is 1-based, so index 0 shows
        // "1".
        index = 0
        tvIndex!!.text = String.format("%d", index + 1)

        tvQuestionCount!!.text = length.toString()

        // An empty array runs no iterations and ends in the "no questions" branch below.
        for (i in 0..length - 1) {
            // Any JSON error inside one question logs it and drops only that question. The
            // remaining questions still load.
            try {
                val questions = array.getJSONObject(i)

                // Stays 0 when questionType or its type field is missing or not a number. Such a
                // question is then handled as type 0 and filed under key 0 in the card.
                var type: Byte = 0

                try {
                    type = questions.getJSONObject("questionType").getInt("type").toByte()
                } catch (ignored: Exception) {
                }

                var userAnswer = questions.getString("userAnswer")
                if (TextUtils.isEmpty(userAnswer)) {
                    userAnswer = ""
                }

                val questionBankAnswerBean = QuestionBankAnswerBean()
                questionBankAnswerBean.questionMode = questionMode
                questionBankAnswerBean.analysis = questions.optString("analysis")
                questionBankAnswerBean.questionType = type
                questionBankAnswerBean.fraction = 1
                questionBankAnswerBean.paperId = questions.getString("id")

                try {
                    if (questions.opt("collectFlag") != null)
                        questions.optInt("collectFlag").toByte()

                } catch (ignored: Exception) {
                }

                questionBankAnswerBean.collectionFlag = -128

                if (i == 0 && CodeConstant.isTrue(questionBankAnswerBean.collectionFlag)) {
                    ivCollection!!.setImageResource(R.mipmap.ic_question_bank_collection_check)
                }

                questionBankAnswerBean.userAnswer = userAnswer
                if (!TextUtils.isEmpty(userAnswer)) {
                    // 127 and -128 are the two states of these byte flags, as the copy into the
                    // card at 140 shows. A non-empty stored answer counts as already submitted.
                    questionBankAnswerBean.submitStatus = 127
                } else {
                    questionBankAnswerBean.submitStatus = -128
                }

                val questionBankItems = ArrayList<QuestionBankAnswerBean.QuestionBankItem>()

                run {
                    //第一条：问题类型 单选题
                    val item = QuestionBankAnswerBean.QuestionBankItem()
                    item.viewType = 1
                    item.fontSize = fontSize
                    item.name = questionTypeName[type.toInt()]

                    questionBankItems.add(item)
                }

                //题目内容
                val item = QuestionBankAnswerBean.QuestionBankItem()
                item.viewType = 2
                //题目内容
                item.name = questions.getString("stem")
                //题目类型
                item.questionType = type
                item.fontSize = fontSize
                questionBankItems.add(item)

                //一个类型对应一个list
                if (saCard!![type.toInt()] == null) {
                    val questionBankAnswerCardBeens = ArrayList<QuestionBankAnswerCardBean>()

                    val questionBankAnswerCardBean = QuestionBankAnswerCardBean()
                    questionBankAnswerCardBean.viewType = -128
                    questionBankAnswerCardBean.name = questionTypeName[type.toInt()]
                    questionBankAnswerCardBeens.add(questionBankAnswerCardBean)

                    saCard!!.put(type.toInt(), questionBankAnswerCardBeens)
                }

                //答题卡
                val cardBean = QuestionBankAnswerCardBean()
                cardBean.viewType = 127
                cardBean.fraction = questionBankAnswerBean.fraction
                if (CodeConstant.isTrue(questionBankAnswerBean.submitStatus)) {
                    cardBean.submitStatus = 127
                } else {
                    cardBean.submitStatus = -128
                }

                //中题目位置
                cardBean.questionPos = i.toShort()

                //正确答案
                val correctAnswer = StringBuilder()
                val answerList = questions.getJSONArray("answerList")
                // Every row below is built only in answer mode. In other modes correctAnswer stays
                // empty.
                run {
                    //选择题 -- 单选、多选、不定项选择
                    if (questionMode.toInt() == 0) {
                        if (type.toInt() == 0 || type.toInt() == 1 || type.toInt() == 2) {
                            for (j in 0..answerList.length() - 1) {
                                val answer = answerList.getJSONObject(j)

                                val item1 = QuestionBankAnswerBean.QuestionBankItem()
                                item1.viewType = 3
                                item1.name = answer.getString("option")
                                //选项内容
                                item1.content = answer.getString("content")

                                //是否正确 rightFlag 1--正确
                                item1.rightFlag = answer.getInt("rightFlag").toByte()

                                //用户选中此选项
                                item1.checked = (if (userAnswer.contains(item1.name)) 127 else -128).toByte()

                                item1.fontSize = fontSize
                                if (CodeConstant.isTrue(questionBankAnswerBean.submitStatus)) {
                                    if (CodeConstant.isTrue(item1.checked)) {        //用户选中此选项
                                        if (item1.rightFlag.toInt() == 1) {
                                            item1.choiceStatus = 3
                                        } else {
                                            item1.choiceStatus = 5
                                        }
                                    } else { //用户未选中此选项
                                        if (item1.rightFlag.toInt() == 1) {
                                            // A correct option the user did not pick gets status 3
                                            // for single choice (type 0), the same as a correct
                                            // pick. Multiple choice (types 1 and 2) uses 4 to show
                                            // it as missed.
                                            if (type.toInt() == 0) {
                                                item1.choiceStatus = 3
                                            } else {
                                                item1.choiceStatus = 4
                                            }
                                        } else {
                                            item1.choiceStatus = 1
                                        }
                                    }
                                } else {
                                    item1.choiceStatus = 1
                                }
                                questionBankItems.add(item1)

                                if (item1.rightFlag.toInt() == 1) {
                                    // Collects the right options in list order with a leading "|",
                                    // e.g. "|A|C" when A and C are right.
                                    correctAnswer.append("|").append(item1.name)
                                }
                            }

                            if (!CodeConstant.isTrue(questionBankAnswerBean.submitStatus)) {
                                val item2: QuestionBankAnswerBean.QuestionBankItem
                                // An unsubmitted single choice (type 0) gets no submit row.
                                // Multiple and indefinite choice get viewType 4 to submit.
                                if (type.toInt() == 1 || type.toInt() == 2) {
                                    //提交答案
                                    item2 = QuestionBankAnswerBean.QuestionBankItem()
                                    item2.viewType = 4
                                    item2.fontSize = fontSize
                                    questionBankItems.add(item2)
                                }
                            } else {
                                //正确答案、你的答案、解析
                                val item2 = QuestionBankAnswerBean.QuestionBankItem()
                                item2.viewType = 6
                                questionBankItems.add(item2)

                                //正确答案
                                val item3 = QuestionBankAnswerBean.QuestionBankItem()
                                item3.viewType = 7
                                // Removes the separators before comparing with the user's answer,
                                // so "|A|C" becomes "AC". The match depends on order: "C|A" gives
                                // "CA" and counts as wrong.
                                item3.name = correctAnswer.toString().replace("|", "")
                                item3.fontSize = fontSize
                                questionBankItems.add(item3)

                                //你的答案
                                val item4 = QuestionBankAnswerBean.QuestionBankItem()
                                item4.viewType = 8
                                item4.name = userAnswer.replace("|", "")
                                item4.fontSize = fontSize
                                item4.rightFlag = (if (TextUtils.equals(item3.name, item4.name)) 127 else -128).toByte()
                                questionBankItems.add(item4)

                                //显示一条条的解析
                                val item5 = QuestionBankAnswerBean.QuestionBankItem()
                                item5.viewType = 9
                                item5.name = questionBankAnswerBean.analysis
                                item5.fontSize = fontSize
                                questionBankItems.add(item5)
                                // An empty analysis adds a viewType 15 row after the viewType 9
                                // row. This is the same for every question type.
                                if (TextUtils.isEmpty(questionBankAnswerBean.analysis)) {
                                    val item6 = QuestionBankAnswerBean.QuestionBankItem()
                                    item6.viewType = 15
                                    item6.name = ""
                                    item6.fontSize = fontSize
                                    questionBankItems.add(item6)
                                }
                            }

                            //填空题
                        } else if (type.toInt() == 3) {
                            // The "|" must be escaped because split takes a regex. dropLastWhile
                            // removes trailing empties, so "x|y|" gives [x, y] and an empty answer
                            // gives an empty array, which is why 265 checks for that case.
                            val options = userAnswer.split("\\|".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                            for (j in 0..answerList.length() - 1) {
                                val answer = answerList.getJSONObject(j)

                                //填空
                                val item2 = QuestionBankAnswerBean.QuestionBankItem()
                                item2.viewType = 11
                                item2.blankPosition = j.toByte()
                                val finalJ = item2.blankPosition
                                item2.fontSize = fontSize
                                questionBankItems.add(item2)

                                //填空答案
                                val item4 = QuestionBankAnswerBean.QuestionBankItem()
                                item4.viewType = 10
                                item4.blankPosition = finalJ
                                // Blank inputs are editable only until the question is submitted.
                                item4.enable = (if (CodeConstant.isTrue(questionBankAnswerBean.submitStatus)) -128 else 127).toByte()
                                item4.fontSize = fontSize
                                if (options.isEmpty()) {
                                    item4.content = ""
                                } else {
                                    item4.content = if (CodeConstant.isTrue(questionBankAnswerBean.submitStatus)) options[0] else ""
                                }
                                questionBankItems.add(item4)

                                // Each blank adds "|content", so two blanks a and b give "|a|b".
                                correctAnswer.append("|").append(answer.getString("content"))
                            }

                            if (!CodeConstant.isTrue(questionBankAnswerBean.submitStatus)) {
                                //提交答案
                                val item3 = QuestionBankAnswerBean.QuestionBankItem()
                                item3.viewType = 4
                                item3.fontSize = fontSize
                                questionBankItems.add(item3)

                            } else {
                                //正确答案、你的答案、解析
                                val item0 = QuestionBankAnswerBean.QuestionBankItem()
                                item0.viewType = 6
                                questionBankItems.add(item0)

                                //获取正确答案
                                val correctOptions = correctAnswer.toString().split("\\|".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                                val yourAnswer = StringBuilder()
                                val correctText = StringBuilder()
                                // With correct blanks a and b and user answer "x|b", this gives
                                // 第1空（a）第2空（b） against 第1空（x）第2空（b). The rows count as a match
                                // only if the two strings are equal.
                                for (j in 1 until correctOptions.size) {
                                    correctText.append("第").append(j).append("空").append("（").append(correctOptions[j]).append("）")

                                    // options[j - 1] lines the user's blank j up with
                                    // correctOptions[j]. If there are fewer user entries than
                                    // blanks, this throws and the catch drops the question.
                                    yourAnswer.append("第").append(j).append("空").append("（").append(options[j - 1]).append("）")
                                }

                                //正确答案
                                val item3 = QuestionBankAnswerBean.QuestionBankItem()
                                item3.viewType = 7
                                item3.name = correctText.toString()
                                item3.fontSize = fontSize
                                questionBankItems.add(item3)

                                //你的答案
                                val item4 = QuestionBankAnswerBean.QuestionBankItem()
                                item4.viewType = 8
                                item4.name = yourAnswer.toString()
                                item4.fontSize = fontSize
                                item4.rightFlag = (if (TextUtils.equals(item3.name, item4.name)) 127 else -128).toByte()
                                questionBankItems.add(item4)

                                //显示一条条的解析
                                val item5 = QuestionBankAnswerBean.QuestionBankItem()
                                item5.viewType = 9
                                item5.name = questionBankAnswerBean.analysis
                                item5.fontSize = fontSize
                                questionBankItems.add(item5)
                                if (TextUtils.isEmpty(questionBankAnswerBean.analysis)) {
                                    val item6 = QuestionBankAnswerBean.QuestionBankItem()
                                    item6.viewType = 15
                                    item6.name = ""
                                    item6.fontSize = fontSize
                                    questionBankItems.add(item6)
                                }
                            }

                            //问答题
                        } else if (type.toInt() == 4) {
                            for (j in 0..answerList.length() - 1) {
                                val answer = answerList.getJSONObject(j)

                                //问答题输入、正确答案
                                val item2 = QuestionBankAnswerBean.QuestionBankItem()
                                item2.viewType = 12
                                item2.blankPosition = j.toByte()
                                val finalJ1 = item2.blankPosition
                                item2.fontSize = fontSize
                                questionBankItems.add(item2)

                                val item4 = QuestionBankAnswerBean.QuestionBankItem()
                                item4.viewType = 13
                                item4.blankPosition = finalJ1
                                item4.fontSize = fontSize
                                item4.content = userAnswer
                                // The essay input is editable only until submission. Every input
                                // row shows the whole stored answer.
                                item4.enable = (if (CodeConstant.isTrue(questionBankAnswerBean.submitStatus)) -128 else 127).toByte()

                                questionBankItems.add(item4)

                                correctAnswer.append("|").append(answer.getString("content"))
                            }

                            if (!CodeConstant.isTrue(questionBankAnswerBean.submitStatus)) {
                                //提交答案
                                val item3 = QuestionBankAnswerBean.QuestionBankItem()
                                item3.viewType = 4
                                item3.fontSize = fontSize
                                questionBankItems.add(item3)

                            } else {
                                //标题
                                val item0 = QuestionBankAnswerBean.QuestionBankItem()
                                item0.viewType = 6
                                questionBankItems.add(item0)

                                //显示一条条的解析
                                val item5 = QuestionBankAnswerBean.QuestionBankItem()
                                item5.viewType = 9
                                item5.name = questionBankAnswerBean.analysis
                                item5.fontSize = fontSize
                                questionBankItems.add(item5)
                                if (TextUtils.isEmpty(questionBankAnswerBean.analysis)) {
                                    val item6 = QuestionBankAnswerBean.QuestionBankItem()
                                    item6.viewType = 15
                                    item6.name = ""
                                    item6.fontSize = fontSize
                                    questionBankItems.add(item6)
                                }
                            }

                            //判断题
                        } else if (type.toInt() == 5) {
                            array.getJSONObject(i).getJSONArray("answerList")
                            for (j in 0..answerList.length() - 1) {
                                val answer = answerList.getJSONObject(j)
                                // The correct choice for true/false is held as a digit and
                                // compared with the option names "1" and "0" by substring.
                                val rightFlag = answer.getInt("rightFlag").toByte()

                                //选项：正确
                                val item2 = QuestionBankAnswerBean.QuestionBankItem()
                                item2.viewType = 14
                                item2.content = "正确"
                                item2.name = "1"
                                item2.fontSize = fontSize
                                // Set when the stored answer contains "1". An empty answer leaves
                                // both options unchecked.
                                item2.checked = (if (userAnswer.contains(item2.name)) 127 else -128).toByte()
                                if (CodeConstant.isTrue(questionBankAnswerBean.submitStatus)) {
                                    if (CodeConstant.isTrue(item2.checked)) {
                                        if (item2.name.contains(rightFlag.toString())) {
                                            item2.choiceStatus = 3
                                        } else {
                                            item2.choiceStatus = 5
                                        }
                                    } else {
                                        if (item2.name.contains(rightFlag.toString())) {
                                            item2.choiceStatus = 3
                                        } else {
                                            item2.choiceStatus = 6
                                        }
                                    }
                                } else {
                                    item2.choiceStatus = 6
                                }
                                questionBankItems.add(item2)

                                //选项：错误
                                val item3 = QuestionBankAnswerBean.QuestionBankItem()
                                item3.viewType = 14
                                item3.fontSize = fontSize
                                item3.content = "错误"
                                item3.name = "0"
                                item3.checked = (if (userAnswer.contains(item3.name)) 127 else -128).toByte()
                                if (CodeConstant.isTrue(questionBankAnswerBean.submitStatus)) {
                                    if (CodeConstant.isTrue(item3.checked)) {
                                        if (item3.name.contains(rightFlag.toString())) {
                                            item3.choiceStatus = 3
                                        } else {
                                            item3.choiceStatus = 5
                                        }
                                    } else {
                                        if (item3.name.contains(rightFlag.toString())) {
                                            item3.choiceStatus = 3
                                        } else {
                                            item3.choiceStatus = 6
                                        }
                                    }
                                } else {
                                    item3.choiceStatus = 6
                                }
                                questionBankItems.add(item3)

                                // Appends the raw rightFlag, so a correct answer of "true" gives
                                // "|1".
                                correctAnswer.append("|").append(answer.getString("rightFlag"))
                            }

                            if (CodeConstant.isTrue(questionBankAnswerBean.submitStatus)) {
                                //正确答案、你的答案、解析
                                val item0 = QuestionBankAnswerBean.QuestionBankItem()
                                item0.viewType = 6
                                questionBankItems.add(item0)

                                //正确答案
                                val item3 = QuestionBankAnswerBean.QuestionBankItem()
                                item3.viewType = 7
                                // Shows "正确" if any appended flag contains "1", and "错误"
                                // otherwise.
                                item3.name = if (correctAnswer.toString().contains("1")) "正确" else "错误"
                                item3.fontSize = fontSize
                                questionBankItems.add(item3)

                                //你的答案
                                val item4 = QuestionBankAnswerBean.QuestionBankItem()
                                item4.viewType = 8
                                // Any answer without "1", including "0", counts as "错误".
                                item4.name = if (userAnswer.contains("1")) "正确" else "错误"
                                item4.fontSize = fontSize
                                item4.rightFlag = (if (TextUtils.equals(item3.name, item4.name)) 127 else -128).toByte()
                                questionBankItems.add(item4)

                                //显示一条条的解析
                                val item5 = QuestionBankAnswerBean.QuestionBankItem()
                                item5.viewType = 9
                                item5.name = questionBankAnswerBean.analysis
                                item5.fontSize = fontSize
                                questionBankItems.add(item5)
                                if (TextUtils.isEmpty(questionBankAnswerBean.analysis)) {
                                    val item6 = QuestionBankAnswerBean.QuestionBankItem()
                                    item6.viewType = 15
                                    item6.name = ""
                                    item6.fontSize = fontSize
                                    questionBankItems.add(item6)
                                }
                            }
                        }
                    }
                }

                // Stored before the card status below reads isCorrect.
                questionBankAnswerBean.correctAnswer = correctAnswer.toString()
                // Outside answer mode, every card shows status 1 and the correct flag is left
                // unset.
                if (questionBankAnswerBean.questionMode.toInt() != 0) {
                    //答案状态
                    cardBean.answerStatus = 1
                } else {
                    //答题模式
                    if (CodeConstant.isTrue(questionBankAnswerBean.submitStatus)) {
                        if (questionBankAnswerBean.isCorrect) {
                            //正确
                            cardBean.answerStatus = 3
                        } else {
                            //错误
                            cardBean.answerStatus = 2
                        }
                    } else {
                        //答案状态
                        cardBean.answerStatus = 1
                    }

                    //正确
                    cardBean.correct = (if (questionBankAnswerBean.isCorrect) 127 else -128).toByte()
                }
                // The entry for this type exists here because the block at 125 created it for the
                // first question of the type.
                saCard!![type.toInt()].add(cardBean)

                val analysisItem = QuestionBankAnswerBean.QuestionBankItem()
                // Every parsed question ends with this viewType 5 row, after all the rows for its
                // type.
                analysisItem.viewType = 5
                questionBankItems.add(analysisItem)

                questionBankAnswerBean.questionItems = questionBankItems
                tmpQuestionBankBeens.add(questionBankAnswerBean)
            } catch (e: Exception) {
                Log.d("ErrorQuestion", "$i题解析问题\n$e")
            }

        }

        // No question parsed, either because the array was empty or because every question failed.
        // The screen closes without touching the adapter.
        if (tmpQuestionBankBeens.size == 0) {
            Toast.makeText(this, "没有找到相关试题", Toast.LENGTH_SHORT).show()
            closeActivity()
        } else {
            mAdapter!!.setNewData(tmpQuestionBankBeens)

            //更新viewpager
            rvQuestion!!.scrollToPosition(index.toInt())
            mAdapter!!.notifyItemChanged(index.toInt())
            if ((mAdapter!!.getItem(index.toInt()) as QuestionBankAnswerBean).collectionFlag == 1.toByte()) {
                ivCollection!!.setImageResource(if (CodeConstant.isTrue((mAdapter!!.getItem(index.toInt()) as QuestionBankAnswerBean).collectionFlag))
                    R.mipmap.ic_question_bank_collection_check
                else
                    R.mipmap.ic_question_bank_collection_normal)
            }

            //答案卡
            val questionBankAnswerCardBeans = ArrayList<QuestionBankAnswerCardBean>()
            //根据key进行排序
            val keys = ArrayList<Byte>()
            // Keys are copied out so the groups can be appended in ascending type order. The card
            // then lists all type-0 questions first, then type 1, and so on, whatever order the
            // questions arrived in.
            for (i in 0..saCard!!.size() - 1) {
                keys.add(saCard!!.keyAt(i).toByte())
            }
            // Byte keys hold all types 0 to 5.
            keys.sort()

            for (key in keys) {
                // Each group brings its header card first, followed by its questions in array
                // order.
                questionBankAnswerCardBeans.addAll(saCard!!.get(key.toInt()))
            }

            //显示答案卡列表
            getCardPop().setNewData(questionBankAnswerCardBeans)

            //只有答题模式才有清除
            getCardPop().setShowClear((if (questionMode.toInt() == 0) 1 else 0).toByte())
        }

        //取消dialog
        ldialog!!.cancel()

    }
}
