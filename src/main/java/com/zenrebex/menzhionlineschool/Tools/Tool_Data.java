package com.zenrebex.menzhionlineschool.Tools;

import android.content.Context;
import android.content.SharedPreferences;

import com.blankj.utilcode.util.Utils;

/**
 * The user's session and settings in a preferences file of their own (SpTool's file uses some of the
 * same key names with other encodings). The token is the login reply's "credential".
 */
public class Tool_Data {
    private static final Tool_Data INSTANCE = new Tool_Data();
    private static final String TOKEN = "credential";
    private static final String STATE = "LoginState";

    public static Tool_Data getInstance() {
        return INSTANCE;
    }

    private SharedPreferences sp(Context context) {
        Context app = context != null ? context.getApplicationContext() : Utils.getApp();
        return app.getSharedPreferences("Tool_Data", Context.MODE_PRIVATE);
    }

    /** Stores a String, Boolean, Integer, Long or Float; anything else as its text. */
    public void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = sp(context).edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            editor.putString(key, String.valueOf(value));
        }
        editor.apply();
    }

    /** The stored value of the default's type, or the default when none is stored. */
    @SuppressWarnings("unchecked")
    public <T> T get(Context context, String key, T def) {
        SharedPreferences sp = sp(context);
        if (!sp.contains(key)) {
            return def;
        }
        if (def instanceof Boolean) {
            return (T) Boolean.valueOf(sp.getBoolean(key, (Boolean) def));
        } else if (def instanceof Integer) {
            return (T) Integer.valueOf(sp.getInt(key, (Integer) def));
        } else if (def instanceof Long) {
            return (T) Long.valueOf(sp.getLong(key, (Long) def));
        } else if (def instanceof Float) {
            return (T) Float.valueOf(sp.getFloat(key, (Float) def));
        }
        return (T) sp.getString(key, def == null ? null : String.valueOf(def));
    }

    public int getInt(Context context, String key, int def) {
        return sp(context).getInt(key, def);
    }

    public void putInt(Context context, String key, int value) {
        sp(context).edit().putInt(key, value).apply();
    }

    /** The login token, "" when there is none. */
    public String Get_Token(Context context) {
        String token = sp(context).getString(TOKEN, "");
        return token == null ? "" : token;
    }

    /** Keeps a new token; a reply without one leaves the stored token as it is. */
    public void Save_Token(Context context, String token) {
        if (token != null) {
            sp(context).edit().putString(TOKEN, token).apply();
        }
    }

    /** Whether the user is logged in. */
    public boolean get_State(Context context) {
        return sp(context).getBoolean(STATE, false);
    }

    public void put_State(Context context, boolean state) {
        sp(context).edit().putBoolean(STATE, state).apply();
    }
}
