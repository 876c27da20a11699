/*
 * Given to the activity's JSON check for error reports; onRefreshSuccess resends
 * errorCorrectionApi with the errorMark and errorType held by the wrapped
 * ErrorCorrectionApiCallback, and the remaining overrides are empty, so success, error, start and
 * finish are ignored here.
 */
package com.zenrebex.menzhionlineschool.UI.questionbank

import com.lzy.okgo.model.Response
import com.zenrebex.menzhionlineschool.base.OkGoUtils.RequestCallback
import org.json.JSONException

class ErrorCorrectionApiRequestCallback(private val callback: ErrorCorrectionApiCallback) : RequestCallback {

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
        callback.activity.errorCorrectionApi(callback.errorMark, callback.errorType)
    }
}
