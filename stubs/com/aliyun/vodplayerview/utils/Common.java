// Stand-in for the Aliyun player UI module's file helper, which cannot be had here: copies a folder of the
// app's assets into its external files folder on a worker thread and reports on the main thread.
package com.aliyun.vodplayerview.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Common {
    private final Context context;
    private volatile FileOperateCallback callback;

    private Common(Context context) {
        this.context = context;
    }

    public static Common getInstance(Context context) {
        return new Common(context.getApplicationContext());
    }

    /** Copies assets/srcDir into <external files>/destDir; the callback set afterwards gets the result. */
    public Common copyAssetsToSD(final String srcDir, final String destDir) {
        new Thread(() -> {
            String error = null;
            try {
                File dest = new File(context.getExternalFilesDir(null), destDir);
                if (copy(context.getAssets(), srcDir, dest) == 0) error = "assets/" + srcDir + " not found";
            } catch (IOException e) {
                error = e.toString();
            }
            final String failure = error;
            new Handler(Looper.getMainLooper()).post(() -> {
                if (callback == null) return;
                if (failure == null) callback.onSuccess();
                else callback.onFailed(failure);
            });
        }).start();
        return this;
    }

    /** Copies a folder of assets recursively; returns the number of files copied. */
    private static int copy(AssetManager assets, String path, File dest) throws IOException {
        String[] names = assets.list(path);
        if (names == null || names.length == 0) {
            try (InputStream in = assets.open(path); OutputStream out = new FileOutputStream(dest)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
                return 1;
            } catch (IOException notAFile) {
                return 0;
            }
        }
        dest.mkdirs();
        int count = 0;
        for (String name : names) count += copy(assets, path + "/" + name, new File(dest, name));
        return count;
    }

    public void setFileOperateCallback(FileOperateCallback callback) {
        this.callback = callback;
    }

    public interface FileOperateCallback {
        void onSuccess();

        void onFailed(String error);
    }
}
