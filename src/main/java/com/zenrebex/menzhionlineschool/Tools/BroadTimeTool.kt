package com.zenrebex.menzhionlineschool.Tools

object BroadTimeTool {
    /** "yyyy-MM-dd HH:mm:ss" as "yyyy-MM-dd&HH:mm": the day and the time, split on "&". */
    fun TimeUtil(time: String): String {
        val parts = time.trim().split(" ")
        return parts[0] + "&" + (if (parts.size > 1) parts[1].take(5) else "")
    }
}
