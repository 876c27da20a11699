/*
 * Data holder with one flag, isNew, which starts as true.
 */
package com.zenrebex.menzhionlineschool.UI.questionbank.bean

class RefreshScheduleBus {
    var isNew: Boolean = true
}
