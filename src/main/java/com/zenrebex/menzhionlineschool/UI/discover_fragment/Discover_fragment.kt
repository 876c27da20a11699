/*
 * Builds a three-tab discover screen: a ViewPager holding three child fragments made with indexes
 * 0 to 2, a tab strip of titles above it, and a search icon that opens the search activity.
 * initialize fills the pager and builds the strip before wiring the search icon, and every step
 * finds views through requireView, so the fragment's view must already exist. Tab titles and pages
 * are matched only by position.
 */
package com.zenrebex.menzhionlineschool.UI.discover_fragment

import android.content.Context
import android.graphics.Color
import android.widget.ImageView

import androidx.viewpager.widget.ViewPager

import com.zenrebex.menzhionlineschool.CurrencyView.SearchActivity
import com.zenrebex.menzhionlineschool.R
import com.zenrebex.menzhionlineschool.UI.Home_fragment.adapter.FragmentAdapter
import com.zenrebex.menzhionlineschool.base.BaseFragment

import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView

class Discover_fragment : BaseFragment() {
    override fun initialize() {
        init_view()
        init_onclick()
    }

    private fun init_onclick() {
        // requireView throws if the view is not created yet or already destroyed, and context!!
        // throws if the fragment is detached.
        requireView().findViewById<ImageView>(R.id.Search).setOnClickListener {
            SearchActivity.start(context!!)
        }
    }


    private fun init_view() {
        // With three pages, a limit of 3 keeps every page alive once built, so swiping never
        // recreates a child fragment.
        requireView().findViewById<ViewPager>(R.id.discover_vp).offscreenPageLimit = 3
        val fragmentAdapter =
            FragmentAdapter(childFragmentManager)
        // Indexes 0, 1 and 2 become pager positions that must line up with the title order in
        // initMagicIndicator.
        fragmentAdapter.addFragment(Discover_child_Fragment.newInstance(0), true)
        fragmentAdapter.addFragment(Discover_child_Fragment.newInstance(1), false)
        fragmentAdapter.addFragment(Discover_child_Fragment.newInstance(2), false)
        requireView().findViewById<ViewPager>(R.id.discover_vp).adapter = fragmentAdapter
        fragmentAdapter.notifyDataSetChanged()
        initMagicIndicator()
    }


    fun initMagicIndicator() {
        // List order is tab order: the second title labels the page made by newInstance(1).
        val mDataList=ArrayList<String>()
        mDataList.add("推荐")
        mDataList.add("资讯")
        mDataList.add("活动")
        val commonNavigator = CommonNavigator(context!!)
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            // This count must equal the number of pages added in init_view, or tabs and pages fall
            // out of step.
            override fun getCount(): Int {
                return mDataList.size
            }

            override fun getTitleView(context: Context?, index: Int): IPagerTitleView {
                var colorTransitionPagerTitleView: ColorTransitionPagerTitleView = ColorTransitionPagerTitleView(context).apply {
                    normalColor=Color.GRAY
                    selectedColor=context!!.resources.getColor(R.color.theme)
                    text=mDataList[index]
                    // Padding is in pixels, 60 on the left and right.
                    setPadding(60,0,60,0)
                    textSize = 16f
                    setOnClickListener {
                        // Tapping the title at index 2 selects pager item 2, and the binding below
                        // then moves the indicator to it.
                        requireView().findViewById<ViewPager>(R.id.discover_vp).setCurrentItem(index)
                    }
                }
                return colorTransitionPagerTitleView
            }

            override fun getIndicator(context: Context?): IPagerIndicator {
                return LinePagerIndicator(context).apply {
                    // MODE_WRAP_CONTENT makes the underline as wide as the title text.
                    mode=LinePagerIndicator.MODE_WRAP_CONTENT
                    setColors(context!!.resources.getColor(R.color.pass_status))
                }

            }
        }
        requireView().findViewById<MagicIndicator>(R.id.mi_discover).navigator = commonNavigator
        // bind forwards pager scroll and selection events to the strip, so titles fade between
        // normalColor and selectedColor during a swipe.
        ViewPagerHelper.bind(requireView().findViewById<MagicIndicator>(R.id.mi_discover),requireView().findViewById(R.id.discover_vp))
    }




    /**
     * The layout must contain the views with ids discover_vp, mi_discover and Search, or the
     * lookups above fail.
     */
    override fun initLayout(): Int {
        return R.layout.discover_fragment
    }
}
