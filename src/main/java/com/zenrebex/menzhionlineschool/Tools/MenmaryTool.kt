package com.zenrebex.menzhionlineschool.Tools

import android.os.Environment
import android.os.StatFs

object MenmaryTool {
    /** Bytes free on the internal storage. */
    fun getAvailableInternalMemorySize(): Long = StatFs(Environment.getDataDirectory().path).availableBytes
}
