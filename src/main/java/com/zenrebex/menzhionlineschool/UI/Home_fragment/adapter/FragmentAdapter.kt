package com.zenrebex.menzhionlineschool.UI.Home_fragment.adapter

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.PagerAdapter

import com.zenrebex.menzhionlineschool.base.BaseFragment

/**
 * The pages of a pager, in the order they are added. A first page (flag true) replaces those
 * there were; after a change every page is built anew, so a pager never shows a page of before.
 */
class FragmentAdapter(fm: FragmentManager?) : FragmentStatePagerAdapter(fm!!) {
    private val fragments = ArrayList<Fragment>()

    fun addFragment(fragment: BaseFragment?, flag: Boolean) {
        if (flag) fragments.clear()
        fragments.add(fragment!!)
    }

    /** The pages there were go, and the state they saved with them, so that new pages start anew. */
    fun clearFragment() {
        fragments.clear()
        notifyDataSetChanged()
        restoreState(Bundle(), null)
    }

    override fun getItem(position: Int): Fragment = fragments[position]

    override fun getCount(): Int = fragments.size

    override fun getItemPosition(`object`: Any): Int = PagerAdapter.POSITION_NONE
}
