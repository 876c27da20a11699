package com.zenrebex.menzhionlineschool.Tools.constants

/**
 * Values the screens hand each other for the lecture being studied, and the chat theme.
 */
object PlayParameter {
    /** JSON text: IM type -> {name, fColor}, read by the chat adapters. */
    var theme = ""
    var ClassRoomId = ""
    var CourseId = ""
    var LectureId = ""
    var HomeWorkId = ""
    var Vid = ""
}
