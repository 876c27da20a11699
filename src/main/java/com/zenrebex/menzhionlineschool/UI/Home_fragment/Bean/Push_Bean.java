package com.zenrebex.menzhionlineschool.UI.Home_fragment.Bean;

/**
 * A course or a live lecture as the lists give it (parsed by Gson), posted sticky to the screen that
 * opens it. type 3 is a live stream played from pushUrl; parentPosition and childPosition are the
 * classroom and lecture the course player starts at.
 */
public class Push_Bean {
    private String id = "";
    private String showName = "";
    private String detailsDesc;
    private String videoId = "";
    private String pushUrl = "";
    private int type;
    private long chatRoomId;
    private int parentPosition;
    private int childPosition;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getShowName() {
        return showName;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    public String getDetailsDesc() {
        return detailsDesc;
    }

    public void setDetailsDesc(String detailsDesc) {
        this.detailsDesc = detailsDesc;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getPushUrl() {
        return pushUrl;
    }

    public void setPushUrl(String pushUrl) {
        this.pushUrl = pushUrl;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getChatRoomId() {
        return chatRoomId;
    }

    public void setChatRoomId(long chatRoomId) {
        this.chatRoomId = chatRoomId;
    }

    public int getParentPosition() {
        return parentPosition;
    }

    public void setParentPosition(int parentPosition) {
        this.parentPosition = parentPosition;
    }

    public int getChildPosition() {
        return childPosition;
    }

    public void setChildPosition(int childPosition) {
        this.childPosition = childPosition;
    }
}
