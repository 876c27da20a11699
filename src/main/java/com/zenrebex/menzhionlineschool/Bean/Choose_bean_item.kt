/*
 * Mutable record of a father's name and id, plus lists of child names, images, check flags and
 * ids.
 */
package com.zenrebex.menzhionlineschool.Bean

class Choose_bean_item {
    var father_name = ""
    var father_id = ""
    var child_name = arrayListOf<String>()
    var child_img = arrayListOf<String>()
    var check_child = arrayListOf<Boolean>()
    var child_id = arrayListOf<String>()
}
