// The stand-in back end's homework paths (see BackEnd): whether a lecture has homework, a lecture's homework with
// how much of each the user answered, a homework's questions with the user's answers, recording and clearing
// answers, and error reports on a homework question. Seeded from homework-seed.json; what the user answers and
// clears changes what later requests return.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

final class HomeworkRoutes {
    private final BackEnd b;
    private final JsonObject seed;
    /** user -> homework id -> question id -> the answer the user gave */
    private final Map<String, Map<String, Map<String, String>>> answers = new ConcurrentHashMap<>();
    /** the error reports, with the user who sent each */
    private final List<JsonObject> reports = new CopyOnWriteArrayList<>();

    private HomeworkRoutes(BackEnd b) throws IOException {
        this.b = b;
        seed = BackEnd.seed("homework-seed.json");
        for (Map.Entry<String, JsonElement> user : seed.getAsJsonObject("answers").entrySet()) {
            for (Map.Entry<String, JsonElement> homework : user.getValue().getAsJsonObject().entrySet()) {
                homework.getValue().getAsJsonObject().entrySet().forEach(a -> given(user.getKey(), homework.getKey()).put(a.getKey(), a.getValue().getAsString()));
            }
        }
    }

    static void install(BackEnd b) throws IOException {
        new HomeworkRoutes(b).routes();
    }

    private void routes() {
        b.route("GET", "/v3/api/homework/haveHomework/([^/]+)", call -> {
            call.user();
            for (JsonElement h : seed.getAsJsonArray("homework")) {
                if (h.getAsJsonObject().get("lectureId").getAsString().equals(call.group(1))) return true;
            }
            return false;
        });
        b.route("GET", "/v3/api/homework/list", call -> {
            String user = call.user();
            String lecture = need(call.query.get("lectureId"));
            JsonArray rows = new JsonArray();
            for (JsonElement e : seed.getAsJsonArray("homework")) {
                JsonObject h = e.getAsJsonObject();
                if (!h.get("lectureId").getAsString().equals(lecture)) continue;
                JsonObject row = new JsonObject();
                row.addProperty("id", h.get("id").getAsString());
                row.addProperty("name", h.get("name").getAsString());
                row.addProperty("questionCount", h.getAsJsonArray("questions").size());
                row.addProperty("answerCount", given(user, h.get("id").getAsString()).size());
                rows.add(row);
            }
            return rows;
        });
        b.route("GET", "/v3/api/homework/question/list", call -> {
            String user = call.user();
            JsonObject h = homework(call.query.get("homeworkId"));
            Map<String, String> given = given(user, h.get("id").getAsString());
            JsonArray rows = new JsonArray();
            for (JsonElement e : h.getAsJsonArray("questions")) {
                JsonObject q = e.getAsJsonObject();
                JsonObject row = new JsonObject();
                row.addProperty("id", q.get("id").getAsString());
                row.addProperty("stem", q.get("stem").getAsString());
                row.addProperty("analysis", q.get("analysis").getAsString());
                JsonObject type = new JsonObject();
                type.addProperty("type", q.get("type").getAsInt());
                row.add("questionType", type);
                row.add("answerList", q.get("answerList"));
                row.addProperty("userAnswer", given.getOrDefault(q.get("id").getAsString(), ""));
                rows.add(row);
            }
            return rows;
        });
        b.route("POST", "/v3/api/homework/add/member/question/log", call -> {
            String user = call.user();
            JsonObject h = homework(text(call.body, "homeworkId"));
            String question = question(h, text(call.body, "questionId"));
            given(user, h.get("id").getAsString()).put(question, need(text(call.body, "answer")));
            return null;
        });
        b.route("POST", "/v3/api/homework/remove/member/question/log", call -> {
            String user = call.user();
            given(user, homework(text(call.body, "homeworkId")).get("id").getAsString()).clear();
            return null;
        });
        b.route("POST", "/v3/api/homework/error/correction", call -> {
            JsonObject report = new JsonObject();
            report.addProperty("userId", call.user());
            JsonObject h = homework(text(call.body, "homeworkId"));
            report.addProperty("questionId", question(h, text(call.body, "questionId")));
            report.addProperty("errorType", need(text(call.body, "errorType")));
            report.addProperty("errorMark", need(text(call.body, "errorMark")));
            reports.add(report);
            return null;
        });
    }

    private Map<String, String> given(String user, String homework) {
        return answers.computeIfAbsent(user, u -> new ConcurrentHashMap<>()).computeIfAbsent(homework, h -> new ConcurrentHashMap<>());
    }

    private JsonObject homework(String id) throws BackEnd.Refused {
        need(id);
        for (JsonElement h : seed.getAsJsonArray("homework")) {
            if (h.getAsJsonObject().get("id").getAsString().equals(id)) return h.getAsJsonObject();
        }
        throw new BackEnd.Refused(1, "没有找到该作业");
    }

    private static String question(JsonObject homework, String id) throws BackEnd.Refused {
        need(id);
        for (JsonElement q : homework.getAsJsonArray("questions")) {
            if (q.getAsJsonObject().get("id").getAsString().equals(id)) return id;
        }
        throw new BackEnd.Refused(1, "没有找到该题目");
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
