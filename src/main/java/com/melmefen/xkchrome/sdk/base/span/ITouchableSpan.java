/*
 * Span contract that the touch helper drives: it toggles the pressed state and delivers the click.
 */
package com.melmefen.xkchrome.sdk.base.span;

import android.view.View;

public interface ITouchableSpan {

    void onClick(View view);

    void setPressed(boolean isSelected);

}
