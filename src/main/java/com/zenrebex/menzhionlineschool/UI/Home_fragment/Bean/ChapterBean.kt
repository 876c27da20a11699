package com.zenrebex.menzhionlineschool.UI.Home_fragment.Bean

/**
 * ErrorNum, ChapterNum and ifJunior are held as strings and default to empty.
 */
class ChapterBean {
    var ChapterId:String=""
    var ErrorNum:String=""
    var ChapterName:String=""
    var ChapterNum:String=""
    var ifJunior:String=""

}
