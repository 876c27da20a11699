// Stand-in for the JMessage IM SDK (see cn.jpush.im.android.api.JMessageClient): the signed-in user's conversation
// with a user or a group: its messages and how many of them are unread.
package cn.jpush.im.android.api.model;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import cn.jpush.im.android.api.ImClient;
import cn.jpush.im.android.api.content.MessageContent;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.enums.MessageDirect;

public class Conversation {
    private final ConversationType type;
    private final String targetId;
    private final Object targetInfo;
    private final List<Message> messages = new CopyOnWriteArrayList<>();
    private volatile int unread;

    public Conversation(ConversationType type, String targetId, Object targetInfo) {
        this.type = type;
        this.targetId = targetId;
        this.targetInfo = targetInfo;
    }

    public ConversationType getType() {
        return type;
    }

    /** The user name of a single conversation, the group id of a group one. */
    public String getTargetId() {
        return targetId;
    }

    /** A UserInfo for a single conversation, a GroupInfo for a group one. */
    public Object getTargetInfo() {
        return targetInfo;
    }

    public String getTitle() {
        if (targetInfo instanceof GroupInfo) return ((GroupInfo) targetInfo).getGroupName();
        UserInfo user = (UserInfo) targetInfo;
        return user.getNickname() == null || user.getNickname().isEmpty() ? user.getUserName() : user.getNickname();
    }

    public Message getLatestMessage() {
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    public List<Message> getAllMessage() {
        return new ArrayList<>(messages);
    }

    public int getUnReadMsgCnt() {
        return unread;
    }

    /** Marks every message read, here and on the server. */
    public boolean resetUnreadCount() {
        unread = 0;
        ImClient.tell(type, targetId, "read");
        return true;
    }

    /** A message from the signed-in user to this conversation, kept in it until sent with JMessageClient.sendMessage. */
    public Message createSendMessage(MessageContent content) {
        Message message = new Message(0, System.currentTimeMillis(), content, ImClient.me(), MessageDirect.send, this);
        messages.add(message);
        return message;
    }

    /** Stand-in only: a message that arrived, or came with the conversation at sign-in. */
    public void received(Message message, boolean unreadMessage) {
        messages.add(message);
        if (unreadMessage) unread++;
    }

    /** Stand-in only: the unread count the server gave at sign-in. */
    public void setUnread(int count) {
        unread = count;
    }
}
