package com.zenrebex.menzhionlineschool.UI.discover_fragment.Bean

/**
 * One card of a feed: a course package (title, prices, its first lectures with their videos and
 * times) or an article. viewType picks the card's layout.
 */
class Child_Bean {
    var viewType = 0
    var id = ""
    var id_list = ""
    var sort = ""
    var priceLow = ""
    var priceUp = ""
    var title_class = ""
    var courseId: MutableList<String> = mutableListOf()
    var chapterId: MutableList<String> = mutableListOf()
    var lectureId: MutableList<String> = mutableListOf()
    var vedioId: MutableList<String> = mutableListOf()
    var vedioNameList: MutableList<String> = mutableListOf()
    var coverUrl: MutableList<String> = mutableListOf()
    var isFree: MutableList<Boolean> = mutableListOf()
    var watchTimes: MutableList<Int> = mutableListOf()
    var freeWatchTime: MutableList<Int> = mutableListOf()
    var img_zero = ""
    var img_one = ""
    var img_two = ""
    var img_three = ""
    var play_time_one = ""
    var play_time_two = ""
    var play_time_three = ""
    var people_number = ""
    var bottom_detail = ""
    var introduction = ""
    var soldInstructions = ""
    var isContainLive = 0
}
