package com.zenrebex.menzhionlineschool.UI.questionbank.bean

/**
 * Handed on sticky to the grade screen: the paper's questions and its answer card, as JSON arrays.
 */
class GradeBus {
    var data: String? = null
    var card: String? = null
}
