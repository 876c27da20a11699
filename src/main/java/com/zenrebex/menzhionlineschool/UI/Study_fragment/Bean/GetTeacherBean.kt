package com.zenrebex.menzhionlineschool.UI.Study_fragment.Bean

/**
 * Reply of the teacher info request: same envelope as BroadDetailBean, object is the teacher.
 */
data class GetTeacherBean(
    val code: Int,
    val `object`: Object?
)
