// Stand-in for Facebook Login (com.facebook.android:facebook-login / facebook-core), which needs a Facebook
// app id and Facebook's servers: a sign-in service, not rebuilt. Only the members the app calls.
package com.facebook;

public interface FacebookCallback<RESULT> {

    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
