package com.zenrebex.menzhionlineschool.Tools.httpUtil;

/**
 * The server's envelope, parsed by fastjson: object keeps the "object" value as JSON text, whether it
 * is an object, an array or a plain value.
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
