package com.zenrebex.menzhionlineschool.Tools

import android.util.Log

object LogUtils {
    /** Logs under the caller's class name. */
    fun e(tag: Any, msg: String?) {
        Log.e(tag.javaClass.simpleName, msg ?: "")
    }
}
