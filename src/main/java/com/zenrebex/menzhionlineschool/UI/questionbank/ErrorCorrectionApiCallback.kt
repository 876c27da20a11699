/*
 * Receives the reply to an error report made of a mark text and an integer type. A usable token
 * header is stored and the report is resent with both kept values. A body passing the activity's
 * JSON check shows the same thank-you popup as analysis posts, centred on the index text view,
 * with the window behind dimmed to half alpha.
 */
package com.zenrebex.menzhionlineschool.UI.questionbank

import android.text.TextUtils
import android.view.Gravity
import com.blankj.utilcode.util.Utils
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response
import com.zenrebex.menzhionlineschool.Tools.LibUtils
import com.zenrebex.menzhionlineschool.Tools.Tool_Data

class ErrorCorrectionApiCallback(val activity: QuestionBankAnswerActivity, val errorMark: String, val errorType: Int) : StringCallback() {
    override fun onSuccess(response: Response<String>) {
        val token = response.headers().get("token")
        if (!TextUtils.isEmpty(token) && !TextUtils.equals("null", token)) {
            Tool_Data.getInstance().Save_Token(Utils.getApp(), token)
            activity.errorCorrectionApi(errorMark, errorType)
            return
        }
        if (!activity.verifyJson(response.body(), ErrorCorrectionApiRequestCallback(this))) return
        activity.getErrorCorrectionSubmitSuccessPop()
                .setContentMessage("感谢您的反馈。\n您反馈的问题我们将会认真确认！")
        activity.getErrorCorrectionSubmitSuccessPop()
                .showAtLocation(activity.tvIndex, Gravity.CENTER, 0, 0)
        LibUtils.setBackgroundAlpha(0.5f, activity)
    }
}
