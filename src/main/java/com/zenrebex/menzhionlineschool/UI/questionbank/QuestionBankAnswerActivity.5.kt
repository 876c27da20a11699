package com.zenrebex.menzhionlineschool.UI.questionbank

import android.text.TextUtils
import android.util.SparseArray
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSONObject
import com.zenrebex.menzhionlineschool.R
import com.zenrebex.menzhionlineschool.Tools.SpTool
import com.zenrebex.menzhionlineschool.UI.questionbank.adapter.QuestionBankAnswerAdapter
import com.zenrebex.menzhionlineschool.UI.questionbank.bean.QuestionBankAnswerBean
import com.zenrebex.menzhionlineschool.UI.questionbank.bean.QuestionBankAnswerCardBean
import com.zenrebex.menzhionlineschool.UI.questionbank.constant.CodeConstant
import com.zenrebex.menzhionlineschool.base.old.BaseBackActivity

class QuestionBankAnswerActivity : BaseBackActivity(), View.OnClickListener {

    private var rvQuestion: RecyclerView? = null

    private var ivCollection: ImageView? = null
    internal var mAdapter: QuestionBankAnswerAdapter? = null

    internal var index: Short = 0
    private var fontSize: Byte = 0
    private var saCard: SparseArray<ArrayList<QuestionBankAnswerCardBean>>? = null
    private var questionMode: Byte = 2//答题模式



    private var automaticNext: Byte = 0//是否自动跳转下一题
    private var ChapterIds: ArrayList<String>? = null

    // Builds the answer items and the answer card entry for one question and adds them to the adapter.
    private fun initQuestionAdd(obj: JSONObject, pos: Int) {
        try {
            // The auto-next setting is read again from SpTool for each question and passed on to
            // setPop.
            automaticNext = SpTool.automaticStatus.toByte()
            setPop.automaticJump = automaticNext

            val question = JSONObject(obj)

            // The chapter id is stored before anything else is parsed. If a later step throws,
            // ChapterIds keeps this entry even though the question is never added.
            ChapterIds!!.add(question.getString("chapterId"))
            var questionType: Byte = 0
            try {
                // If the type is missing or unreadable, it stays 0 and the question is handled as
                // type 0.
                questionType = question.getJSONObject("questionType").getByte("type")
            } catch (ignored: Exception) {

            }

            // Missing answers become "" so the contains, replace and split calls below always have
            // a string. An empty answer also means not submitted.
            var userAnswer = question.getString("userAnswer")
            if (TextUtils.isEmpty(userAnswer)) {
                userAnswer = ""
            }

            val bean = QuestionBankAnswerBean()
            bean.questionMode = questionMode
            bean.analysis = question.getString("analysis")
            bean.questionType = questionType
            // Every question is worth a fraction of 1, and the card copies it.
            bean.fraction = 1
            bean.paperId = question.getString("id")
            bean.id = question.getString("id")
            bean.chapterId = question.getString("chapterId")
            val collectFlag = question.getByte("collectFlag")

            // A missing collectFlag counts as not collected. Flags throughout use 127 for set and
            // -128 for unset.
            bean.collectionFlag = if (collectFlag != null && collectFlag == 1.toByte())
                127.toByte()
            else
                (-128).toByte()


            // Only the first question sets the collection icon, and only to the checked image. It
            // is never reset to unchecked here.
            if (pos == 0 && CodeConstant.isTrue(bean.collectionFlag)) {
                ivCollection!!.setImageResource(R.mipmap.ic_question_bank_collection_check)
            }
            bean.userAnswer = userAnswer
            bean.submitStatus = if (!TextUtils.isEmpty(userAnswer))
                127.toByte()
            else
                (-128).toByte()

            val list = ArrayList<QuestionBankAnswerBean.QuestionBankItem>()
            val item = QuestionBankAnswerBean.QuestionBankItem()
            item.viewType = 1
            item.fontSize = fontSize
            // questionType indexes questionTypeName directly, so every type sent by the server
            // needs an entry there.
            item.name = questionTypeName[questionType.toInt()]
            list.add(item)

            val stemItem = QuestionBankAnswerBean.QuestionBankItem()
            stemItem.viewType = 2
            stemItem.name = question.getString("stem")
            stemItem.questionType = questionType
            stemItem.fontSize = fontSize
            list.add(stemItem)

            // Cards are grouped per question type. The first question of a type also creates that
            // type's header card (viewType -128), so each header is added once and comes before
            // its entries (viewType 127).
            if (saCard!!.get(questionType.toInt()) == null) {
                val typeCards = ArrayList<QuestionBankAnswerCardBean>()
                val typeCard = QuestionBankAnswerCardBean()
                typeCard.viewType = -128
                typeCard.name = questionTypeName[questionType.toInt()]
                typeCards.add(typeCard)
                saCard!!.put(questionType.toInt(), typeCards)
            }

            val cardBean = QuestionBankAnswerCardBean()
            cardBean.viewType = 127
            cardBean.fraction = bean.fraction
            cardBean.submitStatus = if (CodeConstant.isTrue(bean.submitStatus))
                127.toByte()
            else
                (-128).toByte()

            // The card keeps the question's position as a Short.
            cardBean.questionPos = pos.toShort()
            val builder = StringBuilder()
            //选项个数，问题数量
            var size: Int
            var answerItem: QuestionBankAnswerBean.QuestionBankItem

            when (questionType.toInt()) {
            //选择题
                0, 1, 2 -> {
                    val jsonArray = question.getJSONArray("answerList")
                    size = jsonArray.size
                    for (i in 0 until size) {
                        val jsonObject = jsonArray.getJSONObject(i)
                        answerItem = QuestionBankAnswerBean.QuestionBankItem()
                        answerItem.viewType = 3
                        answerItem.name = jsonObject.getString("option")
                        answerItem.content = jsonObject.getString("content")
                        answerItem.rightFlag = jsonObject.getByte("rightFlag")
                        // This is a substring test on the raw answer, so option "A" counts as
                        // picked in "A|B". Option names must not be substrings of one another.
                        answerItem.checked = if (userAnswer.contains(answerItem.name))
                            127.toByte()
                        else
                            (-128).toByte()

                        answerItem.fontSize = fontSize
                        // Options are only graded after submission. Before that, every option
                        // shows status 1.
                        if (CodeConstant.isTrue(bean.submitStatus)) {
                            if (CodeConstant.isTrue(answerItem.checked)) {
                                if (answerItem.rightFlag.toInt() == 1) {
                                    answerItem.choiceStatus = 3
                                } else {
                                    answerItem.choiceStatus = 5
                                }
                            } else {
                                if (answerItem.rightFlag.toInt() == 1) {
                                    // For type 0, an unpicked right option still gets status 3.
                                    // For types 1 and 2 it gets 4 instead.
                                    if (questionType.toInt() == 0) {
                                        answerItem.choiceStatus = 3
                                    } else {
                                        answerItem.choiceStatus = 4
                                    }
                                } else {
                                    answerItem.choiceStatus = 1
                                }
                            }
                        } else {
                            answerItem.choiceStatus = 1
                        }
                        list.add(answerItem)
                        if (answerItem.rightFlag.toInt() == 1) {
                            builder.append("|").append(answerItem.name)
                        }
                    }
                    // Result rows are only added after submission. Unsubmitted types 1 and 2 get a
                    // viewType 4 row, and type 0 gets none.
                    if (CodeConstant.isTrue(bean.submitStatus)) {
                        answerItem = QuestionBankAnswerBean.QuestionBankItem()
                        answerItem.viewType = 6
                        list.add(answerItem)

                        answerItem = QuestionBankAnswerBean.QuestionBankItem()
                        answerItem.viewType = 7
                        answerItem.name = builder.toString().replace("|", "")
                        answerItem.fontSize = fontSize
                        list.add(answerItem)

                        answerItem = QuestionBankAnswerBean.QuestionBankItem()
                        answerItem.viewType = 8
                        answerItem.name = userAnswer.replace("|", "")
                        answerItem.fontSize = fontSize
                        // The previous row is the correct-answer row, so the user's answer is
                        // marked right only when both strings match exactly once the separators
                        // are removed. For example, right options A and C give "AC", and a user
                        // answer of "A|C" also gives "AC". The user's options must therefore
                        // appear in the same order as answerList.
                        answerItem.rightFlag = if (TextUtils.equals(list[list.size - 1].name, answerItem.name))
                            127.toByte()
                        else
                            (-128).toByte()

                        list.add(answerItem)

                        answerItem = QuestionBankAnswerBean.QuestionBankItem()
                        answerItem.viewType = 9
                        answerItem.name = bean.analysis
                        answerItem.fontSize = fontSize
                        list.add(answerItem)

                        // An extra viewType 15 row follows the analysis row only when the analysis
                        // is empty.
                        if (TextUtils.isEmpty(bean.analysis)) {
                            answerItem = QuestionBankAnswerBean.QuestionBankItem()
                            answerItem.viewType = 15
                            answerItem.name = ""
                            answerItem.fontSize = fontSize
                            list.add(answerItem)
                        }
                    } else if (questionType.toInt() == 1 || questionType.toInt() == 2) {
                        answerItem = QuestionBankAnswerBean.QuestionBankItem()
                        answerItem.viewType = 4
                        answerItem.fontSize = fontSize
                        list.add(answerItem)
                    }
                }
            //填空题
                3 -> {
                    // Trailing empty parts are dropped, so an empty answer gives an empty array.
                    val split = userAnswer.split("\\|".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()

                    var answersObj: QuestionBankAnswerBean.QuestionBankItem
                    val jsonArray = question.getJSONArray("answerList")
                    size =jsonArray.size
                    // 解析选项
                    for (i in 0 until size) {
                        val jsonObject = jsonArray.getJSONObject(i)
                        answersObj = QuestionBankAnswerBean.QuestionBankItem()
                        answersObj.viewType = 11
                        answersObj.blankPosition = i.toByte()
                        answersObj.fontSize = fontSize
                        list.add(answersObj)

                        answersObj = QuestionBankAnswerBean.QuestionBankItem()
                        answersObj.viewType = 10
                        answersObj.blankPosition = i.toByte()
                        // Blank inputs stay editable only while the question is unsubmitted.
                        answersObj.enable = if (CodeConstant.isTrue(bean.submitStatus))
                            (-128).toByte()
                        else
                            127.toByte()

                        answersObj.fontSize = fontSize
                        if (split.isEmpty()) {
                            answersObj.content = ""
                        } else {
                            answersObj.content =
                                    if (CodeConstant.isTrue(bean.submitStatus)) split[0] else ""
                        }
                        list.add(answersObj)
                        builder.append("|").append(jsonObject.getString("content"))
                    }
                    if (CodeConstant.isTrue(bean.submitStatus)) {
                        answerItem = QuestionBankAnswerBean.QuestionBankItem()
                        answerItem.viewType = 6
                        list.add(answerItem)

                        answerItem = QuestionBankAnswerBean.QuestionBankItem()
                        answerItem.viewType = 7

                        val strings = builder.toString().split("\\|".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                        val answer = StringBuilder()
                        val userTr = StringBuilder()
                        size = strings.size
                        // Index 0 is skipped because the builder starts with "|", so strings[0] is
                        // empty. For example, "|x|y" splits to ["", "x", "y"] and gives
                        // 第1空（x）第2空（y）. Each blank i reads split[i - 1], so the user answer needs
                        // at least as many parts as there are blanks, or the outer catch drops the
                        // question.
                        for (i in 1 until size) {
                            answer.append("第").append(i).append("空（").append(strings[i]).append("）")
                            userTr.append("第").append(i).append("空（").append(split[i - 1]).append("）")
                        }

                        answerItem.name = answer.toString()
                        answerItem.fontSize = fontSize
                        list.add(answerItem)


                        answerItem = QuestionBankAnswerBean.QuestionBankItem()
                        answerItem.viewType = 8
                        answerItem.name = userTr.toString()
                        answerItem.fontSize = fontSize
                        // This compares the formatted user text with the formatted correct-answer
                        // row just added. A blank counts as matching only if every blank's text
                        // and its position agree.
                        answerItem.rightFlag = if (TextUtils.equals(list[list.size - 1].name, answerItem.name))
                            127.toByte()
                        else
                            (-128).toByte()
                        list.add(answerItem)

                        answerItem = QuestionBankAnswerBean.QuestionBankItem()
                        answerItem.viewType = 9
                        answerItem.name = bean.analysis
                        answerItem.fontSize = fontSize
                        list.add(answerItem)

                        if (TextUtils.isEmpty(bean.analysis)) {
                            answerItem = QuestionBankAnswerBean.QuestionBankItem()
                            answerItem.viewType = 15
                            answerItem.name = ""
                            answerItem.fontSize = fontSize
                            list.add(answerItem)
                        }
                    } else {
                        answerItem = QuestionBankAnswerBean.QuestionBankItem()
                        answerItem.viewType = 4
                        answerItem.fontSize = fontSize
                        list.add(answerItem)
                    }
                }
            //问答题
                4 -> {
                    val jsonArray = question.getJSONArray("answerList")
                    var answersObj: QuestionBankAnswerBean.QuestionBankItem

                    // 解析选项
                    size = jsonArray.size
                    for (i in 0 until size) {
                        val jsonObject = jsonArray.getJSONObject(i)

                        answersObj = QuestionBankAnswerBean.QuestionBankItem()
                        answersObj.viewType = 12
                        answersObj.blankPosition = i.toByte()
                        answersObj.fontSize = fontSize
                        list.add(answersObj)

                        answersObj = QuestionBankAnswerBean.QuestionBankItem()
                        answersObj.viewType = 13
                        answersObj.blankPosition = i.toByte()
                        answersObj.fontSize = fontSize
                        // Every answer box of this question shows the whole user answer.
                        answersObj.content = userAnswer
                        answersObj.enable = if (CodeConstant.isTrue(bean.submitStatus))
                            (-128).toByte()
                        else
                            127.toByte()
                        list.add(answersObj)

                        builder.append("|").append(jsonObject.getString("content"))
                    }
                    // Submitted essay questions show only the divider and the analysis. There are
                    // no correct-answer or user-answer rows.
                    if (!CodeConstant.isTrue(bean.submitStatus)) {
                        answerItem = QuestionBankAnswerBean.QuestionBankItem()
                        answerItem.viewType = 4
                        answerItem.fontSize = fontSize
                        list.add(answerItem)
                    } else {
                        answerItem = QuestionBankAnswerBean.QuestionBankItem()
                        answerItem.viewType = 6
                        list.add(answerItem)

                        answerItem = QuestionBankAnswerBean.QuestionBankItem()
                        answerItem.viewType = 9
                        answerItem.name = bean.analysis
                        answerItem.fontSize = fontSize
                        list.add(answerItem)

                        if (TextUtils.isEmpty(bean.analysis)) {
                            answerItem = QuestionBankAnswerBean.QuestionBankItem()
                            answerItem.viewType = 15
                            answerItem.name = ""
                            answerItem.fontSize = fontSize
                            list.add(answerItem)
                        }

                    }
                }
            //判断题
                5 -> {
                    val jsonArray = question.getJSONArray("answerList")
                    size = jsonArray.size
                    // Each answerList entry adds both the 正确 and 错误 rows, graded against that
                    // entry's rightFlag.
                    for (i in 0 until size) {
                        val jsonObject = jsonArray.getJSONObject(i)
                        val rightFlag: Byte = jsonObject.getByte("rightFlag")

                        answerItem = QuestionBankAnswerBean.QuestionBankItem()
                        answerItem.viewType = 14
                        answerItem.content = "正确"
                        answerItem.name = "1"
                        answerItem.fontSize = fontSize
                        answerItem.checked = if (userAnswer.contains(answerItem.name))
                            127.toByte()
                        else
                            (-128).toByte()
                        if (CodeConstant.isTrue(bean.submitStatus)) {
                            if (CodeConstant.isTrue(answerItem.checked)) {
                                // The row's name "1" or "0" is compared with this entry's
                                // rightFlag as text. A row is marked 3 when it matches the right
                                // value, whether or not it was picked.
                                if (answerItem.name.contains(rightFlag.toString())) {
                                    answerItem.choiceStatus = 3
                                } else {
                                    answerItem.choiceStatus = 5
                                }
                            } else {
                                if (answerItem.name.contains(rightFlag.toString())) {
                                    answerItem.choiceStatus = 3
                                } else {
                                    answerItem.choiceStatus = 6
                                }
                            }
                        } else {
                            answerItem.choiceStatus = 6
                        }
                        list.add(answerItem)

                        answerItem = QuestionBankAnswerBean.QuestionBankItem()
                        answerItem.viewType = 14
                        answerItem.fontSize = fontSize
                        answerItem.content = "错误"
                        answerItem.name = "0"
                        answerItem.checked = if (userAnswer.contains(answerItem.name))
                            127.toByte()
                        else
                            (-128).toByte()
                        if (CodeConstant.isTrue(bean.submitStatus)) {
                            if (CodeConstant.isTrue(answerItem.checked)) {
                                if (answerItem.name.contains(rightFlag.toString())) {
                                    answerItem.choiceStatus = 3
                                } else {
                                    answerItem.choiceStatus = 5
                                }
                            } else {
                                if (answerItem.name.contains(rightFlag.toString())) {
                                    answerItem.choiceStatus = 3
                                } else {
                                    answerItem.choiceStatus = 6
                                }
                            }
                        } else {
                            answerItem.choiceStatus = 6
                        }
                        list.add(answerItem)

                        builder.append("|").append(jsonObject.getString("rightFlag"))
                    }
                    if (CodeConstant.isTrue(bean.submitStatus)) {
                        answerItem = QuestionBankAnswerBean.QuestionBankItem()
                        answerItem.viewType = 6
                        list.add(answerItem)

                        answerItem = QuestionBankAnswerBean.QuestionBankItem()
                        answerItem.viewType = 7
                        // The builder holds the rightFlag of every answerList entry, for example
                        // "|1" or "|0". The correct label is 正确 as soon as any entry carries a 1.
                        answerItem.name = if (builder.toString().contains("1")) "正确" else "错误"
                        answerItem.fontSize = fontSize
                        list.add(answerItem)

                        answerItem = QuestionBankAnswerBean.QuestionBankItem()
                        answerItem.viewType = 8
                        answerItem.name = if (userAnswer.contains("1")) "正确" else "错误"
                        answerItem.fontSize = fontSize
                        answerItem.rightFlag = if (TextUtils.equals(list[list.size - 1].name, answerItem.name))
                            127.toByte()
                        else
                            (-128).toByte()
                        list.add(answerItem)

                        answerItem = QuestionBankAnswerBean.QuestionBankItem()
                        answerItem.viewType = 9
                        answerItem.name = bean.analysis
                        answerItem.fontSize = fontSize
                        list.add(answerItem)

                        if (TextUtils.isEmpty(bean.analysis)) {
                            answerItem = QuestionBankAnswerBean.QuestionBankItem()
                            answerItem.viewType = 15
                            answerItem.name = ""
                            answerItem.fontSize = fontSize
                            list.add(answerItem)
                        }
                    }
                }
                else -> {

                }
            }
            // correctAnswer keeps the leading "|" separators, for example "|A|C" or "|1".
            bean.correctAnswer = builder.toString()
            // Answer status and correctness are only set on the card in mode 0. In every other
            // mode the card shows status 1.
            if (bean.questionMode.toInt() == 0) {
                if (CodeConstant.isTrue(bean.submitStatus)) {
                    if (bean.isCorrect) {
                        cardBean.answerStatus = 3
                    } else {
                        cardBean.answerStatus = 2
                    }
                } else {
                    cardBean.answerStatus = 1
                }
                cardBean.correct = if (bean.isCorrect)
                    127.toByte()
                else
                    (-128).toByte()
            } else {
                cardBean.answerStatus = 1
            }
            // The header was created above for this type, so this get never returns null here.
            saCard!!.get(questionType.toInt()).add(cardBean)

            val endItem = QuestionBankAnswerBean.QuestionBankItem()
            // The viewType 5 row is always the last item of a question.
            endItem.viewType = 5
            list.add(endItem)
            bean.questionItems = list

            // The question at pos 0 goes to the front of the adapter, and all others are appended
            // in call order.
            if (pos == 0) {
                mAdapter!!.addItem(0, bean)
            } else {
                mAdapter!!.addItem(bean)
            }
        } catch (e: Exception) {

        }


        // This runs even when the question was skipped because an exception was swallowed.
        rvQuestion!!.scrollToPosition(index.toInt())

    }
}
