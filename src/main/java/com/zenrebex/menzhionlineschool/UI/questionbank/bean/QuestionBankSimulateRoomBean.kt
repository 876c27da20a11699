/*
 * Data holder for a simulated test room; pagerRuleDetailList gives, for each question type, how
 * many questions it has and its optionScore.
 */
package com.zenrebex.menzhionlineschool.UI.questionbank.bean

class QuestionBankSimulateRoomBean {
    class PagerRuleDetailListBean {
        var questionTypeName: String? = null
        var questionQuantity: Short = 0
        var questionTypeId: String? = null
        var optionScore: Short = 0
    }


    var categoryId: String? = null
    var testTime: String? = null
    var freeFlag: Byte? = null
    var pagerRuleDetailList: List<PagerRuleDetailListBean>? = null

}
