package com.zenrebex.menzhionlineschool.Tools.httpUtil;

/**
 * A server reply read with fastjson: its "object", as JSON text when it is an array or an object.
 */
public class ResultBean {
    private String object;

    public String getObject() {
        return object;
    }

    public void setObject(String object) {
        this.object = object;
    }
}
