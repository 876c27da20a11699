// Stand-in back end (see BackEnd): the live room's paths: a broadcast's detail with its stream addresses, its
// teacher, the course packages recommended in the room, and the viewer count: a websocket at
// /v3/live-number/{id} (served by Java-WebSocket on a port of its own, which the HTTP path redirects to) that counts
// the connections to each broadcast and pushes the count to all of them whenever it changes.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

final class LiveRoutes {
    private final JsonObject seed;
    /** broadcast id -> the viewers' connections */
    private final Map<String, Set<WebSocket>> viewers = new ConcurrentHashMap<>();
    private final CountDownLatch started = new CountDownLatch(1);
    private final WebSocketServer sockets = new WebSocketServer(new InetSocketAddress("127.0.0.1", 0)) {
        @Override
        public void onOpen(WebSocket conn, ClientHandshake handshake) {
            String path = conn.getResourceDescriptor();
            String id = path.substring(path.lastIndexOf('/') + 1);
            conn.setAttachment(id);
            viewers.computeIfAbsent(id, k -> ConcurrentHashMap.newKeySet()).add(conn);
            count(id);
        }

        @Override
        public void onClose(WebSocket conn, int code, String reason, boolean remote) {
            String id = conn.getAttachment();
            if (id != null && viewers.containsKey(id)) {
                viewers.get(id).remove(conn);
                count(id);
            }
        }

        @Override
        public void onMessage(WebSocket conn, String message) {
            if (message.equals("connect")) conn.send(String.valueOf(viewers.getOrDefault(conn.<String>getAttachment(), Set.of()).size()));
        }

        @Override
        public void onError(WebSocket conn, Exception ex) {
            ex.printStackTrace();
        }

        @Override
        public void onStart() {
            started.countDown();
        }
    };

    private LiveRoutes(JsonObject seed) {
        this.seed = seed;
    }

    static LiveRoutes install(BackEnd b) throws IOException {
        LiveRoutes live = new LiveRoutes(BackEnd.seed("live-seed.json"));
        live.sockets.setReuseAddr(true);
        live.sockets.start();
        try {
            if (!live.started.await(10, TimeUnit.SECONDS)) throw new IOException("websocket server did not start");
        } catch (InterruptedException e) {
            throw new IOException(e);
        }
        live.routes(b);
        return live;
    }

    void stop() {
        try {
            sockets.stop(1000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** The number of viewers of the broadcast, to each of them. */
    private void count(String id) {
        Set<WebSocket> all = viewers.getOrDefault(id, Set.of());
        String n = String.valueOf(all.size());
        for (WebSocket conn : all) if (conn.isOpen()) conn.send(n);
    }

    private void routes(BackEnd b) {
        b.route("GET", "/v3/live-number/([^/]+)", call ->
                new BackEnd.Moved("http://127.0.0.1:" + sockets.getPort() + "/v3/live-number/" + call.group(1)));
        b.route("GET", "/v3/api/kc/direct-broadcast/detail/([^/]+)", call -> {
            JsonObject broadcast = part("broadcasts", call.group(1)).deepCopy();
            broadcast.addProperty("broadUrlJson", broadcast.get("broadUrls").toString());
            broadcast.remove("broadUrls");
            return broadcast;
        });
        b.route("POST", "/v3/api/recommend/common-select", call -> {
            JsonArray found = new JsonArray();
            for (JsonElement owner : call.body.getAsJsonArray("dos")) {
                JsonArray ids = seed.getAsJsonObject("recommend").getAsJsonArray(owner.getAsJsonObject().get("id").getAsString());
                if (ids == null) continue;
                for (JsonElement id : ids) {
                    JsonObject entity = part("packages", id.getAsString()).deepCopy();
                    entity.addProperty("id", id.getAsString());
                    entity.addProperty("recommendedLectureArray", entity.get("recommendedLecture").toString());
                    JsonObject item = new JsonObject();
                    item.add("recommendEntity", entity);
                    found.add(item);
                }
            }
            return found;
        });
    }

    private JsonObject part(String kind, String id) throws BackEnd.Refused {
        JsonElement found = seed.getAsJsonObject(kind).get(id);
        if (found == null) throw new BackEnd.Refused(1, "不存在");
        return found.getAsJsonObject();
    }
}
