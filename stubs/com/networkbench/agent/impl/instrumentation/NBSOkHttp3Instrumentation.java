// Stand-in for the NBS APM agent's OkHttp hook (see com.networkbench.agent.impl.NBSAppAgent): builds the client as given.
package com.networkbench.agent.impl.instrumentation;

import okhttp3.OkHttpClient;

public class NBSOkHttp3Instrumentation {
    public static OkHttpClient builderInit(OkHttpClient.Builder builder) {
        return builder.build();
    }
}
