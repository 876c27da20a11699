// Stand-in for the JMessage IM SDK (see cn.jpush.im.android.api.JMessageClient): the result of a call, on the
// main thread; 0 is success.
package cn.jpush.im.api;

public abstract class BasicCallback {
    public abstract void gotResult(int responseCode, String responseMessage);
}
