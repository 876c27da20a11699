package com.zenrebex.menzhionlineschool.UI.Message_fragment.Bean;

import java.util.List;

/**
 * A page of system notices.
 */
public class NoticeBean {
    public List<RecordsBean> records;

    public static class RecordsBean {
        /** yyyy-MM-dd HH:mm:ss */
        public String createTime;
        /** appointment_suc, buy_suc, live_start or default */
        public String type;
        public String typeName;
        public String noticeBody;
        /** JSON text: id, courseName, courseId */
        public String content;
    }
}
