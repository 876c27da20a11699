// Stand-in for OkGo 3's DeleteRequest (see com.lzy.okgo.OkGo).
package com.lzy.okgo.request;

import com.lzy.okgo.request.base.Request;

public class DeleteRequest<T> extends Request<T, DeleteRequest<T>> {
    public DeleteRequest(String url) {
        super(url);
    }

    @Override
    protected String method() {
        return "DELETE";
    }
}
