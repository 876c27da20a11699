/*
 * Passed to the activity's JSON check for question removal; its onRefreshSuccess calls
 * RemoveErrorQuestion again with no arguments, so the wrapped callback supplies only the activity,
 * and the other overrides are empty.
 */
package com.zenrebex.menzhionlineschool.UI.questionbank

import com.lzy.okgo.model.Response
import com.zenrebex.menzhionlineschool.base.OkGoUtils.RequestCallback
import org.json.JSONException

class RemoveErrorQuestionRequestCallback(private val callback: RemoveErrorQuestionCallback) : RequestCallback {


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
        callback.activity.RemoveErrorQuestion()
    }
}
