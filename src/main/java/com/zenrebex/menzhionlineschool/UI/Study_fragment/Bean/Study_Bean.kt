package com.zenrebex.menzhionlineschool.UI.Study_fragment.Bean

/** A row of the study tab's course list (viewType 0 a course, 1 a spacer), posted sticky when a course is opened. */
class Study_Bean {
    var viewType = 0
    var courseid: String? = null
    var study_Img = ""
    var study_title = ""
    var study_day_left = ""
    var study_day_right = ""
    var isBuy = false
    var button_text = ""
}
