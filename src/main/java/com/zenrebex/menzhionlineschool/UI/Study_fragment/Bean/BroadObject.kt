/*
 * Describes one named entry with creator and modifier fields, timestamps, a sort number, status,
 * type and its nested Lecture list.
 */
package com.zenrebex.menzhionlineschool.UI.Study_fragment.Bean

/**
 * coding and subjects are typed Any, so readers must check or cast them before use.
 */
data class BroadObject(
    val coding: Any,
    val createBy: String,
    val createTime: String,
    val id: String,
    val lectures: List<Lecture>,
    val modifyTime: String,
    val name: String,
    val recommendShowName: String,
    val sort: Int,
    val status: String,
    val subjects: Any,
    val subjectsId: String,
    val type: String,
    val updateBy: String
)
