package com.zenrebex.menzhionlineschool.Tools

import android.content.Context
import android.content.Intent
import android.net.Uri

object GoBrowser {
    /** Opens the address in the system's browser; one without a scheme is taken as http. */
    fun GoBrowser(context: Context, url: String) {
        val link = if (url.contains("://")) url else "http://$url"
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(link)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}
