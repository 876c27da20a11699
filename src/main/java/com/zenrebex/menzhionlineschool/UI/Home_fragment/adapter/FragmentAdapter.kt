package com.zenrebex.menzhionlineschool.UI.Home_fragment.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.PagerAdapter
import com.zenrebex.menzhionlineschool.base.BaseFragment

/**
 * The pages of a pager, in the order added. Each page instance is its own item, so a page list built
 * again shows the new pages rather than those the manager kept from before.
 */
class FragmentAdapter(fm: FragmentManager?) : FragmentPagerAdapter(fm!!, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    private val fragments = ArrayList<Fragment>()

    /** isFirst: the first page of a new list, so the pages before it go. */
    fun addFragment(fragment: BaseFragment?, isFirst: Boolean) {
        if (isFirst) fragments.clear()
        fragments.add(fragment!!)
    }

    override fun getItem(position: Int): Fragment = fragments[position]

    override fun getCount(): Int = fragments.size

    override fun getItemId(position: Int): Long = System.identityHashCode(fragments[position]).toLong()

    override fun getItemPosition(item: Any): Int = fragments.indexOf(item).takeIf { it >= 0 } ?: PagerAdapter.POSITION_NONE
}
