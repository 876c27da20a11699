package com.zenrebex.menzhionlineschool.Tools.httpUtil;

/**
 * A server reply read with fastjson: its code, message and "object", as JSON text when it is an array or
 * an object.
 */
public class ResultBean {
    private int code;
    private String msg;
    private String object;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getObject() {
        return object;
    }

    public void setObject(String object) {
        this.object = object;
    }
}
