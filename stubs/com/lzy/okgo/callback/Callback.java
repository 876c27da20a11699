// Stand-in for OkGo 3's request callback (see com.lzy.okgo.OkGo).
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

public interface Callback<T> {
    void onStart(Request<T, ? extends Request> request);

    void onSuccess(Response<T> response);

    void onError(Response<T> response);

    void onFinish();

    /** Turns the HTTP response into the body handed to onSuccess; runs on OkHttp's thread. */
    T convertResponse(okhttp3.Response response) throws Throwable;
}
