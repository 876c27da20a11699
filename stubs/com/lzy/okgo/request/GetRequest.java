// Stand-in for OkGo 3's GetRequest (see com.lzy.okgo.OkGo).
package com.lzy.okgo.request;

import com.lzy.okgo.request.base.Request;

public class GetRequest<T> extends Request<T, GetRequest<T>> {
    public GetRequest(String url) {
        super(url);
    }

    @Override
    protected String method() {
        return "GET";
    }
}
