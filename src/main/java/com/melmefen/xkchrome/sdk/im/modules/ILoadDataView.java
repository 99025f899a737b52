/*
 * Contract for a view that can hand back the Android Context its loading logic needs.
 */
package com.melmefen.xkchrome.sdk.im.modules;

import android.content.Context;

public interface ILoadDataView {
    Context context();
}
