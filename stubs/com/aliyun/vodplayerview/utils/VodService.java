// Stand-in for the Aliyun video service that the player SDK and its download manager talk to (a vendor service
// that cannot be had here): the stand-in back end under the setting api.host answers for it. Given a video id and
// the temporary credentials the app's back end issued, it gives the video's title, length in seconds and one
// file per quality; the files are fetched from it as well. Blocking calls: run them off the main thread.
package com.aliyun.vodplayerview.utils;

import com.aliyun.player.source.VidSts;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public final class VodService {
    private VodService() {
    }

    /** {"title", "duration" (seconds), "list": [{"quality", "size", "url"}]}; an IOException when refused. */
    public static JSONObject playInfo(VidSts sts) throws Exception {
        String url = System.getProperty("api.host", "") + "/vod/play/" + URLEncoder.encode(sts.getVid(), "UTF-8")
                + "?AccessKeyId=" + URLEncoder.encode(String.valueOf(sts.getAccessKeyId()), "UTF-8")
                + "&SecurityToken=" + URLEncoder.encode(String.valueOf(sts.getSecurityToken()), "UTF-8");
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        fetch(url, body, null);
        JSONObject reply = new JSONObject(body.toString("UTF-8"));
        if (reply.optInt("code", -1) != 0) throw new IOException(reply.optString("msg"));
        return reply.getJSONObject("object");
    }

    /** Writes the file at url (relative to the service) into dest; progress gets the bytes read so far. */
    public static void download(String url, File dest, Progress progress) throws IOException {
        File parent = dest.getParentFile();
        if (parent != null) parent.mkdirs();
        try (OutputStream out = new FileOutputStream(dest)) {
            fetch(System.getProperty("api.host", "") + url, out, progress);
        }
    }

    private static void fetch(String url, OutputStream out, Progress progress) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            if (connection.getResponseCode() != 200) throw new IOException("HTTP " + connection.getResponseCode());
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[8192];
                long read = 0;
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                    read += n;
                    if (progress != null && !progress.read(read)) throw new IOException("stopped");
                }
            }
        } finally {
            connection.disconnect();
        }
    }

    public interface Progress {
        /** The bytes read so far; false stops the transfer. */
        boolean read(long bytes);
    }
}
