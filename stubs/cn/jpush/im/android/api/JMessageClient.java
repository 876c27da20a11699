// Stand-in for the JMessage IM SDK (cn.jpush.im), a vendor service that cannot be had here: the members the
// app calls, with users, conversations and messages kept by the stand-in server.
package cn.jpush.im.android.api;

import android.content.Context;

import java.util.List;

import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.jmrtc.JMRTCInternalUse;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.api.BasicCallback;

public class JMessageClient {
    public static void init(Context context, boolean msgRoaming) {
        JMRTCInternalUse.setApplicationContext(context.getApplicationContext());
    }

    /** Signs the IM user in (ImClient talks to the stand-in server); the result reaches the callback. */
    public static void login(String userName, String password, BasicCallback callback) {
        ImClient.login(userName, password, callback);
    }

    /** The signed-in user, or null. */
    public static UserInfo getMyInfo() {
        return ImClient.me();
    }

    /** The receiver's public onEvent(MessageEvent) gets each message that arrives, on a worker thread. */
    public static void registerEventReceiver(Object receiver) {
        if (!ImClient.receivers.contains(receiver)) ImClient.receivers.add(receiver);
    }

    public static void unRegisterEventReceiver(Object receiver) {
        ImClient.receivers.remove(receiver);
    }

    public static int getAllUnReadMsgCount() {
        List<Conversation> list = ImClient.conversations();
        int count = 0;
        if (list != null) for (Conversation c : list) count += c.getUnReadMsgCnt();
        return count;
    }

    /** The conversations, newest message first; null before sign-in. */
    public static List<Conversation> getConversationList() {
        return ImClient.conversations();
    }

    public static Conversation getSingleConversation(String userName) {
        return ImClient.conversation(ConversationType.single, userName);
    }

    public static Conversation getGroupConversation(long groupID) {
        return ImClient.conversation(ConversationType.group, String.valueOf(groupID));
    }

    public static boolean deleteSingleConversation(String userName) {
        return ImClient.delete(ConversationType.single, userName);
    }

    public static boolean deleteGroupConversation(long groupID) {
        return ImClient.delete(ConversationType.group, String.valueOf(groupID));
    }

    /** Sends a message made by Conversation.createSendMessage; its send-complete callback gets the result. */
    public static void sendMessage(Message message) {
        ImClient.send(message);
    }

    /** Signs the current user out of IM: no more messages reach this device. */
    public static void logout() {
        ImClient.logout();
    }
}
