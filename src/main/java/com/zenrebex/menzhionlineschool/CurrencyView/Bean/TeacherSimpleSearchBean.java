package com.zenrebex.menzhionlineschool.CurrencyView.Bean;

/** A teacher found by a search, as TeacherSimpleInfoAdapter shows it. */
public class TeacherSimpleSearchBean {
    private String teacherImg;
    private String userName = "";
    private String bodyDetails = "";

    public String getTeacherImg() {
        return teacherImg;
    }

    public String getUserName() {
        return userName;
    }

    public String getBodyDetails() {
        return bodyDetails;
    }
}
