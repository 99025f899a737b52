/*
 * Ties a caller's listener to the lifecycle of the activity that shows a given view. When the view
 * is attached to a window, the helper walks up to its AppCompatActivity. There it finds or adds a
 * tagged LifecycleEmptyFragment and points it at an inner relay. The relay logs each event and
 * passes it to the caller's listener. bindToLifecycle reports CREATE until the relayed onDestroy
 * sets DESTROY.
 */
package com.melmefen.xkchrome.sdk.lifecycle;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.melmefen.xkchrome.sdk.base.lifecycle.LifecycleEvent;
import com.melmefen.xkchrome.sdk.base.lifecycle.LifecycleProvider;
import com.elvishew.xlog.XLog;

public class LifecycleHelper implements LifecycleProvider {

    private static final String TAG = "LifecycleHelper";

    /**
     * Stays null until the view is attached and an AppCompatActivity is found.
     */
    private LifecycleEmptyFragment lifecycleEmptyFragment;
    /**
     * May be set before or after attachment, because the relay reads this field on every event.
     */
    private LifecycleListener lifecycleListener;
    private View view;

    /**
     * Starts at CREATE and changes only to DESTROY; no other event updates it.
     */
    private LifecycleEvent lifecycleEvent = LifecycleEvent.CREATE;

    public LifecycleHelper(View view){
        // With a null view no attach listener is registered, so no fragment is created and the
        // state stays CREATE.
        if (view == null) {
            XLog.e("Init LifecycleHelper failed. view is null.");
            return;
        }
        this.view = view;
        // Only the first attachment runs the lookup, because the first detachment removes this
        // listener.
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View view) {
                AppCompatActivity activity = getActivity();
                if(activity == null){
                    XLog.e("Init LifecycleHelper failed. Cannot get activity.");
                    return;
                }
                lifecycleEmptyFragment = getLifecycleEmptyFragment(activity);
                lifecycleEmptyFragment.setLifecycleListener(originLifecycleListener);
            }

            @Override
            public void onViewDetachedFromWindow(View view) {
                view.removeOnAttachStateChangeListener(this);
            }
        });
    }

    /**
     * Recurses up the parent chain until a view's context is an Activity. Each step overwrites the
     * view field with its parent, so a later call starts from where the last one stopped. For
     * example, if the view's context is not an Activity but its parent's is, one recursion returns
     * the parent's activity.
     */
    public AppCompatActivity getActivity() {
        if (view == null){
            return null;
        }
        Context context = view.getContext();
        if(context instanceof Activity){
            // A plain Activity yields null here instead of the walk going further up, since only
            // AppCompatActivity offers the support fragment manager used below.
            return context instanceof AppCompatActivity ? (AppCompatActivity) context : null;
        }
        Object parent = view.getParent();
        view = parent instanceof View ? (View) parent : null;
        if(view == null){
            return null;
        }
        return getActivity();
    }

    private LifecycleEmptyFragment getLifecycleEmptyFragment(AppCompatActivity activity){
        return getLifeListenerFragment(activity.getSupportFragmentManager());
    }

    private LifecycleEmptyFragment getLifeListenerFragment(FragmentManager manager) {
        // The fixed tag lets helpers in one activity share one fragment. Whichever helper attaches
        // last becomes its listener.
        LifecycleEmptyFragment lifecycleEmptyFragment = (LifecycleEmptyFragment) manager.findFragmentByTag("FeedView");
        if (lifecycleEmptyFragment == null) {
            lifecycleEmptyFragment = new LifecycleEmptyFragment();
            // commitAllowingStateLoss lets the add go through after the activity has saved its
            // state. The commit runs asynchronously, so a lookup made before it executes will not
            // find this fragment yet.
            manager.beginTransaction().add(lifecycleEmptyFragment, "FeedView").commitAllowingStateLoss();
        }
        return lifecycleEmptyFragment;
    }

    public void setLifecycleListener(LifecycleListener lifecycleListener) {
        this.lifecycleListener = lifecycleListener;
    }

    public LifecycleEmptyFragment getLifecycleEmptyFragment(){
        return lifecycleEmptyFragment;
    }

    /**
     * Installed on the fragment; it logs every event except activity results before passing each
     * one on.
     */
    private LifecycleListener originLifecycleListener = new LifecycleListener() {
        @Override
        public void onStart() {
            XLog.d("LifecycleHelper onStart()");
            if(lifecycleListener != null){
                lifecycleListener.onStart();
            }
        }

        @Override
        public void onResume() {
            XLog.d("LifecycleHelper onResume()");
            if(lifecycleListener != null){
                lifecycleListener.onResume();
            }
        }

        @Override
        public void onPause() {
            XLog.d("LifecycleHelper onPause()");
            if(lifecycleListener != null){
                lifecycleListener.onPause();
            }
        }

        @Override
        public void onStop() {
            XLog.d("LifecycleHelper onStop()");
            if(lifecycleListener != null){
                lifecycleListener.onStop();
            }
        }

        @Override
        public void onDestroy() {
            XLog.d("LifecycleHelper onDestroy()");
            if(lifecycleListener != null){
                lifecycleListener.onDestroy();
            }
            // Set after the caller's onDestroy runs, so bindToLifecycle still reports CREATE
            // during that callback.
            lifecycleEvent = LifecycleEvent.DESTROY;
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            if(lifecycleListener != null){
                lifecycleListener.onActivityResult(requestCode, resultCode, data);
            }
        }
    };

    @Override
    public LifecycleEvent bindToLifecycle() {
        return lifecycleEvent;
    }
}
