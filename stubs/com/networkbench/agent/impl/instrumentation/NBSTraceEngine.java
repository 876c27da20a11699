// Stand-in for the NBS APM agent's tracing (see com.networkbench.agent.impl.NBSAppAgent): records nothing.
package com.networkbench.agent.impl.instrumentation;

public class NBSTraceEngine {
    public static void startTracing(String name) {
    }
}
