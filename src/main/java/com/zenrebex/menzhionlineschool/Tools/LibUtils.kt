package com.zenrebex.menzhionlineschool.Tools

import androidx.recyclerview.widget.RecyclerView

object LibUtils {
    /** Gives the list its layout manager; its items keep their size. */
    @JvmStatic
    fun configRecyclerView(recyclerView: RecyclerView, layoutManager: RecyclerView.LayoutManager) {
        recyclerView.layoutManager = layoutManager
        recyclerView.setHasFixedSize(true)
    }
}
