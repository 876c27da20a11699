// Stand-in back end (see BackEnd): the study tab's paths: how many lectures of a course the user has studied (from
// the watch times the player reported) and the course's study groups (study-seed.json), which only its owners see.
// The courses, classrooms, chapters and lectures are the course player's (player-seed.json), the live lectures'
// broadcasts and teachers the live room's (live-seed.json), their bookings the home tab's paths.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

final class StudyRoutes {
    private final BackEnd b;
    private final JsonObject player;
    private final JsonObject seed;

    private StudyRoutes(BackEnd b) throws IOException {
        this.b = b;
        this.player = BackEnd.seed("player-seed.json");
        this.seed = BackEnd.seed("study-seed.json");
    }

    static void install(BackEnd b) throws IOException {
        new StudyRoutes(b).routes();
    }

    private void routes() {
        b.route("GET", "/v3/api/kc/curriculum/study/count", call -> {
            String user = call.user();
            String course = call.query.getOrDefault("courseId", "");
            JsonObject found = player.getAsJsonObject("courses").getAsJsonObject(course);
            if (found == null) throw new BackEnd.Refused(1, "没有找到");
            Set<String> lectures = new HashSet<>();
            for (JsonElement room : found.getAsJsonArray("classrooms")) {
                for (JsonElement chapter : player.getAsJsonObject("classrooms").getAsJsonObject(room.getAsString()).getAsJsonArray("chapters")) {
                    for (JsonElement lecture : chapter.getAsJsonObject().getAsJsonArray("lectures")) lectures.add(lecture.getAsString());
                }
            }
            Set<String> studied = new HashSet<>();
            for (JsonObject log : PlayerRoutes.of(b).studyLogs) {
                String lecture = log.has("lectureId") ? log.get("lectureId").getAsString() : "";
                if (log.get("userId").getAsString().equals(user) && lectures.contains(lecture)) studied.add(lecture);
            }
            JsonObject count = new JsonObject();
            count.addProperty("courseId", course);
            count.addProperty("count", studied.size());
            return count;
        });
        b.route("GET", "/v3/api/chat/group/list/([^/]+)", call -> {
            if (!PlayerRoutes.of(b).owned.contains(call.user() + "/" + call.group(1))) throw new BackEnd.Refused(1, "请先购买课程");
            JsonElement groups = seed.getAsJsonObject("groups").get(call.group(1));
            return groups == null ? new JsonArray() : groups;
        });
    }
}
