/*
 * Shows a toast through the application context, so callers need no Activity, and skips empty
 * text.
 */
package com.zenrebex.menzhionlineschool.Tools

import android.text.TextUtils
import android.widget.Toast

import com.blankj.utilcode.util.Utils

class ToastTool {
    companion object {
        fun show(text: String) {
            if (!TextUtils.isEmpty(text)) {
                Toast.makeText(Utils.getApp().applicationContext, text, 500).show()
            }
        }
    }
}
