/*
 * Holds one tab of the wrong-question screen: its name, and whether it is selected, which is false
 * until set and read through the get-prefixed getCheck_error.
 */
package com.zenrebex.menzhionlineschool.UI.Home_fragment.Bean;

/**
 * A tab of the wrong-question screen.
 */
public class erroe_bean_top {
    private String error_top_name;
    private boolean check_error;

    public String getError_top_name() {
        return error_top_name;
    }

    public void setError_top_name(String error_top_name) {
        this.error_top_name = error_top_name;
    }

    public boolean getCheck_error() {
        return check_error;
    }

    public void setCheck_error(boolean check_error) {
        this.check_error = check_error;
    }
}
