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

    public static class VideoBean {
        private String duration = "0";
        private String videoId = "";
        private String coverUrl = "";
        private int lookNumber;
        private String watchTime = "";

        public String getDuration() {
            return duration;
        }

        public String getVideoId() {
            return videoId;
        }

        public String getCoverUrl() {
            return coverUrl;
        }

        public int getLookNumber() {
            return lookNumber;
        }

        public String getWatchTime() {
            return watchTime;
        }

        public void setWatchTime(String watchTime) {
            this.watchTime = watchTime;
        }
    }
}
