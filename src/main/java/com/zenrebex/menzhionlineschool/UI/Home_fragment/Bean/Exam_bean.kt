/*
 * Pairs an item name and a view type with a fresh ArticleBean.ContentBean model.
 */
package com.zenrebex.menzhionlineschool.UI.Home_fragment.Bean

import com.zenrebex.menzhionlineschool.UI.discover_fragment.Bean.ArticleBean

class Exam_bean {
    var item_name = ""
    var model = ArticleBean.ContentBean()
    var viewType:Int = 0
}
