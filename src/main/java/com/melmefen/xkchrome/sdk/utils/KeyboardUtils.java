/*
 * Shows or hides the soft keyboard for an EditText, moving focus to the field before showing and
 * clearing its focus before hiding.
 */
package com.melmefen.xkchrome.sdk.utils;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class KeyboardUtils {

    public static void showSoftKeyboardFocus(Context context, EditText editText) {
        editText.requestFocus();
        InputMethodManager mgr = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_IMPLICIT marks the request as not coming directly from the user.
        mgr.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void hideSoftKeyboard(Context context, EditText editText) {
        editText.clearFocus();
        InputMethodManager mgr = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The window token ties the hide request to the window that holds the field; flags of 0
        // add no conditions.
        mgr.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }
}
