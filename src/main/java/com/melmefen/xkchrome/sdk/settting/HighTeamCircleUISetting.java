package com.melmefen.xkchrome.sdk.settting;

import android.graphics.Typeface;

import com.melmefen.xkchrome.sdk.model.enumeration.TeamCircleTheme;
import com.melmefen.xkchrome.sdk.repository.ThemeRepository;

/**
 * Full-feature UI setting. Every call forwards to the ThemeRepository singleton, so all instances
 * read and write the same theme state.
 */
public class HighTeamCircleUISetting implements TeamCircleUISetting {

    private ThemeRepository themeRepository;

    /**
     * The singleton is fetched once here; later calls use this reference.
     */
    public HighTeamCircleUISetting() {
        themeRepository = ThemeRepository.getInstance();
    }

    /**
     * Get color theme
     *
     * @return {@link TeamCircleTheme}
     */
    @Override
    public TeamCircleTheme getTheme() {
        return themeRepository.getTeamCircleTheme();
    }

    /**
     * Set color theme
     *
     * @param teamCircleTheme {@link TeamCircleTheme}
     */
    @Override
    public void setTheme(TeamCircleTheme teamCircleTheme) {
        themeRepository.setTeamCircleTheme(teamCircleTheme);
    }

    /**
     * Set the icon of back
     */
    @Override
    public void setIconBack(int resId) {
        // The resource id is passed through unchanged; no check is made here.
        themeRepository.setIconBack(resId);
    }

    /**
     * Set search icon
     */
    @Override
    public void setIconSearch(int resId) {
        themeRepository.setIconSearch(resId);
    }

    /**
     * Set the logo icon of title
     */
    @Override
    public void setIconLogo(int resId) {
        themeRepository.setIconLogo(resId);
    }


    /**
     * Returns the repository's result. LowTeamCircleUISetting overrides this to refuse without
     * storing.
     */
    @Override
    public boolean setIconStore(int resId) {
        return themeRepository.setIconStore(resId);
    }

    /**
     * Set the user icon
     */
    @Override
    public void setIconUserCenter(int resId) {
        themeRepository.setIconUserCenter(resId);
    }

    /**
     * Set like icon
     */
    @Override
    public void setIconLike(int resId) {
        themeRepository.setIconLike(resId);
    }

    /**
     * Set selected like icon
     */
    @Override
    public void setIconLikeSelected(int resId) {
        themeRepository.setIconLikeSelected(resId);
    }

    /**
     * Set the collection icon
     */
    @Override
    public void setIconFavorite(int resId) {
        themeRepository.setIconFavorite(resId);
    }

    /**
     * Set the selected collection icon
     */
    @Override
    public void setIconFavoriteSelected(int resId) {
        themeRepository.setIconFavoriteSelected(resId);
    }

    /**
     * Set comment icon
     */
    @Override
    public void setIconComment(int resId) {
        themeRepository.setIconComment(resId);
    }

    /**
     * Set sharing icon
     */
    @Override
    public void setIconShare(int resId) {
        themeRepository.setIconShare(resId);
    }

    /**
     * Set the publish icon
     */
    @Override
    public void setIconNewPost(int resId) {
        themeRepository.setIconNewPost(resId);
    }

    /**
     * Set the tag icon
     */
    @Override
    public void setIconTag(int resId) {
        themeRepository.setIconTag(resId);
    }

    /**
     * Set the selected tag icon
     */
    @Override
    public void setIconTagSelected(int resId) {
        themeRepository.setIconTagSelected(resId);
    }

    /**
     * Set the background color of the system interface
     */
    @Override
    public void setSystemBackgroundColor(int color) {
        // The color int is passed through unchanged. Colors and typefaces are applied wherever
        // ThemeRepository is read.
        themeRepository.setSystemBackgroundColor(color);
    }

    /**
     * Set the background color of the effect
     */
    @Override
    public void setBackgroundEffectColor(int color) {
        themeRepository.setBackgroundEffectColor(color);
    }

    /**
     * Set link color
     */
    @Override
    public void setLinkColor(int color) {
        themeRepository.setLinkColor(color);
    }

    /**
     * Set normal font style
     *
     * @param typeface
     * @param color
     */
    @Override
    public void setTextFontRegular(Typeface typeface, int color) {
        // Typeface and color are stored together through one call; there is no separate color-only
        // setter.
        themeRepository.setTextFontRegular(typeface, color);
    }

    /**
     * Set the font style of bold
     *
     * @param typeface
     * @param color
     */
    @Override
    public void setTextFontBold(Typeface typeface, int color) {
        themeRepository.setTextFontBold(typeface, color);
    }

    /**
     * Set font style by product name
     *
     * @param typeface
     * @param color
     */
    @Override
    public void setTextFontProductName(Typeface typeface, int color) {
        themeRepository.setTextFontProductName(typeface, color);
    }

    /**
     * Set the font style of the product price
     *
     * @param typeface
     * @param color
     */
    @Override
    public void setTextFontProductPrice(Typeface typeface, int color) {
        themeRepository.setTextFontProductPrice(typeface, color);
    }

    /**
     * Set the font style of product description
     *
     * @param typeface
     * @param color
     */
    @Override
    public void setTextFontProductDesc(Typeface typeface, int color) {
        // Forwards to the repository's setTextColorProductDesc, passing both the typeface and the
        // color.
        themeRepository.setTextColorProductDesc(typeface, color);
    }

    /**
     * Set font style by action
     *
     * @param typeface
     * @param color
     */
    @Override
    public void setTextFontAction(Typeface typeface, int color) {
        themeRepository.setTextFontAction(typeface, color);
    }
}
