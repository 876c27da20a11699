/*
 * Holds a single mutable user-name string that defaults to empty.
 */
package com.zenrebex.menzhionlineschool.UI.Mine_fragment

class Bean_bus() {
    var name_user: String = ""

}
