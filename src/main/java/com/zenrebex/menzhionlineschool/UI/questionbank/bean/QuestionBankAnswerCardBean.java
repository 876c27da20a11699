package com.zenrebex.menzhionlineschool.UI.questionbank.bean;

/**
 * A cell of the answer card: a question type's title (viewType -128) or a question (viewType 127)
 * with its state, answerStatus 1 not done, 2 wrong, 3 right, 4 done in an exam.
 */
public class QuestionBankAnswerCardBean {
    public byte viewType;
    public String name;
    public byte fraction;
    public byte submitStatus;
    public short questionPos;
    public byte answerStatus;
    public byte correct;
}
