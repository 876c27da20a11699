package com.zenrebex.menzhionlineschool.UI.questionbank.bean;

/**
 * A chapter of the answer screen's directory, handed on sticky by the chapter list that opened it.
 */
public class QuestionBankSelectChapterBean {
    public String chapterId;
    public byte check;
    public int childFlag;
    public short count;
    public short totalCount;
    public String name;
    public int viewType;
    public int freeFlag;
}
