// Stand-in for the JMessage IM SDK (see cn.jpush.im.android.api.JMessageClient): what a message carries, with its
// string extras (the sender's name, avatar and IM type).
package cn.jpush.im.android.api.content;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

import cn.jpush.im.android.api.enums.ContentType;

public abstract class MessageContent {
    protected final JSONObject extras = new JSONObject();

    public abstract ContentType getContentType();

    /** The content's fields and extras, as the stand-in server keeps them. */
    public String toJson() {
        JSONObject json = fields();
        try {
            json.put("extras", extras);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json.toString();
    }

    abstract JSONObject fields();

    public String getStringExtra(String key) {
        return extras.isNull(key) ? null : extras.optString(key);
    }

    public void setStringExtra(String key, String value) {
        try {
            extras.put(key, value);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Stand-in only: the content of a message the server sent, by its "type". */
    public static MessageContent fromJson(JSONObject json) {
        MessageContent content = ContentType.image.name().equals(json.optString("type"))
                ? new ImageContent(json.optString("url")) : new TextContent(json.optString("text"));
        JSONObject extras = json.optJSONObject("extras");
        if (extras != null) {
            for (Iterator<String> keys = extras.keys(); keys.hasNext(); ) {
                String key = keys.next();
                content.setStringExtra(key, extras.optString(key));
            }
        }
        return content;
    }
}
