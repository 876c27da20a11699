// Stand-in for the JMessage IM SDK (see cn.jpush.im.android.api.JMessageClient): a message that reached the signed-in
// user, handed to each registered receiver's onEvent(MessageEvent).
package cn.jpush.im.android.api.event;

import cn.jpush.im.android.api.model.Message;

public class MessageEvent {
    private final Message message;

    public MessageEvent(Message message) {
        this.message = message;
    }

    public Message getMessage() {
        return message;
    }
}
