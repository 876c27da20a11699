/*
 * Data class of four string fields, each defaulting to empty.
 */
package com.zenrebex.menzhionlineschool.UI.Home_fragment.Bean

data class ExamBeanItemItemTwo(
    var id: String="",
    var name: String="",
    var remark: String="",
    var type: String=""
)
