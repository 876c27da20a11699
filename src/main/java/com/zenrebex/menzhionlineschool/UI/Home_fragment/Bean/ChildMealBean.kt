/*
 * Mutable record of four strings, all defaulting to empty.
 */
package com.zenrebex.menzhionlineschool.UI.Home_fragment.Bean

class ChildMealBean {
    var id=""
    var parentid=""
    var name=""
    var Code=""
}
