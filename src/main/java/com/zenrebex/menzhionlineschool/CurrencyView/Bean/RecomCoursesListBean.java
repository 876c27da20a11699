package com.zenrebex.menzhionlineschool.CurrencyView.Bean;

/**
 * A lecture of the trial player's list, parsed by Gson from a chapter's "lectures"; isSelect is the
 * list's own mark of the lecture playing. Posted on EventBus when the player switches to it.
 */
public class RecomCoursesListBean {
    private String id;
    private String name;
    private String entityId;
    private boolean isFree;
    /** Seconds of the lecture that play without buying the course. */
    private int freeSeconds;
    private boolean isSelect;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getEntityId() {
        return entityId;
    }

    public boolean isIsFree() {
        return isFree;
    }

    public int getFreeSeconds() {
        return freeSeconds;
    }

    public boolean getIsSelect() {
        return isSelect;
    }

    public void setIsSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }
}
