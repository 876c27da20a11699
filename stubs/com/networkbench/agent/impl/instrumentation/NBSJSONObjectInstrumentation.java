// Stand-in for the NBS APM agent's JSON hook (see com.networkbench.agent.impl.NBSAppAgent): the plain Android parse.
package com.networkbench.agent.impl.instrumentation;

import org.json.JSONException;
import org.json.JSONObject;

public class NBSJSONObjectInstrumentation {
    public static JSONObject init(String json) throws JSONException {
        return new JSONObject(json);
    }
}
