/*
 * Callbacks for host lifecycle events and activity results, which the fragment and helper relay.
 */
package com.melmefen.xkchrome.sdk.lifecycle;

import android.content.Intent;

public interface LifecycleListener {

    void onStart();
    void onPause();
    void onStop();
    void onResume();
    void onDestroy();
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
