package com.zenrebex.menzhionlineschool.UI.questionbank.bean;

/**
 * An answer mode a paper offers: answerModel 0 practice, 1 exam, other values recite; isDefault 0
 * marks the mode the paper opens in.
 */
public class QuestionBankAnswerModeBean {
    public byte answerModel;
    public byte isDefault;
}
