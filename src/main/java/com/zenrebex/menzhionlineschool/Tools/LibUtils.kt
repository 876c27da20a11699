package com.zenrebex.menzhionlineschool.Tools

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.recyclerview.widget.RecyclerView

object LibUtils {
    /** Gives the list its layout manager; its items keep their size. */
    @JvmStatic
    fun configRecyclerView(recyclerView: RecyclerView, layoutManager: RecyclerView.LayoutManager) {
        recyclerView.layoutManager = layoutManager
        recyclerView.setHasFixedSize(true)
    }

    /** Calls the number (the caller holds CALL_PHONE). */
    fun callPhone(activity: Activity, number: String) {
        activity.startActivity(Intent(Intent.ACTION_CALL, Uri.parse("tel:$number")))
    }
}
