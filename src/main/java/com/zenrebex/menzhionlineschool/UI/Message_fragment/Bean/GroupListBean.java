package com.zenrebex.menzhionlineschool.UI.Message_fragment.Bean;

/**
 * A row of the group member list: a section title (titleText) or a member (name, avatar, role).
 */
public class GroupListBean {
    public int viewType;
    public String listName = "";
    public String listImg = "";
    /** 1, 2 admin; 3 student; 4 teacher */
    public String role = "";
    public String titleText = "";
}
