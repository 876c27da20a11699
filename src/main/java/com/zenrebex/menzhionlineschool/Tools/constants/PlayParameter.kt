package com.zenrebex.menzhionlineschool.Tools.constants

import com.zenrebex.menzhionlineschool.UI.Home_fragment.Bean.Question_Bean

/**
 * Values the screens hand each other for the lecture being studied, the chosen
 * classroom's question columns, and the chat theme.
 */
object PlayParameter {
    /** JSON text: IM type -> {name, fColor}, read by the chat adapters. */
    var theme = ""
    var ClassRoomId: String? = ""
    var CourseId: String? = ""
    var LectureId = ""
    var HomeWorkId = ""
    var Vid = ""
    /** The question columns of the chosen classroom, for the collection and wrong-question screen. */
    var columnBean = ArrayList<Question_Bean>()
}
