/*
 * Keeps one app-wide websocket. initManager shuts any previous socket and opens a new one on
 * OkGo's shared HTTP client, posting each of its events to the main looper for the listener.
 * sendMessage and close act on the current socket under the same lock.
 */
package com.zenrebex.menzhionlineschool.WebSocket;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * One websocket at a time, opened through the app's HTTP client; the listener hears of it on the
 * main thread.
 */
public class SocketManager {
    private static final SocketManager instance = new SocketManager();
    private final Handler main = new Handler(Looper.getMainLooper());
    private WebSocket socket;

    public static SocketManager getInstance() {
        return instance;
    }

    /** Closes the socket open so far and opens one to url (ws:// or wss://). */
    public synchronized void initManager(String url, IReceiveMessage listener) {
        close();
        Request request = new Request.Builder().url(url).build();
        // The listener object stays attached to its socket, so events from a socket replaced
        // later, such as its onClosed, still reach the listener it was opened with.
        socket = OkGo.getInstance().getOkHttpClient().newWebSocket(request, new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                main.post(listener::onConnectSuccess);
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                main.post(() -> listener.onMessage(text));
            }

            @Override
            public void onClosed(WebSocket webSocket, int code, String reason) {
                main.post(listener::onClose);
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                main.post(listener::onConnectFailed);
            }
        });
    }

    public synchronized void sendMessage(String text) {
        if (socket != null) socket.send(text);
    }

    public synchronized void close() {
        // 1000 is the websocket normal-closure code. Clearing the field makes later sends drop
        // their text.
        if (socket != null) socket.close(1000, null);
        socket = null;
    }
}
