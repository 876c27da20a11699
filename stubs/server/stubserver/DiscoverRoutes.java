// The stand-in back end's discover-tab paths (see BackEnd): the three feeds of an intention, paged; the likes,
// their counts and each user's liked state; the comment counts; the article search with its popular
// keywords; a teacher's info, labels and columns; the discover articles' detail and web pages. Seeded from
// discover-seed.json; likes, reads and popular keywords change with what the app posts and asks.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

class DiscoverRoutes {
    private final BackEnd b;
    private final JsonObject seed;
    /** article id -> the users who like it */
    private final Map<String, Set<String>> likes = new ConcurrentHashMap<>();
    /** article id -> times it was read */
    private final Map<String, Integer> reads = new ConcurrentHashMap<>();
    /** keyword -> times it was searched */
    private final Map<String, Integer> keywords = new ConcurrentHashMap<>();

    private DiscoverRoutes(BackEnd b) throws IOException {
        this.b = b;
        seed = BackEnd.seed("discover-seed.json");
        seed.getAsJsonObject("popular").entrySet().forEach(e -> keywords.put(e.getKey(), e.getValue().getAsInt()));
    }

    static void install(BackEnd b) throws IOException {
        new DiscoverRoutes(b).routes();
    }

    private void routes() {
        b.route("GET", "/v3/api/search/recommend/([^/]*)/discover", call -> feed(call, call.group(1), "discover"));
        b.route("GET", "/v3/api/search/([^/]*)/(information|activity)", call -> feed(call, call.group(1), call.group(2)));
        b.route("GET", "/v3/api/search/popular", call -> {
            List<Map.Entry<String, Integer>> ranked = new ArrayList<>(keywords.entrySet());
            ranked.sort((x, y) -> y.getValue() - x.getValue());
            JsonArray names = new JsonArray();
            for (Map.Entry<String, Integer> e : ranked.subList(0, Math.min(10, ranked.size()))) {
                JsonObject name = new JsonObject();
                name.addProperty("name", e.getKey());
                names.add(name);
            }
            return names;
        });
        b.route("GET", "/v3/api/search/?", call -> {
            String keyword = call.query.getOrDefault("keyword", "").trim();
            if (keyword.isEmpty()) throw new BackEnd.Refused(1, "请输入搜索内容");
            keywords.merge(keyword, 1, Integer::sum);
            JsonArray found = new JsonArray();
            for (String id : seed.getAsJsonObject("articles").keySet()) {
                JsonObject article = article(id);
                if (text(article, "title").contains(keyword) || text(article, "content").contains(keyword)) found.add(article);
            }
            return HomeRoutes.page(found, "content", call.query.get("currentPage"), call.query.get("pageSize"));
        });
        b.route("GET", "/v3/api/acl/like/count", call -> {
            String id = source(call);
            return seedArticle(id).get("likes").getAsInt() + likes.getOrDefault(id, Set.of()).size();
        });
        b.route("GET", "/v3/api/acl/like/have", call -> likes.getOrDefault(source(call), Set.of()).contains(call.user()));
        b.route("POST", "/v3/api/acl/like/click", call -> {
            String user = call.user();
            String id = call.body.has("sourceId") ? call.body.get("sourceId").getAsString() : null;
            article(id);
            Set<String> users = likes.computeIfAbsent(id, k -> ConcurrentHashMap.newKeySet());
            if (!users.remove(user)) users.add(user);
            return null;
        });
        b.route("GET", "/v3/api/acl/user/comment/count", call -> seedArticle(source(call)).get("comments").getAsInt());
        b.route("GET", "/v3/api/acl/es/article/(d[0-9]+)", call -> {
            reads.merge(call.group(1), 1, Integer::sum);
            return article(call.group(1));
        });
        b.route("GET", "/discover/(d[0-9]+)\\.html", call -> new BackEnd.Raw("text/html; charset=utf-8",
                ("<html><body>" + text(article(call.group(1)), "content") + "</body></html>").getBytes(StandardCharsets.UTF_8)));
        b.route("GET", "/v3/api/teacher/info/([^/]*)", call -> {
            JsonObject teacher = user(call.group(1)).deepCopy();
            teacher.add("columns", teacher(call.group(1)).get("columns"));
            return b.withHost(teacher);
        });
        b.route("GET", "/v3/api/teacher/label/([^/]*)", call -> teacher(call.group(1)).get("labels"));
    }

    /** A page of the intention's feed of the kind; none for an intention that does not exist. */
    private JsonObject feed(BackEnd.Call call, String ideaId, String kind) throws BackEnd.Refused {
        JsonArray rows = new JsonArray();
        JsonElement idea = seed.getAsJsonObject("intentions").get(ideaId);
        if (idea != null) {
            for (JsonElement id : idea.getAsJsonObject().getAsJsonArray(kind)) rows.add(article(id.getAsString()));
        }
        return HomeRoutes.page(rows, "content", call.query.get("currentPage"), call.query.get("pageSize"));
    }

    /** The article as the app reads it: its author expanded, its reads counted, its host filled in. */
    private JsonObject article(String id) throws BackEnd.Refused {
        JsonObject article = seedArticle(id).deepCopy();
        article.add("author", user(text(article, "author")));
        article.addProperty("readCount", article.get("readCount").getAsInt() + reads.getOrDefault(id, 0));
        article.remove("likes");
        article.remove("comments");
        return b.withHost(article).getAsJsonObject();
    }

    private JsonObject seedArticle(String id) throws BackEnd.Refused {
        JsonElement article = id == null ? null : seed.getAsJsonObject("articles").get(id);
        if (article == null) throw new BackEnd.Refused(1, "没有这篇文章");
        return article.getAsJsonObject();
    }

    private static String source(BackEnd.Call call) throws BackEnd.Refused {
        if (!"article".equals(call.query.get("sourceType"))) throw new BackEnd.Refused(1, "不支持的类型");
        return call.query.get("sourceId");
    }

    private JsonObject user(String id) throws BackEnd.Refused {
        JsonElement user = seed.getAsJsonObject("users").get(id);
        if (user == null) throw new BackEnd.Refused(1, "没有这个用户");
        return user.getAsJsonObject();
    }

    private JsonObject teacher(String id) throws BackEnd.Refused {
        JsonElement teacher = seed.getAsJsonObject("teachers").get(id);
        if (teacher == null) throw new BackEnd.Refused(1, "没有这位老师");
        return teacher.getAsJsonObject();
    }

    private static String text(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }
}
