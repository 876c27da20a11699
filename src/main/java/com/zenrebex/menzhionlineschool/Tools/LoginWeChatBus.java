package com.zenrebex.menzhionlineschool.Tools;

/**
 * WeChat's answer to a sign-in request, posted on EventBus to the login screens: the auth code, empty when
 * the user refused or the sign-in failed.
 */
public class LoginWeChatBus {
    private final String code;

    public LoginWeChatBus(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
