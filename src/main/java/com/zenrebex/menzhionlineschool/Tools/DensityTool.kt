package com.zenrebex.menzhionlineschool.Tools

import android.content.Context

object DensityTool {
    /** Device pixels for a size in dp, rounded. */
    @JvmStatic
    fun dip2px(context: Context, dp: Float): Int = (dp * context.resources.displayMetrics.density + 0.5f).toInt()
}
