/*
 * Passed to the activity's JSON check for the clear-record call; its one working hook,
 * onRefreshSuccess, resends clearHistoryRecord with the question id kept by the wrapped
 * ClearHistoryRecordCallback, and the other four overrides do nothing.
 */
package com.zenrebex.menzhionlineschool.UI.questionbank

import com.lzy.okgo.model.Response
import com.zenrebex.menzhionlineschool.base.OkGoUtils.RequestCallback
import org.json.JSONException

class ClearHistoryRecordRequestCallback(private val callback: ClearHistoryRecordCallback) : RequestCallback {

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
        callback.activity.clearHistoryRecord(callback.questionId)
    }
}
