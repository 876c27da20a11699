// Stand-in for the NBS (Tingyun) APM agent, a monitoring service that cannot be had here: it takes the
// settings the app gives and records nothing.
package com.networkbench.agent.impl;

import android.content.Context;

public class NBSAppAgent {
    private static final NBSAppAgent AGENT = new NBSAppAgent();
    private String licenseKey;
    private boolean locationServiceEnabled;
    private static String userIdentifier;

    public static NBSAppAgent setLicenseKey(String key) {
        AGENT.licenseKey = key;
        return AGENT;
    }

    public NBSAppAgent withLocationServiceEnabled(boolean enabled) {
        locationServiceEnabled = enabled;
        return this;
    }

    public void start(Context context) {
    }

    public static void setUserIdentifier(String id) {
        userIdentifier = id;
    }
}
