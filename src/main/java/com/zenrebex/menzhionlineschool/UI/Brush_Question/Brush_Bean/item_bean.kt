package com.zenrebex.menzhionlineschool.UI.Brush_Question.Brush_Bean

/**
 * A chapter row of a practice column: item_lock_or_more is true when the chapter is open to the user.
 */
class item_bean {
    var viewType: Int = 0
    var item_lock_or_more: Boolean = false
    var item_name: String = ""
    var item_progress_all: Int = 0
    var item_progress_now: Int = 0
    var chapterId: String = ""
    var childFlag: Boolean = false
}
