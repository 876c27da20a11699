package com.zenrebex.menzhionlineschool.UI.Brush_Question.Brush_Bean

/**
 * A practice column's title at the top of Brush_Activity_Two, with whether it is the one shown.
 */
class Brush_Title_bean {
    var brush_name: String = ""
    var colunmid: String = ""
    var classroomId: String? = null
    var courseId: String? = null
    var type: Int = 0
    private var checked = false

    fun is_checked(): Boolean = checked

    fun set_checked(checked: Boolean) {
        this.checked = checked
    }
}
