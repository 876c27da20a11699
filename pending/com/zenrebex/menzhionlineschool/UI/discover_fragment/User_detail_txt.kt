// Placeholder until the discover issue brings User_detail_txt into the build.
package com.zenrebex.menzhionlineschool.UI.discover_fragment

import com.zenrebex.menzhionlineschool.base.BaseFragment

class User_detail_txt : BaseFragment() {
    override fun initLayout(): Int = android.R.layout.simple_list_item_1

    override fun initialize() {
    }

    companion object {
        fun newInstance(html: String): User_detail_txt = User_detail_txt()
    }
}
