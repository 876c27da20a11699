/*
 * Data holder whose single list field is a String that starts empty.
 */
package com.zenrebex.menzhionlineschool.UI.questionbank.bean

class Questions {
    var list: String = ""
}
