// Stand-in for the Aliyun player UI module's download record (see AliyunDownloadManager): one quality of one
// video, with the course, column and lecture it was downloaded for, its state and where its file is.
package com.aliyun.vodplayerview.utils.download;

public class AliyunDownloadMediaInfo {
    public enum Status { Wait, Start, Stop, Complete, Error }

    private String vid = "";
    private String quality = "";
    private String title = "";
    private long size;
    private int progress;
    private String savePath = "";
    private Status status = Status.Wait;
    private String url = "";
    private String courseId = "";
    private String columnName = "";
    private String lectureId = "";
    /** Set to stop the transfer under way. */
    volatile boolean stopped;

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public String getQuality() {
        return quality;
    }

    public void setQuality(String quality) {
        this.quality = quality;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /** Bytes. */
    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    /** Percent. */
    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public String getSavePath() {
        return savePath;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getColumnName() {
        return columnName;
    }

    public void setColumnName(String columnName) {
        this.columnName = columnName;
    }

    public String getLectureId() {
        return lectureId;
    }

    public void setLectureId(String lectureId) {
        this.lectureId = lectureId;
    }
}
