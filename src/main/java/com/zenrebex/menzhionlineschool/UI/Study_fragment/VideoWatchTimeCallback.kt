/*
 * Stores the Double that string2Double reads under "object" as the lecture's video watch time,
 * truncated to an Int and then to text, so 90.9 becomes "90".
 */
package com.zenrebex.menzhionlineschool.UI.Study_fragment

import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response
import com.zenrebex.menzhionlineschool.Tools.string2Double
import com.zenrebex.menzhionlineschool.UI.Study_fragment.Bean.CoursesBean

class VideoWatchTimeCallback(private val lecturesBean: CoursesBean.LecturesBean): StringCallback(){

    override fun onSuccess(response: Response<String>) {
        lecturesBean.videoBeans.watchTime = string2Double(response.body(),"object").toInt().toString()
    }
}
