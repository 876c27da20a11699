/*
 * Shows three swipeable guide pages in a horizontal RecyclerView that snaps to one page at a time,
 * and records that the guide has been seen. A scroll listener reads the first visible position to
 * switch the dot indicators inside ll_guide and the tv_experience button. Only the last page shows
 * the button, which opens LoginActivity and closes this screen. initGuide supplies three
 * placeholder items, and GuideAdapter picks each page's content by position.
 */
package com.zenrebex.menzhionlineschool.UI.Guide

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.jaeger.library.StatusBarUtil
import com.zenrebex.menzhionlineschool.R
import com.zenrebex.menzhionlineschool.Tools.LibUtils
import com.zenrebex.menzhionlineschool.Tools.SpTool
import com.zenrebex.menzhionlineschool.UI.Login.LoginActivity
import com.zenrebex.menzhionlineschool.base.BaseCompatActivity
import kotlinx.android.synthetic.main.guide_activity.*

class GuideActivity : BaseCompatActivity() {

    // Created on first access, when it is attached to rv_guide after setContentView.
    private val mAdapter by lazy {
        GuideAdapter(this, mutableListOf())
    }

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, GuideActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.guide_activity)
        // The flag is saved as soon as the guide opens, even if the user leaves before reaching
        // the last page.
        SpTool.saveIsGuideFinished(true)
        StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.white), 0)
        LibUtils.configRecyclerView(rv_guide, LinearLayoutManager(this, RecyclerView.HORIZONTAL, false))
        // Snapping makes each swipe settle on exactly one full-width page.
        PagerSnapHelper().attachToRecyclerView(rv_guide)
        rv_guide.adapter = mAdapter
        // Sets the indicator state for page 0 before any scroll event arrives.
        ll_guide.visibility = View.VISIBLE
        tv_experience.visibility = View.GONE

        v_pointIII.visibility = View.VISIBLE
        v_pointIIL.visibility = View.GONE
        tv_experience.visibility = View.GONE
        rv_guide.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // While a swipe is between pages, the partly visible left page still counts as
                // first visible. The indicators therefore switch only after the earlier page has
                // fully left the screen.
                when ((recyclerView.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()) {
                    0 -> {
                        ll_guide.visibility = View.VISIBLE

                        tv_experience.visibility = View.GONE

                        v_pointIL.visibility = View.VISIBLE
                        v_pointIII.visibility = View.VISIBLE
                        v_pointIIL.visibility = View.GONE
                        tv_experience.visibility = View.GONE
                    }
                    1 -> {
                        ll_guide.visibility = View.VISIBLE

                        v_pointIL.visibility = View.GONE
                        v_pointIIL.visibility = View.VISIBLE
                        v_pointIII.visibility = View.GONE

                        tv_experience.visibility = View.GONE
                    }
                    // On the last page the dots are hidden and only the entry button is shown.
                    2 -> {
                        tv_experience.visibility = View.VISIBLE
                        ll_guide.visibility = View.GONE

                        v_pointIIL.visibility = View.GONE
                        v_pointIL.visibility = View.GONE
                        v_pointIII.visibility = View.GONE
                    }
                }
            }
        })
        // Data is loaded after the listener is attached, so layout-triggered scroll callbacks
        // already update the indicators.
        initGuide()

        tv_experience.setOnClickListener {
            // Finishing removes the guide from the back stack, so pressing Back on the login
            // screen does not return here.
            LoginActivity.start(this)
            finish()
        }
    }

    private fun initGuide() {
        val datas = mutableListOf<String>()
        // 0..2 is inclusive, which gives three items to match the three cases in GuideAdapter and
        // the scroll listener.
        for (i in 0..2) {
            datas.add("引导页加载")
        }
        mAdapter.setNewData(datas)
    }
}
