package com.zenrebex.menzhionlineschool.Tools

import android.content.Context
import android.content.pm.PackageManager
import java.security.MessageDigest

object GetSha1 {
    /** The SHA-1 of the app's signing certificate as "AA:BB:..."; "" when it has none. */
    fun getCertificateSHA1Fingerprint(context: Context): String {
        @Suppress("DEPRECATION")
        val signatures = context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_SIGNATURES).signatures
        if (signatures.isNullOrEmpty()) return ""
        return MessageDigest.getInstance("SHA1").digest(signatures[0].toByteArray()).joinToString(":") { "%02X".format(it) }
    }
}
