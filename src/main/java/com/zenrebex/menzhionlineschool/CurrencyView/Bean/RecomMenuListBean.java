package com.zenrebex.menzhionlineschool.CurrencyView.Bean;

/**
 * A classroom of a course (its menu entry), parsed by Gson; the flags tell which kinds of content it
 * has.
 */
public class RecomMenuListBean {
    private String id;
    private String name;
    private boolean isHaveVideo;
    private boolean isHaveLive;
    private boolean isHaveQuestionBank;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isIsHaveVideo() {
        return isHaveVideo;
    }

    public boolean isIsHaveLive() {
        return isHaveLive;
    }

    public boolean isIsHaveQuestionBank() {
        return isHaveQuestionBank;
    }
}
