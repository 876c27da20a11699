// Stand-in for the JMessage IM SDK (see cn.jpush.im.android.api.JMessageClient): one message of a conversation;
// its target is the conversation's user or group as this client sees it.
package cn.jpush.im.android.api.model;

import org.json.JSONException;
import org.json.JSONObject;

import cn.jpush.im.android.api.content.MessageContent;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.enums.MessageDirect;
import cn.jpush.im.api.BasicCallback;

public class Message {
    private long serverId;
    private long createTime;
    private final MessageContent content;
    private final UserInfo fromUser;
    private final MessageDirect direct;
    private final Conversation conversation;
    private BasicCallback onSendComplete;

    public Message(long serverId, long createTime, MessageContent content, UserInfo fromUser, MessageDirect direct, Conversation conversation) {
        this.serverId = serverId;
        this.createTime = createTime;
        this.content = content;
        this.fromUser = fromUser;
        this.direct = direct;
        this.conversation = conversation;
    }

    public ContentType getContentType() {
        return content.getContentType();
    }

    public MessageContent getContent() {
        return content;
    }

    public MessageDirect getDirect() {
        return direct;
    }

    public UserInfo getFromUser() {
        return fromUser;
    }

    public ConversationType getTargetType() {
        return conversation.getType();
    }

    public Object getTargetInfo() {
        return conversation.getTargetInfo();
    }

    public String getTargetID() {
        return conversation.getTargetId();
    }

    public long getCreateTime() {
        return createTime;
    }

    /** Stand-in only: the server took the message under this id at this time. */
    public void sent(long serverId, long createTime) {
        this.serverId = serverId;
        this.createTime = createTime;
    }

    public void setOnSendCompleteCallback(BasicCallback callback) {
        onSendComplete = callback;
    }

    public BasicCallback getOnSendCompleteCallback() {
        return onSendComplete;
    }

    public String toJson() {
        try {
            return new JSONObject().put("serverMessageId", serverId).put("createTime", createTime)
                    .put("contentType", getContentType().name()).put("content", new JSONObject(content.toJson()))
                    .put("fromUser", new JSONObject(fromUser.toJson())).put("direct", direct.name())
                    .put("targetType", getTargetType().name()).put("targetId", getTargetID()).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
