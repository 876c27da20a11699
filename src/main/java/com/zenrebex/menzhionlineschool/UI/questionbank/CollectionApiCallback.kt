package com.zenrebex.menzhionlineschool.UI.questionbank

import android.text.TextUtils
import com.blankj.utilcode.util.Utils
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response
import com.zenrebex.menzhionlineschool.Tools.Tool_Data
import com.zenrebex.menzhionlineschool.base.OkGoUtils.RequestCallback

/**
 * The reply to collecting or uncollecting a homework question. The screen has already changed its
 * icon, so a verified reply needs no further work; the arguments are kept to repeat the request
 * with a renewed token.
 */
class CollectionApiCallback(
    private val activity: QuestionHomeWorkAnswerActivity,
    private val collectionType: Byte, private val questionId: String, private val itemPos: Short
) : StringCallback() {

    override fun onSuccess(response: Response<String>) {
        val token: String? = response.headers()["token"]
        if (TextUtils.isEmpty(token) || TextUtils.equals("null", token)) {
            activity.verifyJson(response.body(), object : RequestCallback {
                override fun onStart() {}
                override fun onRefreshSuccess() {
                    activity.collectionApi(collectionType, questionId, itemPos)
                }

                override fun onSuccess(response: Response<String>) {}
                override fun onError(response: Response<String>) {}
                override fun onFinish() {}
            })
        } else {
            Tool_Data.getInstance().Save_Token(Utils.getApp(), token)
            activity.collectionApi(collectionType, questionId, itemPos)
        }
    }

    override fun onError(response: Response<String>) {
        super.onError(response)
        activity.showError(response.message())
    }
}
