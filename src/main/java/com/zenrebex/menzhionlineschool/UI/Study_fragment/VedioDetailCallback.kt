/*
 * Parses the "object" field of the response JSON into a VideoBean and stores it on the lecture.
 * Only then does it ask the fragment for that lecture's watch time, which is written into this
 * VideoBean.
 */
package com.zenrebex.menzhionlineschool.UI.Study_fragment

import cn.jmessage.support.google.gson.Gson

import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response
import com.zenrebex.menzhionlineschool.Tools.getJsonString
import com.zenrebex.menzhionlineschool.UI.Study_fragment.Bean.CoursesBean

class VedioDetailCallback(private val fragment:StudyCoursesFragment,private val lecturesBean: CoursesBean.LecturesBean): StringCallback(){


    override fun onSuccess(response: Response<String>?) {
        lecturesBean.videoBeans = Gson().fromJson(getJsonString(response!!.body(),"object"),CoursesBean.VideoBean::class.java)
        fragment.getVedioWatchTime(lecturesBean)
    }
}
