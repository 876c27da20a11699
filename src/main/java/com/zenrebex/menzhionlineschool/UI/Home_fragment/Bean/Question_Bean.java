/*
 * Plain holder for one question column, filled and read by its callers, with no logic of its own.
 * top_name and bottom_name carry the name and the remark, and classroomId and courseId say where
 * the column belongs.
 */
package com.zenrebex.menzhionlineschool.UI.Home_fragment.Bean;

/**
 * A question column of a classroom: its name and remark, type, icon (empty when it has none) and id.
 */
public class Question_Bean {
    private String top_name;
    private String bottom_name;
    private int type;
    /**
     * This starts as "" so an empty value means no icon, while the other strings start as null.
     */
    private String img = "";
    private String item_id;
    /**
     * This is false until set, and its getter uses the get prefix rather than is.
     */
    private boolean check_error;
    private String classroomId;
    private String courseId;

    public String getTop_name() {
        return top_name;
    }

    public void setTop_name(String top_name) {
        this.top_name = top_name;
    }

    public String getBottom_name() {
        return bottom_name;
    }

    public void setBottom_name(String bottom_name) {
        this.bottom_name = bottom_name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getItem_id() {
        return item_id;
    }

    public void setItem_id(String item_id) {
        this.item_id = item_id;
    }

    public boolean getCheck_error() {
        return check_error;
    }

    public void setCheck_error(boolean check_error) {
        this.check_error = check_error;
    }

    public String getClassroomId() {
        return classroomId;
    }

    public void setClassroomId(String classroomId) {
        this.classroomId = classroomId;
    }

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }
}
