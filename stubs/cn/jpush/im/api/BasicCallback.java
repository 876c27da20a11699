// Stand-in for the JMessage IM SDK's result callback (see cn.jpush.im.android.api.JMessageClient): code 0 is
// success, anything else a failure described by the message.
package cn.jpush.im.api;

public abstract class BasicCallback {
    public abstract void gotResult(int responseCode, String responseMessage);
}
