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

    /** Dims (below 1) or restores (1) the activity's window behind a pop. */
    @JvmStatic
    fun setBackgroundAlpha(alpha: Float, activity: Activity) {
        val attributes = activity.window.attributes
        attributes.alpha = alpha
        activity.window.attributes = attributes
    }

    /** Calls the number (the caller holds CALL_PHONE). */
    fun callPhone(activity: Activity, number: String) {
        activity.startActivity(Intent(Intent.ACTION_CALL, Uri.parse("tel:$number")))
    }
}
