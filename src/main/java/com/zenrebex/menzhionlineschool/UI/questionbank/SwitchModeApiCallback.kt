/*
 * Handles the response of a mode-switch request for QuestionHomeWorkAnswerActivity, keeping the
 * mode and questionId needed to repeat it. A token header is stored through Tool_Data and
 * switchModeApi is called again. Otherwise the body goes to verifyJson, and nothing further
 * happens here whatever it returns.
 */
package com.zenrebex.menzhionlineschool.UI.questionbank

import android.text.TextUtils
import com.blankj.utilcode.util.Utils
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response
import com.zenrebex.menzhionlineschool.Tools.Tool_Data
import com.zenrebex.menzhionlineschool.base.OkGoUtils.RequestCallback

class SwitchModeApiCallback(
    private val activity: QuestionHomeWorkAnswerActivity,
    private val mode: Byte, private val questionId: String
) : StringCallback() {

    override fun onSuccess(response: Response<String>) {
        var token: String? = response.headers()["token"]
        // This branch runs when the token header is missing, empty or the text "null".
        if (TextUtils.isEmpty(token) || TextUtils.equals("null", token)) {
            if (!activity.verifyJson(
                    response.body(),
                    object : RequestCallback {
                        override fun onStart() {}
                        // Reissues the switch with the same mode and questionId after verifyJson
                        // reports a successful refresh.
                        override fun onRefreshSuccess() {
                            activity.switchModeApi(mode, questionId)
                        }

                        override fun onSuccess(response: Response<String>) {}
                        override fun onError(response: Response<String>) {}
                        override fun onFinish() {}
                    })
            ) {
                return
            }
        } else {
            Tool_Data.getInstance().Save_Token(Utils.getApp(), token)
            activity.switchModeApi(mode, questionId)
        }
    }

    /**
     * Error responses show their message through the activity after the base handling.
     */
    override fun onError(response: Response<String>) {
        super.onError(response)
        activity.showError(response.message())
    }

}
