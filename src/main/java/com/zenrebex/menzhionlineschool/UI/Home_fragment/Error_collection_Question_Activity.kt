/*
 * Builds a tabbed pager of question pages, one per column of the shared PlayParameter.columnBean.
 * Pages and tabs are made from the same list in the same order, so tab i and page i match. Each
 * column's check_error flag marks the selected tab. The pager's page change listener keeps that
 * flag in step whether the user swipes or taps a tab.
 */
package com.zenrebex.menzhionlineschool.UI.Home_fragment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.zenrebex.menzhionlineschool.R
import com.zenrebex.menzhionlineschool.Tools.constants.PlayParameter
import com.zenrebex.menzhionlineschool.UI.Home_fragment.adapter.ErrorQuestion_Second_Adapter
import com.zenrebex.menzhionlineschool.base.BaseCompatActivity

/**
 * The collected or wrong questions of the chosen classroom: a tab per question column of
 * PlayParameter.columnBean, each page a Second_Error_Fragment in that mode.
 */
class Error_collection_Question_Activity : BaseCompatActivity() {
    companion object {
        fun start(context: Context, mode: String) {
            context.startActivity(Intent(context, Error_collection_Question_Activity::class.java).putExtra("MODE", mode))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.error_collection_activity)
        // An intent without MODE opens in collection mode.
        val mode = intent.getStringExtra("MODE") ?: "collection"
        val columns = PlayParameter.columnBean
        val pages = columns.mapIndexed { i, column -> Second_Error_Fragment.newInstance(i, mode, column.item_id) }
        // Before any page change the first tab shows as selected; with no columns no tab is
        // checked and the pager has no pages.
        columns.forEachIndexed { i, column -> column.check_error = i == 0 }
        val tabs = ErrorQuestion_Second_Adapter(this, columns)
        val pager = findViewById<ViewPager>(R.id.vp_error)
        findViewById<RecyclerView>(R.id.rv_error_columns).apply {
            layoutManager = LinearLayoutManager(this@Error_collection_Question_Activity, RecyclerView.HORIZONTAL, false)
            adapter = tabs
        }
        // Only moves the pager; the resulting onPageSelected updates the checked tab.
        tabs.setOnItemClickListener { pager.currentItem = it }
        // FragmentPagerAdapter keeps the pages it has made, so each column keeps its own fragment
        // while the screen lives.
        pager.adapter = object : FragmentPagerAdapter(supportFragmentManager) {
            override fun getItem(position: Int): Fragment = pages[position]
            override fun getCount(): Int = pages.size
        }
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                // a chapter's children added over the pager belong to the page that was left
                supportFragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
                // Exactly one column stays checked: selecting page 2 of three leaves the flags
                // false, false, true.
                columns.forEachIndexed { i, column -> column.check_error = i == position }
                tabs.notifyDataSetChanged()
            }
        })
        findViewById<android.view.View>(R.id.iv_back).setOnClickListener { finish() }
    }
}
