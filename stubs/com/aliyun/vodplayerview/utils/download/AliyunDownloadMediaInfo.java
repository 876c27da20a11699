// Stand-in for the Aliyun player UI module's download record (see AliyunDownloadManager).
package com.aliyun.vodplayerview.utils.download;

public class AliyunDownloadMediaInfo {
    /** The states of a download; the download database keeps their ordinals. */
    public enum Status {Idle, Wait, Start, Stop, Complete, Error}

    private String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
