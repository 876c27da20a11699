// Stand-in for the JMessage IM SDK (see cn.jpush.im.android.api.JMessageClient): a chat room, the target of its
// conversation (see ChatRoomManager).
package cn.jpush.im.android.api.model;

public class ChatRoomInfo {
    private final long roomID;
    private final String name;

    public ChatRoomInfo(long roomID, String name) {
        this.roomID = roomID;
        this.name = name;
    }

    public long getRoomID() {
        return roomID;
    }

    public String getName() {
        return name;
    }
}
