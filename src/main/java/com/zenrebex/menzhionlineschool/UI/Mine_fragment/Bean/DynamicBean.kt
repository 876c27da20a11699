package com.zenrebex.menzhionlineschool.UI.Mine_fragment.Bean

/**
 * One comment of a user's activity: who wrote it and when, its text, and the content it answers
 * (mineContent, with sourcId and sourceType).
 */
class DynamicBean {
    var ViewType: Int = 0
    var authorId: String = ""
    var isComment: Boolean = false
    var times: String = ""
    var replyContent: String = ""
    var mineContent: String = ""
    var sourcId: String = ""
    var sourceType: String = ""
    var userImg: String = ""
    var userInfoName: String = ""
}
