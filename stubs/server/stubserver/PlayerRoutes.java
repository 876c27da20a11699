// Stand-in back end (see BackEnd): the course player's paths: a course's classrooms, chapters and lectures, the
// lecture's video (its play credentials, and the stand-in video service that the Aliyun stand-ins ask for the
// video's length and files), comments and replies, the user's simple info, the purchase check, the payment
// service (which leaves every order unpaid, in the user's orders), watch time, Q&A and the course's packages.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class PlayerRoutes {
    private static final Map<BackEnd, PlayerRoutes> ALL = Collections.synchronizedMap(new WeakHashMap<>());
    private final BackEnd b;
    private final JsonObject seed;
    /** "user/course" of the courses users own; payments here never add to it. */
    public final Set<String> owned = ConcurrentHashMap.newKeySet();
    /** Newest first. */
    private final List<JsonObject> comments = new CopyOnWriteArrayList<>();
    private final List<JsonObject> questions = new CopyOnWriteArrayList<>();
    /** The watch times the app reported, with their user. */
    public final List<JsonObject> studyLogs = new CopyOnWriteArrayList<>();
    /** security token -> video id */
    private final Map<String, String> stsTokens = new ConcurrentHashMap<>();
    private int nextId = 1;

    private PlayerRoutes(BackEnd b, JsonObject seed) {
        this.b = b;
        this.seed = seed;
    }

    /** The player's part of the server, for a test to look into. */
    public static PlayerRoutes of(BackEnd b) {
        return ALL.get(b);
    }

    static void install(BackEnd b) throws IOException {
        PlayerRoutes p = new PlayerRoutes(b, BackEnd.seed("player-seed.json"));
        ALL.put(b, p);
        p.routes();
    }

    private static String now(long offsetMinutes) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + offsetMinutes * 60_000));
    }

    private JsonObject part(String name, String key) throws BackEnd.Refused {
        JsonElement one = seed.getAsJsonObject(name).get(key);
        if (one == null) throw new BackEnd.Refused(1, "没有找到");
        return one.getAsJsonObject();
    }

    private void routes() {
        JsonObject config = b.config("app-config").getAsJsonObject();
        for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("app-config").entrySet()) config.add(e.getKey(), e.getValue());
        JsonArray seeded = seed.getAsJsonArray("comments");
        for (int i = 0; i < seeded.size(); i++) {
            JsonObject c = seeded.get(i).getAsJsonObject();
            comments.add(0, comment(c.get("authorId").getAsString(), "lecture", c.get("lecture").getAsString(), c.get("content").getAsString(), i - seeded.size()));
        }
        for (JsonElement q : seed.getAsJsonArray("mentoring")) {
            JsonObject question = q.getAsJsonObject().deepCopy();
            question.addProperty("createTime", now(-60));
            questions.add(question);
        }
        b.route("GET", "/service/customer", call -> new BackEnd.Raw("text/html; charset=utf-8", seed.get("servicePage").getAsString().getBytes("UTF-8")));
        b.route("GET", "/v3/api/kc/course/detail/([^/]+)", call -> {
            JsonObject course = part("courses", call.group(1)).deepCopy();
            course.addProperty("id", call.group(1));
            return course;
        });
        b.route("GET", "/v3/api/kc/course/classroom/([^/]+)", call -> {
            List<JsonObject> rooms = new ArrayList<>();
            for (JsonElement id : part("courses", call.group(1)).getAsJsonArray("classrooms")) {
                JsonObject room = part("classrooms", id.getAsString()).deepCopy();
                room.remove("chapters");
                room.addProperty("id", id.getAsString());
                rooms.add(room);
            }
            return page(rooms, call);
        });
        b.route("GET", "/v3/api/kc/classroom/chapter/([^/]+)", this::chapters);
        b.route("GET", "/v3/api/kc/curriculum/([^/]+)", call -> {
            JsonElement video = seed.getAsJsonObject("videos").get(call.group(1));
            if (video == null) return null;
            JsonObject reply = video.getAsJsonObject().deepCopy();
            reply.remove("sizes");
            return reply;
        });
        b.route("GET", "/v3/api/kc/video-auth/([^/]+)", call -> {
            call.user();
            String token = UUID.randomUUID().toString();
            stsTokens.put(token, call.group(1));
            JsonObject sts = new JsonObject();
            sts.addProperty("accessKeyId", "STS." + UUID.randomUUID().toString().substring(0, 8));
            sts.addProperty("accessKeySecret", UUID.randomUUID().toString());
            sts.addProperty("securityToken", token);
            return sts;
        });
        b.route("GET", "/vod/play/([^/]+)", call -> {
            String token = call.query.getOrDefault("SecurityToken", "");
            JsonObject video = video(call.group(1));
            // Only the security token is matched to the video here, and the access key pair that
            // video-auth hands out is random and never checked. Aliyun's video service, by
            // contrast, needs requests signed with the whole key pair together with the token.
            if (!call.group(1).equals(stsTokens.get(token)) || video == null) throw new BackEnd.Refused(403, "凭证无效");
            JsonObject info = new JsonObject();
            info.addProperty("title", video.get("name").getAsString());
            info.addProperty("duration", video.get("duration").getAsLong());
            JsonArray list = new JsonArray();
            for (Map.Entry<String, JsonElement> size : video.getAsJsonObject("sizes").entrySet()) {
                JsonObject one = new JsonObject();
                one.addProperty("quality", size.getKey());
                one.addProperty("size", size.getValue().getAsLong());
                one.addProperty("url", "/vod/file/" + call.group(1) + "/" + java.net.URLEncoder.encode(size.getKey(), "UTF-8") + "?SecurityToken=" + token);
                list.add(one);
            }
            info.add("list", list);
            return info;
        });
        b.route("GET", "/vod/file/([^/]+)/([^/]+)", call -> {
            JsonObject video = video(call.group(1));
            if (video == null || !call.group(1).equals(stsTokens.get(call.query.getOrDefault("SecurityToken", "")))
                    || !video.getAsJsonObject("sizes").has(call.group(2))) throw new BackEnd.Refused(404, "no such file");
            // The file served is just that many zero bytes, so only its length matches what
            // /vod/play reported. The real video service sends the encoded video itself.
            return new BackEnd.Raw("video/mp4", new byte[video.getAsJsonObject("sizes").get(call.group(2)).getAsInt()]);
        });
        b.route("GET", "/v3/api/acl/user/comment/view", call -> {
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject c : comments) {
                if (c.get("commentSourceType").getAsString().equals(call.query.get("commentSourceType"))
                        && c.get("commentSourceId").getAsString().equals(call.query.get("commentSourceId"))) found.add(c);
            }
            int current = Integer.parseInt(call.query.getOrDefault("currentPage", "1"));
            JsonObject reply = new JsonObject();
            reply.add("records", new com.google.gson.Gson().toJsonTree(page(found, call)));
            reply.addProperty("total", found.size());
            reply.addProperty("current", current);
            return reply;
        });
        b.route("POST", "/v3/api/acl/comment/published", call -> {
            String content = call.body.has("content") ? call.body.get("content").getAsString().trim() : "";
            String type = call.body.has("commentSourceType") ? call.body.get("commentSourceType").getAsString() : "";
            String id = call.body.has("commentSourceId") ? call.body.get("commentSourceId").getAsString() : "";
            if (content.isEmpty() || !"lecture".equals(type) || !seed.getAsJsonObject("lectures").has(id)) throw new BackEnd.Refused(1, "评论失败");
            comments.add(0, comment(call.user(), type, id, content, 0));
            return null;
        });
        b.route("GET", "/v3/api/sys/user/detail/simple/([^/]+)", call -> {
            JsonObject user = b.login.user(call.group(1));
            if (user == null) throw new BackEnd.Refused(1, "没有找到");
            JsonObject simple = new JsonObject();
            for (String key : new String[]{"id", "nickname", "headerUrl"}) simple.add(key, user.get(key));
            return simple;
        });
        b.route("GET", "/v3/api/cu/assets/course/list", call -> {
            // one course as assetMappingId asks, or all the user's courses (the study tab)
            String course = call.query.getOrDefault("assetMappingId", "");
            JsonArray assets = new JsonArray();
            for (String own : owned) {
                String[] userCourse = own.split("/", 2);
                if (!userCourse[0].equals(call.user()) || !(course.isEmpty() || course.equals(userCourse[1])) || !"effective".equals(call.query.get("status"))) continue;
                JsonObject asset = new JsonObject();
                asset.addProperty("assetMappingId", userCourse[1]);
                asset.addProperty("assetType", "course");
                asset.addProperty("status", "effective");
                asset.addProperty("showName", part("courses", userCourse[1]).get("showName").getAsString());
                asset.add("expireTime", part("courses", userCourse[1]).get("expireTime"));
                assets.add(asset);
            }
            return assets;
        });
        b.route("POST", "/v3/api/cu/pay/sign", call -> {
            // the payment service stand-in: the order is made, kept among the user's orders, and it stays unpaid
            JsonObject order = new JsonObject();
            order.addProperty("id", "o" + nextId++);
            String course = call.body.has("courseId") ? call.body.get("courseId").getAsString() : "";
            order.addProperty("courseId", course);
            order.addProperty("courseName", part("courses", course).get("showName").getAsString());
            order.addProperty("price", part("courses", course).get("price").getAsString());
            order.addProperty("userId", call.user());
            order.addProperty("status", "unpaid");
            b.mine.orders.add(order);
            return order;
        });
        b.route("POST", "/v3/api/sys/dbp/study/log", call -> {
            JsonObject log = call.body.deepCopy();
            log.addProperty("userId", call.user());
            studyLogs.add(log);
            return null;
        });
        b.route("GET", "/v3/api/mentoring/list/([^/]+)", call -> {
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject q : questions) if (q.get("lecture").getAsString().equals(call.group(1))) found.add(0, q);
            return found;
        });
        b.route("POST", "/v3/api/mentoring/ask", call -> {
            String content = call.body.has("content") ? call.body.get("content").getAsString().trim() : "";
            if (content.isEmpty()) throw new BackEnd.Refused(1, "问题不能为空");
            JsonObject q = new JsonObject();
            String lecture = call.body.has("lectureId") ? call.body.get("lectureId").getAsString() : "";
            part("lectures", lecture);
            q.addProperty("lecture", lecture);
            q.addProperty("content", content);
            q.addProperty("answer", "");
            q.addProperty("userId", call.user());
            q.addProperty("createTime", now(0));
            questions.add(q);
            return null;
        });
        b.route("GET", "/v3/api/kc/course-package/([^/]+)", call -> {
            JsonArray packages = new JsonArray();
            for (JsonElement id : part("courses", call.group(1)).getAsJsonArray("packages")) {
                JsonObject one = new JsonObject();
                one.addProperty("id", id.getAsString());
                one.addProperty("name", part("courses", id.getAsString()).get("showName").getAsString());
                packages.add(one);
            }
            return packages;
        });
    }

    private JsonObject video(String vid) {
        for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("videos").entrySet()) {
            if (e.getValue().getAsJsonObject().get("videoId").getAsString().equals(vid)) return e.getValue().getAsJsonObject();
        }
        return null;
    }

    private JsonObject comment(String author, String type, String lecture, String content, long offsetMinutes) {
        JsonObject c = new JsonObject();
        c.addProperty("id", "m" + nextId++);
        c.addProperty("authorId", author);
        c.addProperty("createTime", now(offsetMinutes));
        c.addProperty("content", content);
        c.addProperty("commentSourceType", type);
        c.addProperty("commentSourceId", lecture);
        JsonObject source = new JsonObject();
        source.addProperty("id", lecture);
        source.addProperty("content", seed.getAsJsonObject("lectures").getAsJsonObject(lecture).get("name").getAsString());
        c.add("sourceModel", source);
        return c;
    }

    /** The chapters of a classroom with their lectures; a course's own user has every lecture free. */
    private Object chapters(BackEnd.Call call) throws BackEnd.Refused {
        String room = call.group(1);
        JsonObject classroom = part("classrooms", room);
        String user = call.header("token").isEmpty() ? "" : call.user();
        boolean mine = false;
        for (Map.Entry<String, JsonElement> course : seed.getAsJsonObject("courses").entrySet()) {
            if (course.getValue().getAsJsonObject().getAsJsonArray("classrooms").contains(new com.google.gson.JsonPrimitive(room))) {
                mine |= owned.contains(user + "/" + course.getKey());
            }
        }
        JsonArray chapters = new JsonArray();
        for (JsonElement c : classroom.getAsJsonArray("chapters")) {
            JsonObject chapter = c.getAsJsonObject().deepCopy();
            JsonArray lectures = new JsonArray();
            for (JsonElement id : c.getAsJsonObject().getAsJsonArray("lectures")) {
                JsonObject lecture = part("lectures", id.getAsString()).deepCopy();
                lecture.addProperty("id", id.getAsString());
                lecture.add("recommendShowName", lecture.get("name"));
                JsonObject video = seed.getAsJsonObject("videos").has(lecture.get("entityId").getAsString())
                        ? seed.getAsJsonObject("videos").getAsJsonObject(lecture.get("entityId").getAsString()) : null;
                JsonObject entity = new JsonObject();
                int duration = video == null ? 0 : video.get("duration").getAsInt();
                entity.addProperty("duration", String.valueOf(duration));
                entity.addProperty("videoId", video == null ? "" : video.get("videoId").getAsString());
                entity.addProperty("coverUrl", video == null ? "" : video.get("coverUrl").getAsString());
                entity.addProperty("lookNumber", video == null ? 0 : video.get("lookNumber").getAsInt());
                String watched = "";
                for (JsonObject log : studyLogs) {
                    if (log.get("userId").getAsString().equals(user) && id.getAsString().equals(log.get("lectureId").getAsString())) {
                        watched = log.get("watchTime").getAsString();
                    }
                }
                entity.addProperty("watchTime", "true".equals(call.query.get("watchTime")) ? watched : "");
                lecture.add("entity", entity);
                // the player stops once its position reaches freeSeconds: a lecture that is free or the user's plays whole
                if (mine || lecture.get("isFree").getAsBoolean()) lecture.addProperty("freeSeconds", duration + 1);
                lectures.add(lecture);
            }
            chapter.add("lectures", lectures);
            chapters.add(chapter);
        }
        return chapters;
    }

    /** One page of a list, as currentPage and pageSize ask (all of it without them). */
    private static List<JsonObject> page(List<JsonObject> all, BackEnd.Call call) {
        int current = Integer.parseInt(call.query.getOrDefault("currentPage", "1"));
        int size = Integer.parseInt(call.query.getOrDefault("pageSize", String.valueOf(Math.max(all.size(), 1))));
        int from = Math.min(all.size(), (current - 1) * size);
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }
}
