// Stand-in for the JMessage IM SDK (see cn.jpush.im.android.api.JMessageClient): a downloaded file, on the main
// thread; 0 is success.
package cn.jpush.im.android.api.callback;

import java.io.File;

public abstract class DownloadCompletionCallback {
    public abstract void onComplete(int responseCode, String responseMessage, File file);
}
