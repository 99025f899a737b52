/*
 * Team UI settings variant that turns down store customization and the text-color getters. Each
 * such call logs a notice through L.d and leaves the inherited fields untouched. The boolean
 * setters return false so a caller can tell the change was not applied, and the getters return 0.
 * Methods not overridden here keep the behaviour inherited from DefaultTeamUiImpl.
 */
package com.melmefen.xkchrome.sdk.listener.impl;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.melmefen.xkchrome.sdk.listener.UiUpdateInTimeListener;
import com.melmefen.xkchrome.sdk.utils.L;

public class LowTeamUiImpl extends DefaultTeamUiImpl {

    public LowTeamUiImpl(UiUpdateInTimeListener uiUpdateInTimeListener) {
        super(uiUpdateInTimeListener);
    }

    @Override
    public void initStore(Bitmap storeBitmap, Rect iconStoreBannerRect) {
        // The bitmap and rect are not kept and no store-view update is requested.
        L.d("The currently selected package does not support this feature");
    }

    @Override
    public boolean setIconStore(int iconStore) {
        L.d("The currently selected package does not support this feature");
        return false;
    }

    @Override
    public int getIconStore() {
        // Returns 0 without logging, unlike the text-color getters below.
        return 0;
    }

    @Override
    public boolean setIconStoreBanner(int iconStoreBanner) {
        L.d("The currently selected package does not support this feature");
        return false;
    }

    @Override
    public int getTextColorAction() {
        L.d("The currently selected package does not support this feature");
        return 0;
    }

    @Override
    public int getTextColorProductName() {
        L.d("The currently selected package does not support this feature");
        return 0;
    }

    @Override
    public int getTextColorProductPrice() {
        L.d("The currently selected package does not support this feature");
        return 0;
    }

    @Override
    public int getTextColorBold() {
        return 0;
    }
}
