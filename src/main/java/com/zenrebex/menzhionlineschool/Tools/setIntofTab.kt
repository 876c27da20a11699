package com.zenrebex.menzhionlineschool.Tools

import com.google.android.material.tabs.TabLayout

object setIntofTab {
    /** Gives every tab the same width, filling the bar. */
    fun setTabWidthSame(tab: TabLayout) {
        tab.tabMode = TabLayout.MODE_FIXED
        tab.tabGravity = TabLayout.GRAVITY_FILL
    }
}
