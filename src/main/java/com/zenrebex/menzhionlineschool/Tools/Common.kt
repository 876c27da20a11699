package com.zenrebex.menzhionlineschool.Tools

import android.content.Context

object Common {
    /** The installed app's versionName. */
    fun getVersion(context: Context): String =
        context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""

    /**
     * Compares dotted versions part by part as numbers ("1.10" is after "1.9"; missing parts count as 0):
     * -1 when a is older than b, 1 when newer, 0 when the same. A missing b counts as the same.
     */
    fun compareVersion(a: String, b: String?): Int {
        if (b == null) return 0
        val left = a.split(".")
        val right = b.split(".")
        for (i in 0 until maxOf(left.size, right.size)) {
            val l = left.getOrNull(i)?.trim()?.toIntOrNull() ?: 0
            val r = right.getOrNull(i)?.trim()?.toIntOrNull() ?: 0
            if (l != r) return if (l < r) -1 else 1
        }
        return 0
    }
}
