// The stand-in back end's login and account paths: the phone check, the logins (guest, password, SMS code,
// WeChat) with the tokens they issue, SMS codes, binding a phone, the forgotten password, devices, the IM
// service's login (the JMessage stand-in's), and study intentions. Seeded from login-seed.json: users (the one
// set of users every area names), the auth codes that WeChat would hand out, and the intentions by industry.
// What the app posts changes later replies.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class LoginRoutes {
    /**
     * A refused login answers with this server-error status: the login screens read every 200 reply as a
     * login, while the base classes show any other status as a failed request.
     */
    static final int LOGIN_REFUSED = 500;

    private final BackEnd b;
    /** users by id, as the login reply gives them */
    private final Map<String, JsonObject> users = new ConcurrentHashMap<>();
    /** MD5 passwords by user id */
    private final Map<String, String> passwords = new ConcurrentHashMap<>();
    /** guest users by the device account they came from; WeChat users by their WeChat account */
    private final Map<String, String> guests = new ConcurrentHashMap<>();
    private final Map<String, String> wechatUsers = new ConcurrentHashMap<>();
    /** WeChat's one-time auth codes, each standing for a WeChat account */
    private final Map<String, String> wechatCodes = new ConcurrentHashMap<>();
    /** the IM service's accounts: user and password, registered with each user of the app */
    private final Map<String, String> imUsers = new ConcurrentHashMap<>();
    /** the code last sent to each phone, until it is used */
    private final Map<String, String> codes = new ConcurrentHashMap<>();
    private final JsonArray industries;
    private final AtomicInteger nextUser = new AtomicInteger(2001);
    private final Random random = new Random();

    /** the text messages sent, each {mobile, code} */
    public final List<JsonObject> sms = new CopyOnWriteArrayList<>();
    /** each login accepted, {type, userId} */
    public final List<JsonObject> logins = new CopyOnWriteArrayList<>();
    /** each login refused, {type} */
    public final List<JsonObject> refusals = new CopyOnWriteArrayList<>();
    /** each device registered, as posted, with the user of the token */
    public final List<JsonObject> devices = new CopyOnWriteArrayList<>();

    private LoginRoutes(BackEnd b, JsonObject seed) {
        this.b = b;
        for (JsonElement e : seed.getAsJsonArray("users")) {
            JsonObject user = e.getAsJsonObject().deepCopy();
            // a seeded user without a password has no login of its own
            if (user.has("password")) passwords.put(user.get("id").getAsString(), user.remove("password").getAsString());
            add(user);
        }
        for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("wechat").entrySet()) {
            wechatCodes.put(e.getKey(), e.getValue().getAsString());
        }
        industries = seed.getAsJsonArray("industries");
    }

    static LoginRoutes install(BackEnd b) throws IOException {
        LoginRoutes r = new LoginRoutes(b, BackEnd.seed("login-seed.json"));
        r.routes();
        return r;
    }

    /** The IM password of a user who logged in, or null. */
    String imPassword(String id) {
        return imUsers.get(id);
    }

    /** The user with this id, as the login reply gives it: the one profile every area reads and changes. */
    public JsonObject user(String id) {
        return users.get(id);
    }

    private void routes() {
        b.route("GET", "/v3/api/personal/validate/mobile/([^/]+)", call -> {
            if (byMobile(call.group(1)) == null) throw new BackEnd.Refused(1, "手机号未注册");
            return null;
        });
        b.route("GET", "/v3/api/phone-code/([^/]+)", call -> {
            // sent to any number: a login by code refuses an unknown one, binding a phone takes a new one
            String mobile = call.group(1);
            String code = String.format("%06d", random.nextInt(1000000));
            codes.put(mobile, code);
            JsonObject message = new JsonObject();
            message.addProperty("mobile", mobile);
            message.addProperty("code", code);
            sms.add(message);
            return null;
        });
        b.route("POST", "/v3/api/login", call -> {
            try {
                return login(call);
            } catch (BackEnd.Refused r) {
                JsonObject entry = new JsonObject();
                entry.addProperty("type", text(call.body, "type"));
                refusals.add(entry);
                throw r;
            }
        });
        b.route("POST", "/v3/api/forget-pass", call -> {
            String mobile = text(call.body, "mobile");
            JsonObject user = byMobile(mobile);
            if (user == null) throw new BackEnd.Refused(1, "手机号未注册");
            if (!takeCode(mobile, text(call.body, "code"))) throw new BackEnd.Refused(1, "验证码错误");
            String password = text(call.body, "password");
            if (password.isEmpty()) throw new BackEnd.Refused(1, "请输入密码");
            passwords.put(user.get("id").getAsString(), password);
            return null;
        });
        b.route("POST", "/v3/api/sys/user/bind-mobile", call -> {
            JsonObject user = users.get(call.user());
            String mobile = text(call.body, "mobile");
            if (!takeCode(mobile, text(call.body, "code"))) throw new BackEnd.Refused(1, "验证码错误");
            user.addProperty("mobile", mobile);
            return null;
        });
        b.route("POST", "/v3/api/device", call -> {
            JsonObject device = call.body.deepCopy();
            device.addProperty("tokenUser", call.user());
            devices.add(device);
            return null;
        });
        b.route("POST", "/im/login", call -> {
            String password = imUsers.get(text(call.body, "username"));
            if (password == null || !password.equals(text(call.body, "password"))) {
                throw new BackEnd.Refused(801003, "用户名或密码错误");
            }
            return null;
        });
        b.route("GET", "/v3/api/kc/studentIdea/industry-student-idea", call -> industries);
        b.route("POST", "/v3/api/kc/studentIdea/choose/([^/]+)", call -> {
            JsonObject user = users.get(call.user());
            JsonObject idea = idea(call.group(1));
            user.addProperty("studentIdeaId", idea.get("id").getAsString());
            return idea;
        });
    }

    /** The login types: tourists (a device account), username (phone and MD5 password), mobile (phone and SMS code), weixin (a WeChat auth code). */
    private Object login(BackEnd.Call call) throws BackEnd.Refused {
        JsonObject body = call.body;
        String type = text(body, "type");
        String account = text(body, "userAccount");
        JsonObject user;
        switch (type) {
            case "tourists":
                if (account.isEmpty()) throw new BackEnd.Refused(LOGIN_REFUSED, "缺少设备号");
                user = users.get(guests.computeIfAbsent(account, a -> create("tourists", "游客").get("id").getAsString()));
                break;
            case "username":
                user = byMobile(account);
                if (user == null || !passwords.getOrDefault(user.get("id").getAsString(), "").equals(text(body, "credential"))) {
                    throw new BackEnd.Refused(LOGIN_REFUSED, "账号或密码错误");
                }
                break;
            case "mobile":
                user = byMobile(account);
                if (user == null || !takeCode(account, text(body, "code"))) throw new BackEnd.Refused(LOGIN_REFUSED, "验证码错误");
                break;
            case "weixin":
                String openid = wechatCodes.remove(text(body, "code"));
                if (openid == null) throw new BackEnd.Refused(LOGIN_REFUSED, "微信授权失败");
                user = users.get(wechatUsers.computeIfAbsent(openid, o -> create("member", "微信用户").get("id").getAsString()));
                break;
            default:
                throw new BackEnd.Refused(LOGIN_REFUSED, "不支持的登录方式");
        }
        String id = user.get("id").getAsString();
        JsonObject entry = new JsonObject();
        entry.addProperty("type", type);
        entry.addProperty("userId", id);
        logins.add(entry);
        JsonObject reply = user.deepCopy();
        // a guest or a new WeChat user has no intention yet, and the reply leaves it out
        if (text(reply, "studentIdeaId").isEmpty()) reply.remove("studentIdeaId");
        reply.addProperty("credential", b.tokenFor(id));
        return reply;
    }

    private JsonObject create(String userType, String name) {
        String id = "u" + nextUser.getAndIncrement();
        JsonObject user = new JsonObject();
        user.addProperty("id", id);
        user.addProperty("mobile", "");
        user.addProperty("nickname", name + id.substring(1));
        user.addProperty("headerUrl", "");
        user.addProperty("sex", "0");
        user.addProperty("birthday", "");
        user.addProperty("studentNo", "S" + id.substring(1));
        user.addProperty("userType", userType);
        user.addProperty("studentIdeaId", "");
        add(user);
        return user;
    }

    private void add(JsonObject user) {
        String id = user.get("id").getAsString();
        users.put(id, user);
        imUsers.put(id, id);
    }

    private JsonObject byMobile(String mobile) {
        if (mobile.isEmpty()) return null;
        for (JsonObject user : users.values()) {
            if (mobile.equals(user.get("mobile").getAsString())) return user;
        }
        return null;
    }

    /** Whether the code is the one last sent to the phone; a matching code is used up. */
    private boolean takeCode(String mobile, String code) {
        return !code.isEmpty() && codes.remove(mobile, code);
    }

    /** A study intention by id (the home paths answer its detail). */
    JsonObject idea(String id) throws BackEnd.Refused {
        for (JsonElement industry : industries) {
            for (JsonElement idea : industry.getAsJsonObject().getAsJsonArray("studentIdeas")) {
                if (idea.getAsJsonObject().get("id").getAsString().equals(id)) return idea.getAsJsonObject();
            }
        }
        throw new BackEnd.Refused(1, "没有这个学习意向");
    }

    private static String text(JsonObject body, String key) {
        JsonElement value = body.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }
}
