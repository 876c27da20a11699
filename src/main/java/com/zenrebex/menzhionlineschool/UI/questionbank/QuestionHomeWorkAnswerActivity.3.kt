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
import org.json.JSONArray

/**
 * Shows a homework question list with answers. The answer card entries are grouped by question
 * type in saCard.
 */
class QuestionHomeWorkAnswerActivity : BaseBackActivity(), View.OnClickListener {
    private var llDirectory: LinearLayout? = null
    private var llMode: LinearLayout? = null
    private var tvQuestionCount: TextView? = null
    private var ivCollection: ImageView? = null
    private var card: LinearLayout? = null
    private var mAdapter: QuestionBankAnswerAdapter? = null
    private var chapterId = ""
    private var questionMode: Byte = 0
    var ldialog: LoadingDialog? = null
    private var fontSize: Byte = 0
    private var automaticNext: Byte = 1
    /**
     * Keyed by question type; each list holds one header entry followed by one card per question
     * of that type.
     */
    private var saCard: SparseArray<ArrayList<QuestionBankAnswerCardBean>>? = null

    // Turns the JSON answer data into the question list, fills the answer cards by type,
    // then sets the title and the count and hides the loading dialog.
    private fun InitListQuestion(json: String) {
        // Reset to 0 so every bean built here takes the questionMode 0 branches below.
        questionMode = 0
        // Defaults to false when the extra is absent.
        val tOpenFlag = intent.getBooleanExtra("TYPET", false)
        // These views are dereferenced with !!, so they must be bound before this runs.
        llDirectory!!.visibility = View.GONE
        llMode!!.visibility = View.GONE

        card!!.visibility = View.GONE
        //初始化缓存的自动跳转状态
        automaticNext = SpTool.getAutomaticStatus().toByte();

        // The cached automatic-jump state is passed to the settings popup before any question is
        // built.
        getSetPop().setAutomaticJump(automaticNext)
        //解析数据
        val jsonArr = JSONArray(json);
        // itemCount is the last index, and the loop below runs 0..itemCount inclusive. An empty
        // array gives -1, so the loop does not run.
        val itemCount = jsonArr.length() - 1
        val datas = ArrayList<QuestionBankAnswerBean>()

        // Each item is parsed in its own try, so one bad question is logged and dropped while the
        // rest still load.
        for (i in 0..itemCount) {
            try {
                val itemObj = jsonArr.getJSONObject(i)
                if (i == 0) {
                    // chapterId comes only from the first element; if that key is missing, the
                    // first question is dropped by the catch.
                    chapterId = jsonArr.getJSONObject(0).getString("chapterId")
                }

                // A missing or malformed questionType leaves type 0, so such items are built as
                // type 0.
                var questionType: Byte = 0
                try {
                    questionType = itemObj.getJSONObject("questionType").getInt("type").toByte()
                } catch (e: Exception) {
                }

                // getString throws when userAnswer is absent, which drops the question.
                val answer = itemObj.getString("userAnswer")
                val testBean = QuestionBankAnswerBean()
                testBean.questionMode = questionMode
                testBean.analysis = itemObj.getString("analysis")
                testBean.questionType = questionType
                // Every question is worth 1 here, and the card copies it.
                testBean.fraction = 1
                testBean.paperId = itemObj.getString("id")
                // 1 becomes 127 and anything else -128.
                testBean.collectionFlag =
                    (if (itemObj.getInt("collectFlag").toByte() == 1.toByte()) 127 else -128)
                // Only the first question's collection state sets the icon.
                if (i == 0 && CodeConstant.isTrue(testBean.collectionFlag)) {
                    ivCollection!!.setImageResource(R.mipmap.ic_question_bank_collection_check)
                }

                testBean.userAnswer = answer
                // With "TYPET" every question gets -128. Otherwise an empty answer gets 127 and a
                // non-empty one gets -128. The branches below add result rows when this status
                // tests true and a submit row when it does not.
                if (tOpenFlag) {
                    testBean.submitStatus = -128
                } else {
                    testBean.submitStatus = 127
                    if (!TextUtils.isEmpty(answer)) {
                        testBean.submitStatus = -128
                    }
                }

                val items = ArrayList<QuestionBankAnswerBean.QuestionBankItem>()
                var questionBankItem: QuestionBankAnswerBean.QuestionBankItem

                var questionBankAnswerCardBean: QuestionBankAnswerCardBean;


                //题目类型
                questionBankItem = QuestionBankAnswerBean.QuestionBankItem()
                questionBankItem.viewType = 1
                questionBankItem.fontSize = fontSize
                // questionTypeName is indexed by type; a type outside its range throws and drops
                // the question.
                questionBankItem.name = questionTypeName[questionType.toInt()]
                items.add(questionBankItem)
                //题目题干
                questionBankItem = QuestionBankAnswerBean.QuestionBankItem()
                questionBankItem.viewType = 2
                questionBankItem.name = itemObj.getString("stem")
                questionBankItem.questionType = questionType
                questionBankItem.fontSize = fontSize
                items.add(questionBankItem)

                //开始保存题目进答题卡，在CardItem数据中，若果题型不存在为类型，要先创建一个类型的空List
                if (saCard!!.get(questionType.toInt()) == null) {
                    //创建空CardView
                    val itemList = ArrayList<QuestionBankAnswerCardBean>()
                    val cardBean = QuestionBankAnswerCardBean();
                    cardBean.viewType = -128;
                    cardBean.name = questionTypeName[questionType.toInt()]
                    itemList.add(cardBean);

                    saCard!!.put(questionType.toInt(), itemList);

                }
                //开始创建一个简单的CardItem,插入到对应类型的List
                questionBankAnswerCardBean = QuestionBankAnswerCardBean()
                questionBankAnswerCardBean.viewType = 127;
                questionBankAnswerCardBean.fraction = testBean.fraction;
                // The card copies the submit status as the same 127 / -128 pair used for every
                // byte flag here.
                questionBankAnswerCardBean.submitStatus =
                    if (CodeConstant.isTrue(testBean.submitStatus)) 127 else -128;
                // questionPos is the JSON index i. Failed items are skipped, so it can be larger
                // than the page's index in datas.
                questionBankAnswerCardBean.questionPos = i.toShort();

                //正确答案
                val correctAnswer = StringBuilder()
                // Every type requires answerList; without it the question is dropped.
                val answerList = itemObj.getJSONArray("answerList")
                if (questionMode.toInt() == 0) {
                    if (questionType == 0.toByte() || questionType == 1.toByte() || questionType == 2.toByte()) {
                        val answerCount = answerList.length()
                        var k = 0
                        while (k < answerCount) {
                            val ansItem = answerList.getJSONObject(k)
                            questionBankItem = QuestionBankAnswerBean.QuestionBankItem()
                            questionBankItem.viewType = 3
                            questionBankItem.name = ansItem.getString("option")
                            questionBankItem.content = ansItem.getString("content")
                            questionBankItem.rightFlag = ansItem.getInt("rightFlag").toByte()
                            questionBankItem.checked =
                                (if (answer.contains(questionBankItem.name!!)) 127 else -128)
                            questionBankItem.fontSize = fontSize
                            if (CodeConstant.isTrue(testBean.submitStatus)) {
                                if (CodeConstant.isTrue(questionBankItem.checked)) {
                                    if (questionBankItem.rightFlag.toInt() == 1) {
                                        questionBankItem.choiceStatus = 0x0003
                                    } else {
                                        questionBankItem.choiceStatus = 0x0005
                                    }
                                } else {
                                    if (questionBankItem.rightFlag.toInt() == 1) {
                                        // An unchecked right option looks the same as a checked
                                        // right one (0x0003) only for type 0; for other choice
                                        // types it gets 0x0004.
                                        if (questionType == 0.toByte()) {
                                            questionBankItem.choiceStatus = 0x0003
                                        } else {
                                            questionBankItem.choiceStatus = 0x0004
                                        }
                                    } else {
                                        questionBankItem.choiceStatus = 0x0001
                                    }
                                }
                            } else {
                                questionBankItem.choiceStatus = 0x0001
                            }
                            items.add(questionBankItem)
                            // correctAnswer collects right options as "|A|C"; the "|" marks are
                            // stripped for display, giving "AC".
                            if (questionBankItem.rightFlag.toInt() == 1) {
                                correctAnswer.append("|")
                                correctAnswer.append(questionBankItem.name)
                            }
                            k++
                        }
                        if (CodeConstant.isTrue(testBean.submitStatus)) {
                            //正确答案标题
                            questionBankItem = QuestionBankAnswerBean.QuestionBankItem()
                            questionBankItem.viewType = 6
                            items.add(questionBankItem)
                            //正确答案内容
                            questionBankItem = QuestionBankAnswerBean.QuestionBankItem()
                            questionBankItem.viewType = 7
                            questionBankItem.name = correctAnswer.toString().replace("|", "")
                            questionBankItem.fontSize = fontSize
                            items.add(questionBankItem)
                            //我的答案内容
                            val myAnswerQuestionBean = QuestionBankAnswerBean.QuestionBankItem()
                            myAnswerQuestionBean.viewType = 8
                            myAnswerQuestionBean.name = answer.replace("|", "")
                            myAnswerQuestionBean.fontSize = fontSize
                            // Plain string comparison after "|" is removed, so order matters:
                            // "A|C" gives "AC" and matches, but "C|A" gives "CA" and does not.
                            myAnswerQuestionBean.rightFlag =
                                if (TextUtils.equals(
                                        questionBankItem.name,
                                        myAnswerQuestionBean.name
                                    )
                                ) 127 else -128
                            items.add(myAnswerQuestionBean)
                            //解析
                            questionBankItem = QuestionBankAnswerBean.QuestionBankItem()
                            questionBankItem.viewType = 9
                            questionBankItem.name = testBean.analysis
                            questionBankItem.fontSize = fontSize
                            items.add(questionBankItem)
                            // An extra viewType 15 row follows the analysis when the analysis is
                            // empty.
                            if (TextUtils.isEmpty(testBean.analysis)) {
                                questionBankItem = QuestionBankAnswerBean.QuestionBankItem()
                                questionBankItem.viewType = 15
                                questionBankItem.name = ""
                                questionBankItem.fontSize = fontSize
                                items.add(questionBankItem)
                            }
                        } else {
                            // The submit row (viewType 4) is added for types 1 and 2 only; type 0
                            // gets none while unsubmitted.
                            if (questionType == 1.toByte() || questionType == 2.toByte()) {
                                //选择练题模式中，未提交答案直接加一个对钩按钮
                                questionBankItem = QuestionBankAnswerBean.QuestionBankItem()
                                questionBankItem.viewType = 4
                                questionBankItem.fontSize = fontSize
                                items.add(questionBankItem)
                            }
                        }
                    } else if (questionType == 3.toByte()) {
                        //答案样式
                        val answer2 = answer.split("\\|".toRegex()).dropLastWhile { it.isEmpty() }
                            .toTypedArray()
                        val size = answerList.length()
                        for (j in 0 until size) {
                            val ansItem = answerList.getJSONObject(j)
                            questionBankItem = QuestionBankAnswerBean.QuestionBankItem()
                            questionBankItem.viewType = 11
                            questionBankItem.blankPosition = j.toByte()
                            questionBankItem.fontSize = fontSize
                            items.add(questionBankItem)
                            //创建回答Item
                            questionBankItem = QuestionBankAnswerBean.QuestionBankItem()
                            questionBankItem.viewType = 10
                            questionBankItem.blankPosition = j.toByte()
                            questionBankItem.fontSize = fontSize
                            if (CodeConstant.isTrue(testBean.submitStatus)) {
                                questionBankItem.enable = -128
                                //填空题回答设置该空的答案
                                questionBankItem.content = if (j < answer2.size) answer2[j] else ""
                            } else {
                                questionBankItem.enable = 127
                                questionBankItem.content = ""
                            }
                            items.add(questionBankItem)
                            correctAnswer.append("|")
                            correctAnswer.append(ansItem.getString("content"))
                        }

                        if (!CodeConstant.isTrue(testBean.submitStatus)) {
                            questionBankItem = QuestionBankAnswerBean.QuestionBankItem()
                            questionBankItem.viewType = 4
                            questionBankItem.fontSize = fontSize
                            items.add(questionBankItem)
                        } else {
                            //正确答案标题
                            questionBankItem = QuestionBankAnswerBean.QuestionBankItem()
                            questionBankItem.viewType = 6
                            items.add(questionBankItem)
                            //正确答案以"|"开头，拆分后第一项为空
                            val correctParts = correctAnswer.toString().split("\\|".toRegex())
                                .dropLastWhile { it.isEmpty() }.toTypedArray()
                            val myAnswerBuilder = StringBuilder()
                            val correctBuilder = StringBuilder()
                            // correctAnswer starts with "|", so correctParts[0] is always empty
                            // and counting starts at 1. Example: blanks "a" and "b" give "|a|b",
                            // parts ["", "a", "b"], text "第1空（a）第2空（b）". Trailing empty parts are
                            // dropped by the split, so an empty last blank shortens the list.
                            for (k in 1 until correctParts.size) {
                                correctBuilder.append("第")
                                correctBuilder.append(k)
                                correctBuilder.append("空（")
                                correctBuilder.append(correctParts[k])
                                correctBuilder.append("）")
                                myAnswerBuilder.append("第")
                                myAnswerBuilder.append(k)
                                myAnswerBuilder.append("空（")
                                // Blank k on screen pairs with answer2[k-1], because answer2 has
                                // no leading empty part; missing answers show as empty brackets.
                                myAnswerBuilder.append(answer2.getOrElse(k - 1) { "" })
                                myAnswerBuilder.append("）")
                            }
                            //正确答案内容
                            questionBankItem = QuestionBankAnswerBean.QuestionBankItem()
                            questionBankItem.viewType = 7
                            questionBankItem.name = correctBuilder.toString()
                            questionBankItem.fontSize = fontSize
                            items.add(questionBankItem)
                            //我的答案内容
                            val myAnswerQuestionBean = QuestionBankAnswerBean.QuestionBankItem()
                            myAnswerQuestionBean.viewType = 8
                            myAnswerQuestionBean.name = myAnswerBuilder.toString()
                            myAnswerQuestionBean.fontSize = fontSize
                            // The whole built strings are compared, so every blank must match
                            // exactly for the answer row to get 127.
                            myAnswerQuestionBean.rightFlag =
                                if (TextUtils.equals(
                                        questionBankItem.name,
                                        myAnswerQuestionBean.name
                                    )
                                ) 127 else -128
                            items.add(myAnswerQuestionBean)
                            //解析
                            questionBankItem = QuestionBankAnswerBean.QuestionBankItem()
                            questionBankItem.viewType = 9
                            questionBankItem.name = testBean.analysis
                            questionBankItem.fontSize = fontSize
                            items.add(questionBankItem)
                            if (TextUtils.isEmpty(testBean.analysis)) {
                                questionBankItem = QuestionBankAnswerBean.QuestionBankItem()
                                questionBankItem.viewType = 15
                                questionBankItem.name = ""
                                questionBankItem.fontSize = fontSize
                                items.add(questionBankItem)
                            }
                        }

                    } else if (questionType == 4.toByte()) {
                        // Every answer row gets the whole user answer string, not a split part.
                        val myAnswer = answer


                        //答案样式
                        val size = answerList.length()
                        for (j in 0 until size) {
                            val ansItem = answerList.getJSONObject(j)
                            //题号
                            questionBankItem = QuestionBankAnswerBean.QuestionBankItem()
                            questionBankItem.viewType = 12
                            questionBankItem.blankPosition = j.toByte()
                            questionBankItem.fontSize = fontSize
                            items.add(questionBankItem)
                            //作答
                            questionBankItem = QuestionBankAnswerBean.QuestionBankItem()
                            questionBankItem.viewType = 13
                            questionBankItem.blankPosition = j.toByte()
                            questionBankItem.fontSize = fontSize
                            questionBankItem.content = myAnswer
                            if (CodeConstant.isTrue(testBean.submitStatus)) {
                                questionBankItem.enable = -128
                            } else {
                                questionBankItem.enable = 127
                            }
                            items.add(questionBankItem)
                            correctAnswer.append("|")
                            correctAnswer.append(ansItem.getString("content"))
                        }

                        if (!CodeConstant.isTrue(testBean.submitStatus)) {
                            questionBankItem = QuestionBankAnswerBean.QuestionBankItem()
                            questionBankItem.viewType = 4
                            questionBankItem.fontSize = fontSize
                            items.add(questionBankItem)
                        } else {
                            // Type 4 shows the result title and the analysis, but no
                            // correct-answer or my-answer rows.
                            questionBankItem = QuestionBankAnswerBean.QuestionBankItem()
                            questionBankItem.viewType = 6
                            items.add(questionBankItem)
                            //解析
                            questionBankItem = QuestionBankAnswerBean.QuestionBankItem()
                            questionBankItem.viewType = 9
                            questionBankItem.name = testBean.analysis
                            questionBankItem.fontSize = fontSize
                            items.add(questionBankItem)
                            if (TextUtils.isEmpty(testBean.analysis)) {
                                questionBankItem = QuestionBankAnswerBean.QuestionBankItem()
                                questionBankItem.viewType = 15
                                questionBankItem.name = ""
                                questionBankItem.fontSize = fontSize
                                items.add(questionBankItem)
                            }
                        }

                    } else if (questionType == 5.toByte()) {
                        val count =
                            jsonArr.getJSONObject(i).getJSONArray("answerList").length()
                        // One pair of rows (正确 / 错误) is added for each entry of answerList.
                        for (j in 0 until count) {
                            val answerItem = answerList.getJSONObject(j)
                            val isCorrect = answerItem.getInt("rightFlag").toByte()

                            //正确答案
                            questionBankItem = QuestionBankAnswerBean.QuestionBankItem()
                            questionBankItem.viewType = 14
                            questionBankItem.fontSize = fontSize
                            questionBankItem.content = "正确"
                            questionBankItem.name = "1"
                            questionBankItem.checked =
                                (if (answer.contains(questionBankItem.name!!)) 127 else -128)
                            if (CodeConstant.isTrue(testBean.submitStatus)) {
                                if (CodeConstant.isTrue(questionBankItem.checked)) {
                                    // The row whose name ("1" or "0") contains this entry's
                                    // rightFlag is marked 0x0003, whether or not it was chosen.
                                    if (questionBankItem.name!!.contains(isCorrect.toString())) {
                                        questionBankItem.choiceStatus = 0x0003
                                    } else {
                                        questionBankItem.choiceStatus = 0x0005
                                    }
                                } else {
                                    if (questionBankItem.name!!.contains(isCorrect.toString())) {
                                        questionBankItem.choiceStatus = 0x0003
                                    } else {
                                        questionBankItem.choiceStatus = 0x0006
                                    }
                                }
                            } else {
                                questionBankItem.choiceStatus = 0x0006
                            }
                            items.add(questionBankItem)

                            //错误答案
                            questionBankItem = QuestionBankAnswerBean.QuestionBankItem()
                            questionBankItem.viewType = 14
                            questionBankItem.fontSize = fontSize
                            questionBankItem.content = "错误"
                            questionBankItem.name = "0"
                            questionBankItem.checked =
                                (if (answer.contains(questionBankItem.name!!)) 127 else -128)
                            if (CodeConstant.isTrue(testBean.submitStatus)) {
                                if (CodeConstant.isTrue(questionBankItem.checked)) {
                                    if (questionBankItem.name!!.contains(isCorrect.toString())) {
                                        questionBankItem.choiceStatus = 0x0003
                                    } else {
                                        questionBankItem.choiceStatus = 0x0005
                                    }
                                } else {
                                    if (questionBankItem.name!!.contains(isCorrect.toString())) {
                                        questionBankItem.choiceStatus = 0x0003
                                    } else {
                                        questionBankItem.choiceStatus = 0x0006
                                    }
                                }
                            } else {
                                questionBankItem.choiceStatus = 0x0006
                            }
                            items.add(questionBankItem)

                            correctAnswer.append("|")
                            correctAnswer.append(answerItem.getString("rightFlag"))
                        }

                        if (CodeConstant.isTrue(testBean.submitStatus)) {
                            //正确答案标题
                            questionBankItem = QuestionBankAnswerBean.QuestionBankItem()
                            questionBankItem.viewType = 6
                            items.add(questionBankItem)
                            //正确答案内容
                            questionBankItem = QuestionBankAnswerBean.QuestionBankItem()
                            questionBankItem.viewType = 7
                            questionBankItem.name =
                                if (correctAnswer.toString().contains("1")) "正确" else "错误"
                            questionBankItem.fontSize = fontSize
                            items.add(questionBankItem)
                            //我的答案内容
                            val myAnswerQuestionBean = QuestionBankAnswerBean.QuestionBankItem()
                            myAnswerQuestionBean.viewType = 8
                            myAnswerQuestionBean.name =
                                if (answer.contains("1")) "正确" else "错误"
                            myAnswerQuestionBean.fontSize = fontSize
                            myAnswerQuestionBean.rightFlag =
                                if (TextUtils.equals(
                                        questionBankItem.name,
                                        myAnswerQuestionBean.name
                                    )
                                ) 127 else -128
                            items.add(myAnswerQuestionBean)
                            //解析
                            questionBankItem = QuestionBankAnswerBean.QuestionBankItem()
                            questionBankItem.viewType = 9
                            questionBankItem.name = testBean.analysis
                            questionBankItem.fontSize = fontSize
                            items.add(questionBankItem)
                            if (TextUtils.isEmpty(testBean.analysis)) {
                                questionBankItem = QuestionBankAnswerBean.QuestionBankItem()
                                questionBankItem.viewType = 15
                                questionBankItem.name = ""
                                questionBankItem.fontSize = fontSize
                                items.add(questionBankItem)
                            }
                        }

                    }
                }
                // Stored with the "|" separators, for example "|A|C" or "|a|b".
                testBean.correctAnswer = correctAnswer.toString();
                if (testBean.questionMode.toInt() == 0) {
                    //填入答题卡作答状况，1：未提交，2：错误，3：正确
                    if (CodeConstant.isTrue(testBean.submitStatus)) {
                        if (testBean.isCorrect) {
                            questionBankAnswerCardBean.answerStatus = 0x0003;
                        } else {
                            questionBankAnswerCardBean.answerStatus = 0x0002;
                        }
                    } else {
                        questionBankAnswerCardBean.answerStatus = 0x0001;
                    }
                    //填入答题卡正确状况，
                    questionBankAnswerCardBean.correct =
                        (if (testBean.isCorrect) 127 else -128);
                } else {
                    questionBankAnswerCardBean.answerStatus = 0x0001;
                }
                //将cardItem按照类型保存进入SA
                saCard!!.get(questionType.toInt()).add(questionBankAnswerCardBean);


                //开始创建底部栏
                questionBankItem = QuestionBankAnswerBean.QuestionBankItem()
                // The footer row (viewType 5) is always the last row of each page.
                questionBankItem.viewType = 5
                items.add(questionBankItem)
                //结束，存储进testBean
                testBean.questionItems = (items)

                datas.add(testBean)
            } catch (e: Exception) {
                // The log records the JSON index of the dropped question.
                Log.d("ErrorQuestion", "${i.toString()}题解析问题");
            }

        }


        // Only successfully parsed questions reach the adapter.
        mAdapter!!.setNewData(datas)
        if (tOpenFlag) {
            setTitleText("试题重做")
        } else {
            setTitleText("试题回顾")
        }
        // This is the JSON length, dropped items included. For example, 10 entries with 2 failures
        // show 10 but give 8 pages.
        tvQuestionCount!!.setText((itemCount + 1).toString())
        // This empty title is set last, so it replaces the title chosen just above.
        setTitleText("")
        // Runs after the adapter has its data; ldialog must already be set.
        ldialog!!.cancel()
    }

}
