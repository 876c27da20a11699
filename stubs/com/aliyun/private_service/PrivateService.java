// Stand-in for the Aliyun player's private encryption service, a vendor SDK that cannot be had here: it keeps
// the path of the app's encryption file; the stand-in player decodes nothing.
package com.aliyun.private_service;

import android.content.Context;

public class PrivateService {
    private static String encryptedFile;

    public static void initService(Context context, String path) {
        encryptedFile = path;
    }
}
