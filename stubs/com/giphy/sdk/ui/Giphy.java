// Stand-in for the Giphy UI SDK (com.giphy.sdk:ui), which no registry here serves:
// its set-up object. It keeps the key it is given and checks nothing: no Giphy service is asked here.
package com.giphy.sdk.ui;

import android.content.Context;

public class Giphy {
    public static final Giphy INSTANCE = new Giphy();

    private String apiKey;
    private boolean verificationMode;

    private Giphy() {
    }

    public void configure(Context context, String apiKey, boolean verificationMode) {
        this.apiKey = apiKey;
        this.verificationMode = verificationMode;
    }

    public String getApiKey() {
        return apiKey;
    }
}
