/*
 * The two lifecycle states that a LifecycleProvider can report.
 */
package com.melmefen.xkchrome.sdk.base.lifecycle;

public enum LifecycleEvent {

    CREATE,

    DESTROY,

}
