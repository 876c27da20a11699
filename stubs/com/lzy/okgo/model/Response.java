// Stand-in for OkGo 3's response (see com.lzy.okgo.OkGo): the converted body, or the failure, with the
// raw OkHttp response where there was one.
package com.lzy.okgo.model;

import okhttp3.Headers;

public final class Response<T> {
    private T body;
    private Throwable throwable;
    private okhttp3.Response rawResponse;

    public static <T> Response<T> success(T body, okhttp3.Response raw) {
        Response<T> response = new Response<>();
        response.body = body;
        response.rawResponse = raw;
        return response;
    }

    public static <T> Response<T> error(Throwable throwable, okhttp3.Response raw) {
        Response<T> response = new Response<>();
        response.throwable = throwable;
        response.rawResponse = raw;
        return response;
    }

    public T body() {
        return body;
    }

    /** The HTTP status, or -1 when no response came back. */
    public int code() {
        return rawResponse == null ? -1 : rawResponse.code();
    }

    public String message() {
        if (rawResponse != null) return rawResponse.message();
        return throwable == null ? null : throwable.getMessage();
    }

    public Headers headers() {
        return rawResponse == null ? null : rawResponse.headers();
    }

    public Throwable getException() {
        return throwable;
    }

    public boolean isSuccessful() {
        return throwable == null;
    }

    public okhttp3.Response getRawResponse() {
        return rawResponse;
    }
}
