/*
 * Receives the reply to posting the user's analysis text. When the reply carries a usable token
 * header, the token is saved and the same post is resent with the kept content. Otherwise the body
 * must pass the activity's JSON check before the thank-you popup appears over a half-dimmed
 * window.
 */
package com.zenrebex.menzhionlineschool.UI.questionbank

import android.text.TextUtils
import android.view.Gravity
import com.blankj.utilcode.util.Utils
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response
import com.zenrebex.menzhionlineschool.Tools.LibUtils
import com.zenrebex.menzhionlineschool.Tools.Tool_Data

class AddAnalysisApiCallback(val activity: QuestionBankAnswerActivity, val content: String) : StringCallback() {
    override fun onSuccess(response: Response<String>) {
        val token = response.headers().get("token")
        // A header whose text is literally "null" counts as absent, so it causes no resend.
        if (!TextUtils.isEmpty(token) && !TextUtils.equals("null", token)) {
            Tool_Data.getInstance().Save_Token(Utils.getApp(), token)
            activity.addAnalysisApi(content)
            return
        }
        if (!activity.verifyJson(response.body(), AddAnalysisApiRequestCallback(this))){
            return
        }
        activity.getErrorCorrectionSubmitSuccessPop()
            .setContentMessage("感谢您的反馈。\n您反馈的问题我们将会认真确认！")
        activity.getErrorCorrectionSubmitSuccessPop()
            .showAtLocation(activity.tvIndex, Gravity.CENTER, 0, 0)
        LibUtils.setBackgroundAlpha(0.5f, activity)
    }
}
