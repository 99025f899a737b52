/*
 * Team UI settings variant that accepts store customization. initStore saves the store bitmap and
 * banner rect into inherited fields and then asks the shared UiUpdateInTimeListener to redraw the
 * store view, and setIconStoreBanner does the same after storing the banner icon. The getters hand
 * back whatever the inherited fields hold.
 */
package com.melmefen.xkchrome.sdk.listener.impl;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.melmefen.xkchrome.sdk.listener.UiUpdateInTimeListener;

public class HighTeamUiImpl extends DefaultTeamUiImpl {

    public HighTeamUiImpl(UiUpdateInTimeListener uiUpdateInTimeListener) {
        super(uiUpdateInTimeListener);
    }

    @Override
    public void initStore(Bitmap storeBitmap, Rect iconStoreBannerRect) {
        this.storeBitmap = storeBitmap;
        this.iconStoreBannerRect = iconStoreBannerRect;
        mUpdateInTimeListener.updateStoreView();
    }

    @Override
    public boolean setIconStore(int iconStore) {
        // Only the field changes and the listener is not notified, so the store view shows the new
        // icon only after a later call such as initStore or setIconStoreBanner triggers a redraw.
        this.iconStore = iconStore;
        return true;
    }

    @Override
    public int getIconStore() {
        return iconStore;
    }

    @Override
    public boolean setIconStoreBanner(int iconStoreBanner) {
        this.iconStoreBanner = iconStoreBanner;
        mUpdateInTimeListener.updateStoreView();
        return true;
    }

    @Override
    public int getTextColorAction() {
        return textColorAction;
    }

    @Override
    public int getTextColorProductName() {
        return textColorProductName;
    }

    @Override
    public int getTextColorProductPrice() {
        return textColorProductPrice;
    }

    @Override
    public int getTextColorBold() {
        // Returns 0 regardless of any stored value.
        return 0;
    }
}
