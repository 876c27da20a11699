package com.zenrebex.menzhionlineschool.Tools

import android.app.Activity
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.request.base.Request

/**
 * A request's reply as text, with the loading dialog shown over the activity from the start of the
 * request to its end. Every type shows the same dialog.
 */
abstract class StringDialogCallback(activity: Activity, type: Int) : StringCallback() {
    private val dialog = LoadingDialog(activity)

    override fun onStart(request: Request<String, out Request<*, *>>?) {
        dialog.show()
    }

    override fun onFinish() {
        dialog.cancel()
    }
}
