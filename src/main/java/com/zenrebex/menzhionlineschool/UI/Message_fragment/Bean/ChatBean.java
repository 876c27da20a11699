package com.zenrebex.menzhionlineschool.UI.Message_fragment.Bean;

import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.model.Message;

/**
 * A row of the chat screen: viewType picks ChatAdapter's layout (1 text sent ... 6 member event), itemType 99 marks
 * a retracted message; upload is true once a sent message has reached the server.
 */
public class ChatBean {
    public int itemType;
    public int viewType;
    public Message message;
    public boolean upload;
    public ConversationType targetType;
    /** The sender's IM type, read from the message's extras. */
    public String userType;
}
