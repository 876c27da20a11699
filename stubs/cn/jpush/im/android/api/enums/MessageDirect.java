// Stand-in for the JMessage IM SDK (see cn.jpush.im.android.api.JMessageClient).
package cn.jpush.im.android.api.enums;

public enum MessageDirect {
    send, receive
}
