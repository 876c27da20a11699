/*
 * Holds a chapter's id, name and lectures; all start non-null, so a fresh instance yields "" and
 * an empty list.
 */
package com.zenrebex.menzhionlineschool.UI.Study_fragment.Bean;

import java.util.ArrayList;
import java.util.List;

/** A chapter of a classroom (see ClassChapterBean). */
public class ChapterObject {
    private String id = "";
    private String name = "";
    private List<ChapterLecture> lectures = new ArrayList<>();

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<ChapterLecture> getLectures() {
        return lectures;
    }
}
