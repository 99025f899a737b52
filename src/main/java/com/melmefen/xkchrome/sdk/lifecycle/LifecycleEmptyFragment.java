/*
 * A fragment that forwards its own lifecycle callbacks and activity results to at most one
 * listener. Each override first calls the superclass and then calls the listener, if one is set,
 * with the same arguments. Code that is not a fragment can use it to follow the events of the
 * activity that hosts it.
 */
package com.melmefen.xkchrome.sdk.lifecycle;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

public class LifecycleEmptyFragment extends Fragment {

    /**
     * Null until setLifecycleListener is called; every callback skips forwarding while it is null.
     */
    private LifecycleListener mLifecycleListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Replaces any earlier listener, since the fragment holds only one; passing null stops
     * forwarding.
     */
    public void setLifecycleListener(LifecycleListener lifecycleListener){
        this.mLifecycleListener = lifecycleListener;
    }

    @Override
    public void onStart() {
        super.onStart();
        if(mLifecycleListener != null){
            mLifecycleListener.onStart();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if(mLifecycleListener != null){
            mLifecycleListener.onPause();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if(mLifecycleListener != null){
            mLifecycleListener.onStop();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if(mLifecycleListener != null){
            mLifecycleListener.onResume();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(mLifecycleListener != null){
            mLifecycleListener.onDestroy();
        }
    }

    /**
     * Results reach the listener after the superclass handles them, with the request code, result
     * code and data unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(mLifecycleListener != null){
            mLifecycleListener.onActivityResult(requestCode, resultCode, data);
        }
    }
}
