/*
 * Immutable classroom entry whose three string fields default to empty.
 */
package com.zenrebex.menzhionlineschool.UI.Home_fragment.Bean

data class ExamBeanItemItem(
    val classroomId: String="",
    val classroomName: String="",
    val courseId: String=""
)
