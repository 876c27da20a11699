// Stand-in for AGEH, a crash-report service that cannot be had here: an uncaught exception is written, with
// the custom parameters, to a file in the app's folder and handed to the extra handler; nothing is uploaded
// and the app is not restarted.
package com.jiandanlangman.ageh;

import android.app.Application;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.HashMap;

public class AGEH {
    private static ConfigBuilder config = new ConfigBuilder();
    private static Thread.UncaughtExceptionHandler extraHandler;
    private static File folder;

    public static void initialize(Application app, ConfigBuilder builder) {
        config = builder;
        folder = new File(app.getFilesDir(), "ageh");
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> {
            record(e);
            if (extraHandler != null) extraHandler.uncaughtException(t, e);
            if (previous != null) previous.uncaughtException(t, e);
        });
    }

    public static void setExtraUncaughtExceptionHandler(Thread.UncaughtExceptionHandler handler) {
        extraHandler = handler;
    }

    private static void record(Throwable e) {
        if (!config.recordToFileSystem || folder == null) return;
        folder.mkdirs();
        try (PrintWriter out = new PrintWriter(new FileWriter(new File(folder, System.currentTimeMillis() + ".log")))) {
            out.println(config.customParams);
            e.printStackTrace(out);
        } catch (Exception ignored) {
        }
    }

    public static class ConfigBuilder {
        boolean restartApp;
        boolean recordToFileSystem;
        HashMap<String, String> customParams = new HashMap<>();
        String uploadUrl;

        public ConfigBuilder setRestartApp(boolean restart) {
            restartApp = restart;
            return this;
        }

        public ConfigBuilder setRecordToFileSystem(boolean record) {
            recordToFileSystem = record;
            return this;
        }

        public ConfigBuilder setCustomParams(HashMap<String, String> params) {
            customParams = params;
            return this;
        }

        public ConfigBuilder setUploadUrl(String url) {
            uploadUrl = url;
            return this;
        }
    }
}
