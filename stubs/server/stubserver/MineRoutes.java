// Stand-in back end (see BackEnd): the mine tab's paths: the user's profile, orders, delivery addresses with the
// city list, feedback, uploaded images and the settings and pages the mine screens show.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public final class MineRoutes {
    private final BackEnd b;
    private final JsonObject seed;
    private final Map<String, byte[]> uploads = new ConcurrentHashMap<>();
    private final List<JsonObject> addresses = new CopyOnWriteArrayList<>();
    /** the users' orders: the seeded ones and those the payment service made */
    final List<JsonObject> orders = new CopyOnWriteArrayList<>();
    private final AtomicInteger nextAddress = new AtomicInteger(100);
    /** the feedback users sent, each with the user it came from */
    public final List<JsonObject> feedback = new CopyOnWriteArrayList<>();

    private MineRoutes(BackEnd b, JsonObject seed) {
        this.b = b;
        this.seed = seed;
        seed.getAsJsonArray("addresses").forEach(a -> addresses.add(a.getAsJsonObject()));
        seed.getAsJsonArray("orders").forEach(o -> orders.add(o.getAsJsonObject()));
    }

    /** A user's profile as the back end keeps it: the user the logins give. */
    public JsonObject profile(String user) {
        return b.login.user(user);
    }

    static MineRoutes install(BackEnd b) throws IOException {
        MineRoutes m = new MineRoutes(b, BackEnd.seed("mine-seed.json"));
        JsonObject config = b.config("app-config").getAsJsonObject();
        m.seed.getAsJsonObject("app-config").entrySet().forEach(e -> config.add(e.getKey(), e.getValue()));
        b.route("GET", "/mine-pages/(.+)", call -> {
            JsonElement page = m.seed.getAsJsonObject("pages").get(call.group(1));
            if (page == null) throw new BackEnd.Refused(404, "no such page");
            return new BackEnd.Raw("text/html; charset=utf-8", page.getAsString().getBytes(StandardCharsets.UTF_8));
        });
        b.route("GET", "/v3/api/cu/order/user-order-count", call -> m.orders(call.user()).size());
        b.route("GET", "/v3/api/cu/order/user-order", call -> m.orders(call.user()));
        b.route("POST", "/v3/api/personal/update/info", call -> {
            JsonObject profile = m.profile(call.user());
            if (!call.user().equals(string(call.body, "id"))) throw new BackEnd.Refused(1, "只能修改自己的资料");
            if (call.body.has("nickname") && string(call.body, "nickname").trim().isEmpty()) throw new BackEnd.Refused(1, "昵称不能为空");
            for (String key : new String[]{"nickname", "sex", "birthday", "headerUrl"}) {
                if (call.body.has(key)) profile.addProperty(key, string(call.body, key));
            }
            return null;
        });
        b.route("POST", "/v3/api/upload/image", call -> {
            call.user();
            String path = "/upload/" + UUID.randomUUID() + ".jpg";
            m.uploads.put(path, filePart(call));
            return path;
        });
        b.route("GET", "/images(/upload/.+)", call -> {
            byte[] image = m.uploads.get(call.group(1));
            if (image == null) throw new BackEnd.Refused(404, "no such image");
            return new BackEnd.Raw("image/jpeg", image);
        });
        b.route("GET", "/v3/api/address/list/([^/]+)", call -> {
            if (!call.user().equals(call.group(1))) throw new BackEnd.Refused(1, "无权查看");
            JsonArray list = new JsonArray();
            for (JsonObject a : m.addresses) {
                if (!a.get("userId").getAsString().equals(call.group(1))) continue;
                JsonObject row = a.deepCopy();
                row.addProperty("fullAddr", string(a, "provinceName") + string(a, "urbanName") + string(a, "districtName") + string(a, "detailAddr"));
                list.add(row);
            }
            return list;
        });
        b.route("GET", "/v3/api/address/cities/list", call -> m.seed.get("cities"));
        b.route("POST", "/v3/api/address/add", call -> {
            JsonObject a = new JsonObject();
            a.addProperty("id", "a" + m.nextAddress.incrementAndGet());
            a.addProperty("userId", call.user());
            a.addProperty("defaultAddr", 0);
            m.addresses.add(a);
            m.change(a, call.body);
            return a.get("id").getAsString();
        });
        b.route("POST", "/v3/api/address/update", call -> {
            m.change(m.address(call.user(), string(call.body, "id")), call.body);
            return null;
        });
        b.route("DELETE", "/v3/api/address/delete/([^/]+)", call -> {
            m.addresses.remove(m.address(call.user(), call.group(1)));
            return null;
        });
        b.route("POST", "/v3/api/personal/feedback", call -> {
            if (string(call.body, "content").trim().isEmpty()) throw new BackEnd.Refused(1, "反馈内容不能为空");
            JsonObject entry = call.body.deepCopy();
            entry.addProperty("userId", call.user());
            m.feedback.add(entry);
            return null;
        });
        return m;
    }

    private JsonArray orders(String user) {
        JsonArray list = new JsonArray();
        for (JsonObject o : orders) {
            if (o.get("userId").getAsString().equals(user)) list.add(o);
        }
        return list;
    }

    private JsonObject address(String user, String id) throws BackEnd.Refused {
        for (JsonObject a : addresses) {
            if (string(a, "id").equals(id) && string(a, "userId").equals(user)) return a;
        }
        throw new BackEnd.Refused(1, "地址不存在");
    }

    /** Takes the address fields the app sent; a new default address ends the user's other default. */
    private void change(JsonObject address, JsonObject body) {
        for (String key : new String[]{"consignee", "mobile", "province", "urban", "district", "provinceName", "urbanName", "districtName", "detailAddr", "defaultAddr"}) {
            if (body.has(key)) address.add(key, body.get(key));
        }
        if (address.get("defaultAddr").getAsInt() == 1) {
            for (JsonObject other : addresses) {
                if (other != address && string(other, "userId").equals(string(address, "userId"))) other.addProperty("defaultAddr", 0);
            }
        }
    }

    private static String string(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    /** The bytes of the file in a multipart/form-data body. */
    private static byte[] filePart(BackEnd.Call call) throws BackEnd.Refused {
        String type = call.header("Content-Type");
        byte[] body = call.sent;
        int file = indexOf(body, "filename=".getBytes(StandardCharsets.UTF_8), 0);
        if (!type.contains("boundary=") || file < 0) throw new BackEnd.Refused(1, "没有上传文件");
        byte[] end = ("\r\n--" + type.substring(type.indexOf("boundary=") + 9)).getBytes(StandardCharsets.UTF_8);
        int start = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.UTF_8), file) + 4;
        return Arrays.copyOfRange(body, start, indexOf(body, end, start));
    }

    private static int indexOf(byte[] data, byte[] part, int from) {
        for (int i = from; i <= data.length - part.length; i++) {
            if (Arrays.equals(data, i, i + part.length, part, 0, part.length)) return i;
        }
        return -1;
    }
}
