// Stand-in for the NBS APM agent's tracing (see com.networkbench.agent.impl.NBSAppAgent): a trace, which records nothing.
package com.networkbench.agent.impl.instrumentation;

public class NBSTraceUnit {
}
