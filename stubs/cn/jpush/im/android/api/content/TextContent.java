// Stand-in for the JMessage IM SDK (see cn.jpush.im.android.api.JMessageClient): a text message's content.
package cn.jpush.im.android.api.content;

import org.json.JSONException;
import org.json.JSONObject;

import cn.jpush.im.android.api.enums.ContentType;

public class TextContent extends MessageContent {
    private final String text;

    public TextContent(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    @Override
    public ContentType getContentType() {
        return ContentType.text;
    }

    @Override
    JSONObject fields() {
        try {
            return new JSONObject().put("text", text);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
