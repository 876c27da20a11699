/*
 * Shows a watched-history list in rv_video through B_child_Adapter. No request is made: initData
 * fills the adapter with six locally built broad_item_Bean placeholders that have empty ids and
 * titles and zero counters. The adapter is created on first access in onCreate. The beans take
 * their viewType from that adapter's child_broad value.
 */
package com.zenrebex.menzhionlineschool.UI.Mine_fragment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent

import com.zenrebex.menzhionlineschool.R
import com.zenrebex.menzhionlineschool.UI.Home_fragment.Bean.broad_item_Bean
import com.zenrebex.menzhionlineschool.UI.Home_fragment.adapter.B_child_Adapter
import com.zenrebex.menzhionlineschool.base.BaseCompatActivity
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit
import kotlinx.android.synthetic.main.mine_video_record_activity.*

//历史观看
class MineVideoRecordActivity : BaseCompatActivity() {
    @JvmField
    var _nbs_trace: NBSTraceUnit? = null
    // Created lazily on first use in onCreate; initData reuses the same instance.
    private val mAdapter by lazy {
        B_child_Adapter(this, ArrayList())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        NBSTraceEngine.startTracing(javaClass.name)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.mine_video_record_activity)
        //返回键
        iv_back.setOnClickListener {
            finish()
        }
        tv_title.text = "历史观看"
        // The adapter is attached before initData fills it with setNewData.
        rv_video.adapter = mAdapter

        initData()
        NBSAppInstrumentation.activityCreateEndIns()
    }


    private fun initData() {
        val mlist = ArrayList<broad_item_Bean>()
        // 0..5 is inclusive, so the list gets six placeholder items.
        for(i in 0..5){
            val bean = broad_item_Bean().apply {
                setLectureId("")
                // The view type comes from the adapter so that it matches one of the adapter's own
                // view types.
                viewType = mAdapter.child_broad
                setFather_title_name("")
                // Later setters override earlier ones: play time ends up as "" and the image path
                // as "NoAddress".
                setPlay_time("00:00")
                setFather_title_name("")
                setTitle_name_broad("")
                setEntityId("")
                setPlay_time("")
                setVedioId("")
                setImg_path("")
                setLookNumber(0)
                setWatchTime(0)
                setStata_broad_play("未观看")
                setTag(false)
                setImg_path("NoAddress")
                setFreeWatchTime(0)
            }
            mlist.add(bean)
        }
        // Replaces any data the adapter held with the six placeholders.
        mAdapter.setNewData(mlist)
    }

    // Each lifecycle override reports to the NBS instrumentation around its super call and
    // otherwise keeps the default behaviour.
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        NBSActionInstrumentation.onKeyDownAction(keyCode,javaClass.name)
        return super.onKeyDown(keyCode, event)
    }

    override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(javaClass.name)
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }

    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(javaClass.name)
        super.onResume()
        NBSAppInstrumentation.activityResumeEndIns()
    }

    override fun onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(javaClass.name)
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }

    override fun onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(javaClass.name)
        super.onStop()
    }

    companion object{
        /**
         * Opens the history screen with no extras.
         */
        fun satrt(context: Context){
            val starter = Intent(context, MineVideoRecordActivity::class.java)
            context.startActivity(starter)
        }
    }

}
