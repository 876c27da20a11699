// The stand-in back end's practice paths (see BackEnd): the chapters of a question column with each one's
// progress and lock, and the collected and wrong-question books by chapter with their questions to review or
// redo. Seeded from practice-seed.json; progress, books and questions are computed from each user's answers and
// collected questions, and a chapter that is not free stays locked unless the user owns the course.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

final class PracticeRoutes {
    private static final Map<BackEnd, PracticeRoutes> ALL = Collections.synchronizedMap(new WeakHashMap<>());
    private final BackEnd b;
    private final JsonObject seed;
    /** user -> question id -> the answer the user gave */
    private final Map<String, Map<String, String>> answers = new ConcurrentHashMap<>();
    /** user -> the questions the user collected */
    private final Map<String, Set<String>> collected = new ConcurrentHashMap<>();
    /** "user/question" the user took out of the wrong-question book */
    private final Set<String> cleared = ConcurrentHashMap.newKeySet();

    private PracticeRoutes(BackEnd b) throws IOException {
        this.b = b;
        seed = BackEnd.seed("practice-seed.json");
        for (Map.Entry<String, JsonElement> user : seed.getAsJsonObject("answers").entrySet()) {
            Map<String, String> given = new ConcurrentHashMap<>();
            user.getValue().getAsJsonObject().entrySet().forEach(a -> given.put(a.getKey(), a.getValue().getAsString()));
            answers.put(user.getKey(), given);
        }
        for (Map.Entry<String, JsonElement> user : seed.getAsJsonObject("collected").entrySet()) {
            Set<String> ids = ConcurrentHashMap.newKeySet();
            user.getValue().getAsJsonArray().forEach(id -> ids.add(id.getAsString()));
            collected.put(user.getKey(), ids);
        }
    }

    static void install(BackEnd b) throws IOException {
        PracticeRoutes p = new PracticeRoutes(b);
        ALL.put(b, p);
        p.routes();
    }

    static PracticeRoutes of(BackEnd b) {
        return ALL.get(b);
    }

    /** Takes the question out of the user's wrong-question book; false when it was not in it. */
    boolean clearWrong(String user, String id) {
        for (JsonElement e : seed.getAsJsonArray("questions")) {
            JsonObject q = e.getAsJsonObject();
            if (q.get("id").getAsString().equals(id) && inBook(user, "error", q)) return cleared.add(user + "/" + id);
        }
        return false;
    }

    private void routes() {
        b.route("GET", "/v3/api/chapter/list", call -> chapters(call, ""));
        b.route("GET", "/v3/api/chapter/children/list", call -> chapters(call, need(call.query.get("chapterId"))));
        b.route("GET", "/v3/api/chapter/(collect|error)/list", call -> book(call, call.group(1), ""));
        b.route("GET", "/v3/api/chapter/children/(collect|error)/list", call ->
                book(call, call.group(1), need(call.query.get("chapterId"))));
        b.route("POST", "/v3/api/question/chapter/(collect|error)/list", call -> {
            String user = call.user();
            String chapter = need(text(call.body, "chapterId"));
            boolean review = !"1".equals(text(call.body, "showType"));
            JsonArray questions = new JsonArray();
            for (JsonObject q : questionsUnder(chapter)) {
                if (!inBook(user, call.group(1), q)) continue;
                JsonObject shown = new JsonObject();
                shown.addProperty("id", q.get("id").getAsString());
                shown.addProperty("stem", q.get("stem").getAsString());
                shown.add("options", q.get("options"));
                // the answer screen's form of a single-choice question
                shown.addProperty("chapterId", q.get("chapter").getAsString());
                JsonObject type = new JsonObject();
                type.addProperty("type", 0);
                shown.add("questionType", type);
                shown.addProperty("analysis", "");
                shown.addProperty("collectFlag", collected.getOrDefault(user, Set.of()).contains(q.get("id").getAsString()) ? 1 : 0);
                JsonArray answerList = new JsonArray();
                JsonArray options = q.getAsJsonArray("options");
                for (int i = 0; i < options.size(); i++) {
                    JsonObject option = new JsonObject();
                    option.addProperty("option", String.valueOf((char) ('A' + i)));
                    option.addProperty("content", options.get(i).getAsString());
                    option.addProperty("rightFlag", option.get("option").getAsString().equals(q.get("answer").getAsString()) ? 1 : 0);
                    answerList.add(option);
                }
                shown.add("answerList", answerList);
                shown.addProperty("userAnswer", review ? given(user).getOrDefault(q.get("id").getAsString(), "") : "");
                if (review) {
                    // a review shows the right answer and the user's; a redo leaves them to be answered again
                    shown.addProperty("answer", q.get("answer").getAsString());
                }
                questions.add(shown);
            }
            return questions;
        });
    }

    /** The chapters of a column under a parent ("" for the top), with progress, lock and children. */
    private JsonArray chapters(BackEnd.Call call, String parent) throws BackEnd.Refused {
        String user = call.user();
        String column = need(call.query.get("testPageRuleId"));
        PlayerRoutes player = PlayerRoutes.of(b);
        boolean owned = player != null && player.owned.contains(user + "/" + call.query.get("courseId"));
        JsonArray rows = new JsonArray();
        for (JsonObject chapter : children(column, parent)) {
            String id = chapter.get("id").getAsString();
            List<JsonObject> questions = questionsUnder(id);
            int answered = 0;
            for (JsonObject q : questions) if (given(user).containsKey(q.get("id").getAsString())) answered++;
            JsonObject row = new JsonObject();
            row.addProperty("id", id);
            row.addProperty("chapterName", chapter.get("chapterName").getAsString());
            row.addProperty("questionCount", questions.size());
            row.addProperty("questionQuantity", answered);
            row.addProperty("freeFlag", owned || chapter.get("free").getAsBoolean() ? 0 : 1);
            row.addProperty("childrenFlag", children(column, id).isEmpty() ? 0 : 1);
            rows.add(row);
        }
        return rows;
    }

    /** The chapters under a parent that hold collected (or wrongly answered) questions, with their number. */
    private JsonArray book(BackEnd.Call call, String kind, String parent) throws BackEnd.Refused {
        String user = call.user();
        String column = need(call.query.get("testPageRuleId"));
        JsonArray rows = new JsonArray();
        for (JsonObject chapter : children(column, parent)) {
            String id = chapter.get("id").getAsString();
            int number = 0;
            for (JsonObject q : questionsUnder(id)) if (inBook(user, kind, q)) number++;
            if (number == 0) continue;
            JsonObject row = new JsonObject();
            row.addProperty("chapterId", id);
            row.addProperty("chapterName", chapter.get("chapterName").getAsString());
            row.addProperty("errorNumber", String.valueOf(number));
            row.addProperty("ifJunior", children(column, id).isEmpty() ? "0" : "1");
            rows.add(row);
        }
        return rows;
    }

    private boolean inBook(String user, String kind, JsonObject question) {
        String id = question.get("id").getAsString();
        if (kind.equals("collect")) return collected.getOrDefault(user, Set.of()).contains(id);
        String answer = given(user).get(id);
        return answer != null && !answer.equals(question.get("answer").getAsString()) && !cleared.contains(user + "/" + id);
    }

    private Map<String, String> given(String user) {
        return answers.computeIfAbsent(user, u -> new ConcurrentHashMap<>());
    }

    private List<JsonObject> children(String column, String parent) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray("chapters")) {
            JsonObject chapter = e.getAsJsonObject();
            if (chapter.get("column").getAsString().equals(column) && chapter.get("parent").getAsString().equals(parent)) {
                found.add(chapter);
            }
        }
        return found;
    }

    /** The questions of a chapter and of all the chapters below it. */
    private List<JsonObject> questionsUnder(String chapter) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray("questions")) {
            if (e.getAsJsonObject().get("chapter").getAsString().equals(chapter)) found.add(e.getAsJsonObject());
        }
        for (JsonElement e : seed.getAsJsonArray("chapters")) {
            JsonObject child = e.getAsJsonObject();
            if (child.get("parent").getAsString().equals(chapter)) found.addAll(questionsUnder(child.get("id").getAsString()));
        }
        return found;
    }

    private static String need(String value) throws BackEnd.Refused {
        if (value == null || value.isEmpty()) throw new BackEnd.Refused(1, "参数不全");
        return value;
    }

    private static String text(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }
}
