// The stand-in back end's home-tab paths (see BackEnd): the banners, study-intention detail, practice
// classrooms and their question columns, the exam date, the live classes of an intention and their bookings,
// the number booked of a live (its seeded number and the bookings held here), the recommended courses (the
// course player's), the recommended articles with their read counts. Seeded from home-seed.json; the exam dates,
// the bookings and the read counts change with what the app posts and opens.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

class HomeRoutes {
    private final BackEnd b;
    private final JsonObject seed;
    /** user + "/" + intention id -> the exam date the user set */
    private final Map<String, JsonObject> examTimes = new ConcurrentHashMap<>();
    /** user -> the live classes the user booked */
    private final Map<String, Set<String>> bookings = new ConcurrentHashMap<>();
    /** article id -> times it was read */
    private final Map<String, Integer> reads = new ConcurrentHashMap<>();
    /** The live room's broadcasts (live-seed.json): the classrooms' live lectures, booked here too */
    private final JsonObject broadcasts;
    /** The courses (player-seed.json), which the player, payment and study paths serve too */
    private final JsonObject courses;

    private HomeRoutes(BackEnd b) throws IOException {
        this.b = b;
        seed = BackEnd.seed("home-seed.json");
        broadcasts = BackEnd.seed("live-seed.json").getAsJsonObject("broadcasts");
        courses = BackEnd.seed("player-seed.json").getAsJsonObject("courses");
    }

    static void install(BackEnd b) throws IOException {
        new HomeRoutes(b).routes();
    }

    private void routes() {
        b.route("POST", "/v3/api/kc/studentIdea/detail/([^/]*)", call -> intention(call.group(1)));
        b.route("GET", "/v3/api/recommend/home/questionBank/classroom/([^/]*)", call ->
                ofIntention("classrooms", call.group(1)));
        b.route("GET", "/v3/api/kc/question/column/([^/]*)", call -> {
            JsonElement columns = seed.getAsJsonObject("columns").get(call.group(1));
            if (columns == null) throw new BackEnd.Refused(1, "没有这个班级");
            return columns;
        });
        b.route("GET", "/v3/api/instruction/time/([^/]*)", call -> {
            JsonObject idea = intention(call.group(1));
            JsonObject set = examTimes.get(call.user() + "/" + call.group(1));
            return set != null ? set : idea.getAsJsonObject("exam");
        });
        b.route("POST", "/v3/api/instruction/time/set", call -> {
            String user = call.user();
            String ideaId = text(call.body, "studentIdeaId");
            intention(ideaId);
            String time = text(call.body, "time");
            try {
                SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
                day.setLenient(false);
                if (day.parse(time).getTime() < System.currentTimeMillis() - 24L * 3600 * 1000) {
                    throw new BackEnd.Refused(1, "考试时间已过");
                }
            } catch (ParseException e) {
                throw new BackEnd.Refused(1, "时间格式不对");
            }
            JsonObject exam = new JsonObject();
            exam.addProperty("name", text(call.body, "name"));
            exam.addProperty("year", text(call.body, "year"));
            exam.addProperty("time", time);
            examTimes.put(user + "/" + ideaId, exam);
            return null;
        });
        b.route("GET", "/v3/api/kc/direct-broadcast/(living|noReady|over)/([^/]*)", call -> {
            JsonArray lives = new JsonArray();
            for (JsonElement live : ofIntention("lives", call.group(2))) {
                if (call.group(1).equals(text(live.getAsJsonObject(), "status"))) lives.add(live);
            }
            return page(lives, "records", call.query.get("currentPage"), call.query.get("pageSize"));
        });
        b.route("POST", "/v3/api/cu/log/user-have-subscribe-live", call ->
                bookings.getOrDefault(call.user(), Set.of()).contains(text(call.body, "liveId")));
        b.route("POST", "/v3/api/cu/log/member-subscribe-log", call -> {
            String user = call.user();
            JsonObject live = live(text(call.body, "directId"));
            if (!"noReady".equals(text(live, "status"))) throw new BackEnd.Refused(1, "这节直播不能预约");
            Set<String> mine = bookings.computeIfAbsent(user, u -> ConcurrentHashMap.newKeySet());
            if (call.body.has("type") && !call.body.get("type").getAsBoolean()) mine.remove(text(live, "id"));
            else mine.add(text(live, "id"));
            return null;
        });
        b.route("GET", "/v3/api/kc/direct-broadcast/subscribe/count/([^/]+)", call -> {
            String id = call.group(1);
            JsonElement seeded = live(id).get("subscribeNumber");
            return (seeded == null ? 0 : seeded.getAsLong()) + bookings.values().stream().filter(mine -> mine.contains(id)).count();
        });
        b.route("POST", "/v3/api/kc/course-page/", call -> page(ofIntention("courses", text(call.body, "studentIdeaId")),
                "records", text(call.body, "currentPage"), text(call.body, "pageSize")));
        b.route("GET", "/v3/api/search/recommend/([^/]*)/home", call -> {
            JsonArray articles = new JsonArray();
            for (JsonElement a : ofIntention("articles", call.group(1))) {
                JsonObject article = b.withHost(a).getAsJsonObject();
                article.remove("content");
                articles.add(article);
            }
            return page(articles, "content", call.query.get("currentPage"), call.query.get("pageSize"));
        });
        b.route("GET", "/v3/api/acl/count/detail/?", call -> {
            if (!"article".equals(call.query.get("sourceType"))) throw new BackEnd.Refused(1, "不支持的类型");
            JsonObject article = article(call.query.get("sourceId"));
            JsonObject count = new JsonObject();
            count.addProperty("readCount", article.get("readCount").getAsInt() + reads.getOrDefault(text(article, "id"), 0));
            return count;
        });
        b.route("GET", "/v3/api/acl/es/article/([^/]*)", call -> {
            JsonObject article = article(call.group(1));
            reads.merge(text(article, "id"), 1, Integer::sum);
            return b.withHost(article);
        });
        b.route("GET", "/v3/api/sys/adv/banner", call -> b.withHost(seed.get("banners")));
        b.route("GET", "/articles/([^/]*)\\.html", call -> new BackEnd.Raw("text/html; charset=utf-8",
                ("<html><body>" + text(article(call.group(1)), "content") + "</body></html>").getBytes(StandardCharsets.UTF_8)));
    }

    private JsonObject intention(String id) throws BackEnd.Refused {
        JsonElement idea = seed.getAsJsonObject("intentions").get(id);
        return idea == null ? b.login.idea(id) : idea.getAsJsonObject();
    }

    /**
     * The seed's rows of the kind (classrooms, lives, courses, articles) whose ids the intention lists; none
     * for an intention that does not exist, such as the empty one of a user who has not chosen yet.
     */
    private JsonArray ofIntention(String kind, String ideaId) {
        JsonArray rows = new JsonArray();
        JsonElement idea = ideaId == null ? null : seed.getAsJsonObject("intentions").get(ideaId);
        if (idea == null) return rows;
        for (JsonElement id : idea.getAsJsonObject().getAsJsonArray(kind)) {
            if (!kind.equals("courses")) {
                rows.add(seed.getAsJsonObject(kind).get(id.getAsString()));
                continue;
            }
            JsonObject course = courses.getAsJsonObject(id.getAsString()).deepCopy();
            course.add("id", id);
            rows.add(course);
        }
        return rows;
    }

    private JsonObject live(String id) throws BackEnd.Refused {
        JsonElement live = seed.getAsJsonObject("lives").get(id);
        if (live == null) live = broadcasts.get(id);
        if (live == null) throw new BackEnd.Refused(1, "没有这节直播");
        return live.getAsJsonObject();
    }

    private JsonObject article(String id) throws BackEnd.Refused {
        JsonElement article = id == null ? null : seed.getAsJsonObject("articles").get(id);
        if (article == null) throw new BackEnd.Refused(1, "没有这篇文章");
        return article.getAsJsonObject();
    }

    /** One page of the rows under the key, with the total and the number of pages. */
    static JsonObject page(JsonArray rows, String key, String currentPage, String pageSize) throws BackEnd.Refused {
        int current;
        int size;
        try {
            current = Integer.parseInt(currentPage);
            size = Integer.parseInt(pageSize);
        } catch (NumberFormatException e) {
            throw new BackEnd.Refused(1, "分页参数不对");
        }
        if (current < 1 || size < 1) throw new BackEnd.Refused(1, "分页参数不对");
        JsonArray slice = new JsonArray();
        for (int i = (current - 1) * size; i < Math.min(rows.size(), current * size); i++) slice.add(rows.get(i));
        JsonObject page = new JsonObject();
        page.add(key, slice);
        page.addProperty("total", rows.size());
        page.addProperty("current", current);
        page.addProperty("totalPages", (rows.size() + size - 1) / size);
        return page;
    }

    private static String text(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }
}
