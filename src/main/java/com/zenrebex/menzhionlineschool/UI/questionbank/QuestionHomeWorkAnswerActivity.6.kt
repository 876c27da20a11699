package com.zenrebex.menzhionlineschool.UI.questionbank

import android.content.Context
import android.content.Intent
import android.util.Log
import android.view.View
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSON
import com.blankj.utilcode.util.Utils
import com.lzy.okgo.OkGo
import com.lzy.okgo.callback.Callback
import com.lzy.okgo.request.PostRequest
import com.zenrebex.menzhionlineschool.Tools.LoadingDialog
import com.zenrebex.menzhionlineschool.Tools.SpTool
import com.zenrebex.menzhionlineschool.Tools.ToastTool
import com.zenrebex.menzhionlineschool.Tools.Tool_Data
import com.zenrebex.menzhionlineschool.UI.questionbank.adapter.QuestionBankAnswerAdapter
import com.zenrebex.menzhionlineschool.UI.questionbank.bean.GradeBus
import com.zenrebex.menzhionlineschool.UI.questionbank.bean.QuestionBankAnswerBean
import com.zenrebex.menzhionlineschool.UI.questionbank.widget.PromptNormalDialog
import com.zenrebex.menzhionlineschool.UI.questionbank.widget.QuestionBankAnswerCardPop
import com.zenrebex.menzhionlineschool.UI.questionbank.widget.QuestionBankAnswerSetPop
import com.zenrebex.menzhionlineschool.base.old.BaseBackActivity

import org.greenrobot.eventbus.EventBus
import org.json.JSONException
import org.json.JSONObject

class QuestionHomeWorkAnswerActivity : BaseBackActivity(), View.OnClickListener {

    private var LectureId: String? = null

    private var CourseId: String? = null
    private var testName: String? = null

    private var type: Int = 0

    private var ClassRoomId: String? = null
    private var columnId: String? = null

    private var homeworkid: String? = null

    private var setPop: QuestionBankAnswerSetPop? = null
    private var cardPop: QuestionBankAnswerCardPop? = null

    private var dialog: PromptNormalDialog? = null

    var ldialog: LoadingDialog? = null

    /**
     * Holds one of the DIALOG_CONFIRM_STATUS_* values and picks what the shared prompt dialog does
     * on confirm.
     */
    var dialogConfirmStatus = 0.toByte()

    private var rvQuestion: RecyclerView? = null
    private var mAdapter: QuestionBankAnswerAdapter? = null

    /**
     * Stays -1 until the settings pop reports a font size.
     */
    private var fontSize = (-1).toByte()

    val DIALOG_CONFIRM_STATUS_SWITCH_MODE = 1.toByte()

    val DIALOG_CONFIRM_STATUS_SWITCH_EXIT = 2.toByte()

    val DIALOG_CONFIRM_STATUS_SCORING = 3.toByte()

    val DIALOG_CONFIRM_STATUS_SUBMIT_EXIT = 4.toByte()

    val DIALOG_CONFIRM_STATUS_SWITCH_MODE_FROM_PRACTICE = 5.toByte()

    private val DIALOG_CONFIRM_STATUS_CLEAR_HISTORY_EXIT = 6.toByte()

    private var memberExamLogId: String? = null
    private var questionMode = 0.toByte()

    private var index = (-1).toShort()
    private var timer = 0.toShort()

    private var chapterId: String = ""

    private var ChapterIds: java.util.ArrayList<String?>? = null

    private var automaticNext = 1.toByte()

    /**
     * The pop is created on first use, and its listener is attached only once.
     */
    private fun getSetPop(): QuestionBankAnswerSetPop {
        if (setPop == null) {
            setPop = QuestionBankAnswerSetPop(this)
            // Values 1 and 2 are the automatic-next setting, which is saved. Any other status from
            // this pop is taken as a font size.
            setPop!!.setOnQuestionBankAnswerListener { status: Byte ->
                if (status == 1.toByte() || status == 2.toByte()) {
                    automaticNext = status
                    SpTool.saveAutomaticStatus(automaticNext)
                } else {
                    fontSize = status
                    setFontSize()
                }

            }
        }
        return setPop!!
    }

    private fun setFontSize() {
        // The font size is copied into every item of every question, and then the whole list is
        // rebound.
        for (i in 0 until mAdapter!!.itemCount) {
            for (item in (mAdapter!!.getItem(i) as QuestionBankAnswerBean).questionItems) {
                item.fontSize = fontSize
            }
        }
        mAdapter!!.notifyDataSetChanged()
    }

    private fun getDialog(): PromptNormalDialog {
        if (dialog == null) {
            dialog = PromptNormalDialog(this)
            dialog!!.setOnConfirmListener {
                // The confirm action depends on dialogConfirmStatus, so callers must set it before
                // showing the dialog. With 0 or any unmatched value, confirming does nothing.
                if (dialogConfirmStatus == DIALOG_CONFIRM_STATUS_SWITCH_MODE) {
                    ldialog!!.show()
                    submitPaperApi()
                    ldialog!!.cancel()
                } else if (dialogConfirmStatus == DIALOG_CONFIRM_STATUS_SWITCH_EXIT) {
                    try {
                        // This saves history for the paper at the current index. If the lookup,
                        // cast or missing paperId throws, a save-failed toast is shown and the
                        // screen finishes.
                        addHistoryRecordApi((mAdapter!!.getItem(index.toInt()) as QuestionBankAnswerBean).paperId!!)
                    } catch (e: Exception) {
                        ToastTool.show("保存失败")
                        finish()
                    }
                } else if (dialogConfirmStatus == DIALOG_CONFIRM_STATUS_SUBMIT_EXIT) {
                    ldialog!!.show()
                    // closeActivity runs right after the request is queued, without waiting for
                    // its callback.
                    submitPaperApi()
                    closeActivity()
                } else if (dialogConfirmStatus == DIALOG_CONFIRM_STATUS_SWITCH_MODE_FROM_PRACTICE) {
                    ldialog!!.show()
                    try {
                        val obj = mAdapter!!.getItem(index.toInt()) as QuestionBankAnswerBean
                        addHistoryRecordApi(obj.paperId!!)
                    } catch (e: Exception) {
                        ToastTool.show("保存失败")
                        finish()
                    }
                } else if (dialogConfirmStatus == DIALOG_CONFIRM_STATUS_CLEAR_HISTORY_EXIT) {
                    ldialog!!.show()
                    val obj = mAdapter!!.getItem(index.toInt()) as QuestionBankAnswerBean
                    clearHistoryRecord(obj.paperId!!)
                    ldialog!!.cancel()
                } else if (dialogConfirmStatus == DIALOG_CONFIRM_STATUS_SCORING) {
                    ldialog!!.show()
                    submitPaperApi()
                }
            }
        }
        return dialog!!
    }

    private fun getCardPop(): QuestionBankAnswerCardPop {
        if (cardPop == null) {
            // The card starts with an empty list.
            cardPop = QuestionBankAnswerCardPop(this, ArrayList<Any?>())
            cardPop!!.setOnCardClickListener { position: Short ->
                rvQuestion!!.scrollToPosition(position.toInt())
                mAdapter!!.notifyItemChanged(position.toInt())
                ChangeState()
            }

            cardPop!!.setOnClearHistoryClickListener {
                // Clearing history is offered only when questionMode is 0.
                if (questionMode == 0.toByte()) {
                    dialogConfirmStatus = DIALOG_CONFIRM_STATUS_CLEAR_HISTORY_EXIT
                    getDialog().setMessage("亲，确定要清除本章做题记录吗？清除后将无法恢复喔！")
                    getDialog().show()
                    ChangeState()
                }
            }
        }
        return cardPop!!
    }


    /*收藏接口*/
    internal fun collectionApi(collectionType: Byte, questionId: String, itemPos: Short) {
        val obj = JSONObject()
        try {
            obj.put("courseId", CourseId)
            obj.put("lectureId", LectureId)
            obj.put("classroomId", ClassRoomId)
            obj.put("homeworkId", homeworkid)
            obj.put("testPageRuleId", columnId)
            // For type 3 each position has its own chapter, taken from ChapterIds at the current
            // index. For other types the single chapterId is used.
            obj.put("chapterId", if (type != 3) chapterId else ChapterIds!![index.toInt()])
            obj.put("collectType", collectionType.toInt())
            obj.put("questionId", questionId)
            OkGo.post<Any>("https://api.school.example/v3/api/question/member/collect")
                .headers("token", Tool_Data.getInstance().Get_Token(Utils.getApp()))
                .upJson(obj)
                .execute(
                    CollectionApiCallback(
                        this,
                        collectionType,
                        questionId,
                        itemPos
                    )
                )
        } catch (e: JSONException) {
        }
    }

    /*记录答题记录接口*/
    internal fun addAnswerRecordApi(questionId: String, isRight: Byte, checkStrArr: String, pos: Short) {
        // The local answered state is set before the request is built, so it is updated whatever
        // the network result.
        setAnswerSuccess(pos)
        val obj = JSONObject()
        try {
            obj.put("answer", checkStrArr)
            obj.put("courseId", CourseId)
            obj.put("lectureId", LectureId)
            obj.put("classroomId", ClassRoomId)
            obj.put("homeworkId", homeworkid)
            obj.put("questionId", questionId)
            obj.put("rightFlag", isRight.toInt())
            OkGo.post<Any>("https://api.school.example/v3/api/homework/add/member/question/log")
                .headers("token", Tool_Data.getInstance().Get_Token(Utils.getApp()))
                .upJson(obj)
                .execute(
                    AddAnswerRecordApiCallback(
                        this,
                        questionId,
                        isRight,
                        checkStrArr,
                        pos
                    )
                )
        } catch (e: JSONException) {
        }
    }

    /*换模式接口*/
    internal fun switchModeApi(mode: Byte, questionId: String) {
        try {
            val obj = JSONObject()
            obj.put("courseId", CourseId)
            obj.put("classroomId", ClassRoomId)
            obj.put("testPageRuleId", columnId)
            obj.put("chapterId", chapterId)
            obj.put("examLogId", memberExamLogId)
            obj.put("answerModel", mode.toInt())
            // The server receives both the requested mode and the mode in use before the switch.
            obj.put("preAnswerModel", questionMode.toInt())
            Log.d("Module", "answerModule->${mode}\npreAnswerModel${questionMode}")
            obj.put("questionId", questionId)
            obj.put("timer", timer.toInt())
            OkGo.post<Any>("https://api.school.example/v3/api/question/change/module")
                .headers("token", Tool_Data.getInstance().Get_Token(Utils.getApp()))
                .upJson(obj)
                .execute(SwitchModeApiCallback(this, mode, questionId))
        } catch (e: JSONException) {
            // A failure to build the request body shows a toast, and nothing is sent.
            ToastTool.show("切换失败")
        }
    }

    /*提交试卷*/
    internal fun submitPaperApi() {
        val obj = JSONObject()
        try {
            obj.put("id", memberExamLogId)
            obj.put("timer", timer.toInt())
            OkGo.post<Any>("https://api.school.example/v3/api/question/exam/over")
                .headers("token", Tool_Data.getInstance().Get_Token(Utils.getApp()))
                .upJson(obj)
                .execute(SubmitPaperApiCallback(this))
        } catch (e: JSONException) {
        }
    }

    /*跳转到成绩页面*/
    internal fun openQuestionBankGradeActivity(isPass: Byte) {
        val intent = Intent(this, QuestionBankGradeActivity::class.java)
        val data = JSON.toJSONString(mAdapter!!.data)
        val card = JSON.toJSONString(getCardPop().getmData())
        intent.putExtra("CATEGORY_ID", columnId)
        intent.putExtra("CHAPTER_ID", chapterId)
        intent.putExtra("TITLE", testName)
        // timer is a Short and IS_PASS a Byte, so the receiver must read them with the short and
        // byte getters.
        intent.putExtra("TIMER", timer)
        intent.putExtra("IS_PASS", isPass)
        val bus = GradeBus()
        // The serialized answer list and card data go through a sticky event. This lets the grade
        // screen still receive them if it subscribes after the post.
        bus.data = data
        bus.card = card
        EventBus.getDefault().postSticky(bus)
        openActivity(intent)
        synchronizeTimeApi()
    }

}
