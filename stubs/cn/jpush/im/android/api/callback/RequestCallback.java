// Stand-in for the JMessage IM SDK (see cn.jpush.im.android.api.JMessageClient): a call's result with its value.
package cn.jpush.im.android.api.callback;

public abstract class RequestCallback<T> {
    public abstract void gotResult(int responseCode, String responseMessage, T result);
}
