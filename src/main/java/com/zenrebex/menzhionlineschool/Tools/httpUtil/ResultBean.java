package com.zenrebex.menzhionlineschool.Tools.httpUtil;

/**
 * The server's reply envelope as fastjson reads it: the "object" value, nested JSON kept as its text.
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
