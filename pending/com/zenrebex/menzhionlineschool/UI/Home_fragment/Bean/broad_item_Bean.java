// Placeholder until the course player issue brings broad_item_Bean into the build.
package com.zenrebex.menzhionlineschool.UI.Home_fragment.Bean;

public class broad_item_Bean {
    public int viewType;

    public void setLectureId(String value) {
    }

    public void setFather_title_name(String value) {
    }

    public void setPlay_time(String value) {
    }

    public void setTitle_name_broad(String value) {
    }

    public void setEntityId(String value) {
    }

    public void setVedioId(String value) {
    }

    public void setImg_path(String value) {
    }

    public void setLookNumber(int value) {
    }

    public void setWatchTime(int value) {
    }

    public void setStata_broad_play(String value) {
    }

    public void setTag(boolean value) {
    }

    public void setFreeWatchTime(int value) {
    }
}
