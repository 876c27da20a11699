package com.zenrebex.menzhionlineschool.UI.Chose

/**
 * A study intention tapped in Choose_Adapter's grid: its parent row, its place in the row and its id.
 */
class chose_bean {
    var now = 0
    var now_item = 0
    var learn_id = ""
}
