/*
 * Same envelope shape, but it carries one BroadDetailObject instead of a list.
 */
package com.zenrebex.menzhionlineschool.UI.Study_fragment.Bean

data class BroadDetailBean(
    val code: Int,
    val error: Any,
    val message: Any,
    val `object`: BroadDetailObject
)
