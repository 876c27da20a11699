// Stand-in for the copy of Gson that the JMessage IM SDK bundles (cn.jmessage.support.google.gson), which no registry
// serves on its own: hands on to Gson (com.google.gson).
package cn.jmessage.support.google.gson;

import java.lang.reflect.Type;

public class Gson {
    private final com.google.gson.Gson gson = new com.google.gson.Gson();

    public <T> T fromJson(String json, Class<T> type) {
        return gson.fromJson(json, type);
    }

    public <T> T fromJson(String json, Type type) {
        return gson.fromJson(json, type);
    }
}
