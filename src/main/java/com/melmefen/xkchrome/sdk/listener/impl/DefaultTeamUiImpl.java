/*
 * Keeps UI theme settings (icon ints, Rects, Typefaces, font path strings and colors) behind the
 * TeamUiListener setters and getters, and sends change notices to the UiUpdateInTimeListener given
 * to the constructor. The logo, search, new-post and user-center setters call the matching update
 * method. The font, favorite, like and comment setters call updateFeedList. The other setters only
 * store the value. Each notifying setter writes its fields before it notifies, so a listener
 * reading back through the getters sees the new values. Subclasses supply the store members,
 * initStore, and the bold, action, product-name and product-price text-color getters.
 */
package com.melmefen.xkchrome.sdk.listener.impl;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;

import com.melmefen.xkchrome.sdk.listener.TeamUiListener;
import com.melmefen.xkchrome.sdk.listener.UiUpdateInTimeListener;

public abstract class DefaultTeamUiImpl implements TeamUiListener {
    /**
     * A null listener passed to the constructor makes the first notifying setter throw
     * NullPointerException. DefaultUiUpdateInTime implements the same interface, so it can be
     * passed here to forward each notice to many listeners.
     */
    protected UiUpdateInTimeListener mUpdateInTimeListener;
    /**
     * Nothing in this class assigns storeBitmap or iconStoreBannerRect, so their getters return
     * null unless a subclass sets them.
     */
    protected Bitmap storeBitmap = null;
    protected Rect iconStoreBannerRect = null;
    protected Rect iconUserCenterRect = null;
    /**
     * All of these start at 0; the explicit value on iconLogo matches the int default. A getter
     * called before its setter therefore returns 0.
     */
    protected int iconLogo = 0, iconSearch, iconNewPost, iconShare, iconBack, textColorRegular, textColorBold, textColorAction, textColorProductName, textColorProductPrice, productDescColor;
    protected Rect iconSearchRect = null, iconNewPostRect = null;
    /**
     * All three fonts start null. Only getTextFontProductPrice replaces null with a default; the
     * regular and bold getters return null until set.
     */
    protected Typeface textFontRegular, textFontBold, textFontProductPrice = null;
    /**
     * The action and product-name fonts are kept as preset path strings, not Typeface objects.
     * linkColor and shareJsonTitle stay null until their setters run.
     */
    protected String textFontAction = "fonts/Roboto-Light.ttf", textFontProductName = "fonts/Roboto-Regular.ttf",linkColor,shareJsonTitle;
    /**
     * iconStoreBanner is assigned only here, so getIconStoreBanner returns 0 unless a subclass
     * writes it.
     */
    protected int iconTagUnSelected = 0, iconFavorite, iconFavoriteSelected, iconStoreBanner = 0, iconTagSelected, iconLike, iconLikeSelected, iconComment, backgroundEffectColor;
    protected int iconStore;
    protected int iconUserCenter;
    protected int iconShareJsonDownload, iconShareJsonDownloadDisable, iconShareJsonUpload;

    public DefaultTeamUiImpl(UiUpdateInTimeListener updateInTimeListener) {
        mUpdateInTimeListener = updateInTimeListener;
    }

    /**
     * Stores the path and color without notifying and always returns true. The path is not
     * checked.
     */
    @Override
    public boolean setTextFontProductName(String textFontPath, int productNameColor) {
        textFontProductName = textFontPath;
        this.textColorProductName = productNameColor;
        return true;
    }

    /**
     * Passing null makes the next getTextFontProductPrice call fall back to the bold-italic
     * default. No notice is sent, and the result is always true.
     */
    @Override
    public boolean setTextFontProductPrice(Typeface textFontProductPrice, int productPriceColor) {
        this.textFontProductPrice = textFontProductPrice;
        this.textColorProductPrice = productPriceColor;
        return true;
    }


    /**
     * Both fields are written before updateUserCenter runs. The Rect is kept by reference, so
     * changing that Rect later changes what getIconUserCenterRect returns.
     */
    @Override
    public void initUserCenter(int iconUserCenter, Rect iconUserCenterRect) {
        this.iconUserCenter = iconUserCenter;
        this.iconUserCenterRect = iconUserCenterRect;
        mUpdateInTimeListener.updateUserCenter();
    }

    @Override
    public void initSearch(int iconSearch, Rect iconSearchRect) {
        this.iconSearch = iconSearch;
        this.iconSearchRect = iconSearchRect;
        mUpdateInTimeListener.updateIconSearch();
    }

    @Override
    public void initNewPost(int iconNewPost, Rect iconNewPostRect) {
        this.iconNewPost = iconNewPost;
        this.iconNewPostRect = iconNewPostRect;
        mUpdateInTimeListener.updateIconNewPost();
    }


    /**
     * Font and color are stored as a pair, then the whole feed list is refreshed; the bold,
     * action, favorite, like and comment setters make the same call.
     */
    @Override
    public void setTextFontRegular(Typeface textFontRegular, int color) {
        this.textFontRegular = textFontRegular;
        this.textColorRegular =color;
        mUpdateInTimeListener.updateFeedList();
    }

    @Override
    public void setTextFontBold(Typeface textFontBold, int color) {
        this.textFontBold = textFontBold;
        this.textColorBold=color;
        mUpdateInTimeListener.updateFeedList();
    }

    @Override
    public void setTextFontAction(String textFontAction, int color) {
        this.textFontAction = textFontAction;
        this.textColorAction=color;
        mUpdateInTimeListener.updateFeedList();
    }


    @Override
    public boolean setIconLogo(int iconLogo) {
        this.iconLogo = iconLogo;
        mUpdateInTimeListener.updateIconLogo();
        return true;
    }

    @Override
    public void setIconFavorite(int iconFavorite) {
        this.iconFavorite = iconFavorite;
        mUpdateInTimeListener.updateFeedList();
    }

    @Override
    public void setIconFavoriteSelected(int iconFavoriteSelected) {
        this.iconFavoriteSelected = iconFavoriteSelected;
        mUpdateInTimeListener.updateFeedList();
    }

    /**
     * Stores into iconTagUnSelected, which getIconTag returns. Neither tag setter notifies, and
     * both always return true.
     */
    @Override
    public boolean setIconTag(int iconTagUnSelected) {
        this.iconTagUnSelected = iconTagUnSelected;
        return true;
    }

    @Override
    public boolean setIconTagSelected(int iconTagSelected) {
        this.iconTagSelected = iconTagSelected;
        return true;
    }


    @Override
    public void setIconLike(int iconLike) {
        this.iconLike = iconLike;
        mUpdateInTimeListener.updateFeedList();
    }

    @Override
    public void setIconLikeSelected(int iconLikeSelected) {
        this.iconLikeSelected = iconLikeSelected;
        mUpdateInTimeListener.updateFeedList();
    }

    @Override
    public void setIconComment(int iconComment) {
        this.iconComment = iconComment;
        mUpdateInTimeListener.updateFeedList();
    }

    /**
     * Unlike initNewPost, this leaves iconNewPostRect as it was; setIconUserCenter and
     * setIconSearch likewise keep their Rects.
     */
    @Override
    public void setIconNewPost(int iconNewPost) {
        this.iconNewPost = iconNewPost;
        mUpdateInTimeListener.updateIconNewPost();
    }

    @Override
    public void setIconUserCenter(int iconUserCenter) {
        this.iconUserCenter = iconUserCenter;
        mUpdateInTimeListener.updateUserCenter();
    }

    @Override
    public void setIconSearch(int iconSearch) {
        this.iconSearch = iconSearch;
        mUpdateInTimeListener.updateIconSearch();
    }

    /**
     * Stores only. No update method runs for the back or share icon.
     */
    @Override
    public void setIconBack(int iconBack) {
        this.iconBack = iconBack;
    }

    @Override
    public void setIconShare(int iconShare) {
        this.iconShare = iconShare;

    }

    /**
     * Stores the raw string, then returns Color.parseColor's ARGB int. For example, "#FF0000"
     * gives 0xFFFF0000 because the six-digit form gets full alpha. The field is written before
     * parsing, so an unparsable string throws IllegalArgumentException yet stays stored for
     * getLinkColor.
     */
    @Override
    public int setLinkColor(String color) {
        this.linkColor=color;
        return Color.parseColor(color);
    }

    /**
     * Stored only, with no notification; setProductDescColor behaves the same way.
     */
    @Override
    public void setBackgroundEffectColor(int color) {
        backgroundEffectColor = color;


    }

    @Override
    public void setProductDescColor(int color) {
        productDescColor = color;
    }

    @Override
    public void setShareJsonIcons(int iconDownload, int iconDownloadDisable, int iconUpload) {
        this.iconShareJsonDownload=iconDownload;
        this.iconShareJsonDownloadDisable=iconDownloadDisable;
        this.iconShareJsonUpload=iconUpload;
    }

    @Override
    public void setShareJsonTitle(String title) {
        this.shareJsonTitle=title;
    }

    @Override
    public Bitmap getStoreBitmap() {
        return storeBitmap;
    }


    @Override
    public Rect getIconStoreBannerRect() {
        return iconStoreBannerRect;
    }

    @Override
    public int getIconUserCenter() {
        return iconUserCenter;
    }

    @Override
    public Rect getIconUserCenterRect() {
        return iconUserCenterRect;
    }

    @Override
    public int getIconLogo() {
        return iconLogo;
    }

    @Override
    public int getIconSearch() {
        return iconSearch;
    }

    @Override
    public Rect getIconSearchRect() {
        return iconSearchRect;
    }

    @Override
    public int getIconNewPost() {
        return iconNewPost;
    }

    @Override
    public Rect getIconNewPostRect() {
        return iconNewPostRect;
    }

    @Override
    public Typeface getTextFontRegular() {
        return textFontRegular;
    }

    @Override
    public int getTextColorRegular() {
        return textColorRegular;
    }

    @Override
    public Typeface getTextFontBold() {
        return textFontBold;
    }

    @Override
    public String getTextFontAction() {
        return textFontAction;
    }

    @Override
    public String getTextFontProductName() {
        return textFontProductName;
    }

    /**
     * When no price font is set, lazily builds a bold-italic Typeface.DEFAULT and caches it in the
     * field. Later calls return that same object until a setter replaces it.
     */
    @Override
    public Typeface getTextFontProductPrice() {
        if (textFontProductPrice == null) {
            textFontProductPrice = Typeface.create(Typeface.DEFAULT, Typeface.BOLD_ITALIC);
        }
        return textFontProductPrice;
    }



    @Override
    public int getIconFavorite() {
        return iconFavorite;
    }

    @Override
    public int getIconFavoriteSelected() {
        return iconFavoriteSelected;
    }

    @Override
    public int getIconTag() {
        return iconTagUnSelected;
    }

    @Override
    public int getIconTagSelected() {
        return iconTagSelected;
    }

    @Override
    public int getIconLike() {
        return iconLike;
    }

    @Override
    public int getIconLikeSelected() {
        return iconLikeSelected;
    }

    @Override
    public int getIconComment() {
        return iconComment;
    }

    @Override
    public int getIconBack() {
        return iconBack;
    }

    @Override
    public int getIconShare() {
        return iconShare;
    }


    @Override
    public int getIconStoreBanner() {
        return iconStoreBanner;
    }

    @Override
    public int getBackgroundEffectColor() {
        return backgroundEffectColor;
    }


    /**
     * Returns the string as passed to setLinkColor, not the parsed int.
     */
    @Override
    public String getLinkColor() {
        return linkColor;
    }

    @Override
    public int getIconShareJsonDownload() {
        return iconShareJsonDownload;
    }

    @Override
    public int getIconShareJsonDownloadDisable() {
        return iconShareJsonDownloadDisable;
    }

    @Override
    public String getShareJsonTitle() {
        return shareJsonTitle;
    }

    @Override
    public int getIconShareJsonUpload() {
        return iconShareJsonUpload;
    }
}
