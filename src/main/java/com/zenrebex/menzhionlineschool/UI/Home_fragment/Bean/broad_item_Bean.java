/*
 * Plain holder for one row of a course directory or live schedule, with no logic beyond its
 * accessors. viewType says which kind of row it is. Several ids are kept side by side: id,
 * item_id, lectureId, entityId and vedioId. None of them is derived from another, so each must be
 * set on its own.
 */
package com.zenrebex.menzhionlineschool.UI.Home_fragment.Bean;

/**
 * A row of a course's directory or live schedule: a chapter header, a live lecture or a video lecture, with what each row shows.
 */
public class broad_item_Bean {
    /**
     * This is 0 until set, so a bean never given a view type reads as whichever row kind 0 stands
     * for.
     */
    private int viewType;
    private String father_title_name;
    private String item_id;
    /**
     * All booleans here start false. All but isFirst are read through get-prefixed getters, and
     * isFirst is read through isFirst() and written through setFirst.
     */
    private boolean zhankai;
    private boolean isFirst;
    private String top_time;
    private String bottom_time;
    private String lectureId;
    private String entityId;
    private String child_title_name;
    private String yuyue_number;
    private String child_teacher_name;
    /**
     * line_stata and stata_broad are ints starting at 0, while stata_broad_play is text. They are
     * independent fields, and none is computed from another.
     */
    private int line_stata;
    private int stata_broad;
    private String id;
    private String broadUrl;
    /**
     * This is spelled vedioId, unlike Push_Bean's videoId, and it starts as null rather than "",
     * so an isEmpty check on it needs a null check first.
     */
    private String vedioId;
    private String teacherId;
    /**
     * This is a long and is 0 until set. It is spelled chatroomid here but chatRoomId in
     * Push_Bean.
     */
    private long chatroomid;
    private boolean viLine;
    private String play_time;
    private String title_name_broad;
    private String stata_broad_play;
    private String img_path;
    private boolean tag;
    /**
     * This is 0 until set, and the bean does not keep it in step with the row's place in a list.
     */
    private int pos;
    /**
     * freeWatchTime, lookNumber and watchTime are ints starting at 0. The bean stores them as
     * given, with no unit or conversion applied.
     */
    private int freeWatchTime;
    private int lookNumber;
    private int watchTime;
    /** A lecture downloaded, or downloading. */
    private boolean isDown;
    /** A lecture picked in a list. */
    private boolean check;

    public boolean getCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public boolean getIsDown() {
        return isDown;
    }

    public void setIsDown(boolean isDown) {
        this.isDown = isDown;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public String getFather_title_name() {
        return father_title_name;
    }

    public void setFather_title_name(String father_title_name) {
        this.father_title_name = father_title_name;
    }

    public String getItem_id() {
        return item_id;
    }

    public void setItem_id(String item_id) {
        this.item_id = item_id;
    }

    public boolean getZhankai() {
        return zhankai;
    }

    public void setZhankai(boolean zhankai) {
        this.zhankai = zhankai;
    }

    public boolean isFirst() {
        return isFirst;
    }

    public void setFirst(boolean isFirst) {
        this.isFirst = isFirst;
    }

    public String getTop_time() {
        return top_time;
    }

    public void setTop_time(String top_time) {
        this.top_time = top_time;
    }

    public String getBottom_time() {
        return bottom_time;
    }

    public void setBottom_time(String bottom_time) {
        this.bottom_time = bottom_time;
    }

    public String getLectureId() {
        return lectureId;
    }

    public void setLectureId(String lectureId) {
        this.lectureId = lectureId;
    }

    public String getEntityId() {
        return entityId;
    }

    public void setEntityId(String entityId) {
        this.entityId = entityId;
    }

    public String getChild_title_name() {
        return child_title_name;
    }

    public void setChild_title_name(String child_title_name) {
        this.child_title_name = child_title_name;
    }

    public String getYuyue_number() {
        return yuyue_number;
    }

    public void setYuyue_number(String yuyue_number) {
        this.yuyue_number = yuyue_number;
    }

    public String getChild_teacher_name() {
        return child_teacher_name;
    }

    public void setChild_teacher_name(String child_teacher_name) {
        this.child_teacher_name = child_teacher_name;
    }

    public int getLine_stata() {
        return line_stata;
    }

    public void setLine_stata(int line_stata) {
        this.line_stata = line_stata;
    }

    public int getStata_broad() {
        return stata_broad;
    }

    public void setStata_broad(int stata_broad) {
        this.stata_broad = stata_broad;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBroadUrl() {
        return broadUrl;
    }

    public void setBroadUrl(String broadUrl) {
        this.broadUrl = broadUrl;
    }

    public String getVedioId() {
        return vedioId;
    }

    public void setVedioId(String vedioId) {
        this.vedioId = vedioId;
    }

    public String getTeacherId() {
        return teacherId;
    }

    public void setTeacherId(String teacherId) {
        this.teacherId = teacherId;
    }

    public long getChatroomid() {
        return chatroomid;
    }

    public void setChatroomid(long chatroomid) {
        this.chatroomid = chatroomid;
    }

    public boolean getViLine() {
        return viLine;
    }

    public void setViLine(boolean viLine) {
        this.viLine = viLine;
    }

    public String getPlay_time() {
        return play_time;
    }

    public void setPlay_time(String play_time) {
        this.play_time = play_time;
    }

    public String getTitle_name_broad() {
        return title_name_broad;
    }

    public void setTitle_name_broad(String title_name_broad) {
        this.title_name_broad = title_name_broad;
    }

    public String getStata_broad_play() {
        return stata_broad_play;
    }

    public void setStata_broad_play(String stata_broad_play) {
        this.stata_broad_play = stata_broad_play;
    }

    public String getImg_path() {
        return img_path;
    }

    public void setImg_path(String img_path) {
        this.img_path = img_path;
    }

    public boolean getTag() {
        return tag;
    }

    public void setTag(boolean tag) {
        this.tag = tag;
    }

    public int getPos() {
        return pos;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }

    public int getFreeWatchTime() {
        return freeWatchTime;
    }

    public void setFreeWatchTime(int freeWatchTime) {
        this.freeWatchTime = freeWatchTime;
    }

    public int getLookNumber() {
        return lookNumber;
    }

    public void setLookNumber(int lookNumber) {
        this.lookNumber = lookNumber;
    }

    public int getWatchTime() {
        return watchTime;
    }

    public void setWatchTime(int watchTime) {
        this.watchTime = watchTime;
    }
}
