/*
 * Pairs a name with a checked flag; unchecked and empty by default.
 */
package com.zenrebex.menzhionlineschool.UI.Study_fragment.Bean

class FeedBackBean {
    var isCheck = false
    var name = ""
}
