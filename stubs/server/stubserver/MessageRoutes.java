// Stand-in back end (see BackEnd): the messages tab's paths (system notices, the broadcast behind a notice, the
// conversations a user may keep, group members) and the IM service the JMessage stand-in talks to: IM users log in
// with their password, send text and images to a user or a group, and long-poll for what others sent them; the
// server keeps the messages, what each user has read and the conversations each user deleted.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

final class MessageRoutes {
    private final BackEnd b;
    private final JsonObject seed;
    /** every IM message, in the order the server took them; a message's id is its index + 1 */
    private final List<JsonObject> messages = new ArrayList<>();
    /** user -> conversation key ("single:t1", "group:9001") -> id of the last message read or deleted */
    private final Map<String, Map<String, Long>> read = new ConcurrentHashMap<>();
    private final Map<String, Map<String, Long>> deleted = new ConcurrentHashMap<>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    /** chat room id -> its messages in order (a message's id is its index + 1), and the users in the room */
    private final Map<String, List<JsonObject>> roomMessages = new ConcurrentHashMap<>();
    private final Map<String, java.util.Set<String>> roomMembers = new ConcurrentHashMap<>();

    private MessageRoutes(BackEnd b, JsonObject seed) throws java.text.ParseException {
        this.b = b;
        this.seed = seed;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        for (JsonElement e : seed.getAsJsonArray("imMessages")) {
            JsonObject m = e.getAsJsonObject();
            add(m.get("from").getAsString(), m.get("targetType").getAsString(), m.get("target").getAsString(),
                    m.getAsJsonObject("content"), format.parse(m.get("createTime").getAsString()).getTime());
        }
    }

    static void install(BackEnd b) throws IOException {
        try {
            new MessageRoutes(b, BackEnd.seed("messages-seed.json")).routes();
        } catch (java.text.ParseException e) {
            throw new IOException(e);
        }
    }

    private void routes() {
        b.route("GET", "/v3/api/chat/message/conversation/list", call -> {
            JsonArray allowed = seed.getAsJsonObject("allowedConversations").getAsJsonArray(call.user());
            return allowed == null ? new JsonArray() : allowed;
        });
        b.route("GET", "/v3/api/chat/message/system/msg/list", call -> {
            JsonArray all = seed.getAsJsonObject("notices").getAsJsonArray(call.user());
            if (all == null) all = new JsonArray();
            int page = Integer.parseInt(call.query.getOrDefault("currentPage", "1"));
            int size = Integer.parseInt(call.query.getOrDefault("pageSize", "10"));
            JsonArray records = new JsonArray();
            for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) records.add(all.get(i));
            JsonObject result = new JsonObject();
            result.add("records", records);
            result.addProperty("total", all.size());
            result.addProperty("current", page);
            result.addProperty("size", size);
            return result;
        });
        b.route("GET", "/v3/api/kc/direct-broadcast/info/([^/]+)", call -> {
            call.user();
            JsonElement broadcast = seed.getAsJsonObject("broadcasts").get(call.group(1));
            if (broadcast == null) throw new BackEnd.Refused(1, "直播不存在");
            return broadcast;
        });
        b.route("GET", "/v3/api/chat/group/member/list/([^/]+)", call -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : memberOf(call.user(), call.group(1)).getAsJsonArray("members")) {
                JsonObject user = imUser(e.getAsJsonObject().get("user").getAsString());
                JsonObject member = new JsonObject();
                member.add("role", e.getAsJsonObject().get("role"));
                member.add("loginName", user.get("nickname"));
                member.add("avatar", user.get("avatar"));
                list.add(member);
            }
            return list;
        });

        b.route("POST", "/im/v1/login", call -> {
            String name = call.body.has("userName") ? call.body.get("userName").getAsString() : "";
            JsonObject user = imUser(name);
            if (user == null) throw new BackEnd.Refused(801003, "user not exist");
            if (!user.get("password").getAsString().equals(call.body.get("password").getAsString())) {
                throw new BackEnd.Refused(801004, "invalid password");
            }
            JsonObject result = new JsonObject();
            result.addProperty("token", b.tokenFor(name));
            result.add("user", userInfo(name));
            result.add("conversations", conversations(name));
            synchronized (messages) {
                result.addProperty("cursor", messages.size());
            }
            return result;
        });
        b.route("GET", "/im/v1/messages", call -> {
            String me = call.user();
            long after = Long.parseLong(call.query.getOrDefault("after", "0"));
            long deadline = System.currentTimeMillis() + 1000;
            JsonArray found = new JsonArray();
            synchronized (messages) {
                while (true) {
                    for (int i = (int) after; i < messages.size(); i++) {
                        JsonObject m = messages.get(i);
                        if (!from(m).equals(me) && reaches(m, me)) found.add(view(m));
                    }
                    long left = deadline - System.currentTimeMillis();
                    if (found.size() > 0 || left <= 0) break;
                    messages.wait(left);
                }
                JsonObject result = new JsonObject();
                result.add("messages", found);
                result.addProperty("cursor", messages.size());
                return result;
            }
        });
        b.route("POST", "/im/v1/messages", call -> {
            String me = call.user();
            String type = call.body.get("targetType").getAsString();
            String target = call.body.get("target").getAsString();
            if (type.equals("group")) memberOf(me, target);
            else if (imUser(target) == null) throw new BackEnd.Refused(899002, "user not exist");
            return view(add(me, type, target, call.body.getAsJsonObject("content"), System.currentTimeMillis()));
        });
        b.route("POST", "/im/v1/conversations/(single|group)/([^/]+)/(read|delete)", call -> {
            String me = call.user();
            long last;
            synchronized (messages) {
                last = messages.size();
            }
            (call.group(3).equals("read") ? read : deleted).computeIfAbsent(me, k -> new ConcurrentHashMap<>())
                    .put(call.group(1) + ":" + call.group(2), last);
            return null;
        });
        b.route("POST", "/im/v1/files", call -> {
            call.user();
            String name = UUID.randomUUID() + "-" + call.body.get("name").getAsString();
            files.put(name, Base64.getDecoder().decode(call.body.get("data").getAsString()));
            return "/im/v1/files/" + name;
        });
        chatRooms();
        b.route("GET", "/im/v1/files/(.+)", call -> {
            byte[] data = files.get(call.group(1));
            if (data == null) throw new BackEnd.Refused(404, "no such file");
            return new BackEnd.Raw("application/octet-stream", data);
        });
    }

    /** The live rooms' chat rooms: who entered them, what was said there, a long poll for what others say. */
    private void chatRooms() {
        b.route("POST", "/im/v1/chatrooms/([^/]+)/enter", call -> {
            String me = call.user();
            List<JsonObject> list = room(call.group(1));
            roomMembers.computeIfAbsent(call.group(1), k -> ConcurrentHashMap.newKeySet()).add(me);
            JsonObject result = new JsonObject();
            result.add("name", seed.getAsJsonObject("chatRooms").getAsJsonObject(call.group(1)).get("name"));
            JsonArray all = new JsonArray();
            synchronized (list) {
                for (JsonObject m : list) all.add(roomView(m));
                result.addProperty("cursor", list.size());
            }
            result.add("messages", all);
            return result;
        });
        b.route("POST", "/im/v1/chatrooms/([^/]+)/leave", call -> {
            java.util.Set<String> members = roomMembers.get(call.group(1));
            if (members != null) members.remove(call.user());
            return null;
        });
        b.route("POST", "/im/v1/chatrooms/([^/]+)/messages", call -> {
            String me = call.user();
            List<JsonObject> list = room(call.group(1));
            if (!roomMembers.getOrDefault(call.group(1), java.util.Set.of()).contains(me)) throw new BackEnd.Refused(851003, "not in the chat room");
            synchronized (list) {
                JsonObject m = new JsonObject();
                m.addProperty("id", list.size() + 1);
                m.addProperty("from", me);
                m.add("content", call.body.getAsJsonObject("content"));
                m.addProperty("createTime", System.currentTimeMillis());
                list.add(m);
                list.notifyAll();
                return roomView(m);
            }
        });
        b.route("GET", "/im/v1/chatrooms/([^/]+)/messages", call -> {
            String me = call.user();
            List<JsonObject> list = room(call.group(1));
            int after = Integer.parseInt(call.query.getOrDefault("after", "0"));
            long deadline = System.currentTimeMillis() + 1000;
            JsonArray found = new JsonArray();
            synchronized (list) {
                while (true) {
                    for (int i = after; i < list.size(); i++) if (!from(list.get(i)).equals(me)) found.add(roomView(list.get(i)));
                    long left = deadline - System.currentTimeMillis();
                    if (found.size() > 0 || left <= 0) break;
                    list.wait(left);
                }
                JsonObject result = new JsonObject();
                result.add("messages", found);
                result.addProperty("cursor", list.size());
                return result;
            }
        });
    }

    /** The chat room's messages, seeded on first use. */
    private List<JsonObject> room(String id) throws BackEnd.Refused {
        JsonObject room = seed.getAsJsonObject("chatRooms").getAsJsonObject(id);
        if (room == null) throw new BackEnd.Refused(851002, "chat room not exist");
        return roomMessages.computeIfAbsent(id, k -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement e : room.getAsJsonArray("messages")) {
                JsonObject m = e.getAsJsonObject().deepCopy();
                m.addProperty("id", list.size() + 1);
                list.add(m);
            }
            return list;
        });
    }

    private JsonObject roomView(JsonObject m) {
        JsonObject v = m.deepCopy();
        v.add("from", userInfo(from(m)));
        return v;
    }

    private JsonObject add(String from, String targetType, String target, JsonObject content, long time) {
        synchronized (messages) {
            JsonObject m = new JsonObject();
            m.addProperty("id", messages.size() + 1);
            m.addProperty("from", from);
            m.addProperty("targetType", targetType);
            m.addProperty("target", target);
            m.add("content", content);
            m.addProperty("createTime", time);
            messages.add(m);
            messages.notifyAll();
            return m;
        }
    }

    /** The user's conversations with their messages and unread counts, as a new device of theirs gets them. */
    private JsonArray conversations(String me) {
        Map<String, JsonObject> byKey = new java.util.LinkedHashMap<>();
        synchronized (messages) {
            for (JsonObject m : messages) {
                if (!reaches(m, me) && !from(m).equals(me)) continue;
                String type = m.get("targetType").getAsString();
                String target = m.get("target").getAsString();
                String other = type.equals("group") || from(m).equals(me) ? target : from(m);
                String key = type + ":" + other;
                long id = m.get("id").getAsLong();
                if (id <= deleted.getOrDefault(me, Map.of()).getOrDefault(key, 0L)) continue;
                JsonObject c = byKey.computeIfAbsent(key, k -> {
                    JsonObject o = new JsonObject();
                    o.addProperty("type", type);
                    o.addProperty("target", other);
                    o.add("messages", new JsonArray());
                    return o;
                });
                c.getAsJsonArray("messages").add(view(m));
            }
        }
        JsonArray list = new JsonArray();
        for (Map.Entry<String, JsonObject> e : byKey.entrySet()) {
            long seen = read.getOrDefault(me, Map.of()).getOrDefault(e.getKey(), 0L);
            int unread = 0;
            for (JsonElement m : e.getValue().getAsJsonArray("messages")) {
                // a reply of the user's own has read what came before it
                if (from(m.getAsJsonObject()).equals(me)) unread = 0;
                else if (m.getAsJsonObject().get("id").getAsLong() > seen) unread++;
            }
            e.getValue().addProperty("unread", unread);
            list.add(e.getValue());
        }
        return list;
    }

    /** A message as clients get it: the sender's user info, and the user or group it went to. */
    private JsonObject view(JsonObject m) {
        JsonObject v = m.deepCopy();
        v.add("from", userInfo(from(m)));
        String target = m.get("target").getAsString();
        v.add("to", m.get("targetType").getAsString().equals("group") ? groupInfo(target) : userInfo(target));
        return v;
    }

    private static String from(JsonObject m) {
        return m.get("from").isJsonObject() ? m.getAsJsonObject("from").get("userName").getAsString() : m.get("from").getAsString();
    }

    private boolean reaches(JsonObject m, String user) {
        String target = m.get("target").getAsString();
        if (m.get("targetType").getAsString().equals("single")) return target.equals(user);
        JsonObject group = seed.getAsJsonObject("groups").getAsJsonObject(target);
        if (group == null) return false;
        for (JsonElement e : group.getAsJsonArray("members")) {
            if (e.getAsJsonObject().get("user").getAsString().equals(user)) return true;
        }
        return false;
    }

    private JsonObject memberOf(String user, String groupId) throws BackEnd.Refused {
        JsonObject group = seed.getAsJsonObject("groups").getAsJsonObject(groupId);
        JsonObject probe = new JsonObject();
        probe.addProperty("targetType", "group");
        probe.addProperty("target", groupId);
        if (group == null || !reaches(probe, user)) throw new BackEnd.Refused(899012, "not a member of the group");
        return group;
    }

    /** An IM user: one seeded here, or one the login paths made (the app's user id, as name and password). */
    private JsonObject imUser(String name) {
        JsonObject users = seed.getAsJsonObject("imUsers");
        if (!users.has(name) && b.login.imPassword(name) != null) {
            JsonObject account = b.login.user(name);
            JsonObject user = new JsonObject();
            user.addProperty("userID", 20000 + users.size());
            user.addProperty("password", b.login.imPassword(name));
            user.add("nickname", account.get("nickname"));
            user.add("avatar", account.get("headerUrl"));
            users.add(name, user);
        }
        return users.getAsJsonObject(name);
    }

    private JsonObject userInfo(String name) {
        JsonObject user = imUser(name);
        JsonObject info = new JsonObject();
        info.add("userID", user.get("userID"));
        info.addProperty("userName", name);
        info.add("nickname", user.get("nickname"));
        info.add("avatar", user.get("avatar"));
        return info;
    }

    private JsonObject groupInfo(String id) {
        JsonObject info = new JsonObject();
        info.addProperty("groupID", Long.parseLong(id));
        info.add("groupName", seed.getAsJsonObject("groups").getAsJsonObject(id).get("name"));
        return info;
    }
}
