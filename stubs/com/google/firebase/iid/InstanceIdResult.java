// Stand-in for Firebase Cloud Messaging (com.google.firebase:firebase-messaging / firebase-iid), whose
// token service Robolectric has no way to reach: the result holding this install's token.
package com.google.firebase.iid;

public interface InstanceIdResult {
    String getId();

    String getToken();
}
