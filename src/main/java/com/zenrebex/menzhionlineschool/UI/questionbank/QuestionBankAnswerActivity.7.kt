package com.zenrebex.menzhionlineschool.UI.questionbank

import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.Utils
import com.lzy.okgo.OkGo
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response
import com.zenrebex.menzhionlineschool.R
import com.zenrebex.menzhionlineschool.Tools.LoadingDialog
import com.zenrebex.menzhionlineschool.Tools.SpTool
import com.zenrebex.menzhionlineschool.Tools.ToastTool
import com.zenrebex.menzhionlineschool.Tools.Tool_Data
import com.zenrebex.menzhionlineschool.UI.questionbank.adapter.QuestionBankAnswerAdapter
import com.zenrebex.menzhionlineschool.UI.questionbank.bean.QuestionBankAnswerBean
import com.zenrebex.menzhionlineschool.UI.questionbank.constant.CodeConstant
import com.zenrebex.menzhionlineschool.UI.questionbank.widget.PromptNormalDialog
import com.zenrebex.menzhionlineschool.UI.questionbank.widget.QuestionBankAnswerCardPop
import com.zenrebex.menzhionlineschool.UI.questionbank.widget.QuestionBankAnswerSetPop
import com.zenrebex.menzhionlineschool.base.old.BaseBackActivity
import org.json.JSONException
import org.json.JSONObject

class QuestionBankAnswerActivity : BaseBackActivity(), View.OnClickListener {

    /**
     * These status codes, along with 38 and 32 below, must stay distinct because the confirm
     * handler switches on them.
     */
    internal val DIALOG_CONFIRM_STATUS_SWITCH_MODE = 0x00.toByte()
    internal val DIALOG_CONFIRM_STATUS_SWITCH_EXIT = 0x01.toByte()
    internal val DIALOG_CONFIRM_STATUS_SCORING = 0x02.toByte()
    internal val DIALOG_CONFIRM_STATUS_SUBMIT_EXIT = 0x03.toByte()

    /**
     * 切换模式
     */
    private val DIALOG_CONFIRM_STATUS_SWITCH_MODE_FROM_PRACTICE = 38.toByte()

    /**
     * 清除做题记录
     */
    private val DIALOG_CONFIRM_STATUS_CLEAR_HISTORY_EXIT = 32.toByte()
    internal var dialogConfirmStatus = DIALOG_CONFIRM_STATUS_SWITCH_MODE

    private var questionMode: Byte = 2

    /**
     * Built on first access, so the listeners are attached once and the same popup is reused.
     */
    private var cardPop: QuestionBankAnswerCardPop? = null
        get() {
            if (null == field) {
                field = QuestionBankAnswerCardPop(this, mutableListOf())
                field!!.setOnCardClickListener(object : QuestionBankAnswerCardPop.OnCardClickListener {
                    override fun click(pos: Short) {
                        // Scrolls first, then redraws that item and refreshes state, so the target
                        // row is current when shown.
                        rvQuestion!!.scrollToPosition(pos.toInt())
                        mAdapter!!.notifyItemChanged(pos.toInt())
                        ChangeState()
                    }
                })
                field!!.setOnClearHistoryClickListener(object : QuestionBankAnswerCardPop.OnClearHistoryClickListener {
                    override fun click() {
                        // Clearing history only takes effect when questionMode is 0. In other
                        // modes the click is ignored.
                        if (questionMode == 0.toByte()) {
                            // The status must be set before show(), because the confirm handler
                            // reads it when the user confirms.
                            dialogConfirmStatus = DIALOG_CONFIRM_STATUS_CLEAR_HISTORY_EXIT
                            dialog!!.setMessage("亲，确定要清除本章做题记录吗？清除后将无法恢复喔！")
                            dialog!!.show()
                            ChangeState()

                        }
                    }
                })
            }
            return field as QuestionBankAnswerCardPop
        }

    /**
     * Created once and shared by every confirm flow, with dialogConfirmStatus telling them apart.
     */
    private var dialog: PromptNormalDialog? = null
        get() {
            if (null == field) {
                field = PromptNormalDialog(this)
                field!!.setOnConfirmListener(object : PromptNormalDialog.OnConfirmListener {
                    override fun confirm() {
                        // The action is chosen by whichever status was last assigned before the
                        // dialog was shown. A status with no branch here does nothing on confirm.
                        when (dialogConfirmStatus) {
                            DIALOG_CONFIRM_STATUS_SWITCH_MODE -> {   //切换模式
                                ldialog!!.show()
                                submitPaperApi()
                                ldialog!!.cancel()
                            }
                            DIALOG_CONFIRM_STATUS_SWITCH_EXIT -> {
                                try {
                                    // getItem can throw when index is out of range. The catch then
                                    // skips saving, shows a toast and closes the screen.
                                    addHistoryRecordApi(mAdapter!!.getItem(index.toInt()).paperId)
                                } catch (e: Exception) {
                                    ToastTool.show("保存失败")
                                    finish()
                                }
                            }
                            DIALOG_CONFIRM_STATUS_SUBMIT_EXIT -> {       //交卷
                                ldialog!!.show()
                                submitPaperApi()
                                closeActivity()
                            }
                            DIALOG_CONFIRM_STATUS_SWITCH_MODE_FROM_PRACTICE -> {
                                //切换模式
                                ldialog!!.show()
                                try {
                                    addHistoryRecordApi(mAdapter!!.getItem(index.toInt()).paperId)
                                } catch (e: Exception) {
                                    ToastTool.show("保存失败")
                                    finish()
                                }
                            }
                            DIALOG_CONFIRM_STATUS_CLEAR_HISTORY_EXIT -> {
                                ldialog!!.show()
                                clearHistoryRecord(mAdapter!!.getItem(index.toInt()).paperId)
                                ldialog!!.cancel()
                            }
                            DIALOG_CONFIRM_STATUS_SCORING -> {
                                ldialog!!.show()
                                submitPaperApi()
                            }

                        }
                    }
                })
            }
            // The getter has just assigned field if it was null, so this cast never sees null.
            return field as PromptNormalDialog
        }

    /**
     * 答案集设置
     */
    private var setPop: QuestionBankAnswerSetPop? = null
        get() {
            if (null == field) {
                field = QuestionBankAnswerSetPop(this)
                field!!.setOnQuestionBankAnswerListener(object : QuestionBankAnswerSetPop.OnQuestionBankAnswerListener {
                    override fun response(pos: Byte) {
                        // Values 1 and 2 are auto-next settings and are persisted through SpTool.
                        // Any other value is taken as a font size, which is applied but not
                        // persisted.
                        when (pos) {
                            0x01.toByte() -> {
                                automaticNext = pos
                                SpTool.saveAutomaticStatus(automaticNext)
                            }
                            0x02.toByte() -> {
                                automaticNext = pos
                                SpTool.saveAutomaticStatus(automaticNext)
                            }
                            else -> {
                                fontSize = pos
                                setFontSize()
                            }
                        }
                    }
                })
            }
            return field as QuestionBankAnswerSetPop
        }

    private var automaticNext: Byte = 0x00

    private fun collectionApi(type: Byte, questionId: String, index: Short, bean: QuestionBankAnswerBean) {
        val json = JSONObject()
        try {
            json.put("courseId", CourseId)
            json.put("classroomId", ClassRoomId)
            // JSONObject.put with a null value removes the key, so an empty string is sent instead
            // to keep testPageRuleId present in the body.
            json.put("testPageRuleId",if (columnId.isNullOrEmpty()) "" else columnId)
            json.put("chapterId", bean.chapterId)
            json.put("collectType", type)
            json.put("questionId", bean.id)
            OkGo.post<String>("https://api.lessons.example/v3/api/question/member/collect")
                    .headers("token", Tool_Data.getInstance().Get_Token(Utils.getApp()))
                    .upJson(json)
                    .execute(object : StringCallback() {
                        override fun onSuccess(response: Response<String>) {
                            // Flips the flag relative to the bean's value as judged by
                            // CodeConstant.isTrue, and writes it to the item at the activity's
                            // current index. The icon and toast below read the flag back from that
                            // item.
                            mAdapter!!.getItem(this@QuestionBankAnswerActivity.index.toInt()).collectionFlag = if (!CodeConstant.isTrue(bean.collectionFlag)) 0x7f.toByte() else 0x80.toByte()
                            ivCollection!!.setImageResource(if (CodeConstant.isTrue(mAdapter!!.getItem(this@QuestionBankAnswerActivity.index.toInt()).collectionFlag)) R.mipmap.ic_question_bank_collection_check else R.mipmap.ic_question_bank_collection_normal)
                            Toast.makeText(this@QuestionBankAnswerActivity, if (CodeConstant.isTrue(mAdapter!!.getItem(this@QuestionBankAnswerActivity.index.toInt()).collectionFlag)) "收藏成功" else "取消收藏成功", Toast.LENGTH_SHORT).show()
                        }

                        override fun onError(response: Response<String>) {
                            super.onError(response)
                            showError("请求失败 ")
                        }
                    })
        } catch (e: JSONException) {

        }


    }


    /**
     * 添加答题纪录
     */
    private fun addAnswerRecordApi(questionId: String, rightFlag: Byte, answer: String, index: Short) {
        // Local answered state is set before any request and whether or not one is sent, so the UI
        // never waits on the server.
        setAnswerSuccess(index)
        // Only types other than 2 and 3 post the answer log. For those two types the answer stays
        // local.
        if (type != 3 && type != 2) {
            val json = JSONObject()
            try {
                json.put("answer", answer)
                json.put("courseId", CourseId)
                json.put("classroomId", ClassRoomId)
                json.put("testPageRuleId", columnId)
                json.put("chapterId", mAdapter!!.data[index.toInt()].chapterId)
                json.put("questionId", mAdapter!!.data[index.toInt()].id)
                json.put("testPageId", memberExamLogId)
                json.put("rightFlag", rightFlag)
                OkGo.post<String>("https://api.lessons.example/v3/api/question/add/member/question/log")
                        .headers("token", Tool_Data.getInstance().Get_Token(Utils.getApp()))
                        .upJson(json)
                        .execute(object : StringCallback() {
                            // Success needs no handling because setAnswerSuccess has already run.
                            override fun onSuccess(response: Response<String>) {

                            }

                            override fun onError(response: Response<String>) {
                                super.onError(response)
                                showError(response.message())
                            }
                        })
            } catch (e: JSONException) {

            }
        }
    }

    private fun addAnswerRecordOnDetectionApi(questionId: String, answer: String, rightFlag: Byte, fraction: Byte, position: Short) {
        // Unlike addAnswerRecordApi, this path posts regardless of type.
        setAnswerSuccess(position)
        try {
            val json = JSONObject()
            json.put("courseId", CourseId)
            json.put("classroomId", ClassRoomId)
            json.put("testPageRuleId", columnId)
            json.put("answer", answer)
            json.put("chapterId", chapterId)
            json.put("examLogId", memberExamLogId)
            json.put("questionId", questionId)
            json.put("rightFlag", rightFlag)
            // fraction is a Byte, so scores outside -128..127 cannot be passed.
            json.put("score", fraction)
            OkGo.post<String>("https://api.lessons.example/v3/api/question/member/testing/log")
                    .headers("token", Tool_Data.getInstance().Get_Token(Utils.getApp()))
                    .upJson(json)
                    .execute(object : StringCallback() {
                        override fun onSuccess(response: Response<String>) {

                        }

                        override fun onError(response: Response<String>) {
                            super.onError(response)
                            showError(response.message())
                        }
                    })
        } catch (e: JSONException) {

        }
    }

    private var timer: Short = 0
    internal fun switchModeApi(mode: Byte, questionId: String) {
        try {
            val json = JSONObject()
            json.put("courseId", CourseId)
            json.put("classroomId", ClassRoomId)
            json.put("testPageRuleId", columnId)
            json.put("chapterId", chapterId)
            json.put("examLogId", memberExamLogId)
            json.put("answerModel", mode)
            // Sends questionMode as the previous mode. questionMode itself is not changed here.
            json.put("preAnswerModel", questionMode)
            Log.d("Module", "answerModule->" + mode + "\n" + "preAnswerModel" + questionMode)
            json.put("questionId", questionId)
            json.put("timer", timer)
            OkGo.post<String>("https://api.lessons.example/v3/api/question/change/module")
                    .headers("token", Tool_Data.getInstance().Get_Token(Utils.getApp()))
                    .upJson(json)
                    .execute(object : StringCallback() {
                        override fun onSuccess(response: Response<String>) {
                            // On success the paper is reloaded so that it reflects the new answer
                            // model.
                            getExaminationPaperApi()
                        }

                        override fun onError(response: Response<String>) {
                            super.onError(response)
                            showError(response.message())
                        }
                    })
        } catch (e: JSONException) {
            // The request is never started if building the body fails.
            ToastTool.show("切换失败")
        }
    }

    private var chapterId: String = ""

    private fun setFontSize() {
        // Every question item gets the new size. A full data-set refresh is used because every
        // row's rendering changes.
        for (i in 0 until mAdapter!!.itemCount) {
            val item = mAdapter!!.getItem(i) as QuestionBankAnswerBean
            for (j in item.questionItems) {
                j.fontSize = fontSize
            }
        }
        mAdapter!!.notifyDataSetChanged()
    }

    private var type = 0
    private var columnId: String? = null
    private var CourseId: String? = null
    private var ClassRoomId: String? = null

    internal var ldialog: LoadingDialog? = null
    private var fontSize: Byte = 0
    private var memberExamLogId: String? = null
    internal var index: Short = 0
    internal var mAdapter: QuestionBankAnswerAdapter? = null
    private var rvQuestion: RecyclerView? = null
    private var ivCollection: ImageView? = null

}
