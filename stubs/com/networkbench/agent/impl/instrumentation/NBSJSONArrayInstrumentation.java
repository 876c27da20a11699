// Stand-in for the NBS APM agent's JSON hook (see com.networkbench.agent.impl.NBSAppAgent): the plain Android parse.
package com.networkbench.agent.impl.instrumentation;

import org.json.JSONArray;
import org.json.JSONException;

public class NBSJSONArrayInstrumentation {
    public static JSONArray init(String json) throws JSONException {
        return new JSONArray(json);
    }
}
