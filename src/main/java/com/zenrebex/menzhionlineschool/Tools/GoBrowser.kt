package com.zenrebex.menzhionlineschool.Tools

import android.content.Context
import android.content.Intent
import android.net.Uri

object GoBrowser {
    /** Opens the address in the system browser. */
    fun GoBrowser(context: Context, url: String) {
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}
