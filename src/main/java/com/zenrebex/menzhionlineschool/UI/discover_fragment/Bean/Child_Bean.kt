/*
 * Bundles the fields of both row kinds in one mutable class. Most strings default to "",
 * zan_number and message_number to "0", and the lists start empty. id, user_name and introduction
 * are nullable strings, and model starts null.
 */
package com.zenrebex.menzhionlineschool.UI.discover_fragment.Bean

/**
 * One row of the discover feed (an article) or of a course list (a class row), told apart by viewType.
 */
class Child_Bean {
    var viewType: Int = 0
    var id: String? = ""

    // article rows
    var articleid = ""
    var article_body = ""
    var article_time = ""
    var model: ArticleBean.ContentBean? = null
    var article_one_img = ""
    var article_two_img = ""
    var article_three_img = ""
    var constructionType = ""
    var article_content = ""
    var link = ""
    var userId = ""
    var user_name: String? = ""
    var usersex = ""
    var usertype = ""
    var img_path_head = ""
    var article_lable: MutableList<String> = ArrayList()
    var article_lable_id: MutableList<String> = ArrayList()
    /**
     * zan_number and message_number are text starting at "0", while readNum is an Int.
     */
    var zan_number = "0"
    var isFabulous = false
    var message_number = "0"
    var readNum = 0

    // class rows
    var isLast = false
    var img_zero = ""
    var img_one = ""
    var img_two = ""
    var img_three = ""
    var title_class = ""
    var people_number = ""
    var priceLow = ""
    var priceUp = ""
    var play_time_one = ""
    var play_time_two = ""
    var play_time_three = ""
    var introduction: String? = ""
    var id_list = ""
    var sort = ""
    /**
     * These per-item lists start empty and mutable, so a row can be built by appending to them.
     */
    var courseId: MutableList<String> = mutableListOf()
    var chapterId: MutableList<String> = mutableListOf()
    var lectureId: MutableList<String> = mutableListOf()
    var vedioId: MutableList<String> = mutableListOf()
    var vedioNameList: MutableList<String> = mutableListOf()
    var coverUrl: MutableList<String> = mutableListOf()
    var isFree: MutableList<Boolean> = mutableListOf()
    var watchTimes: MutableList<Int> = mutableListOf()
    var freeWatchTime: MutableList<Int> = mutableListOf()
    var bottom_detail = ""
    var soldInstructions = ""
    var isContainLive = 0
}
