// Stand-in for the JMessage IM SDK (see JMessageClient): chat rooms, kept by the stand-in server. Entering a room
// gives its conversation with the messages so far; while the user is in it, a thread long-polls the room and hands
// what others send to the registered receivers' onEventMainThread(ChatRoomMessageEvent) on the main thread.
// Messages to the room are sent with JMessageClient.sendMessage.
package cn.jpush.im.android.api;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import cn.jpush.im.android.api.callback.RequestCallback;
import cn.jpush.im.android.api.content.MessageContent;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.enums.MessageDirect;
import cn.jpush.im.android.api.event.ChatRoomMessageEvent;
import cn.jpush.im.android.api.model.ChatRoomInfo;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.api.BasicCallback;

public class ChatRoomManager {
    /** room id -> its conversation, while the user is in the room */
    private static final Map<Long, Conversation> entered = new ConcurrentHashMap<>();

    public static void enterChatRoom(long roomId, RequestCallback<Conversation> callback) {
        ImClient.background(() -> {
            Object login = ImClient.current();
            try {
                JSONObject reply = ImClient.request("POST", "/im/v1/chatrooms/" + roomId + "/enter", new JSONObject()).getJSONObject("object");
                // The room's conversation is typed group in this stub, whose ConversationType has
                // only single and group, unlike JMessage, which gives chat-room conversations the
                // type chatroom.
                Conversation conversation = new Conversation(ConversationType.group, String.valueOf(roomId), new ChatRoomInfo(roomId, reply.getString("name")));
                receive(conversation, reply.getJSONArray("messages"));
                // a room entered under a login that has since ended is not the new login's
                if (ImClient.current() != login) return;
                entered.put(roomId, conversation);
                poll(roomId, conversation, reply.getLong("cursor"), login);
                ImClient.onMain(() -> callback.gotResult(0, "Success", conversation));
            } catch (Exception e) {
                ImClient.onMain(() -> callback.gotResult(ImClient.NETWORK_ERROR, e.getMessage(), null));
            }
        });
    }

    public static void leaveChatRoom(long roomId, BasicCallback callback) {
        entered.remove(roomId);
        ImClient.background(() -> {
            int code = 0;
            String desc = "Success";
            try {
                ImClient.request("POST", "/im/v1/chatrooms/" + roomId + "/leave", new JSONObject());
            } catch (Exception e) {
                code = ImClient.NETWORK_ERROR;
                desc = e.getMessage();
            }
            int result = code;
            String text = desc;
            if (callback != null) ImClient.onMain(() -> callback.gotResult(result, text));
        });
    }

    private static void poll(long roomId, Conversation conversation, long from, Object login) {
        Thread thread = new Thread(() -> {
            long cursor = from;
            while (entered.get(roomId) == conversation && ImClient.current() == login) {
                try {
                    JSONObject reply = ImClient.request("GET", "/im/v1/chatrooms/" + roomId + "/messages?after=" + cursor, null).getJSONObject("object");
                    List<Message> arrived = receive(conversation, reply.getJSONArray("messages"));
                    cursor = reply.getLong("cursor");
                    if (!arrived.isEmpty()) ImClient.onMain(() -> deliver(new ChatRoomMessageEvent(arrived)));
                } catch (Exception e) {
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException interrupted) {
                        return;
                    }
                }
            }
        }, "jmessage-chatroom");
        thread.setDaemon(true);
        thread.start();
    }

    private static List<Message> receive(Conversation conversation, JSONArray list) throws Exception {
        List<Message> messages = new ArrayList<>();
        UserInfo me = ImClient.me();
        for (int i = 0; i < list.length(); i++) {
            JSONObject m = list.getJSONObject(i);
            UserInfo from = new UserInfo(m.getJSONObject("from"));
            boolean mine = me != null && from.getUserName().equals(me.getUserName());
            Message message = new Message(m.getLong("id"), m.getLong("createTime"), MessageContent.fromJson(m.getJSONObject("content")),
                    from, mine ? MessageDirect.send : MessageDirect.receive, conversation);
            conversation.received(message, false);
            messages.add(message);
        }
        return messages;
    }

    private static void deliver(ChatRoomMessageEvent event) {
        for (Object receiver : ImClient.receivers) {
            try {
                receiver.getClass().getMethod("onEventMainThread", ChatRoomMessageEvent.class).invoke(receiver, event);
            } catch (NoSuchMethodException e) {
                // the receiver does not take chat-room messages
            } catch (Exception e) {
                Log.e("JMessage", "onEventMainThread", e);
            }
        }
    }
}
