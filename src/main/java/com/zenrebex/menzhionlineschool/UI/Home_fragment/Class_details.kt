/*
 * Plays one lecture and reports the session on exit. onCreate sets up the player, seeks to the
 * saved position once a video is prepared, and registers for sticky events. Whichever sticky bean
 * matches the extra the intent carries picks the lecture and calls play. play stores the resume
 * point and asks the base class for the video. onDestroy unregisters and posts courseId, videoId
 * and the time the screen was created.
 */
package com.zenrebex.menzhionlineschool.UI.Home_fragment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import com.blankj.utilcode.util.TimeUtils
import com.zenrebex.menzhionlineschool.R
import com.zenrebex.menzhionlineschool.UI.Home_fragment.Bean.FirstBean
import com.zenrebex.menzhionlineschool.UI.discover_fragment.Bean.Child_Bean
import com.zenrebex.menzhionlineschool.base.AliVedioActivity.AliyunPlayerView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Plays a lecture from where the user left it: one of a course's lectures (start_isbuy, with the sticky FirstBean)
 * or of a recommended package (startPush, with the sticky Child_Bean). Leaving reports the watch time.
 */
class Class_details : AliyunPlayerView(false) {
    private var courseId: String? = null
    private var from = 0
    /**
     * Taken when the activity object is built, so the reported span starts before the video loads.
     */
    private val startTime = TimeUtils.getNowString()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.class_details)
        PlayerView()
        courseId = intent.getStringExtra("courseId")
        // Set before registering, so it is in place when a sticky event starts loading; a
        // watchTime of 90 seeks to 90000.
        mAliyunVodPlayerView.setOnPreparedListener { mAliyunVodPlayerView.seekTo(from * 1000) }
        // Sticky events already posted are delivered here at once, on the main thread.
        EventBus.getDefault().register(this)
    }

    private fun play(videoId: String, lectureId: String, title: String, watchTime: Int) {
        from = watchTime
        findViewById<TextView>(R.id.tv_class_title).text = title
        requestVidSts(videoId, lectureId, title)
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun check(first: FirstBean) {
        // Only start_isbuy puts this extra, so a leftover FirstBean does nothing on a screen
        // opened with startPush.
        if (!intent.hasExtra("vediopos")) return
        val lecture = first.changeBean.allData[intent.getIntExtra("vediopos", 0)]
        play(lecture.vedioId, lecture.lectureId!!, lecture.title_name_broad, lecture.watchTime)
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun check(recommended: Child_Bean) {
        // Only startPush puts this extra, and index picks the same position in every parallel list
        // of the bean.
        if (!intent.hasExtra("index")) return
        val i = intent.getIntExtra("index", 0)
        // Replaces the intent's courseId, which startPush never sets.
        courseId = recommended.courseId[i]
        play(recommended.vedioId[i], recommended.lectureId[i], recommended.vedioNameList[i], recommended.watchTimes[i])
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        // Nothing is reported when no video id was set.
        if (videoId.isNotEmpty()) PostBroadTime(courseId, videoId, startTime)
    }

    companion object {
        fun start_isbuy(context: Context, lectureId: String, courseId: String?, vediopos: Int, time: String) {
            context.startActivity(Intent(context, Class_details::class.java).putExtra("lectureId", lectureId)
                .putExtra("courseId", courseId).putExtra("vediopos", vediopos).putExtra("time", time))
        }

        fun startPush(context: Context, index: Int, flag: Boolean) {
            context.startActivity(Intent(context, Class_details::class.java).putExtra("index", index).putExtra("flag", flag))
        }
    }
}
