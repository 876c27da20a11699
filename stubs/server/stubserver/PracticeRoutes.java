// The stand-in back end's practice paths (see BackEnd): the chapters of a question column with each one's
// progress and lock, and the collected and wrong-question books by chapter with their questions to review or
// redo. The chapters and papers are seeded from practice-seed.json; their questions, and each user's answers,
// collections and wrong questions, are the question-bank paths' (QuestionRoutes), which the answer screen writes.
// A chapter that is not free stays locked unless the user owns the course.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

final class PracticeRoutes {
    private final BackEnd b;
    private final JsonObject seed;

    private PracticeRoutes(BackEnd b) throws IOException {
        this.b = b;
        seed = BackEnd.seed("practice-seed.json");
    }

    static void install(BackEnd b) throws IOException {
        new PracticeRoutes(b).routes();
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
            // a review shows the user's answers; a redo leaves them to be answered again
            boolean review = !"1".equals(text(call.body, "showType"));
            QuestionRoutes bank = QuestionRoutes.of(b);
            JsonArray questions = new JsonArray();
            for (JsonObject q : questionsUnder(chapter)) {
                if (bank.inBook(user, call.group(1), q)) {
                    questions.add(bank.shown(user, q, review ? bank.answers.get(user + "/" + q.get("id").getAsString()) : null));
                }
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
            for (JsonObject q : questions) if (QuestionRoutes.of(b).answers.containsKey(user + "/" + q.get("id").getAsString())) answered++;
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
            for (JsonObject q : questionsUnder(id)) if (QuestionRoutes.of(b).inBook(user, kind, q)) number++;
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
        List<JsonObject> found = new ArrayList<>(QuestionRoutes.of(b).chapter(chapter));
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
