// Stand-in for Facebook Login (com.facebook.android:facebook-login / facebook-core), which needs a Facebook
// app id and Facebook's servers: a sign-in service, not rebuilt. Only the members the app calls.
// The token the login hands back; it keeps the profile the login screen returned, which the "me"
// request (GraphRequest.newMeRequest) answers from.
package com.facebook;

import org.json.JSONObject;

public class AccessToken {

    private final String token;
    private final JSONObject profile;

    public AccessToken(String token, JSONObject profile) {
        this.token = token;
        this.profile = profile;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return profile.optString("id");
    }

    JSONObject getProfile() {
        return profile;
    }
}
