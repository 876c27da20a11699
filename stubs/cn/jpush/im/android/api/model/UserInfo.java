// Stand-in for the JMessage IM SDK (see cn.jpush.im.android.api.JMessageClient): an IM user as the stand-in server
// describes it.
package cn.jpush.im.android.api.model;

import org.json.JSONObject;

public class UserInfo {
    private final JSONObject json;

    public UserInfo(JSONObject json) {
        this.json = json;
    }

    public long getUserID() {
        return json.optLong("userID");
    }

    public String getUserName() {
        return json.optString("userName");
    }

    public String getNickname() {
        return json.isNull("nickname") ? null : json.optString("nickname");
    }

    public String getAvatar() {
        return json.optString("avatar");
    }

    public String toJson() {
        return json.toString();
    }
}
