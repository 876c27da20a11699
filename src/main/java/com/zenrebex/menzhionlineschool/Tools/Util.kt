package com.zenrebex.menzhionlineschool.Tools

import android.graphics.Bitmap
import java.io.ByteArrayOutputStream

object Util {
    /** The bitmap as PNG bytes, as WeChat takes a thumbnail; with needRecycle the bitmap is freed after. */
    @JvmStatic
    fun bmpToByteArray(bmp: Bitmap, needRecycle: Boolean): ByteArray {
        val out = ByteArrayOutputStream()
        bmp.compress(Bitmap.CompressFormat.PNG, 100, out)
        if (needRecycle) bmp.recycle()
        return out.toByteArray()
    }
}
