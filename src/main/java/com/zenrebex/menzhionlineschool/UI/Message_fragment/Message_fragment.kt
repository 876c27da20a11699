/*
 * Builds the message screen as two swipeable pages, a notices fragment and a chat fragment, under
 * a tab bar of two titles. initialize calls initMagicIndicator, which looks up vp_message and
 * mi_message with requireView(), so it has to run after the layout from initLayout is inflated.
 * Pages and titles are matched by index: fragment 0 goes with "通知" and fragment 1 with "消息".
 * ViewPagerHelper then keeps the tab highlight in step with swipes, and the title click listeners
 * keep page changes in step with taps.
 */
package com.zenrebex.menzhionlineschool.UI.Message_fragment

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.zenrebex.menzhionlineschool.R
import com.zenrebex.menzhionlineschool.base.BaseFragment
import com.zenrebex.menzhionlineschool.base.ViewPager.PagerAdapter
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView

/**
 * 消息页面
 */

class Message_fragment : BaseFragment() {
    override fun initialize() {
        initMagicIndicator()
    }

    fun initMagicIndicator() {
        // The order here sets the page order, and it must match the order of mDataList below.
        var list = ArrayList<Fragment>()
        list.add(MessageOfficalFragment())
        list.add(MessageChatFragment())

        // The listener moves vp_message to whatever index PagerAdapter reports. The adapter
        // instance is not kept in a field.
        PagerAdapter(fragmentManager, context!!, requireView().findViewById(R.id.vp_message), list).addPagerIndexListener { requireView().findViewById<ViewPager>(R.id.vp_message).setCurrentItem(it) };
        // getCount returns this list's size, so there are two tabs. Adding a fragment without
        // adding a title here would leave a page with no tab.
        var mDataList = arrayListOf("通知", "消息")

        var commonNavigator = CommonNavigator(context!!)
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val colorTransitionPagerTitleView = ColorTransitionPagerTitleView(context)
                colorTransitionPagerTitleView.normalColor = context.resources.getColor(R.color.b_3)
                colorTransitionPagerTitleView.selectedColor = context.resources.getColor(R.color.theme)
                colorTransitionPagerTitleView.text = mDataList[index]
                colorTransitionPagerTitleView.setTextSize(17F)
                // setPadding takes pixels, so each title gets 60 px on both sides, whatever the
                // screen density.
                colorTransitionPagerTitleView.setPadding(60, 0, 60, 0)
                colorTransitionPagerTitleView.setOnClickListener {
                    // Tapping title 1 selects page 1, the chat fragment. The indicator then
                    // follows through the binding below.
                    requireView().findViewById<ViewPager>(R.id.vp_message).setCurrentItem(index)
                }
                return colorTransitionPagerTitleView
            }

            override fun getIndicator(context: Context): IPagerIndicator {
                val linePagerIndicator = LinePagerIndicator(context)
                // MODE_WRAP_CONTENT sizes the underline to the title's content rather than the
                // full tab width.
                linePagerIndicator.mode = LinePagerIndicator.MODE_WRAP_CONTENT
                linePagerIndicator.setColors(context.resources.getColor(R.color.pass_status))
                return linePagerIndicator
            }
            override fun getCount(): Int {
                return mDataList.size
            }
        }
        // The navigator is attached before bind, so the bound indicator already has its titles and
        // line to move.
        requireView().findViewById<MagicIndicator>(R.id.mi_message).navigator = commonNavigator
        // bind forwards the pager's scroll and selection events to the indicator. Without it,
        // swiping would not move the line or recolour the titles.
        ViewPagerHelper.bind(requireView().findViewById<MagicIndicator>(R.id.mi_message), requireView().findViewById<ViewPager>(R.id.vp_message))
    }


    /**
     * This layout must contain vp_message and mi_message, or the requireView().findViewById calls
     * above return null.
     */
    override fun initLayout(): Int {
        return R.layout.new_message_fragment
    }
}
