package com.zenrebex.menzhionlineschool.UI.Mine_fragment.Bean

/**
 * A row of DynamicAdapter: a comment (its author, time and text, and what it commented on, sourceType
 * and sourcId) or the end of the list.
 */
class DynamicBean {
    var ViewType = 0
    var authorId = ""
    var isComment = false
    var times = ""
    var replyContent = ""
    var mineContent = ""
    var sourcId = ""
    var sourceType = ""
    var userImg = ""
    var userInfoName = ""
}
