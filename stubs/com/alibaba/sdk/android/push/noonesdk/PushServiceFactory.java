// Stand-in for the Aliyun push SDK, a vendor service that cannot be had here: registering gives the device an
// id of its own, kept across starts, and no push ever arrives.
package com.alibaba.sdk.android.push.noonesdk;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;

import java.util.UUID;

public class PushServiceFactory {
    private static final Service SERVICE = new Service();

    public static void init(Context context) {
        SERVICE.prefs = context.getSharedPreferences("aliyun_push", Context.MODE_PRIVATE);
    }

    public static CloudPushService getCloudPushService() {
        return SERVICE;
    }

    private static class Service implements CloudPushService {
        SharedPreferences prefs;

        @Override
        public void register(Context context, CommonCallback callback) {
            String id = prefs.getString("deviceId", null);
            if (id == null) {
                id = UUID.randomUUID().toString().replace("-", "");
                prefs.edit().putString("deviceId", id).apply();
            }
            callback.onSuccess(id);
        }

        @Override
        public String getDeviceId() {
            return prefs == null ? null : prefs.getString("deviceId", null);
        }
    }
}
