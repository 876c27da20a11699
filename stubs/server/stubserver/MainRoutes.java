// Stand-in back end (see BackEnd): the main screen's paths: the user's IM type, the newest app version and the
// files the server offers for download.
package stubserver;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

final class MainRoutes {
    private MainRoutes() {
    }

    static void install(BackEnd b) throws IOException {
        JsonObject seed = BackEnd.seed("main-seed.json");
        b.route("GET", "/v3/api/sys/user/user-im-type", call -> {
            JsonObject types = seed.getAsJsonObject("imTypes");
            String user = call.user();
            return types.has(user) ? types.get(user).getAsString() : types.get("default").getAsString();
        });
        b.route("GET", "/v3/api/sys/version/android", call -> b.withHost(b.config("android-version")));
        b.route("GET", "/files/(.+)", call -> {
            if (!seed.getAsJsonObject("files").has(call.group(1))) throw new BackEnd.Refused(404, "no such file");
            String content = seed.getAsJsonObject("files").get(call.group(1)).getAsString();
            return new BackEnd.Raw("application/octet-stream", content.getBytes(StandardCharsets.UTF_8));
        });
    }
}
