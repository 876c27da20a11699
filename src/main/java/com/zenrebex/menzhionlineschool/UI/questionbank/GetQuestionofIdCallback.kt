/*
 * Handles the response to a question-by-id request made by QuestionHomeWorkAnswerActivity. When
 * the response carries a token header, the token is stored through Tool_Data and
 * activity.getQuestionofId is called again with the same item and pos. Otherwise the body is
 * passed to activity.verifyJson.
 */
package com.zenrebex.menzhionlineschool.UI.questionbank

import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.blankj.utilcode.util.Utils
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response
import com.zenrebex.menzhionlineschool.Tools.Tool_Data
import com.zenrebex.menzhionlineschool.UI.Home_fragment.Bean.QuestionListBean
import com.zenrebex.menzhionlineschool.base.OkGoUtils.RequestCallback

class GetQuestionofIdCallback(private val activity: QuestionHomeWorkAnswerActivity, private val item: QuestionListBean,private val pos:Int) : StringCallback() {

    override fun onSuccess(response: Response<String>) {
        var token: String? = response.headers()["token"]
        // This branch runs when the response has no token header, an empty one or the text "null".
        if (TextUtils.isEmpty(token) || TextUtils.equals("null", token)) {
            if (!activity.verifyJson(
                    response.body(),
                    object : RequestCallback {
                        override fun onStart() {}
                        // Repeats the request with the same item and pos once verifyJson reports a
                        // successful refresh.
                        override fun onRefreshSuccess() {
                            activity.getQuestionofId(item, pos)
                        }

                        override fun onSuccess(response: Response<String>) {}
                        override fun onError(response: Response<String>) {}
                        override fun onFinish() {}
                    })
            ) {
                return
            } else {
                JSON.parseObject(response.body())
            }

        } else {
            // The token is saved before getQuestionofId is called, so it is already stored when
            // the request is repeated.
            Tool_Data.getInstance().Save_Token(Utils.getApp(), token)
            activity.getQuestionofId(item,pos)
        }
    }

}
