/*
 * Holds a response string, with position starting at 0 and pos at -1.
 */
package com.zenrebex.menzhionlineschool.UI.Home_fragment.Bean

class PostBeanTwo {
    var response=""
    var position=0
    var pos:Int=-1
}
