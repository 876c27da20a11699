package com.zenrebex.menzhionlineschool.UI.Home_fragment.Bean

/**
 * errorNum, ChapterNum and ifJunior are held as strings and default to empty.
 */
class ChapterBean {
    var chapterId:String=""
    var errorNum:String=""
    var chapterName:String=""
    var ChapterNum:String=""
    var ifJunior:String=""

}
