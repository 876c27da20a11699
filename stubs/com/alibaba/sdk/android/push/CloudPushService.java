// Stand-in for the Aliyun push SDK (see com.alibaba.sdk.android.push.noonesdk.PushServiceFactory).
package com.alibaba.sdk.android.push;

import android.content.Context;

public interface CloudPushService {
    void register(Context context, CommonCallback callback);

    String getDeviceId();
}
