/*
 * Holds a lecture's id along with its subjectsId, entityId and teacherId. Each starts as "", so
 * getters on a fresh instance never return null.
 */
package com.zenrebex.menzhionlineschool.UI.Study_fragment.Bean;

/** A lecture of a live chapter (BroadObject.lectures). */
public class Lecture {
    private String id = "";
    private String subjectsId = "";
    private String entityId = "";
    private String teacherId = "";

    public String getId() {
        return id;
    }

    public String getSubjectsId() {
        return subjectsId;
    }

    public String getEntityId() {
        return entityId;
    }

    public String getTeacherId() {
        return teacherId;
    }
}
