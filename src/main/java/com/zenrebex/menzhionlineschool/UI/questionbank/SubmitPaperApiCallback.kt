/*
 * Receives the reply to submitting the paper and routes it by the activity's dialogConfirmStatus.
 * After the token-resend and JSON-check gates, switch mode calls switchModeApi, scoring reads
 * qualifiedFlag from the body's "object" and opens the grade screen, and either exit status calls
 * synchronizeTimeApi. Any other status only closes the loading dialog, which every passing reply
 * does.
 */
package com.zenrebex.menzhionlineschool.UI.questionbank

import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.blankj.utilcode.util.Utils
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response
import com.zenrebex.menzhionlineschool.Tools.Tool_Data

class SubmitPaperApiCallback(val activity: QuestionBankAnswerActivity) : StringCallback() {
    override fun onSuccess(response: Response<String>) {
        val token = response.headers().get("token")
        if (!TextUtils.isEmpty(token) && !TextUtils.equals("null", token)) {
            Tool_Data.getInstance().Save_Token(Utils.getApp(), token)
            activity.submitPaperApi()
            return
        }
        if (!activity.verifyJson(response.body(), SubmitPaperApiRequestCallback(this))) return
        // The status is read when the reply arrives, so whatever the activity holds then decides
        // the branch.
        if (activity.dialogConfirmStatus == activity.DIALOG_CONFIRM_STATUS_SWITCH_MODE) {
            activity.switchModeApi(activity.wantGoMode, activity.nowPaperId)
        } else if (activity.dialogConfirmStatus == activity.DIALOG_CONFIRM_STATUS_SCORING) {
            val jsonObject = JSON.parseObject(response.body())
            val score = jsonObject.getJSONObject("object")
            val qualifiedFlag = score.getByte("qualifiedFlag")
            activity.openQuestionBankGradeActivity(qualifiedFlag!!)
        } else if (activity.dialogConfirmStatus == activity.DIALOG_CONFIRM_STATUS_SWITCH_EXIT || activity.dialogConfirmStatus == activity.DIALOG_CONFIRM_STATUS_SUBMIT_EXIT) {
            activity.synchronizeTimeApi()
        }
        activity.ldialog!!.cancel()
    }

    /**
     * Failures go to the activity's showError with the response message.
     */
    override fun onError(response: Response<String>) {
        super.onError(response)
        activity.showError(response.message())
    }
}
