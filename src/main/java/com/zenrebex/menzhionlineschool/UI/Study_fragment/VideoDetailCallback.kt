/*
 * Logs the body under the fragment's TAG, then parses its "object" field into a VideoBean for the
 * lecture. Afterwards it asks the fragment to fetch the lecture's watch time, which is stored into
 * that VideoBean.
 */
package com.zenrebex.menzhionlineschool.UI.Study_fragment

import android.util.Log

import cn.jmessage.support.google.gson.Gson

import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response
import com.zenrebex.menzhionlineschool.Tools.getJsonString
import com.zenrebex.menzhionlineschool.UI.Study_fragment.Bean.CoursesBean

class VideoDetailCallback(private val fragment:StudyCoursesFragment,private val lecturesBean: CoursesBean.LecturesBean): StringCallback(){


    override fun onSuccess(response: Response<String>) {
        Log.d(fragment.TAG, "onSuccess: ${response.body()}")
        lecturesBean.videoBeans = Gson().fromJson(getJsonString(response.body(),"object"),CoursesBean.VideoBean::class.java)
        fragment.getVedioWatchTime(lecturesBean)
    }
}
