// Stand-in for the JMessage IM SDK (cn.jpush.im), a vendor service that cannot be had here: the members the
// app calls, with users, conversations and messages kept by the stand-in server.
package cn.jpush.im.android.api;

import android.content.Context;

import cn.jpush.im.android.api.jmrtc.JMRTCInternalUse;

public class JMessageClient {
    public static void init(Context context, boolean msgRoaming) {
        JMRTCInternalUse.setApplicationContext(context.getApplicationContext());
    }

    /** Signs the current user out of IM. The stand-in keeps no sign-in on the device, so there is nothing to end here. */
    public static void logout() {
    }
}
