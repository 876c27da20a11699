/*
 * Truncates the Double that string2Double reads under "object" to an Int and stores it as text, so
 * 125.7 becomes "125". A null response or null videoBeans writes nothing.
 */
package com.zenrebex.menzhionlineschool.UI.Study_fragment

import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response
import com.zenrebex.menzhionlineschool.Tools.string2Double
import com.zenrebex.menzhionlineschool.UI.Study_fragment.Bean.CoursesBean

class VedioWatchTimeCallback(private val lecturesBean: CoursesBean.LecturesBean): StringCallback(){

    override fun onSuccess(response: Response<String>?) {
        if(response == null){
            return
        }
        lecturesBean.videoBeans?.watchTime = string2Double(response.body(),"object").toInt().toString()
    }
}
