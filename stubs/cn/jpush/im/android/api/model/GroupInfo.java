// Stand-in for the JMessage IM SDK (see cn.jpush.im.android.api.JMessageClient): a group as the stand-in server
// describes it.
package cn.jpush.im.android.api.model;

import org.json.JSONObject;

public class GroupInfo {
    private final JSONObject json;

    public GroupInfo(JSONObject json) {
        this.json = json;
    }

    public long getGroupID() {
        return json.optLong("groupID");
    }

    public String getGroupName() {
        return json.optString("groupName");
    }
}
