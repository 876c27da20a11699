package com.zenrebex.menzhionlineschool.UI.Study_fragment.Bean;

import java.util.ArrayList;
import java.util.List;

/** A chapter with its lectures, each lecture's video fetched on its own (videoBeans, null until it arrives). */
public class CoursesBean {
    private String id = "";
    private String name = "";
    private List<LecturesBean> lectures = new ArrayList<>();

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<LecturesBean> getLectures() {
        return lectures;
    }

    public static class LecturesBean extends ChapterLecture {
        private VideoBean videoBeans;

        public boolean isIsFree() {
            return isFree();
        }

        public VideoBean getVideoBeans() {
            return videoBeans;
        }

        public void setVideoBeans(VideoBean videoBeans) {
            this.videoBeans = videoBeans;
        }
    }

    /** A lecture's video as fetched on its own. */
    public static class VideoBean extends ChapterLecture.Entity {
    }
}
