// Stand-in for the JMessage IM SDK (see cn.jpush.im.android.api.JMessageClient): messages that arrived in a chat
// room the user entered.
package cn.jpush.im.android.api.event;

import java.util.List;

import cn.jpush.im.android.api.model.Message;

public class ChatRoomMessageEvent {
    private final List<Message> messages;

    public ChatRoomMessageEvent(List<Message> messages) {
        this.messages = messages;
    }

    public List<Message> getMessages() {
        return messages;
    }
}
