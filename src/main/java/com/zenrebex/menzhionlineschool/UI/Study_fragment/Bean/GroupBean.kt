package com.zenrebex.menzhionlineschool.UI.Study_fragment.Bean

/** A row of the study-group tab: a group (viewType 0) or a person (1). */
class GroupBean {
    var viewType = 0
    var messageavatar = ""
    var messageName = ""
}
