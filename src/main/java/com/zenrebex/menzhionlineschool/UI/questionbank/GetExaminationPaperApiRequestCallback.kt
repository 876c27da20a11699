/*
 * Handed to the activity's JSON check for paper loading; onRefreshSuccess simply calls
 * getExaminationPaperApi again, which takes no arguments, so nothing but the activity is needed
 * from the wrapped callback, and the other hooks are empty.
 */
package com.zenrebex.menzhionlineschool.UI.questionbank

import com.lzy.okgo.model.Response
import com.zenrebex.menzhionlineschool.base.OkGoUtils.RequestCallback
import org.json.JSONException

class GetExaminationPaperApiRequestCallback(private val callback: GetExaminationPaperApiCallback) : RequestCallback {

    @Throws(JSONException::class)
    override fun onSuccess(response: Response<String>) {

    }

    override fun onError(response: Response<String>) {

    }

    override fun onFinish() {

    }

    override fun onStart() {

    }


    @Throws(JSONException::class)
    override fun onRefreshSuccess() {
        callback.activity.getExaminationPaperApi()
    }
}
