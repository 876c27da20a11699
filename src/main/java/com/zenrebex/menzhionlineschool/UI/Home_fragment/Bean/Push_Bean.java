/*
 * Holds one live class or course for the list screens and has no logic beyond getters and setters.
 * Its fields fall into two groups: values read from the server, and values the screens set for
 * display, such as the row kind, positions and the texts of the live and article rows.
 * Broad_past_more fills one bean for each finished or invalid live and adds it to
 * Push_item_two_Adapter. On a tap, that same object is posted as a sticky EventBus event before
 * BroadChatRoomActivity starts, so the bean itself carries the live's data to that screen.
 */
package com.zenrebex.menzhionlineschool.UI.Home_fragment.Bean;

/**
 * A live class or a course as the server lists it (the JSON keys are the field names), with the state the screens keep on it: booked or not, the row kind, the chat room and the texts of the live and article rows.
 */
public class Push_Bean {
    /**
     * String fields without an initializer stay null until they are set, so readers must allow for
     * null. videoId and entityId are the exceptions.
     */
    private String id;
    private String title;
    private Teacher teacher;
    private String videoImg;
    private String status;
    private String expectStartTime;
    private String expectEndTime;
    /**
     * This starts as "" so Broad_past_more's click handler can call isNotEmpty on it. With type 2,
     * an empty value means the replay is not ready, and only a toast is shown.
     */
    private String videoId = "";
    private String showName;
    /**
     * The price is kept as text, so any arithmetic on it needs parsing first.
     */
    private String price;
    private String icon;
    private String detailsDesc;
    private String broadUrlJson;
    /**
     * This is typed Object, so it keeps whatever value was stored, whether number or text, and a
     * reader must check its type before using it.
     */
    private Object subscribeNumber;
    /**
     * The field keeps the is prefix while its accessors are isSubscribe and setSubscribe. It is
     * false until set.
     */
    private boolean isSubscribe;
    /**
     * In Broad_past_more, 2 marks a live that is over and 4 marks one that is invalid. The click
     * handler opens the chat room for any type except a type 2 bean without a videoId.
     */
    private int type;
    /**
     * Broad_past_more stores here the url of the first entry of the broadUrlJson array. It stores
     * "" when the array is empty or that entry has no url.
     */
    private String pushUrl;
    /**
     * This is 0 when unset. Broad_past_more fills it with optLong, which also gives 0 when the key
     * is absent.
     */
    private long chatRoomId;
    private String chatRoomName;
    /**
     * This field is read and written through both getTeacherId/setTeacherId and
     * getTeacherid/setTeacherid, so a value set under either spelling is seen by both.
     */
    private String teacherId;
    /**
     * teacher_name, teach_name and the nested Teacher's nickname are separate fields, and setting
     * one leaves the others unchanged. The same holds for teacher_img, teach_head_img and
     * headerUrl.
     */
    private String teacher_name;
    private String subjectId;
    /**
     * This starts as "" rather than null, like videoId.
     */
    private String entityId = "";
    /**
     * This is the row kind an adapter reads. Broad_past_more sets it to Push_item_two_Adapter's
     * typebroad_push.
     */
    private int viewType;
    /**
     * These are plain positions set by callers and both start at 0. The bean does not update them
     * when a list changes.
     */
    private int parentPosition;
    private int childPosition;
    private String item_title;
    private String message_number;
    private String zan_number;
    private boolean isFabulous;
    private String right_img_path;
    private String teacher_img;
    private int loadState;
    private int title_viewtype;
    private String title_name;
    private String title_name_right;
    private String zhibo_img;
    private String zhibo_time_aready;
    private String people_see_now;
    private String teach_head_img;
    private String teach_name;
    /**
     * In Broad_past_more this holds the expected start time as BroadTimeTool.TimeUtil formats it,
     * with each & turned into a space.
     */
    private String time;
    private String yuyue_number;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Teacher getTeacher() {
        return teacher;
    }

    public void setTeacher(Teacher teacher) {
        this.teacher = teacher;
    }

    public String getVideoImg() {
        return videoImg;
    }

    public void setVideoImg(String videoImg) {
        this.videoImg = videoImg;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getExpectStartTime() {
        return expectStartTime;
    }

    public void setExpectStartTime(String expectStartTime) {
        this.expectStartTime = expectStartTime;
    }

    public String getExpectEndTime() {
        return expectEndTime;
    }

    public void setExpectEndTime(String expectEndTime) {
        this.expectEndTime = expectEndTime;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getShowName() {
        return showName;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getDetailsDesc() {
        return detailsDesc;
    }

    public void setDetailsDesc(String detailsDesc) {
        this.detailsDesc = detailsDesc;
    }

    public String getBroadUrlJson() {
        return broadUrlJson;
    }

    public void setBroadUrlJson(String broadUrlJson) {
        this.broadUrlJson = broadUrlJson;
    }

    public Object getSubscribeNumber() {
        return subscribeNumber;
    }

    public void setSubscribeNumber(Object subscribeNumber) {
        this.subscribeNumber = subscribeNumber;
    }

    public boolean isSubscribe() {
        return isSubscribe;
    }

    public void setSubscribe(boolean isSubscribe) {
        this.isSubscribe = isSubscribe;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getPushUrl() {
        return pushUrl;
    }

    public void setPushUrl(String pushUrl) {
        this.pushUrl = pushUrl;
    }

    public long getChatRoomId() {
        return chatRoomId;
    }

    public void setChatRoomId(long chatRoomId) {
        this.chatRoomId = chatRoomId;
    }

    public String getChatRoomName() {
        return chatRoomName;
    }

    public void setChatRoomName(String chatRoomName) {
        this.chatRoomName = chatRoomName;
    }

    public String getTeacherId() {
        return teacherId;
    }

    public void setTeacherId(String teacherId) {
        this.teacherId = teacherId;
    }

    public String getTeacher_name() {
        return teacher_name;
    }

    public void setTeacher_name(String teacher_name) {
        this.teacher_name = teacher_name;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    public String getEntityId() {
        return entityId;
    }

    public void setEntityId(String entityId) {
        this.entityId = entityId;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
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

    public String getItem_title() {
        return item_title;
    }

    public void setItem_title(String item_title) {
        this.item_title = item_title;
    }

    public String getMessage_number() {
        return message_number;
    }

    public void setMessage_number(String message_number) {
        this.message_number = message_number;
    }

    public String getZan_number() {
        return zan_number;
    }

    public void setZan_number(String zan_number) {
        this.zan_number = zan_number;
    }

    public boolean isFabulous() {
        return isFabulous;
    }

    public void setFabulous(boolean isFabulous) {
        this.isFabulous = isFabulous;
    }

    public String getRight_img_path() {
        return right_img_path;
    }

    public void setRight_img_path(String right_img_path) {
        this.right_img_path = right_img_path;
    }

    public String getTeacher_img() {
        return teacher_img;
    }

    public void setTeacher_img(String teacher_img) {
        this.teacher_img = teacher_img;
    }

    public int getLoadState() {
        return loadState;
    }

    public void setLoadState(int loadState) {
        this.loadState = loadState;
    }

    public int getTitle_viewtype() {
        return title_viewtype;
    }

    public void setTitle_viewtype(int title_viewtype) {
        this.title_viewtype = title_viewtype;
    }

    public String getTitle_name() {
        return title_name;
    }

    public void setTitle_name(String title_name) {
        this.title_name = title_name;
    }

    public String getTitle_name_right() {
        return title_name_right;
    }

    public void setTitle_name_right(String title_name_right) {
        this.title_name_right = title_name_right;
    }

    public String getZhibo_img() {
        return zhibo_img;
    }

    public void setZhibo_img(String zhibo_img) {
        this.zhibo_img = zhibo_img;
    }

    public String getZhibo_time_aready() {
        return zhibo_time_aready;
    }

    public void setZhibo_time_aready(String zhibo_time_aready) {
        this.zhibo_time_aready = zhibo_time_aready;
    }

    public String getPeople_see_now() {
        return people_see_now;
    }

    public void setPeople_see_now(String people_see_now) {
        this.people_see_now = people_see_now;
    }

    public String getTeach_head_img() {
        return teach_head_img;
    }

    public void setTeach_head_img(String teach_head_img) {
        this.teach_head_img = teach_head_img;
    }

    public String getTeach_name() {
        return teach_name;
    }

    public void setTeach_name(String teach_name) {
        this.teach_name = teach_name;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getYuyue_number() {
        return yuyue_number;
    }

    public void setYuyue_number(String yuyue_number) {
        this.yuyue_number = yuyue_number;
    }

    /** The same teacher id under the spelling the live schedule uses. */
    public String getTeacherid() {
        return teacherId;
    }

    public void setTeacherid(String teacherid) {
        this.teacherId = teacherid;
    }

    /** The teacher of a live class. */
    public static class Teacher {
        /**
         * The Teacher is null in the enclosing bean until setTeacher is called, and its own three
         * fields are likewise null until set.
         */
        private String id;
        private String nickname;
        private String headerUrl;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getHeaderUrl() {
            return headerUrl;
        }

        public void setHeaderUrl(String headerUrl) {
            this.headerUrl = headerUrl;
        }
    }
}
