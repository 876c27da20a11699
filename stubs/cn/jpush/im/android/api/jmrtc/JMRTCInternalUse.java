// Stand-in for the JMessage IM SDK (see cn.jpush.im.android.api.JMessageClient): the context it was started with.
package cn.jpush.im.android.api.jmrtc;

import android.content.Context;

public class JMRTCInternalUse {
    private static Context applicationContext;

    public static Context getApplicationContext() {
        return applicationContext;
    }

    public static void setApplicationContext(Context context) {
        applicationContext = context;
    }
}
