package com.zenrebex.menzhionlineschool.UI.questionbank.bean

/** A reply holding papers of questions, of which the answer screen takes the first question. */
class HomeWorkQuestionListBean {
    var code: Int = 0
    var paperList: List<Paper>? = null

    class Paper {
        var questionList: List<QuestionBankAnswerBean>? = null
    }
}
