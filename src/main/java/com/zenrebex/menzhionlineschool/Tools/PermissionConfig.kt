package com.zenrebex.menzhionlineschool.Tools

import android.Manifest

object PermissionConfig {
    /** What downloading and installing an update needs: reading and writing storage. */
    val MANDATORY_PERMISSIONS = arrayOf(
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    )
}
