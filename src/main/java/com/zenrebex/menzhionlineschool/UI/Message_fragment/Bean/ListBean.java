package com.zenrebex.menzhionlineschool.UI.Message_fragment.Bean;

/**
 * A notice row of NoticeAdapter.
 */
public class ListBean {
    public String img;
    public String sendNoticeName;
    public String noticeTime;
    public String noticeBody;
}
