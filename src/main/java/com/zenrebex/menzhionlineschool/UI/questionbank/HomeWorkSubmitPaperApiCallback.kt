/*
 * Handles the paper-submission response for QuestionHomeWorkAnswerActivity. A token header causes
 * the token to be stored and submitPaperApi to run again. Otherwise verifyJson checks the body,
 * and on a true result activity.dialogConfirmStatus picks the next step before ldialog is
 * cancelled.
 */
package com.zenrebex.menzhionlineschool.UI.questionbank

import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.blankj.utilcode.util.Utils
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response
import com.zenrebex.menzhionlineschool.Tools.Tool_Data
import com.zenrebex.menzhionlineschool.base.OkGoUtils.RequestCallback

class HomeWorkSubmitPaperApiCallback(
    private val activity: QuestionHomeWorkAnswerActivity
) : StringCallback() {

    override fun onSuccess(response: Response<String>) {
        var token: String? = response.headers()["token"]
        if (TextUtils.isEmpty(token) || TextUtils.equals("null", token)) {
            if (!activity.verifyJson(
                    response.body(),
                    object : RequestCallback {
                        override fun onStart() {}
                        override fun onRefreshSuccess() {
                            activity.submitPaperApi()
                        }

                        override fun onSuccess(response: Response<String>) {}
                        override fun onError(response: Response<String>) {}
                        override fun onFinish() {}
                    })
            ) {
                return
            } else {
               // Switch mode calls switchModeApi with wantGoMode and nowPaperId, scoring opens the
               // grade screen from the response, and both exit states call synchronizeTimeApi; any
               // other status does nothing before the dialog is cancelled.
               when(activity.dialogConfirmStatus){
                   activity.DIALOG_CONFIRM_STATUS_SWITCH_MODE->activity.switchModeApi(activity.wantGoMode,activity.nowPaperId!!)
                   activity.DIALOG_CONFIRM_STATUS_SCORING->{
                       val `object` = JSON.parseObject(response.body()).getJSONObject("object")
                       // qualifiedFlag is read from the nested "object" JSON object; the !! below
                       // throws if that field is absent.
                       val qualifiedFlag = `object`.getByte("qualifiedFlag")
                       activity.openQuestionBankGradeActivity(qualifiedFlag!!)
                   }
                   activity.DIALOG_CONFIRM_STATUS_SWITCH_EXIT, activity.DIALOG_CONFIRM_STATUS_SUBMIT_EXIT ->{
                       activity.synchronizeTimeApi()
                   }
               }
                activity.ldialog!!.cancel()
            }
        } else {
            Tool_Data.getInstance().Save_Token(Utils.getApp(), token)
            activity.submitPaperApi()
        }
    }

    /**
     * Shows the response message through the activity after the base handling.
     */
    override fun onError(response: Response<String>) {
        super.onError(response)
        activity.showError(response.message())
    }

}
