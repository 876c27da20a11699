/*
 * Receives the paper-loading reply for the answer screen. After the token-resend and JSON-check
 * gates, the body is parsed with fastjson and its "object" member is handed to initTestData, after
 * which the activity's loading dialog is cancelled.
 */
package com.zenrebex.menzhionlineschool.UI.questionbank

import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.blankj.utilcode.util.Utils
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response
import com.zenrebex.menzhionlineschool.Tools.Tool_Data

class GetExaminationPaperApiCallback(val activity: QuestionBankAnswerActivity) : StringCallback() {
    override fun onSuccess(response: Response<String>) {
        val token = response.headers().get("token")
        if (!TextUtils.isEmpty(token) && !TextUtils.equals("null", token)) {
            Tool_Data.getInstance().Save_Token(Utils.getApp(), token)
            activity.getExaminationPaperApi()
            // Returning here leaves the loading dialog showing while the resent request runs.
            return
        }
        if (!activity.verifyJson(response.body(), GetExaminationPaperApiRequestCallback(this))) return
        val jsonObject = JSON.parseObject(response.body())
        val questionBank = jsonObject.getJSONObject("object")
        activity.initTestData(questionBank)
        activity.ldialog!!.cancel()
    }
}
