// Stand-in for OkGo 3's request builder (see com.lzy.okgo.OkGo): url, tag, headers, parameters and body,
// sent through OkGo's OkHttpClient; the callback runs on the main thread.
package com.lzy.okgo.request.base;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.model.HttpHeaders;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

@SuppressWarnings("unchecked")
public abstract class Request<T, R extends Request> {
    private static final MediaType JSON = MediaType.parse("application/json;charset=utf-8");

    protected final String url;
    protected Object tag;
    protected final HttpHeaders headers = new HttpHeaders();
    protected final LinkedHashMap<String, String> params = new LinkedHashMap<>();
    protected final LinkedHashMap<String, List<File>> fileParams = new LinkedHashMap<>();
    protected String json;

    protected Request(String url) {
        this.url = url;
    }

    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    public R headers(String key, String value) {
        headers.put(key, value);
        return (R) this;
    }

    public R headers(HttpHeaders headers) {
        this.headers.put(headers);
        return (R) this;
    }

    public R params(String key, String value) {
        if (key != null && value != null) params.put(key, value);
        return (R) this;
    }

    public R params(Map<String, String> map) {
        if (map != null) {
            for (Map.Entry<String, String> e : map.entrySet()) params(e.getKey(), e.getValue());
        }
        return (R) this;
    }

    public R upJson(JSONObject body) {
        json = String.valueOf(body);
        return (R) this;
    }

    public R upJson(String body) {
        json = body;
        return (R) this;
    }

    public R addFileParams(String key, List<File> files) {
        fileParams.put(key, new ArrayList<>(files));
        return (R) this;
    }

    /** The HTTP method of this request. */
    protected abstract String method();

    /** The body: JSON when given, else files as multipart, else the parameters as a form. */
    protected RequestBody body() {
        if (json != null) return RequestBody.create(JSON, json);
        if (!fileParams.isEmpty()) {
            MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, String> e : params.entrySet()) multipart.addFormDataPart(e.getKey(), e.getValue());
            for (Map.Entry<String, List<File>> e : fileParams.entrySet()) {
                for (File file : e.getValue()) {
                    multipart.addFormDataPart(e.getKey(), file.getName(),
                            RequestBody.create(MediaType.parse("application/octet-stream"), file));
                }
            }
            return multipart.build();
        }
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> e : params.entrySet()) form.add(e.getKey(), e.getValue());
        return form.build();
    }

    protected okhttp3.Request build() {
        HttpUrl.Builder address = HttpUrl.get(url).newBuilder();
        boolean query = method().equals("GET") || method().equals("DELETE");
        if (query) {
            for (Map.Entry<String, String> e : params.entrySet()) address.addQueryParameter(e.getKey(), e.getValue());
        }
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(address.build()).tag(tag);
        HttpHeaders all = new HttpHeaders();
        all.put(OkGo.getInstance().getCommonHeaders());
        all.put(headers);
        for (Map.Entry<String, String> e : all.headersMap.entrySet()) builder.header(e.getKey(), e.getValue());
        return builder.method(method(), query ? null : body()).build();
    }

    /**
     * Sends the request. onStart is posted to the main thread and the request goes out after it, as OkGo
     * does; onSuccess (the body converted by the callback) or onError (no answer, a 404 or a 5xx status, or a
     * body that could not be converted), then onFinish, run on the main thread; a cancelled request gets neither.
     */
    public void execute(final Callback<T> callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            callback.onStart(this);
            send(callback);
        });
    }

    private void send(final Callback<T> callback) {
        okhttp3.Request request;
        try {
            request = build();
        } catch (RuntimeException e) {
            deliver(callback, com.lzy.okgo.model.Response.<T>error(e, null));
            return;
        }
        OkGo.getInstance().getOkHttpClient().newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // a request cancelled with its tag, as a closing screen does, is answered no more
                if (!call.isCanceled()) deliver(callback, com.lzy.okgo.model.Response.<T>error(e, null));
            }

            @Override
            public void onResponse(Call call, okhttp3.Response raw) {
                com.lzy.okgo.model.Response<T> response;
                if (raw.code() == 404 || raw.code() >= 500) {
                    response = com.lzy.okgo.model.Response.error(new IOException("HTTP " + raw.code()), raw);
                } else {
                    try {
                        response = com.lzy.okgo.model.Response.success(callback.convertResponse(raw), raw);
                    } catch (Throwable t) {
                        response = com.lzy.okgo.model.Response.error(t, raw);
                    }
                }
                raw.close();
                deliver(callback, response);
            }
        });
    }

    private void deliver(final Callback<T> callback, final com.lzy.okgo.model.Response<T> response) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (response.isSuccessful()) {
                callback.onSuccess(response);
            } else {
                callback.onError(response);
            }
            callback.onFinish();
        });
    }
}
