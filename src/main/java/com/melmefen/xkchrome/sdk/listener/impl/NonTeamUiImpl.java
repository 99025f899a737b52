/*
 * Team UI settings used while the SDK is not registered: every override here logs a request to
 * call register on TeamCircleSDK and keeps none of its arguments. This covers the store,
 * user-center, search and new-post setup, the fonts, the icons, the background effect and link
 * colors, and the text-color getters. Boolean setters return false, setLinkColor and getIconStore
 * return -1, and the text-color getters return 0. getTextColorBold is the one method that returns
 * 0 without logging. Because nothing is stored, a setting made before registration does not carry
 * over; it has to be applied again on the object that replaces this one.
 */
package com.melmefen.xkchrome.sdk.listener.impl;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.Typeface;

import com.melmefen.xkchrome.sdk.listener.UiUpdateInTimeListener;
import com.melmefen.xkchrome.sdk.utils.L;

public class NonTeamUiImpl extends DefaultTeamUiImpl {

    public NonTeamUiImpl(UiUpdateInTimeListener uiUpdateInTimeListener) {
        super(uiUpdateInTimeListener);
    }

    @Override
    public void initStore(Bitmap storeBitmap, Rect iconStoreBannerRect) {
        // Neither the bitmap nor the rect is stored, and unlike HighTeamUiImpl no store-view
        // update is sent to the listener.
        L.d("Please call the 'register' method in the class 'TeamCircleSDK' to register");
    }

    /**
     * The icon id and rect are dropped, so no user-center setup happens until the settings are
     * applied to a registered implementation.
     */
    @Override
    public void initUserCenter(int userCenterIcon, Rect iconUserCenterRect) {
        L.d("Please call the 'register' method in the class 'TeamCircleSDK' to register");
    }

    @Override
    public void initSearch(int searchIcon, Rect iconSearchRect) {
        L.d("Please call the 'register' method in the class 'TeamCircleSDK' to register");
    }

    @Override
    public void initNewPost(int newPostIcon, Rect iconNewPostRect) {
        L.d("Please call the 'register' method in the class 'TeamCircleSDK' to register");
    }

    /**
     * Both the Typeface and the font resource id are ignored; the same holds for the other font
     * setters below.
     */
    @Override
    public void setTextFontRegular(Typeface textFontRegular, int fontResId) {
        L.d("Please call the 'register' method in the class 'TeamCircleSDK' to register");
    }

    @Override
    public void setTextFontBold(Typeface textFontBold, int fontResId) {
        L.d("Please call the 'register' method in the class 'TeamCircleSDK' to register");
    }

    @Override
    public void setTextFontAction(String textFontAction, int fontResId) {
        L.d("Please call the 'register' method in the class 'TeamCircleSDK' to register");
    }

    /**
     * false signals that the product-name font was not applied.
     */
    @Override
    public boolean setTextFontProductName(String textFontProductName, int fontResId) {
        L.d("Please call the 'register' method in the class 'TeamCircleSDK' to register");
        return false;
    }

    @Override
    public boolean setTextFontProductPrice(Typeface textFontProductPrice, int fontResId) {
        L.d("Please call the 'register' method in the class 'TeamCircleSDK' to register");
        return false;
    }

    /**
     * false signals that the logo icon was not applied, matching the other boolean icon setters
     * here.
     */
    @Override
    public boolean setIconLogo(int iconLogo) {
        L.d("Please call the 'register' method in the class 'TeamCircleSDK' to register");
        return false;
    }

    /**
     * The void icon setters give the caller no result, so the log line is the only trace that the
     * value was dropped.
     */
    @Override
    public void setIconFavorite(int iconFavorite) {
        L.d("Please call the 'register' method in the class 'TeamCircleSDK' to register");
    }

    @Override
    public void setIconFavoriteSelected(int iconFavoriteSelected) {
        L.d("Please call the 'register' method in the class 'TeamCircleSDK' to register");
    }

    @Override
    public boolean setIconTag(int iconTag) {
        L.d("Please call the 'register' method in the class 'TeamCircleSDK' to register");
        return false;
    }

    @Override
    public boolean setIconTagSelected(int iconTagSelected) {
        L.d("Please call the 'register' method in the class 'TeamCircleSDK' to register");
        return false;
    }

    @Override
    public void setIconLike(int iconLike) {
        L.d("Please call the 'register' method in the class 'TeamCircleSDK' to register");
    }

    @Override
    public void setIconLikeSelected(int iconLikeSelected) {
        L.d("Please call the 'register' method in the class 'TeamCircleSDK' to register");
    }

    @Override
    public void setIconComment(int iconComment) {
        L.d("Please call the 'register' method in the class 'TeamCircleSDK' to register");
    }


    @Override
    public void setIconUserCenter(int iconUserCenter) {
        L.d("Please call the 'register' method in the class 'TeamCircleSDK' to register");
    }

    @Override
    public void setIconNewPost(int iconNewPost) {
        L.d("Please call the 'register' method in the class 'TeamCircleSDK' to register");
    }

    @Override
    public void setIconSearch(int iconSearch) {
        L.d("Please call the 'register' method in the class 'TeamCircleSDK' to register");
    }

    @Override
    public void setIconBack(int iconBack) {
        L.d("Please call the 'register' method in the class 'TeamCircleSDK' to register");
    }

    @Override
    public boolean setIconStoreBanner(int iconStoreBanner) {
        L.d("Please call the 'register' method in the class 'TeamCircleSDK' to register");
        return false;
    }

    @Override
    public void setBackgroundEffectColor(int backgroundEffectColor) {
        L.d("Please call the 'register' method in the class 'TeamCircleSDK' to register");
    }

    /**
     * Returns -1, not a color, so a caller can tell from the result that nothing was set.
     */
    @Override
    public int setLinkColor(String mLinkColor) {
        L.d("Please call the 'register' method in the class 'TeamCircleSDK' to register");
        return -1;
    }

    @Override
    public boolean setIconStore(int iconStore) {
        L.d("Please call the 'register' method in the class 'TeamCircleSDK' to register");
        return false;
    }

    /**
     * Returns -1 here, while LowTeamUiImpl returns 0, so the unregistered and unsupported states
     * give different results.
     */
    @Override
    public int getIconStore() {
        L.d("Please call the 'register' method in the class 'TeamCircleSDK' to register");
        return -1;
    }

    /**
     * Returns 0 after logging; the same holds for the product-name and product-price color getters
     * below.
     */
    @Override
    public int getTextColorAction() {
        L.d("Please call the 'register' method in the class 'TeamCircleSDK' to register");
        return 0;
    }

    @Override
    public int getTextColorProductName() {
        L.d("Please call the 'register' method in the class 'TeamCircleSDK' to register");
        return 0;
    }

    @Override
    public int getTextColorProductPrice() {
        L.d("Please call the 'register' method in the class 'TeamCircleSDK' to register");
        return 0;
    }

    /**
     * The only override here that returns without logging.
     */
    @Override
    public int getTextColorBold() {
        return 0;
    }
}
