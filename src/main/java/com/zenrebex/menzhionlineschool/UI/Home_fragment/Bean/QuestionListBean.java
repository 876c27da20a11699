package com.zenrebex.menzhionlineschool.UI.Home_fragment.Bean;

/**
 * A question of a newest or ranked collection/wrong-question list: its stem, the row kind (1 collection newest, 2 error newest, 3 collection rank, 4 error rank), when it was added, where it comes from and how many did it wrong.
 */
public class QuestionListBean {
    private String stem;
    private int viewType;
    private long crtData;
    private String source;
    private Object numDoError;
    /** where the question stands, to fetch it again */
    private String chapterId;
    private String testPageRuleId;
    private String classRoomId;
    private String courseId;
    private String questionId;

    public String getChapterId() {
        return chapterId;
    }

    public String getTestPageRuleId() {
        return testPageRuleId;
    }

    public String getClassRoomId() {
        return classRoomId;
    }

    public String getCourseId() {
        return courseId;
    }

    public String getQuestionId() {
        return questionId;
    }

    public String getStem() {
        return stem;
    }

    public void setStem(String stem) {
        this.stem = stem;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public long getCrtData() {
        return crtData;
    }

    public void setCrtData(long crtData) {
        this.crtData = crtData;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public Object getNumDoError() {
        return numDoError;
    }

    public void setNumDoError(Object numDoError) {
        this.numDoError = numDoError;
    }
}
