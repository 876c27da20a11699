// Stand-in for OkGo 3's cookie store (see com.lzy.okgo.OkGo): cookies kept in SharedPreferences, so they
// outlive the process until they expire.
package com.lzy.okgo.cookie.store;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

public class SPCookieStore {
    private final SharedPreferences prefs;

    public SPCookieStore(Context context) {
        prefs = context.getSharedPreferences("okgo_cookie", Context.MODE_PRIVATE);
    }

    public synchronized void save(List<Cookie> cookies) {
        SharedPreferences.Editor editor = prefs.edit();
        for (Cookie cookie : cookies) {
            String key = cookie.domain() + cookie.path() + "|" + cookie.name();
            // an expired cookie from the server deletes the stored one
            if (cookie.expiresAt() < System.currentTimeMillis()) {
                editor.remove(key);
            } else {
                editor.putString(key, "https://" + cookie.domain() + cookie.path() + "\n" + cookie);
            }
        }
        editor.apply();
    }

    public synchronized List<Cookie> load(HttpUrl url) {
        List<Cookie> found = new ArrayList<>();
        // Every stored cookie is read and parsed again on each request, where the library keeps
        // them loaded in memory.
        for (Map.Entry<String, ?> e : prefs.getAll().entrySet()) {
            String[] stored = String.valueOf(e.getValue()).split("\n", 2);
            HttpUrl origin = HttpUrl.parse(stored[0]);
            Cookie cookie = origin == null || stored.length < 2 ? null : Cookie.parse(origin, stored[1]);
            if (cookie != null && cookie.expiresAt() >= System.currentTimeMillis() && cookie.matches(url)) {
                found.add(cookie);
            }
        }
        return found;
    }
}
