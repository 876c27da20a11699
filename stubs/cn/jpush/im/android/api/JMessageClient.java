// Stand-in for the JMessage IM SDK (cn.jpush.im), a vendor service that cannot be had here: the members the
// app calls, with users, conversations and messages kept by the stand-in server.
package cn.jpush.im.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.IOException;

import cn.jpush.im.android.api.jmrtc.JMRTCInternalUse;
import cn.jpush.im.api.BasicCallback;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class JMessageClient {
    /** The code of a login that could not reach the IM server. */
    static final int NO_SERVER = 871310;
    private static final OkHttpClient client = new OkHttpClient();

    public static void init(Context context, boolean msgRoaming) {
        JMRTCInternalUse.setApplicationContext(context.getApplicationContext());
    }

    /**
     * Logs the user in to the IM service: the stand-in server (api.host) checks the user and password it keeps
     * for the app's users. The result reaches the callback on the main thread.
     */
    public static void login(String userName, String password, final BasicCallback callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        String host = System.getProperty("api.host");
        if (host == null) {
            main.post(() -> callback.gotResult(NO_SERVER, "no IM server"));
            return;
        }
        String body;
        try {
            body = new JSONObject().put("username", userName).put("password", password).toString();
        } catch (Exception e) {
            main.post(() -> callback.gotResult(NO_SERVER, String.valueOf(e)));
            return;
        }
        Request request = new Request.Builder().url(host + "/im/login")
                .post(RequestBody.create(MediaType.parse("application/json"), body)).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                main.post(() -> callback.gotResult(NO_SERVER, String.valueOf(e)));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                int code = NO_SERVER;
                String msg = "bad IM reply";
                try {
                    JSONObject reply = new JSONObject(response.body().string());
                    code = reply.getInt("code");
                    msg = reply.optString("msg");
                } catch (Exception e) {
                    msg = String.valueOf(e);
                } finally {
                    response.close();
                }
                final int result = code;
                final String message = msg;
                main.post(() -> callback.gotResult(result, message));
            }
        });
    }
}
