/*
 * Holds a lecture's ids and names, a free flag with freeSeconds, and a nested Entity carrying the
 * video id, cover, lookNumber and watch time. Every reference field starts non-null, so a fresh
 * instance returns "" or an empty Entity rather than null. Only the watch time can change after
 * construction, through setWatchTime.
 */
package com.zenrebex.menzhionlineschool.UI.Study_fragment.Bean;

/**
 * A lecture of a chapter (see ClassChapterBean) with its video: the length in whole seconds and the
 * user's watch time as text, "" when none.
 */
public class ChapterLecture {
    private String id = "";
    private String name = "";
    private String entityId = "";
    private String recommendShowName = "";
    private boolean isFree;
    private int freeSeconds;
    private Entity entity = new Entity();

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getEntityId() {
        return entityId;
    }

    public String getRecommendShowName() {
        return recommendShowName;
    }

    public boolean isFree() {
        return isFree;
    }

    public int getFreeSeconds() {
        return freeSeconds;
    }

    public Entity getEntity() {
        return entity;
    }

    public static class Entity {
        /**
         * Held as text and starting as "0" rather than "", so a fresh Entity reads as zero length.
         */
        private String duration = "0";
        private String videoId = "";
        private String coverUrl = "";
        private int lookNumber;
        /**
         * The only field with a setter, so callers can write it onto a lecture that already
         * exists.
         */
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
