package com.melmefen.xkchrome.sdk.settting;

import android.graphics.Typeface;

import com.melmefen.xkchrome.sdk.model.enumeration.TeamCircleTheme;

/**
 * Contract for UI customisation, implemented by HighTeamCircleUISetting and
 * LowTeamCircleUISetting. The two differ only in setIconStore, whose boolean result tells the
 * caller whether the icon was accepted.
 */
public interface TeamCircleUISetting {

    /**
     * Get color theme
     *
     * @return {@link TeamCircleTheme}
     */
    TeamCircleTheme getTheme();

    /**
     * Set color theme
     *
     * @param teamCircleTheme {@link TeamCircleTheme}
     */
    void setTheme(TeamCircleTheme teamCircleTheme);

    /**
     * Set the icon of back
     */
    void setIconBack(int resId);

    /**
     * Set search icon
     */
    void setIconSearch(int resId);

    /**
     * Set the store icon; the lower version setting does not support it
     */
    boolean setIconStore(int resId);

    /**
     * Set the user icon
     */
    void setIconUserCenter(int resId);

    /**
     * Set the logo icon of title
     */
    void setIconLogo(int resId);

    /**
     * Set like icon
     */
    void setIconLike(int resId);

    /**
     * Set selected like icon
     */
    void setIconLikeSelected(int resId);

    /**
     * Set the collection icon
     */
    void setIconFavorite(int resId);

    /**
     * Set the selected collection icon
     */
    void setIconFavoriteSelected(int resId);

    /**
     * Set comment icon
     */
    void setIconComment(int resId);

    /**
     * Set sharing icons
     */
    void setIconShare(int resId);

    /**
     * Set the publish icon
     */
    void setIconNewPost(int resId);

    /**
     * Set the tag icon
     */
    void setIconTag(int resId);

    /**
     * Set the selected tag icon
     */
    void setIconTagSelected(int resId);

    /**
     * Set the background color of the system interface
     */
    void setSystemBackgroundColor(int color);

    /**
     * Set the background color of the effect
     */
    void setBackgroundEffectColor(int color);

    /**
     * Set link color
     */
    void setLinkColor(int color);

    /**
     * Set normal font style
     *
     * @param typeface
     * @param color
     */
    void setTextFontRegular(Typeface typeface, int color);

    /**
     * Set the font style of bold
     *
     * @param typeface
     * @param color
     */
    void setTextFontBold(Typeface typeface, int color);

    /**
     * Set font style by product name
     *
     * @param typeface
     * @param color
     */
    void setTextFontProductName(Typeface typeface, int color);

    /**
     * Set the font style of the product price
     *
     * @param typeface
     * @param color
     */
    void setTextFontProductPrice(Typeface typeface, int color);

    /**
     * Set the font style of product description
     *
     * @param typeface
     * @param color
     */
    void setTextFontProductDesc(Typeface typeface, int color);

    /**
     * Set font style by action
     *
     * @param typeface
     * @param color
     */
    void setTextFontAction(Typeface typeface, int color);
}
