/*
 * Receives the reply to removing the current question from the list. After the token-resend and
 * JSON-check gates it toasts success, then either closes the activity when there is no adapter or
 * no item, or drops the item at activity.index and refreshes the list and its labels.
 */
package com.zenrebex.menzhionlineschool.UI.questionbank

import android.text.TextUtils
import android.widget.TextView
import com.blankj.utilcode.util.Utils
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response
import com.zenrebex.menzhionlineschool.R
import com.zenrebex.menzhionlineschool.Tools.ToastTool
import com.zenrebex.menzhionlineschool.Tools.Tool_Data

class RemoveErrorQuestionCallback(val activity: QuestionBankAnswerActivity) : StringCallback() {
    override fun onSuccess(response: Response<String>) {
        val token = response.headers().get("token")
        if (!TextUtils.isEmpty(token) && !TextUtils.equals("null", token)) {
            Tool_Data.getInstance().Save_Token(Utils.getApp(), token)
            activity.RemoveErrorQuestion()
            return
        }
        if (!activity.verifyJson(response.body(), RemoveErrorQuestionRequestCallback(this))) return
        ToastTool.show("移除成功")
        val adapter = activity.mAdapter
        if(adapter  == null || adapter.getData().size <= 0){
            activity.finish()
        }else{
            // Example: with 3 items and index 1, the item is removed, the count label reads 2 and
            // the position label reads 2, since the shown position is index + 1.
            activity.mAdapter!!.removeItem(activity.index)
            activity.mAdapter!!.notifyDataSetChanged()

            activity.findViewById<TextView>(R.id.tv_questionCount).text = activity.mAdapter!!.getData().size.toString() + ""
            activity.findViewById<TextView>(R.id.tv_index).text= (activity.index + 1).toString() + ""
            // Closes the screen once the last item is gone.
            if (activity.mAdapter!!.getData().size == 0) {
                activity.finish()
            }
        }
    }
}
