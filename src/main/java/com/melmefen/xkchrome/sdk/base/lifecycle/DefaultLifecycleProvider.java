/*
 * Lifecycle provider whose bindToLifecycle always reports CREATE, never DESTROY.
 */
package com.melmefen.xkchrome.sdk.base.lifecycle;

public class DefaultLifecycleProvider implements LifecycleProvider {

    @Override
    public LifecycleEvent bindToLifecycle() {
        return LifecycleEvent.CREATE;
    }
}
