/*
 * Mutable holder for two ids, a name and a check flag.
 */
package com.zenrebex.menzhionlineschool.UI.Home_fragment.Bean

class Broad_Bean {
    var classid = ""
    var father_item_name = ""
    var classRoomId=""
    var father_item_check:Boolean = false
}
