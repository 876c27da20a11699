package com.zenrebex.menzhionlineschool.UI.Study_fragment.Bean;

import java.util.ArrayList;

/** A classroom's chapters with their lectures, as the chapter list gives them (parsed by Gson). */
public class ClassChapterBean {
    private ArrayList<ChapterObject> object = new ArrayList<>();

    public ArrayList<ChapterObject> getObject() {
        return object;
    }
}
