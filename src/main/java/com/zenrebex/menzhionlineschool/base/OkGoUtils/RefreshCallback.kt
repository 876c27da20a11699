/*
 * Lets a caller be notified once a refresh has succeeded.
 */
package com.zenrebex.menzhionlineschool.base.OkGoUtils

interface RefreshCallback {
    fun onRefreshSuccess()
}
