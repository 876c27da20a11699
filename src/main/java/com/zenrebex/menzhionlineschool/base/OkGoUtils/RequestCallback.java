package com.zenrebex.menzhionlineschool.base.OkGoUtils;

import com.lzy.okgo.model.Response;

import org.json.JSONException;

/**
 * Steps of one request sent through OkGoUtils. onRefreshSuccess means the token was renewed and the
 * caller should send the request again.
 */
public interface RequestCallback {
    void onStart();

    void onSuccess(Response<String> response) throws JSONException;

    void onRefreshSuccess() throws JSONException;

    void onError(Response<String> response);

    void onFinish();
}
