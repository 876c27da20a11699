package com.zenrebex.menzhionlineschool.UI.Study_fragment.Bean;

/** The teacher-info reply: code and the teacher (Object). */
public class GetTeacherBean {
    private int code;
    private Object object;

    public int getCode() {
        return code;
    }

    public Object getObject() {
        return object;
    }
}
