package com.zenrebex.menzhionlineschool.UI.Home_fragment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import com.google.gson.Gson
import com.zenrebex.menzhionlineschool.CurrencyView.Bean.RecomMenuListBean
import com.zenrebex.menzhionlineschool.HttpUrl.Url
import com.zenrebex.menzhionlineschool.R
import com.zenrebex.menzhionlineschool.Tools.ToastTool
import com.zenrebex.menzhionlineschool.UI.DownLoadAliyunVideo.DownLoadFragment
import com.zenrebex.menzhionlineschool.base.BaseCompatActivity
import org.json.JSONObject

/**
 * A course's directory ("课程目录"), live timetable ("直播课表") or downloads ("视频下载"), by its title.
 * It finds the course's first classroom with videos (with lives for the timetable) and shows its
 * chapters in Broad_Child_Activity, or DownLoadFragment with the storage summary at the bottom.
 * isFree: the course is the user's.
 */
class Broad_Activity : BaseCompatActivity() {
    private val REQCODE_CLASSROOMS = 9201
    val isFree by lazy { intent.getBooleanExtra("flag", false) }
    private val title by lazy { intent.getStringExtra("title") ?: "" }
    private val courseId by lazy { intent.getStringExtra("id") ?: "" }

    companion object {
        fun startClassRoom(context: Context, title: String, id: String, flag: Boolean) {
            context.startActivity(Intent(context, Broad_Activity::class.java).putExtra("title", title).putExtra("id", id).putExtra("flag", flag))
        }

        fun startTable(context: Context, title: String, id: String, flag: Boolean) = startClassRoom(context, title, id, flag)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.broad_activity)
        findViewById<TextView>(R.id.tv_title).text = title
        findViewById<android.view.View>(R.id.iv_back).setOnClickListener { finish() }
        GET(this, REQCODE_CLASSROOMS, Url.CLASSROOM_DETAIL + courseId + "?currentPage=1&pageSize=999&classroomType=4", REQCODE_CLASSROOMS, true)
    }

    override fun handlerRespSuccess(requestCode: Int, data: String?) {
        super.handlerRespSuccess(requestCode, data)
        if (requestCode != REQCODE_CLASSROOMS) return
        val rooms = JSONObject(data).optJSONArray("object")
        val classroom = (0 until (rooms?.length() ?: 0)).map { Gson().fromJson(rooms!![it].toString(), RecomMenuListBean::class.java) }
                .firstOrNull { if (title == "直播课表") it.isIsHaveLive else it.isIsHaveVideo }
        if (classroom == null) {
            ToastTool.show("暂无课程内容")
            return
        }
        val page = if (title == "视频下载") DownLoadFragment.newInstance(classroom.id, classroom.name)
        else Broad_Child_Activity.newInstance(classroom.id, title, courseId, isFree)
        supportFragmentManager.beginTransaction().replace(R.id.fl_content, page).commit()
    }

    /** The lecture is chosen: back to the player. */
    fun over() = finish()

    /** The downloads under way, their size and the free storage. */
    fun SetBottomView(size: String, used: String, available: String) {
        findViewById<TextView>(R.id.tv_storage).text = "正在下载 $size 个，占用 $used，可用空间 $available"
    }
}
