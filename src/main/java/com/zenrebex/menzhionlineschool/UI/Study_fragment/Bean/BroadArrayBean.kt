/*
 * Holds one Boolean flag and one URL string as an immutable value.
 */
package com.zenrebex.menzhionlineschool.UI.Study_fragment.Bean

/**
 * Equality, hashing and copy are generated from both fields.
 */
data class BroadArrayBean(
    val default: Boolean,
    val url: String
)
