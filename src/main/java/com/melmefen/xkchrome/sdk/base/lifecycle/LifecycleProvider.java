package com.melmefen.xkchrome.sdk.base.lifecycle;

/**
 * Represents a class that is aware of its lifecycle and exposes it as a {@link LifecycleEvent}.
 */
public interface LifecycleProvider {

    /**
     * Returns an {@link LifecycleEvent} that represents the current lifecycle state.
     */
    LifecycleEvent bindToLifecycle();
}
