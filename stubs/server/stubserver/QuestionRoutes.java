// The stand-in back end's question-bank paths (see BackEnd): a chapter's paper in the mode the user chose,
// with the user's answers, collections and where the user left off; answer logs, exam (testing) logs handed
// in for a score with pass or fail, mode switches, the wrong-question book, error reports and analyses.
// Seeded from question-seed.json, the one question set; every answer is judged here against the stored questions,
// and the user's answers, collections and wrong questions kept here are what the practice paths count and list.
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
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class QuestionRoutes {
    private static final Map<BackEnd, QuestionRoutes> ALL = Collections.synchronizedMap(new WeakHashMap<>());
    private final JsonObject seed;
    /** "user/chapter" -> the answer mode the user practises the chapter in (0 practice, 1 exam, 2 recite) */
    public final Map<String, Integer> modes = new ConcurrentHashMap<>();
    /** "user/question" -> the user's practice answer */
    public final Map<String, String> answers = new ConcurrentHashMap<>();
    /** "user/chapter" -> the question the user left the chapter at */
    public final Map<String, String> leftAt = new ConcurrentHashMap<>();
    /** exam log id -> "user/chapter", while the exam is open */
    private final Map<String, String> exams = new ConcurrentHashMap<>();
    /** "exam log/question" -> the answer given in that exam */
    public final Map<String, String> examAnswers = new ConcurrentHashMap<>();
    /** "user/question" of collected questions and of the wrong-question book */
    public final Set<String> collected = ConcurrentHashMap.newKeySet();
    public final Set<String> wrong = ConcurrentHashMap.newKeySet();
    /** the error reports and analyses users sent, with their user */
    public final List<JsonObject> corrections = new CopyOnWriteArrayList<>();
    public final List<JsonObject> analyses = new CopyOnWriteArrayList<>();

    private QuestionRoutes(JsonObject seed) {
        this.seed = seed;
    }

    /** The question bank's part of the server, for a test to look into. */
    public static QuestionRoutes of(BackEnd b) {
        return ALL.get(b);
    }

    static void install(BackEnd b) throws IOException {
        QuestionRoutes q = new QuestionRoutes(BackEnd.seed("question-seed.json"));
        ALL.put(b, q);
        q.routes(b);
    }

    private void routes(BackEnd b) {
        b.route("POST", "/v3/api/question/list", call -> paper(call.user(), need(call, "chapterId")));
        b.route("POST", "/v3/api/question/add/member/question/log", call -> {
            String user = call.user();
            JsonObject q = question(need(call, "questionId"));
            String answer = text(call.body, "answer");
            answers.put(user + "/" + id(q), answer);
            if (right(q, answer)) wrong.remove(user + "/" + id(q)); else wrong.add(user + "/" + id(q));
            return null;
        });
        b.route("POST", "/v3/api/question/member/testing/log", call -> {
            call.user();
            String exam = need(call, "examLogId");
            if (!exams.containsKey(exam)) throw new BackEnd.Refused(1, "考试已结束");
            examAnswers.put(exam + "/" + id(question(need(call, "questionId"))), text(call.body, "answer"));
            return null;
        });
        b.route("POST", "/v3/api/question/exam/over", call -> {
            call.user();
            String exam = need(call, "id");
            String chapter = exams.remove(exam);
            if (chapter == null) throw new BackEnd.Refused(1, "考试已结束");
            int score = 0, total = 0;
            for (JsonObject q : chapter(chapter.substring(chapter.indexOf('/') + 1))) {
                total++;
                if (right(q, examAnswers.get(exam + "/" + id(q)))) score++;
            }
            JsonObject result = new JsonObject();
            result.addProperty("score", score);
            result.addProperty("totalScore", total);
            result.addProperty("qualifiedFlag", score * 100 >= total * seed.get("passPercent").getAsInt() ? 1 : 0);
            return result;
        });
        b.route("POST", "/v3/api/question/change/module", call -> {
            modes.put(call.user() + "/" + need(call, "chapterId"), Integer.parseInt(need(call, "answerModel")));
            return null;
        });
        b.route("POST", "/v3/api/question/member/rollback/log", call -> {
            leftAt.put(call.user() + "/" + need(call, "chapterId"), need(call, "questionId"));
            return null;
        });
        b.route("POST", "/v3/api/question/member/cancel/rollback/log", call -> {
            String user = call.user(), chapter = need(call, "chapterId");
            leftAt.remove(user + "/" + chapter);
            for (JsonObject q : chapter(chapter)) answers.remove(user + "/" + id(q));
            return null;
        });
        b.route("POST", "/v3/api/question/member/collect", call -> {
            String key = call.user() + "/" + need(call, "questionId");
            if ("1".equals(need(call, "collectType"))) collected.add(key); else collected.remove(key);
            return null;
        });
        b.route("POST", "/v3/api/question/clear/error/question/log", call -> {
            if (!wrong.remove(call.user() + "/" + need(call, "questionId"))) throw new BackEnd.Refused(1, "该题不在错题本中");
            return null;
        });
        b.route("POST", "/v3/api/question/error/correction", call -> sent(call, corrections, "errorMark"));
        b.route("POST", "/v3/api/question/analysis/correction", call -> sent(call, analyses, "analysisContent"));
    }

    /** The chapter's questions as the user sees them in the chapter's mode. */
    private JsonObject paper(String user, String chapter) throws BackEnd.Refused {
        List<JsonObject> questions = chapter(chapter);
        if (questions.isEmpty()) throw new BackEnd.Refused(1, "暂无试题");
        int mode = modes.getOrDefault(user + "/" + chapter, 0);
        JsonObject paper = new JsonObject();
        JsonArray list = new JsonArray();
        for (int m = 0; m < 3; m++) {
            JsonObject model = new JsonObject();
            model.addProperty("answerModel", m);
            model.addProperty("isDefault", m == mode ? 0 : 1);
            list.add(model);
        }
        paper.add("list", list);
        String exam = null;
        if (mode == 1) {
            for (Map.Entry<String, String> open : exams.entrySet()) {
                if (open.getValue().equals(user + "/" + chapter)) exam = open.getKey();
            }
            if (exam == null) exams.put(exam = UUID.randomUUID().toString(), user + "/" + chapter);
            paper.addProperty("memberExamLogId", exam);
        }
        int index = 0;
        JsonArray shown = new JsonArray();
        for (JsonObject q : questions) {
            if (mode == 0 && id(q).equals(leftAt.get(user + "/" + chapter))) index = shown.size();
            String answer = mode == 0 ? answers.get(user + "/" + id(q)) : mode == 1 ? examAnswers.get(exam + "/" + id(q)) : null;
            shown.add(shown(user, q, answer));
        }
        paper.addProperty("index", index);
        paper.add("questionList", shown);
        return paper;
    }

    /** A question in the answer screen's form, with the given answer of the user (none: null). */
    JsonObject shown(String user, JsonObject q, String answer) {
        JsonObject one = new JsonObject();
        one.addProperty("id", id(q));
        one.add("chapterId", q.get("chapter"));
        JsonObject type = new JsonObject();
        type.add("type", q.get("type"));
        one.add("questionType", type);
        one.addProperty("stem", q.get("stem").getAsString());
        one.addProperty("analysis", q.get("analysis").getAsString());
        one.addProperty("userAnswer", answer == null ? "" : answer);
        one.addProperty("collectFlag", collected.contains(user + "/" + id(q)) ? 1 : 0);
        one.add("answerList", q.get("answerList"));
        return one;
    }

    /** Whether the question is in the user's book: collected ("collect"), or answered wrongly and not cleared. */
    boolean inBook(String user, String kind, JsonObject q) {
        return (kind.equals("collect") ? collected : wrong).contains(user + "/" + id(q));
    }

    /** Whether the answer is the question's: options, blanks or true (1) or false (0), bars aside. */
    private static boolean right(JsonObject question, String answer) {
        int type = question.get("type").getAsInt();
        StringBuilder key = new StringBuilder();
        for (JsonElement e : question.getAsJsonArray("answerList")) {
            JsonObject option = e.getAsJsonObject();
            if (type <= 2) {
                if (option.get("rightFlag").getAsInt() == 1) key.append(option.get("option").getAsString());
            } else {
                key.append(type == 5 ? option.get("rightFlag").getAsString() : option.get("content").getAsString());
            }
        }
        return answer != null && key.toString().equals(answer.replace("|", ""));
    }

    private Object sent(BackEnd.Call call, List<JsonObject> kept, String content) throws BackEnd.Refused {
        JsonObject entry = call.body.deepCopy();
        entry.addProperty("userId", call.user());
        need(call, "questionId");
        need(call, content);
        kept.add(entry);
        return null;
    }

    /** The questions of one chapter or paper (not of the chapters below it). */
    List<JsonObject> chapter(String chapter) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray("questions")) {
            if (e.getAsJsonObject().get("chapter").getAsString().equals(chapter)) found.add(e.getAsJsonObject());
        }
        return found;
    }

    private JsonObject question(String id) throws BackEnd.Refused {
        for (JsonElement e : seed.getAsJsonArray("questions")) {
            if (id(e.getAsJsonObject()).equals(id)) return e.getAsJsonObject();
        }
        throw new BackEnd.Refused(1, "没有这道题");
    }

    private static String id(JsonObject question) {
        return question.get("id").getAsString();
    }

    private static String need(BackEnd.Call call, String key) throws BackEnd.Refused {
        String value = text(call.body, key);
        if (value == null || value.isEmpty()) throw new BackEnd.Refused(1, "参数不全");
        return value;
    }

    private static String text(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }
}
