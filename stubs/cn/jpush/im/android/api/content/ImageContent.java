// Stand-in for the JMessage IM SDK (see cn.jpush.im.android.api.JMessageClient): an image message's content: the
// local file, and the path on the stand-in server once sent. A received image is fetched when it arrives.
package cn.jpush.im.android.api.content;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileNotFoundException;

import cn.jpush.im.android.api.ImClient;
import cn.jpush.im.android.api.callback.DownloadCompletionCallback;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.model.Message;

public class ImageContent extends MessageContent {
    private String url;
    private File file;

    public ImageContent(File file) throws FileNotFoundException {
        if (!file.isFile()) throw new FileNotFoundException(file.getPath());
        this.file = file;
    }

    ImageContent(String url) {
        this.url = url;
    }

    @Override
    public ContentType getContentType() {
        return ContentType.image;
    }

    public String getLocalThumbnailPath() {
        return file == null ? null : file.getPath();
    }

    /** Stand-in only: the local file, fetched from the server if there is none yet (on the caller's thread). */
    public File localFile() throws java.io.IOException {
        if (file == null) file = ImClient.download(url);
        return file;
    }

    /** Stand-in only: the server's path of the image. */
    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void downloadOriginImage(Message message, DownloadCompletionCallback callback) {
        ImClient.background(() -> {
            try {
                File local = localFile();
                ImClient.onMain(() -> callback.onComplete(0, "Success", local));
            } catch (Exception e) {
                ImClient.onMain(() -> callback.onComplete(ImClient.NETWORK_ERROR, String.valueOf(e), null));
            }
        });
    }

    @Override
    JSONObject fields() {
        try {
            return new JSONObject().put("url", url == null ? JSONObject.NULL : url);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
