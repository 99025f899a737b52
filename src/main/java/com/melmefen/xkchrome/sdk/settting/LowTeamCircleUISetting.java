/*
 * Behaves like its parent's UI settings but refuses the store icon, logging an error and returning
 * false.
 */
package com.melmefen.xkchrome.sdk.settting;

import com.melmefen.xkchrome.sdk.utils.L;

public class LowTeamCircleUISetting extends HighTeamCircleUISetting {

    @Override
    public boolean setIconStore(int resId) {
        L.e("The currently selected package does not support this feature");
        return false;
    }

}
