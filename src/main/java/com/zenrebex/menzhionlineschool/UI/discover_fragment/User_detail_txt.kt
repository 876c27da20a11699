/*
 * The fragment renders the "html" argument set by newInstance into one TextView through HtmlUtils,
 * once initialize runs with its view in place.
 */
package com.zenrebex.menzhionlineschool.UI.discover_fragment

import android.os.Bundle
import android.widget.TextView

import com.zenrebex.menzhionlineschool.R
import com.zenrebex.menzhionlineschool.Tools.html.HtmlUtils
import com.zenrebex.menzhionlineschool.base.BaseFragment

/**
 * A page of rich text: a course's details or a column of a teacher's detail.
 */
class User_detail_txt : BaseFragment() {
    override fun initLayout(): Int = R.layout.user_detail_txt

    override fun initialize() {
        val text = requireView().findViewById<TextView>(R.id.user_detail_text)
        // arguments!! throws when the fragment was made without newInstance; a missing key falls
        // back to the given default.
        text.text = HtmlUtils.getHtml(requireContext(), text, arguments!!.getString("html", ""))
    }

    companion object {
        fun newInstance(html: String): User_detail_txt = User_detail_txt().apply {
            arguments = Bundle().apply { putString("html", html) }
        }
    }
}
