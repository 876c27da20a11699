package com.zenrebex.menzhionlineschool

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/**
 * The main screen's pages: one fragment per tab, in the list's order.
 */
class MainAdapter(fm: FragmentManager, context: Context, private val list: MutableList<Fragment>?) :
    FragmentPagerAdapter(fm, BEHAVIOR_SET_USER_VISIBLE_HINT) {

    override fun getItem(position: Int): Fragment = list!![position]

    override fun getCount(): Int = list?.size ?: 0
}
