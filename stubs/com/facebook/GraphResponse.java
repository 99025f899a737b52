// Stand-in for Facebook Login (com.facebook.android:facebook-login / facebook-core), which needs a Facebook
// app id and Facebook's servers: a sign-in service, not rebuilt. Only the members the app calls.
package com.facebook;

import org.json.JSONObject;

public class GraphResponse {

    private final JSONObject jsonObject;

    GraphResponse(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }

    public JSONObject getJSONObject() {
        return jsonObject;
    }
}
