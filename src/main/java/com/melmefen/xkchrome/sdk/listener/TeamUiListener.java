/*
 * Contract for a theme holder. Setters take int icon ids, Rects, Typefaces, font path strings and
 * colors, and getters hand the stored values back. Most values come as set/get pairs. The init
 * methods set an icon together with its Rect, and the share-JSON icons are set in one call but
 * read through three getters.
 */
package com.melmefen.xkchrome.sdk.listener;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.Typeface;

public interface TeamUiListener {
    /**
     * Some setters return boolean instead of void. In DefaultTeamUiImpl, every one it implements
     * returns true.
     */
    boolean setIconLogo(int iconLogo);

    void setIconNewPost(int iconNewPost);

    void setIconSearch(int iconSearch);

    void setIconUserCenter(int iconUserCenter);

    /**
     * Sets an icon and its Rect in one call. The matching getters return each one separately.
     */
    void initUserCenter(int iconUserCenter, Rect iconUserCenterRect);

    void initSearch(int iconSearch, Rect iconSearchRect);

    void initNewPost(int iconNewPost, Rect iconNewPostRect);

    void setTextFontRegular(Typeface textFontRegular, int color);

    void setTextFontBold(Typeface textFontBold, int color);

    void setTextFontAction(String textFontAction, int color);

    boolean setTextFontProductName(String textFontProductName, int color);

    boolean setTextFontProductPrice(Typeface textFontProductPrice, int color);


    void setIconFavorite(int iconFavorite);

    void setIconFavoriteSelected(int iconFavoriteSelected);

    boolean setIconTag(int iconTagUnSelected);

    boolean setIconTagSelected(int iconTagSelected);

    void setIconLike(int iconLike);

    void setIconLikeSelected(int iconLikeSelected);

    void setIconComment(int iconComment);

    void setIconBack(int iconBack);

    void setIconShare(int iconShare);

    /**
     * Takes the color as a string but returns an int, while getLinkColor returns a String.
     * DefaultTeamUiImpl returns the parsed color here and gives the raw string back from the
     * getter.
     */
    int setLinkColor(String linkColor);

    void setBackgroundEffectColor(int backgroundEffectColor);

    void setProductDescColor(int productDescColor);

    void setShareJsonIcons(int iconDownload,int iconDownloadDisable,int iconUpload);

    void setShareJsonTitle(String title);

    Bitmap getStoreBitmap();

    boolean setIconStore(int iconStore);

    int getIconStore();

    boolean setIconStoreBanner(int iconStoreBanner);

    Rect getIconStoreBannerRect();

    /**
     * Takes a Bitmap instead of an icon id, which getStoreBitmap reads back.
     */
    void initStore(Bitmap store, Rect rect);

    int getIconUserCenter();

    Rect getIconUserCenterRect();

    int getIconLogo();

    int getIconSearch();

    Rect getIconSearchRect();

    int getIconNewPost();

    Rect getIconNewPostRect();

    Typeface getTextFontRegular();

    int getTextColorRegular();

    Typeface getTextFontBold();

    int getTextColorBold();

    String getTextFontAction();

    int getTextColorAction();

    String getTextFontProductName();

    int getTextColorProductName();

    Typeface getTextFontProductPrice();

    int getTextColorProductPrice();


    int getIconFavorite();

    int getIconFavoriteSelected();

    int getIconTag();

    int getIconTagSelected();

    int getIconLike();

    int getIconLikeSelected();

    int getIconComment();

    int getIconBack();

    int getIconShare();

    int getIconStoreBanner();

    int getBackgroundEffectColor();

    String getLinkColor();

    int getIconShareJsonDownload();
    int getIconShareJsonDownloadDisable();
    int getIconShareJsonUpload();
    String getShareJsonTitle();
}
