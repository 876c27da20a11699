package com.zenrebex.menzhionlineschool.UI.Message_fragment.Bean;

import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.model.Conversation;

/**
 * A row of the messages tab: the notice preview (OfficailBottomText, OfficailTime) or a conversation. The preview's
 * two texts are one value each, read and written both as fields and through their getters.
 */
public class MessageFragmentBean {
    public int viewType;
    public String OfficailBottomText = "";
    public String OfficailTime = "";
    public Conversation evention;
    public ConversationType itemMessageType;
    public long singleID;
    public long groupID;
    /** The group's latest message is a member event (silenced, added, removed). */
    public boolean jinyan;
    public String userAppKey;

    public String getOfficailBottomText() {
        return OfficailBottomText;
    }

    public void setOfficailBottomText(String officailBottomText) {
        OfficailBottomText = officailBottomText;
    }

    public String getOfficailTime() {
        return OfficailTime;
    }

    public void setOfficailTime(String officailTime) {
        OfficailTime = officailTime;
    }
}
