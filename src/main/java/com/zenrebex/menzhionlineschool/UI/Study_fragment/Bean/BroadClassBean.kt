/*
 * Wraps a numeric code, error and message with a list of BroadObject entries.
 */
package com.zenrebex.menzhionlineschool.UI.Study_fragment.Bean

/**
 * The field named object needs backticks because object is a Kotlin keyword.
 */
data class BroadClassBean(
    val code: Int,
    val error: Any,
    val message: Any,
    val `object`: List<BroadObject>
)
