/*
 * Immutable sender details: app key, avatar URL, nickname, and several type and name strings.
 */
package com.zenrebex.menzhionlineschool.UI.Message_fragment.Adapter.bean

data class Extras(
    val appkey: String,
    val headerUrl: String,
    val nickname: String,
    val type: String,
    val userImType: String,
    val userName: String,
    val userType: String
)
