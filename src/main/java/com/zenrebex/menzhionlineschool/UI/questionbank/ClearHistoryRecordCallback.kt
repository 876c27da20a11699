/*
 * Receives the reply to clearing a question's saved record. A usable token header is saved and the
 * clear is resent for the same questionId. A body that passes the activity's JSON check leads on
 * to synchronizeTimeApi.
 */
package com.zenrebex.menzhionlineschool.UI.questionbank

import android.text.TextUtils
import com.blankj.utilcode.util.Utils
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response
import com.zenrebex.menzhionlineschool.Tools.ToastTool
import com.zenrebex.menzhionlineschool.Tools.Tool_Data

class ClearHistoryRecordCallback(val activity: QuestionBankAnswerActivity, val questionId:String) : StringCallback() {
    override fun onSuccess(response: Response<String>) {
        val token = response.headers().get("token")
        if (!TextUtils.isEmpty(token) && !TextUtils.equals("null", token)) {
            Tool_Data.getInstance().Save_Token(Utils.getApp(), token)
            activity.clearHistoryRecord(questionId)
            return
        }
        if (!activity.verifyJson(response.body(), ClearHistoryRecordRequestCallback(this))) return
        activity.synchronizeTimeApi()
    }

    /**
     * Transport failures keep the base handling and then toast the response's message text.
     */
    override fun onError(response: Response<String>) {
        super.onError(response)
        ToastTool.show(response.message())
    }
}
