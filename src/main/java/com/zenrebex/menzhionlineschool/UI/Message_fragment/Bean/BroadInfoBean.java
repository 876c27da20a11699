package com.zenrebex.menzhionlineschool.UI.Message_fragment.Bean;

/**
 * A live broadcast, as a notice opens it.
 */
public class BroadInfoBean {
    /** living, over, ... */
    public String status;
    public String pushUrl;
    public String id;
    public String videoId;
    public Long chatRoomId;
    public BroadcastSourceVO broadcastSourceVO;

    public static class BroadcastSourceVO {
        public String classroomId;
        public String courseId;
    }
}
