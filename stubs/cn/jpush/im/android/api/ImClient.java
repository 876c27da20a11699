// Stand-in for the JMessage IM SDK (see JMessageClient): not an SDK class, the stand-in's session with the IM paths
// of the stand-in server (api.host): signing in gives the user's conversations, a thread long-polls for the
// messages others send and hands each to the registered receivers' onEvent(MessageEvent) on that thread; sending,
// marking read and deleting go to the server. Callbacks run on the main thread.
package cn.jpush.im.android.api;

import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import cn.jpush.im.android.api.content.ImageContent;
import cn.jpush.im.android.api.content.MessageContent;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.enums.MessageDirect;
import cn.jpush.im.android.api.event.MessageEvent;
import cn.jpush.im.android.api.jmrtc.JMRTCInternalUse;
import cn.jpush.im.android.api.model.ChatRoomInfo;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.GroupInfo;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.api.BasicCallback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public final class ImClient {
    /** The code of a call that did not reach the server. */
    public static final int NETWORK_ERROR = 871310;
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final OkHttpClient http = new OkHttpClient.Builder().readTimeout(10, TimeUnit.SECONDS).build();
    private static final ExecutorService worker = Executors.newCachedThreadPool();
    private static final Handler main = new Handler(Looper.getMainLooper());
    static final List<Object> receivers = new CopyOnWriteArrayList<>();
    private static volatile Session session;

    private ImClient() {
    }

    private static final class Session {
        final String host;
        final String token;
        final UserInfo me;
        /** "single:<user name>" or "group:<group id>" -> conversation */
        final Map<String, Conversation> conversations = new LinkedHashMap<>();
        long cursor;

        Session(String host, String token, UserInfo me) {
            this.host = host;
            this.token = token;
            this.me = me;
        }
    }

    /** A call the server refused, with its code. */
    private static final class Refused extends Exception {
        final int code;

        Refused(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private static String host() {
        return System.getProperty("api.host", "https://api.school.example");
    }

    /** The session, while the app talks to the server it was opened with. */
    static Session current() {
        Session s = session;
        return s != null && s.host.equals(host()) ? s : null;
    }

    public static void background(Runnable task) {
        worker.execute(task);
    }

    public static void onMain(Runnable task) {
        main.post(task);
    }

    static void login(String userName, String password, BasicCallback callback) {
        background(() -> {
            int code = 0;
            String desc = "Success";
            try {
                Session s = new Session(host(), null, null);
                JSONObject reply = call(s, "POST", "/im/v1/login", new JSONObject().put("userName", userName).put("password", password))
                        .getJSONObject("object");
                s = new Session(s.host, reply.getString("token"), new UserInfo(reply.getJSONObject("user")));
                s.cursor = reply.getLong("cursor");
                session = s;
                JSONArray list = reply.getJSONArray("conversations");
                for (int i = 0; i < list.length(); i++) {
                    JSONArray messages = list.getJSONObject(i).getJSONArray("messages");
                    Message last = null;
                    for (int j = 0; j < messages.length(); j++) last = receive(s, messages.getJSONObject(j), false);
                    if (last != null) conversationOf(s, last).setUnread(list.getJSONObject(i).getInt("unread"));
                }
                poll(s);
            } catch (Refused e) {
                session = null;
                code = e.code;
                desc = e.getMessage();
            } catch (Exception e) {
                session = null;
                code = NETWORK_ERROR;
                desc = String.valueOf(e);
            }
            int result = code;
            String message = desc;
            if (callback != null) onMain(() -> callback.gotResult(result, message));
        });
    }

    /** Ends the session; its poll stops. */
    static void logout() {
        session = null;
    }

    public static UserInfo me() {
        Session s = current();
        return s == null ? null : s.me;
    }

    /** The conversations, newest message first; null before sign-in. */
    static List<Conversation> conversations() {
        Session s = current();
        if (s == null) return null;
        List<Conversation> list;
        synchronized (s.conversations) {
            list = new ArrayList<>(s.conversations.values());
        }
        list.sort((a, b) -> Long.compare(time(b), time(a)));
        return list;
    }

    private static long time(Conversation c) {
        Message latest = c.getLatestMessage();
        return latest == null ? 0 : latest.getCreateTime();
    }

    static Conversation conversation(ConversationType type, String targetId) {
        Session s = current();
        if (s == null) return null;
        synchronized (s.conversations) {
            return s.conversations.get(type + ":" + targetId);
        }
    }

    /** Removes the conversation here and has the server forget its messages so far. */
    static boolean delete(ConversationType type, String targetId) {
        Session s = current();
        if (s == null) return false;
        synchronized (s.conversations) {
            if (s.conversations.remove(type + ":" + targetId) == null) return false;
        }
        tell(type, targetId, "delete");
        return true;
    }

    /** Tells the server, in the background, that the user read or deleted a conversation. */
    public static void tell(ConversationType type, String targetId, String action) {
        Session s = current();
        if (s == null) return;
        background(() -> {
            try {
                call(s, "POST", "/im/v1/conversations/" + type + "/" + targetId + "/" + action, new JSONObject());
            } catch (Exception e) {
                Log.e("JMessage", action, e);
            }
        });
    }

    static void send(Message message) {
        background(() -> {
            int code = 0;
            String desc = "Success";
            try {
                Session s = current();
                if (s == null) throw new Refused(871308, "not logged in");
                MessageContent content = message.getContent();
                if (content instanceof ImageContent && ((ImageContent) content).getUrl() == null) {
                    File file = ((ImageContent) content).localFile();
                    JSONObject upload = new JSONObject().put("name", file.getName())
                            .put("data", Base64.encodeToString(Files.readAllBytes(file.toPath()), Base64.NO_WRAP));
                    ((ImageContent) content).setUrl(call(s, "POST", "/im/v1/files", upload).getString("object"));
                }
                JSONObject body = new JSONObject().put("targetType", message.getTargetType().name())
                        .put("target", message.getTargetID())
                        .put("content", new JSONObject(content.toJson()).put("type", content.getContentType().name()));
                String path = message.getTargetInfo() instanceof ChatRoomInfo ? "/im/v1/chatrooms/" + message.getTargetID() + "/messages" : "/im/v1/messages";
                JSONObject sent = call(s, "POST", path, body).getJSONObject("object");
                message.sent(sent.getLong("id"), sent.getLong("createTime"));
            } catch (Refused e) {
                code = e.code;
                desc = e.getMessage();
            } catch (Exception e) {
                code = NETWORK_ERROR;
                desc = String.valueOf(e);
            }
            int result = code;
            String text = desc;
            BasicCallback callback = message.getOnSendCompleteCallback();
            if (callback != null) onMain(() -> callback.gotResult(result, text));
        });
    }

    /** One request of the signed-in user to the server, on the caller's thread: the reply's envelope. */
    static JSONObject request(String method, String path, JSONObject body) throws IOException, JSONException {
        Session s = current();
        if (s == null) throw new IOException("not logged in");
        try {
            return call(s, method, path, body);
        } catch (Refused e) {
            throw new IOException(e.getMessage());
        }
    }

    /** Fetches a file of the server into the app's cache, on the caller's thread. */
    public static File download(String path) throws IOException {
        Session s = current();
        if (s == null) throw new IOException("not logged in");
        File file = new File(new File(JMRTCInternalUse.getApplicationContext().getCacheDir(), "jmessage"), path.substring(path.lastIndexOf('/') + 1));
        file.getParentFile().mkdirs();
        try (Response response = http.newCall(new Request.Builder().url(s.host + path).header("token", s.token).build()).execute();
             FileOutputStream out = new FileOutputStream(file)) {
            if (!response.isSuccessful()) throw new IOException("HTTP " + response.code());
            out.write(response.body().bytes());
        }
        return file;
    }

    /** Long-polls the server for what others send, while this session lasts. */
    private static void poll(Session s) {
        Thread thread = new Thread(() -> {
            while (session == s && s.host.equals(host())) {
                try {
                    JSONObject reply = call(s, "GET", "/im/v1/messages?after=" + s.cursor, null).getJSONObject("object");
                    JSONArray list = reply.getJSONArray("messages");
                    List<Message> arrived = new ArrayList<>();
                    for (int i = 0; i < list.length(); i++) arrived.add(receive(s, list.getJSONObject(i), true));
                    s.cursor = reply.getLong("cursor");
                    for (Message message : arrived) deliver(new MessageEvent(message));
                } catch (Exception e) {
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException interrupted) {
                        return;
                    }
                }
            }
        }, "jmessage-poll");
        thread.setDaemon(true);
        thread.start();
    }

    private static void deliver(MessageEvent event) {
        for (Object receiver : receivers) {
            try {
                receiver.getClass().getMethod("onEvent", MessageEvent.class).invoke(receiver, event);
            } catch (NoSuchMethodException e) {
                // the receiver does not take messages
            } catch (Exception e) {
                Log.e("JMessage", "onEvent", e);
            }
        }
    }

    /** Puts a message the server sent into its conversation, which it creates if there is none. */
    private static Message receive(Session s, JSONObject m, boolean unread) throws JSONException, IOException {
        UserInfo from = new UserInfo(m.getJSONObject("from"));
        ConversationType type = ConversationType.valueOf(m.getString("targetType"));
        boolean mine = from.getUserName().equals(s.me.getUserName());
        Object target;
        String id;
        if (type == ConversationType.group) {
            GroupInfo group = new GroupInfo(m.getJSONObject("to"));
            target = group;
            id = String.valueOf(group.getGroupID());
        } else {
            UserInfo other = mine ? new UserInfo(m.getJSONObject("to")) : from;
            target = other;
            id = other.getUserName();
        }
        Conversation conversation;
        synchronized (s.conversations) {
            conversation = s.conversations.get(type + ":" + id);
            if (conversation == null) {
                conversation = new Conversation(type, id, target);
                s.conversations.put(type + ":" + id, conversation);
            }
        }
        MessageContent content = MessageContent.fromJson(m.getJSONObject("content"));
        // a received image shows its file: fetch it as it arrives
        if (content instanceof ImageContent) ((ImageContent) content).localFile();
        Message message = new Message(m.getLong("id"), m.getLong("createTime"), content, from,
                mine ? MessageDirect.send : MessageDirect.receive, conversation);
        conversation.received(message, unread && !mine);
        return message;
    }

    private static Conversation conversationOf(Session s, Message message) {
        synchronized (s.conversations) {
            return s.conversations.get(message.getTargetType() + ":" + message.getTargetID());
        }
    }

    /** One request to the server; the envelope's object on success, Refused with its code otherwise. */
    private static JSONObject call(Session s, String method, String path, JSONObject body) throws IOException, JSONException, Refused {
        Request.Builder request = new Request.Builder().url(s.host + path)
                .method(method, body == null ? null : RequestBody.create(JSON, body.toString()));
        if (s.token != null) request.header("token", s.token);
        try (Response response = http.newCall(request.build()).execute()) {
            if (!response.isSuccessful()) throw new IOException("HTTP " + response.code());
            JSONObject envelope = new JSONObject(response.body().string());
            if (envelope.getInt("code") != 0) throw new Refused(envelope.getInt("code"), envelope.optString("msg"));
            return envelope;
        }
    }
}
