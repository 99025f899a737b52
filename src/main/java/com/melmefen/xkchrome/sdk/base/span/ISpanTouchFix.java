/*
 * Lets a touch helper tell its TextView whether the current gesture hit a touchable span.
 */
package com.melmefen.xkchrome.sdk.base.span;

public interface ISpanTouchFix {


    void setTouchSpanHit(boolean isHit);

}
