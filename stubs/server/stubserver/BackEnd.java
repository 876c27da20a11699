// Stand-in for the app's back end, which cannot be had here: a small HTTP server on 127.0.0.1 (the JDK's
// HttpServer and Gson) that answers the paths the app calls, in the app's envelope
// {"code": 0, "msg": "...", "object": ...}. Its state lives in memory, seeded from seed.json beside it; what
// the app posts changes what later requests return. Tests and the start run it in-process and point the app
// at it through the system property api.host.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BackEnd {
    /** Code of a reply that refuses the token: the app then asks for a new one. */
    public static final int TOKEN_EXPIRED = 10402;

    private final HttpServer http;
    private final Gson gson = new Gson();
    private final JsonObject seed;
    private final List<Route> routes = new ArrayList<>();
    /** token -> user id */
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    /** what the app reported through the launch log, with the user it came from */
    public final List<JsonObject> logs = new CopyOnWriteArrayList<>();
    /** the login and account paths, with what the app sent them */
    public final LoginRoutes login;
    /** the mine tab's profiles, addresses and feedback */
    public final MineRoutes mine;
    /** the live room's paths and its viewer-count websocket */
    private final LiveRoutes live;

    private BackEnd() throws IOException {
        seed = seed("seed.json");
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.setExecutor(Executors.newCachedThreadPool());
        http.createContext("/", this::handle);
        routes();
        // each area's paths, with its own seed file
        login = LoginRoutes.install(this);
        MainRoutes.install(this);
        DiscoverRoutes.install(this); // before the home paths: it answers the discover articles' detail
        HomeRoutes.install(this);
        MessageRoutes.install(this);
        PlayerRoutes.install(this);
        StudyRoutes.install(this);
        mine = MineRoutes.install(this);
        PracticeRoutes.install(this);
        live = LiveRoutes.install(this);
        QuestionRoutes.install(this);
        HomeworkRoutes.install(this);
        http.start();
    }

    /** Starts a server with the seed data on a free port of 127.0.0.1. */
    public static BackEnd start() throws IOException {
        return new BackEnd();
    }

    /** The server's address, such as http://127.0.0.1:40123: the value of api.host. */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        live.stop();
    }

    /** A token for the user, as a login gives it. */
    public String tokenFor(String userId) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, userId);
        return token;
    }

    private void routes() {
        route("GET", "/v3/api/sys/conf/value/([^/]+)", call -> {
            JsonElement value = config(call.group(1));
            if (value == null) throw new Refused(1, "no such setting");
            return withHost(value);
        });
        route("POST", "/v3/api/sys/dbp/log", call -> {
            JsonObject entry = call.body.deepCopy();
            entry.addProperty("userId", call.user());
            logs.add(entry);
            return null;
        });
        route("POST", "/v3/api/token-exchange", call -> {
            String user = call.user();
            tokens.remove(call.header("token"));
            return tokenFor(user);
        });
        route("GET", "/pages/(.+)", call -> {
            JsonElement page = seed.getAsJsonObject("pages").get(call.group(1));
            if (page == null) throw new Refused(404, "no such page");
            return new Raw("text/html; charset=utf-8", page.getAsString().getBytes(StandardCharsets.UTF_8));
        });
    }

    /** A setting of the back end, as its administrators keep it. */
    public JsonElement config(String key) {
        return seed.getAsJsonObject("config").get(key);
    }

    /** Changes a setting, as the back end's administrators would. */
    public void config(String key, JsonElement value) {
        seed.getAsJsonObject("config").add(key, value);
    }

    /** A seed file beside this class (a test resource), parsed. */
    static JsonObject seed(String name) throws IOException {
        try (InputStream in = BackEnd.class.getResourceAsStream("/" + name)) {
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    /** A seed value with "{host}" replaced by this server's address. */
    JsonElement withHost(JsonElement value) {
        return JsonParser.parseString(value.toString().replace("{host}", url()));
    }

    /** Answers requests of the method whose path matches the regular expression. */
    void route(String method, String path, Handler handler) {
        routes.add(new Route(method, Pattern.compile(path), handler));
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            for (Route route : routes) {
                Matcher m = route.path.matcher(path);
                if (route.method.equals(exchange.getRequestMethod()) && m.matches()) {
                    Call call = new Call(exchange, m);
                    Object result;
                    try {
                        result = route.handler.handle(call);
                    } catch (Refused r) {
                        if (r.code == 404 || r.code / 100 == 5) {
                            send(exchange, r.code, "text/plain; charset=utf-8", r.getMessage().getBytes(StandardCharsets.UTF_8));
                            return;
                        }
                        reply(exchange, r.code, r.getMessage(), null);
                        return;
                    }
                    if (result instanceof Moved) {
                        exchange.getResponseHeaders().set("Location", ((Moved) result).location);
                        exchange.sendResponseHeaders(307, -1);
                        exchange.close();
                        return;
                    }
                    if (result instanceof Raw) {
                        send(exchange, 200, ((Raw) result).type, ((Raw) result).bytes);
                    } else {
                        reply(exchange, 0, "成功", result);
                    }
                    return;
                }
            }
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private void reply(HttpExchange exchange, int code, String msg, Object object) throws IOException {
        JsonObject envelope = new JsonObject();
        envelope.addProperty("code", code);
        envelope.addProperty("msg", msg);
        envelope.add("object", gson.toJsonTree(object));
        send(exchange, 200, "application/json; charset=utf-8", gson.toJson(envelope).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    interface Handler {
        Object handle(Call call) throws Exception;
    }

    private static final class Route {
        final String method;
        final Pattern path;
        final Handler handler;

        Route(String method, Pattern path, Handler handler) {
            this.method = method;
            this.path = path;
            this.handler = handler;
        }
    }

    /** A reply other than JSON, such as a page or an image. */
    static final class Raw {
        final String type;
        final byte[] bytes;

        Raw(String type, byte[] bytes) {
            this.type = type;
            this.bytes = bytes;
        }
    }

    /** A reply that sends the client on to another address, such as a websocket served apart. */
    static final class Moved {
        final String location;

        Moved(String location) {
            this.location = location;
        }
    }

    /** Ends a request with the given code and message in the envelope (404 and 5xx: that status, plain). */
    static final class Refused extends Exception {
        final int code;

        Refused(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** One request: its path groups, query, JSON body and headers. */
    final class Call {
        final HttpExchange exchange;
        final Matcher path;
        final Map<String, String> query = new LinkedHashMap<>();
        final JsonObject body;
        /** the body as sent, such as a multipart upload */
        final byte[] sent;

        Call(HttpExchange exchange, Matcher path) throws IOException {
            this.exchange = exchange;
            this.path = path;
            String raw = exchange.getRequestURI().getRawQuery();
            if (raw != null) {
                for (String pair : raw.split("&")) {
                    String[] kv = pair.split("=", 2);
                    query.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
                }
            }
            sent = exchange.getRequestBody().readAllBytes();
            String text = new String(sent, StandardCharsets.UTF_8);
            JsonElement parsed;
            try {
                parsed = text.isEmpty() ? null : JsonParser.parseString(text);
            } catch (JsonParseException notJson) {
                parsed = null;
            }
            body = parsed != null && parsed.isJsonObject() ? parsed.getAsJsonObject() : new JsonObject();
        }

        String group(int i) {
            return path.group(i);
        }

        String header(String name) {
            String value = exchange.getRequestHeaders().getFirst(name);
            return value == null ? "" : value;
        }

        /** The user of the request's token; an unknown token is refused with TOKEN_EXPIRED. */
        String user() throws Refused {
            String user = tokens.get(header("token"));
            if (user == null) throw new Refused(TOKEN_EXPIRED, "登录已过期");
            return user;
        }
    }
}
