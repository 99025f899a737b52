/*
 * Holds the SDK's light or dark theme choice and hands the rest of the SDK theme-dependent
 * drawable resource ids, color ints, typefaces and a content text size. One shared instance is
 * built lazily by getInstance, which loads the stored theme from MMKV before any caller can see
 * the instance; setTeamCircleTheme changes both the in-memory value and the stored string. Most
 * getters follow one pattern: a nonzero value set through the matching setter wins, and otherwise
 * the current theme picks between a dark and a light resource. Color and drawable lookups go
 * through ContextCompat with the context from TeamCircleSDK and are resolved again on every call,
 * while icon getters only return resource ids. Helpers at the end read raw numbers, strings and
 * ids from resources and theme attributes.
 */
package com.melmefen.xkchrome.sdk.repository;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;

import androidx.core.content.ContextCompat;

import com.tencent.mmkv.MMKV;
import com.melmefen.xkchrome.sdk.R;
import com.melmefen.xkchrome.sdk.TeamCircleSDK;
import com.melmefen.xkchrome.sdk.model.enumeration.TeamCircleTheme;

/**
 * Nothing is cached per theme: each getter decides at call time, so the next call after a theme
 * change already sees it without rebuilding any state. Overrides stay in force across theme
 * changes, because setTeamCircleTheme never clears them.
 */
public class ThemeRepository {
    /**
     * MMKV key for the theme's string form; init and setTeamCircleTheme must agree on it, and if
     * the key changes, a previously stored choice is no longer found and init falls back to DARK.
     */
    private static final String APP_THEME = "app_theme";
    /**
     * volatile is what makes the double-checked locking in getInstance work: a thread that reads a
     * non-null reference is guaranteed to also see the fields that init wrote before publication.
     */
    private static volatile ThemeRepository mInstance = null;
    /**
     * Starts as DARK but is overwritten by init from storage before the instance is handed out, so
     * this initial value is only seen during init itself.
     */
    private TeamCircleTheme teamCircleTheme = TeamCircleTheme.DARK;
    /**
     * Override slots: depending on the getter each holds a drawable resource id, an ARGB color
     * int, or for contentTextSize a plain number. Every getter treats 0, the int default, as not
     * set and falls back to the theme resource. So passing 0 to a setter restores the default, and
     * a fully transparent color, whose ARGB value is 0, cannot be kept as an override.
     */
    protected int systemBackgroundColor, secondaryTextColor, backgroundEffectColor, splitLineColor,
            mainTextColor, mainColor, assistTextColor, loadingBackgroundColor, iconSearch,
            feedProductSelectedBackgroundColor, feedFavouriteBackgroundColor, feedDownloadShareJsonBackgroundColor,
            iconTag, iconTagSelected, commentInputBackgroundColor, iconLike, iconLikeSelected, iconFavorite,
            iconFavoriteSelected, iconComment, iconShare, iconMessage, iconNewPost, iconStore, iconUserCenter,
            iconLogo, iconBack, iconCommentSend, iconCommentSendDisable, iconFeedMore, assistColor1, assistColor2,
            feedProductBackgroundColor, placeHolderDrawable, linkColor,iconCommentCamera, iconCommentCameraDisable,
            iconCommentGif,iconCommentGifDisable, iconCommentReplyCancel, contentTextSize,textColorProductName,
            textColorRegular,textColorBold,textColorProductPrice,textColorProductDesc,textColorAction;
    /**
     * Custom fonts have no theme fallback, so each Typeface getter returns null until the matching
     * setter has been called, and callers must handle that.
     */
    protected Typeface textFontRegular, textFontBold, textFontProductName, textFontProductDesc,
            textFontProductPrice, textFontAction;
    private Bitmap placeHolderBitmap;

    /**
     * Private, so the single instance can only come from getInstance, which is also what
     * guarantees that init has run on it.
     */
    private ThemeRepository() {
    }

    public static ThemeRepository getInstance() {
        // Lock-free fast path once the instance exists; only the first callers pay for
        // synchronization.
        if (mInstance == null) {
            synchronized (ThemeRepository.class) {
                // Checked again under the lock because another thread may have created the
                // instance while this one was waiting to enter.
                if (mInstance == null) {
                    // Built and initialised in a local first and only then assigned to the shared
                    // field, so no thread can obtain an instance whose stored theme has not been
                    // loaded yet.
                    ThemeRepository instance = new ThemeRepository();
                    instance.init();
                    mInstance = instance;
                }
            }
        }
        // After the first successful call this always returns the same object, for the life of the
        // class loader.
        return mInstance;
    }

    private void init() {
        // A missing key reads as null because of the null default, and TextUtils.isEmpty treats
        // null and an empty string alike.
        String theme = MMKV.defaultMMKV().getString(APP_THEME, null);
        if (TextUtils.isEmpty(theme)) {
            // On first run, or when the stored value is empty, DARK is chosen and written back so
            // later launches read it directly from storage.
            theme = TeamCircleTheme.DARK.toString();
            MMKV.defaultMMKV().putString(APP_THEME, theme);
        }
        // valueOf needs the stored string to equal a constant's name exactly; any other string
        // throws IllegalArgumentException here, and therefore out of the first getInstance call.
        this.teamCircleTheme = TeamCircleTheme.valueOf(theme);
    }

    public void setTeamCircleTheme(final TeamCircleTheme teamCircleTheme) {
        // A null argument is ignored, and choosing the theme already in use skips the storage
        // write. Overrides set earlier are kept and still take priority over the new theme's
        // defaults.
        if (teamCircleTheme != null && this.teamCircleTheme != teamCircleTheme) {
            this.teamCircleTheme = teamCircleTheme;
            // The change is visible in memory immediately and is persisted so that init restores
            // it on the next launch.
            MMKV.defaultMMKV().putString(APP_THEME, teamCircleTheme.toString());
        }
    }

    public TeamCircleTheme getTeamCircleTheme() {
        return teamCircleTheme;
    }

    /**
     * Worked example of the shared pattern: with no override and the DARK theme this returns
     * R.drawable.dark_back; after setIconBack(x) with x nonzero it returns x under either theme;
     * setIconBack(0) brings back the theme default.
     */
    public int getIconBack() {
        if (iconBack != 0) {
            return iconBack;
        }
        if (teamCircleTheme == TeamCircleTheme.DARK) {
            return R.drawable.dark_back;
        } else {
            return R.drawable.light_back;
        }
    }

    public void setIconBack(int iconBack) {
        this.iconBack = iconBack;
    }

    public int getIconSearch() {
        if (iconSearch != 0) {
            return iconSearch;
        }
        if (teamCircleTheme == TeamCircleTheme.DARK) {
            return R.drawable.dark_circle_search;
        } else {
            return R.drawable.light_circle_search;
        }
    }

    public int getIconMessage() {
        if (iconMessage != 0) {
            return iconMessage;
        }
        if (teamCircleTheme == TeamCircleTheme.DARK) {
            return R.drawable.dark_circle_message;
        } else {
            return R.drawable.light_circle_message;
        }
    }

    public void setIconSearch(int iconSearch) {
        this.iconSearch = iconSearch;
    }

    /**
     * Unlike the other icons there is no theme default, so this returns 0 until setIconLogo is
     * called, and callers must be ready for 0.
     */
    public int getIconLogo() {
        return iconLogo;
    }

    public void setIconLogo(int iconLogo) {
        this.iconLogo = iconLogo;
    }

    public int getIconStore() {
        if (iconStore != 0) {
            return iconStore;
        }
        if (teamCircleTheme == TeamCircleTheme.DARK) {
            return R.drawable.dark_circle_store;
        } else {
            return R.drawable.light_circle_store;
        }
    }

    /**
     * Always returns true; the result says nothing about whether the given id refers to a usable
     * drawable.
     */
    public boolean setIconStore(int iconStore) {
        this.iconStore = iconStore;
        return true;
    }

    public int getIconUserCenter() {
        if (iconUserCenter != 0) {
            return iconUserCenter;
        }
        if (teamCircleTheme == TeamCircleTheme.DARK) {
            return R.drawable.dark_circle_profile;
        } else {
            return R.drawable.light_circle_profile;
        }
    }

    public void setIconUserCenter(int iconUserCenter) {
        this.iconUserCenter = iconUserCenter;
    }

    public int getIconLike() {
        if (iconLike != 0) {
            return iconLike;
        }
        if (teamCircleTheme == TeamCircleTheme.DARK) {
            return R.drawable.dark_circle_like;
        } else {
            return R.drawable.light_circle_like;
        }
    }

    public void setIconLike(int iconLike) {
        this.iconLike = iconLike;
    }

    public int getIconLikeSelected() {
        if (iconLikeSelected != 0) {
            return iconLikeSelected;
        }
        if (teamCircleTheme == TeamCircleTheme.DARK) {
            return R.drawable.dark_circle_like_sel;
        } else {
            return R.drawable.light_circle_like_ed;
        }
    }

    public void setIconLikeSelected(int iconLikeSelected) {
        this.iconLikeSelected = iconLikeSelected;
    }

    public int getIconFavorite() {
        if (iconFavorite != 0) {
            return iconFavorite;
        }
        if (teamCircleTheme == TeamCircleTheme.DARK) {
            return R.drawable.dark_circle_favor;
        } else {
            return R.drawable.light_circle_favor;
        }
    }

    public void setIconFavorite(int iconFavorite) {
        this.iconFavorite = iconFavorite;
    }

    public int getIconFavoriteSelected() {
        if (iconFavoriteSelected != 0) {
            return iconFavoriteSelected;
        }
        if (teamCircleTheme == TeamCircleTheme.DARK) {
            return R.drawable.dark_circle_favor_sel;
        } else {
            return R.drawable.light_circle_favor_ed;
        }
    }

    public void setIconFavoriteSelected(int iconFavoriteSelected) {
        this.iconFavoriteSelected = iconFavoriteSelected;
    }

    public int getIconComment() {
        if (iconComment != 0) {
            return iconComment;
        }
        if (teamCircleTheme == TeamCircleTheme.DARK) {
            return R.drawable.dark_circle_comment;
        } else {
            return R.drawable.light_circle_comment;
        }
    }

    public void setIconComment(int iconComment) {
        this.iconComment = iconComment;
    }

    public int getIconShare() {
        if (iconShare != 0) {
            return iconShare;
        }
        if (teamCircleTheme == TeamCircleTheme.DARK) {
            return R.drawable.dark_share;
        } else {
            return R.drawable.light_share;
        }
    }

    public void setIconShare(int iconShare) {
        this.iconShare = iconShare;
    }

    public int getIconNewPost() {
        if (iconNewPost != 0) {
            return iconNewPost;
        }
        if (teamCircleTheme == TeamCircleTheme.DARK) {
            return R.drawable.dark_circle_add;
        } else {
            return R.drawable.light_circle_add;
        }
    }

    public void setIconNewPost(int iconNewPost) {
        this.iconNewPost = iconNewPost;
    }

    public int getIconTag() {
        if (iconTag != 0) {
            return iconTag;
        }
        if (teamCircleTheme == TeamCircleTheme.DARK) {
            return R.drawable.dark_ready_to_post_tag;
        } else {
            return R.drawable.light_ready_to_post_tag;
        }
    }

    public void setIconTag(int iconTag) {
        this.iconTag = iconTag;
    }

    public int getIconTagSelected() {
        if (iconTagSelected != 0) {
            return iconTagSelected;
        }
        if (teamCircleTheme == TeamCircleTheme.DARK) {
            return R.drawable.dark_product_selected;
        } else {
            return R.drawable.light_product_selected;
        }
    }

    public void setIconTagSelected(int iconTagSelected) {
        this.iconTagSelected = iconTagSelected;
    }

    /**
     * Reads the theme through getInstance instead of the field. Because the constructor is private
     * and the only instance is created there, this is the same object, so the answer matches
     * reading teamCircleTheme directly.
     */
    public int getIconCommentCamera() {
        if (iconCommentCamera != 0) {
            return iconCommentCamera;
        }
        if (ThemeRepository.getInstance().getTeamCircleTheme() == TeamCircleTheme.DARK) {
            return R.drawable.dark_comment_photo;
        } else {
            return R.drawable.light_camera;
        }
    }

    public void setIconCommentCamera(int iconCommentCamera) {
        this.iconCommentCamera = iconCommentCamera;
    }

    public int getIconCommentCameraDisable() {
        if (iconCommentCameraDisable != 0) {
            return iconCommentCameraDisable;
        }
        if (ThemeRepository.getInstance().getTeamCircleTheme() == TeamCircleTheme.DARK) {
            return R.drawable.dark_comment_photo_disabled;
        } else {
            return R.drawable.light_camera_disabled;
        }
    }

    public void setIconCommentCameraDisable(int iconCommentCameraDisable) {
        this.iconCommentCameraDisable = iconCommentCameraDisable;
    }

    public void setIconCommentGif(int iconCommentGif) {
        this.iconCommentGif = iconCommentGif;
    }

    public int getIconCommentGif() {
        if (iconCommentGif != 0) {
            return iconCommentGif;
        }
        if (ThemeRepository.getInstance().getTeamCircleTheme() == TeamCircleTheme.DARK) {
            return R.drawable.dark_comment_gif;
        } else {
            return R.drawable.light_gif;
        }
    }

    public void setIconCommentGifDisable(int iconCommentGifDisable) {
        this.iconCommentGifDisable = iconCommentGifDisable;
    }

    public int getIconCommentGifDisable() {
        if (iconCommentGifDisable != 0) {
            return iconCommentGifDisable;
        }
        if (ThemeRepository.getInstance().getTeamCircleTheme() == TeamCircleTheme.DARK) {
            return R.drawable.dark_comment_gif_disabled;
        } else {
            return R.drawable.light_gif_disabled;
        }
    }

    public void setIconCommentSend(int iconCommentSend) {
        this.iconCommentSend = iconCommentSend;
    }

    public int getIconCommentSend() {
        if (iconCommentSend != 0) {
            return iconCommentSend;
        }
        if (ThemeRepository.getInstance().getTeamCircleTheme() == TeamCircleTheme.DARK) {
            return R.drawable.dark_send;
        } else {

            return R.drawable.light_send;
        }
    }

    public int getIconCommentSendDisable() {
        if (iconCommentSendDisable != 0) {
            return iconCommentSendDisable;
        }
        if (ThemeRepository.getInstance().getTeamCircleTheme() == TeamCircleTheme.DARK) {
            return R.drawable.dark_send_default;
        } else {

            return R.drawable.light_send_default;
        }
    }

    public void setIconCommentSendDisable(int iconCommentSendDisable) {
        this.iconCommentSendDisable = iconCommentSendDisable;
    }

    public int getIconFeedMore() {
        if (iconFeedMore != 0) {
            return iconFeedMore;
        }
        if (ThemeRepository.getInstance().getTeamCircleTheme() == TeamCircleTheme.DARK) {
            return R.drawable.dark_circle_more;
        } else {
            return R.drawable.light_more;
        }
    }

    public void setIconFeedMore(int iconFeedMore) {
        this.iconFeedMore = iconFeedMore;
    }

    public int getIconCommentReplyCancel() {
        if (iconCommentReplyCancel != 0) {
            return iconCommentReplyCancel;
        }
        if (ThemeRepository.getInstance().getTeamCircleTheme() == TeamCircleTheme.DARK) {
            return R.drawable.dark_comment_reply_close;
        } else {
            return R.drawable.light_comment_reply_close;
        }
    }

    public void setIconCommentReplyCancel(int iconCommentReplyCancel) {
        this.iconCommentReplyCancel = iconCommentReplyCancel;
    }

    /**
     * No override slot: the default avatar always follows the current theme.
     */
    public int getIconDefaultAvatar() {
        if (teamCircleTheme == TeamCircleTheme.DARK) {
            return R.drawable.dark_default_avatar;
        } else {
            return R.drawable.light_default_avatar;
        }
    }

    /**
     * Resource id for image placeholders; same override-then-theme rule, with the theme read
     * through the shared instance.
     */
    public int getPlaceHolderDrawable() {
        if (placeHolderDrawable != 0) {
            return placeHolderDrawable;
        }
        if (ThemeRepository.getInstance().getTeamCircleTheme() == TeamCircleTheme.DARK) {
            return R.drawable.dark_rectangle_placeholder;
        } else {
            return R.drawable.light_rectangle_placeholder;
        }
    }

    public void setPlaceHolderDrawable(int placeHolderDrawable) {
        this.placeHolderDrawable = placeHolderDrawable;
    }

    /**
     * Color getters resolve the resource on every call through ContextCompat.getColor with the
     * context that TeamCircleSDK supplies, so they can only be used once that context is
     * available. Icon getters have no such requirement, since they return ids only.
     */
    public int getBackgroundEffectColor() {
        if (backgroundEffectColor != 0) {
            return backgroundEffectColor;
        }
        if (teamCircleTheme == TeamCircleTheme.DARK) {
            return ContextCompat.getColor(TeamCircleSDK.getInstance().getContext(), R.color.dark_background_effect_color);
        } else {
            return ContextCompat.getColor(TeamCircleSDK.getInstance().getContext(), R.color.light_background_effect_color);
        }
    }

    public void setBackgroundEffectColor(int backgroundEffectColor) {
        this.backgroundEffectColor = backgroundEffectColor;
    }

    /**
     * Without an override, links use the same main color resources as getMainColor, but the two
     * overrides are independent: setMainColor leaves the link color alone and setLinkColor leaves
     * the main color alone.
     */
    public int getLinkColor() {
        if (linkColor != 0) {
            return linkColor;
        }
        if (teamCircleTheme == TeamCircleTheme.DARK) {
            return ContextCompat.getColor(TeamCircleSDK.getInstance().getContext(), R.color.dark_main_color);
        } else {
            return ContextCompat.getColor(TeamCircleSDK.getInstance().getContext(), R.color.light_main_color);
        }
    }

    public void setLinkColor(int linkColor) {
        this.linkColor = linkColor;
    }

    /**
     * Background for SDK screens; an override here replaces the theme background for both themes
     * at once.
     */
    public int getSystemBackgroundColor() {
        if (systemBackgroundColor != 0) {
            return systemBackgroundColor;
        }
        if (teamCircleTheme == TeamCircleTheme.DARK) {
            return ContextCompat.getColor(TeamCircleSDK.getInstance().getContext(), R.color.dark_background_color);
        } else {
            return ContextCompat.getColor(TeamCircleSDK.getInstance().getContext(), R.color.light_background_color);
        }
    }

    public void setSystemBackgroundColor(int systemBackgroundColor) {
        this.systemBackgroundColor = systemBackgroundColor;
    }

    public int getSplitLineColor() {
        if (splitLineColor != 0) {
            return splitLineColor;
        }
        if (teamCircleTheme == TeamCircleTheme.DARK) {
            return ContextCompat.getColor(TeamCircleSDK.getInstance().getContext(), R.color.dark_split_line_color);
        } else {
            return ContextCompat.getColor(TeamCircleSDK.getInstance().getContext(), R.color.light_split_line_color);
        }
    }

    public void setSplitLineColor(int splitLineColor) {
        this.splitLineColor = splitLineColor;
    }

    public int getAssistColor1() {
        if (assistColor1 != 0) {
            return assistColor1;
        }
        if (teamCircleTheme == TeamCircleTheme.DARK) {
            return ContextCompat.getColor(TeamCircleSDK.getInstance().getContext(), R.color.dark_assist_color1);
        } else {
            return ContextCompat.getColor(TeamCircleSDK.getInstance().getContext(), R.color.light_assist_color1);
        }
    }

    public void setAssistColor1(int assistColor1) {
        this.assistColor1 = assistColor1;
    }

    public int getAssistColor2() {
        if (assistColor2 != 0) {
            return assistColor2;
        }
        if (teamCircleTheme == TeamCircleTheme.DARK) {
            return ContextCompat.getColor(TeamCircleSDK.getInstance().getContext(), R.color.dark_assist_color2);
        } else {
            return ContextCompat.getColor(TeamCircleSDK.getInstance().getContext(), R.color.light_assist_color2);
        }
    }

    public void setAssistColor2(int assistColor2) {
        this.assistColor2 = assistColor2;
    }

    /**
     * Background used while content loads; the same zero-means-unset rule applies, so an
     * intentionally transparent override falls back to the theme color.
     */
    public int getLoadingBackgroundColor() {
        if (loadingBackgroundColor != 0) {
            return loadingBackgroundColor;
        }
        if (teamCircleTheme == TeamCircleTheme.DARK) {
            return ContextCompat.getColor(TeamCircleSDK.getInstance().getContext(), R.color.dark_loading_background_color);
        } else {
            return ContextCompat.getColor(TeamCircleSDK.getInstance().getContext(), R.color.light_loading_background_color);
        }
    }

    public void setLoadingBackgroundColor(int loadingBackgroundColor) {
        this.loadingBackgroundColor = loadingBackgroundColor;
    }

    public int getFeedProductBackgroundColor() {
        if (feedProductBackgroundColor != 0) {
            return feedProductBackgroundColor;
        }
        if (teamCircleTheme == TeamCircleTheme.DARK) {
            return ContextCompat.getColor(TeamCircleSDK.getInstance().getContext(), R.color.dark_feed_product_background_color);
        } else {
            return ContextCompat.getColor(TeamCircleSDK.getInstance().getContext(), R.color.light_feed_product_background_color);
        }
    }

    public void setFeedProductBackgroundColor(int feedProductBackgroundColor) {
        this.feedProductBackgroundColor = feedProductBackgroundColor;
    }

    public int getFeedProductSelectedBackgroundColor() {
        if (feedProductSelectedBackgroundColor != 0) {
            return feedProductSelectedBackgroundColor;
        }
        if (teamCircleTheme == TeamCircleTheme.DARK) {
            return ContextCompat.getColor(TeamCircleSDK.getInstance().getContext(), R.color.dark_feed_product_selected_background_color);
        } else {
            return ContextCompat.getColor(TeamCircleSDK.getInstance().getContext(), R.color.light_feed_product_selected_background_color);
        }
    }

    public void setFeedProductSelectedBackgroundColor(int feedProductSelectedBackgroundColor) {
        this.feedProductSelectedBackgroundColor = feedProductSelectedBackgroundColor;
    }

    public int getFeedFavouriteBackgroundColor() {
        if (feedFavouriteBackgroundColor != 0) {
            return feedFavouriteBackgroundColor;
        }
        if (teamCircleTheme == TeamCircleTheme.DARK) {
            return ContextCompat.getColor(TeamCircleSDK.getInstance().getContext(), R.color.dark_feed_favourite_background_color);
        } else {
            return ContextCompat.getColor(TeamCircleSDK.getInstance().getContext(), R.color.light_feed_favourite_background_color);
        }
    }

    public void setFeedFavouriteBackgroundColor(int feedFavouriteBackgroundColor) {
        this.feedFavouriteBackgroundColor = feedFavouriteBackgroundColor;
    }

    public int getFeedDownloadShareJsonBackgroundColor() {
        if (feedDownloadShareJsonBackgroundColor != 0) {
            return feedDownloadShareJsonBackgroundColor;
        }
        if (teamCircleTheme == TeamCircleTheme.DARK) {
            return ContextCompat.getColor(TeamCircleSDK.getInstance().getContext(), R.color.dark_feed_download_share_json_background_color);
        } else {
            return ContextCompat.getColor(TeamCircleSDK.getInstance().getContext(), R.color.light_feed_download_share_json_background_color);
        }
    }

    public void setFeedDownloadShareJsonBackgroundColor(int feedDownloadShareJsonBackgroundColor) {
        this.feedDownloadShareJsonBackgroundColor = feedDownloadShareJsonBackgroundColor;
    }

    /**
     * This slot is also written by setTextFontRegular, so a color passed there shows up here.
     */
    public int getMainTextColor() {
        if (mainTextColor != 0) {
            return mainTextColor;
        }
        if (teamCircleTheme == TeamCircleTheme.DARK) {
            return ContextCompat.getColor(TeamCircleSDK.getInstance().getContext(), R.color.dark_main_text_color);
        } else {
            return ContextCompat.getColor(TeamCircleSDK.getInstance().getContext(), R.color.light_main_text_color);
        }
    }

    public void setMainTextColor(int mainTextColor) {
        this.mainTextColor = mainTextColor;
    }

    public int getAssistTextColor() {
        if (assistTextColor != 0) {
            return assistTextColor;
        }
        if (teamCircleTheme == TeamCircleTheme.DARK) {
            return ContextCompat.getColor(TeamCircleSDK.getInstance().getContext(), R.color.dark_assist_text_color);
        } else {
            return ContextCompat.getColor(TeamCircleSDK.getInstance().getContext(), R.color.light_assist_text_color);
        }
    }

    public void setAssistTextColor(int assistTextColor) {
        this.assistTextColor = assistTextColor;
    }

    public int getMainColor() {
        if (mainColor != 0) {
            return mainColor;
        }
        if (teamCircleTheme == TeamCircleTheme.DARK) {
            return ContextCompat.getColor(TeamCircleSDK.getInstance().getContext(), R.color.dark_main_color);
        } else {
            return ContextCompat.getColor(TeamCircleSDK.getInstance().getContext(), R.color.light_main_color);
        }
    }

    /**
     * No override slot; the unselected indicator color always follows the theme.
     */
    public int getIndicatorUnSelectColor() {
        if (teamCircleTheme == TeamCircleTheme.DARK) {
            return ContextCompat.getColor(TeamCircleSDK.getInstance().getContext(), R.color.dark_indicator_unselected_color);
        } else {
            return ContextCompat.getColor(TeamCircleSDK.getInstance().getContext(), R.color.light_indicator_unselected_color);
        }
    }

    public void setMainColor(int mainColor) {
        this.mainColor = mainColor;
    }

    public int getCommentInputBackgroundColor() {
        if (commentInputBackgroundColor != 0) {
            return commentInputBackgroundColor;
        }
        // The defaults here are fixed named color resources rather than dark_ or light_ ones, but
        // the choice between them still follows the theme.
        if (teamCircleTheme == TeamCircleTheme.DARK) {
            return ContextCompat.getColor(TeamCircleSDK.getInstance().getContext(), R.color.color_3C4045);
        } else {
            return ContextCompat.getColor(TeamCircleSDK.getInstance().getContext(), R.color.color_EEEFF0);
        }
    }

    public void setCommentInputBackgroundColor(int commentInputBackgroundColor) {
        this.commentInputBackgroundColor = commentInputBackgroundColor;
    }

    public int getSecondaryTextColor() {
        if (secondaryTextColor != 0) {
            return secondaryTextColor;
        }
        if (teamCircleTheme == TeamCircleTheme.DARK) {
            return ContextCompat.getColor(TeamCircleSDK.getInstance().getContext(), R.color.dark_secondary_text_color);
        } else {
            return ContextCompat.getColor(TeamCircleSDK.getInstance().getContext(), R.color.light_secondary_text_color);
        }
    }

    public void setSecondaryTextColor(int secondaryTextColor) {
        this.secondaryTextColor = secondaryTextColor;
    }

    /**
     * ContextCompat.getDrawable is called on every use; drawables loaded from the same resource
     * share constant state, so a caller that changes a returned drawable's state should call
     * mutate() on it first.
     */
    public Drawable getChatSendMsgBackground() {
        if (teamCircleTheme == TeamCircleTheme.DARK) {
            return ContextCompat.getDrawable(TeamCircleSDK.getInstance().getContext(), R.drawable.bg_dark_send_msg);
        } else {
            return ContextCompat.getDrawable(TeamCircleSDK.getInstance().getContext(), R.drawable.bg_light_send_msg);
        }
    }

    public Drawable getChatReceiveMsgBackground() {
        if (teamCircleTheme == TeamCircleTheme.DARK) {
            return ContextCompat.getDrawable(TeamCircleSDK.getInstance().getContext(), R.drawable.bg_dark_receive_msg);
        } else {
            return ContextCompat.getDrawable(TeamCircleSDK.getInstance().getContext(), R.drawable.bg_light_receive_msg);
        }
    }
    /**
     * Chat icons have no override slot; they follow the theme read through the shared instance.
     */
    public int getIconChatVoice() {
        if (ThemeRepository.getInstance().getTeamCircleTheme() == TeamCircleTheme.DARK) {
            return R.drawable.dark_chat_voice;
        } else {
            return R.drawable.light_chat_voice;
        }
    }

    public int getIconChatKeyboard() {
        if (ThemeRepository.getInstance().getTeamCircleTheme() == TeamCircleTheme.DARK) {
            return R.drawable.dark_chat_keyboad;
        } else {
            return R.drawable.light_chat_keyboad;
        }
    }

    public int getIconChatAlbum() {
        if (ThemeRepository.getInstance().getTeamCircleTheme() == TeamCircleTheme.DARK) {
            return R.drawable.dark_chat_album;
        } else {
            return R.drawable.light_chat_album;
        }
    }

    public int getIconChatSwitchOn() {
        if (ThemeRepository.getInstance().getTeamCircleTheme() == TeamCircleTheme.DARK) {
            return R.drawable.dark_user_detail_switch_on;
        } else {
            return R.drawable.light_user_detail_swith_on;
        }
    }

    public int getIconChatSwitchOff() {
        if (ThemeRepository.getInstance().getTeamCircleTheme() == TeamCircleTheme.DARK) {
            return R.drawable.dark_user_detail_switch_off;
        } else {
            return R.drawable.light_user_detail_swith_off;
        }
    }

    /**
     * Text color for sent chat messages; theme only, with no override slot.
     */
    public int getChatSendMsgTextColor() {
        if (teamCircleTheme == TeamCircleTheme.DARK) {
            return ContextCompat.getColor(TeamCircleSDK.getInstance().getContext(), R.color.whiteColor);
        } else {
            return ContextCompat.getColor(TeamCircleSDK.getInstance().getContext(), R.color.blackColor);
        }
    }

    public int getChatReceiveMsgTextColor() {
        if (teamCircleTheme == TeamCircleTheme.DARK) {
            return ContextCompat.getColor(TeamCircleSDK.getInstance().getContext(), R.color.white);
        } else {
            return ContextCompat.getColor(TeamCircleSDK.getInstance().getContext(), R.color.whiteColor);
        }
    }
    /**
     * Null until setTextFontRegular has been called.
     */
    public Typeface getTextFontRegular() {
        return textFontRegular;
    }

    /**
     * The override read here is textColorRegular, which nothing in this class assigns, so in
     * practice this returns the theme's main text color resource.
     */
    public int getTextColorRegular() {
        if (textColorRegular != 0) {
            return textColorRegular;
        }
        if (teamCircleTheme == TeamCircleTheme.DARK) {
            return ContextCompat.getColor(TeamCircleSDK.getInstance().getContext(), R.color.dark_main_text_color);
        } else {
            return ContextCompat.getColor(TeamCircleSDK.getInstance().getContext(), R.color.light_main_text_color);
        }
    }
    public void setTextFontRegular(Typeface textFontRegular,int color) {
        // The color argument is stored in mainTextColor, so it becomes the override returned by
        // getMainTextColor, not by getTextColorRegular.
        this.textFontRegular = textFontRegular;
        this.mainTextColor = color;
    }
    public Typeface getTextFontBold() {
        return textFontBold;
    }
    /**
     * Font and color are set together; the color becomes the override for getTextColorBold, and
     * passing 0 as the color keeps the theme default.
     */
    public void setTextFontBold(Typeface textFontBold, int color) {
        this.textFontBold = textFontBold;
        this.textColorBold = color;
    }
    public int getTextColorBold() {
        if (textColorBold != 0) {
            return textColorBold;
        }
        if (teamCircleTheme == TeamCircleTheme.DARK) {
            return ContextCompat.getColor(TeamCircleSDK.getInstance().getContext(), R.color.dark_main_text_color);
        } else {
            return ContextCompat.getColor(TeamCircleSDK.getInstance().getContext(), R.color.light_main_text_color);
        }
    }
    public void setTextColorBold(int color) {
        // Changes only the bold color and leaves the bold font as it was.
        this.textColorBold = color;
    }
    public Typeface getTextFontProductName() {
        return textFontProductName;
    }
    public void setTextFontProductName(Typeface textFontProductName, int color) {
        // The color becomes the override for getTextColorProductName; 0 keeps the theme default.
        this.textFontProductName = textFontProductName;
        this.textColorProductName = color;
    }
    /**
     * Product name, price, description and action text all default to the secondary text color
     * resources, so without overrides they match getSecondaryTextColor.
     */
    public int getTextColorProductName() {
        if (textColorProductName != 0) {
            return textColorProductName;
        }
        if (teamCircleTheme == TeamCircleTheme.DARK) {
            return ContextCompat.getColor(TeamCircleSDK.getInstance().getContext(), R.color.dark_secondary_text_color);
        } else {
            return ContextCompat.getColor(TeamCircleSDK.getInstance().getContext(), R.color.light_secondary_text_color);
        }
    }
    public Typeface getTextFontProductPrice() {
        return textFontProductPrice;
    }
    public int getTextColorProductPrice() {
        if (textColorProductPrice != 0) {
            return textColorProductPrice;
        }
        if (teamCircleTheme == TeamCircleTheme.DARK) {
            return ContextCompat.getColor(TeamCircleSDK.getInstance().getContext(), R.color.dark_secondary_text_color);
        } else {
            return ContextCompat.getColor(TeamCircleSDK.getInstance().getContext(), R.color.light_secondary_text_color);
        }
    }
    public void setTextFontProductPrice(Typeface textFontProductPrice,int color) {
        // Font and price color are stored together; a 0 color leaves getTextColorProductPrice on
        // the theme default.
        this.textFontProductPrice = textFontProductPrice;
        this.textColorProductPrice = color;
    }
    public int getTextColorProductDesc() {
        if (textColorProductDesc != 0) {
            return textColorProductDesc;
        }
        if (teamCircleTheme == TeamCircleTheme.DARK) {
            return ContextCompat.getColor(TeamCircleSDK.getInstance().getContext(), R.color.dark_secondary_text_color);
        } else {
            return ContextCompat.getColor(TeamCircleSDK.getInstance().getContext(), R.color.light_secondary_text_color);
        }
    }

    public void  setTextColorProductDesc(Typeface textFontProductDesc,int color) {
        // Sets both the description font and the description color override returned by
        // getTextFontProductDesc and getTextColorProductDesc.
        this.textFontProductDesc = textFontProductDesc;
        this.textColorProductDesc = color;
    }
    public Typeface getTextFontProductDesc() {
        return textFontProductDesc;
    }
    public Typeface getTextFontAction() {
        return textFontAction;
    }
    public int getTextColorAction() {
        if (textColorAction != 0) {
            return textColorAction;
        }
        if (teamCircleTheme == TeamCircleTheme.DARK) {
            return ContextCompat.getColor(TeamCircleSDK.getInstance().getContext(), R.color.dark_secondary_text_color);
        } else {
            return ContextCompat.getColor(TeamCircleSDK.getInstance().getContext(), R.color.light_secondary_text_color);
        }
    }

    public void  setTextFontAction(Typeface textFontAction,int color) {
        // Font and action color are stored together, following the same zero-means-default rule
        // for the color.
        this.textFontAction = textFontAction;
        this.textColorAction = color;
    }
    public int getContentTextSize() {
        // An override wins; otherwise the number declared in the common_content_text_size
        // dimension resource is used with its unit dropped. A value declared as 15sp yields 15,
        // not a pixel size.
        if (contentTextSize != 0) {
            return contentTextSize;
        }
        return getXmlDef(TeamCircleSDK.getInstance().getContext(), R.dimen.common_content_text_size);
    }

    // Reads a dimension resource as its declared number, without converting to pixels.
    public static int getXmlDef(Context context, int resourceId) {
        TypedValue value = new TypedValue();
        // With resolveRefs true, a dimension that points at another resource is followed to its
        // final value before it is read.
        context.getResources().getValue(resourceId, value, true);
        // complexToFloat decodes only the packed mantissa and radix and ignores the unit bits; the
        // int cast then truncates toward zero, so 14.5sp becomes 14.
        return (int) TypedValue.complexToFloat(value.data);
    }
    public int getThemeAttrResource(Context context, int attr) {
        TypedValue value = new TypedValue();
        // With resolveRefs true, references are followed, so data holds the final value, for
        // example the ARGB int of a color attribute. The boolean result of resolveAttribute is not
        // checked here.
        context.getTheme().resolveAttribute(attr, value, true);
        return value.data;
    }
    public String getThemeAttrColorString(Context context, int attr) {
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(attr, value, true);
        // coerceToString renders the resolved value as text; for an ARGB8 color it produces an
        // uppercase hex string, so opaque red comes back as #FFFF0000.
        return value.coerceToString().toString();
    }

    public float getThemeAttrDimenValue(Context context, int attr) {
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(attr, value, true);
        // Gives the declared number of a dimension attribute without applying display metrics, so
        // an attribute set to 16dp reads as 16.0 on any screen density.
        return TypedValue.complexToFloat(value.data);
    }
    public int getThemeAttrResourceId(Context context, int attr) {
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(attr, value, true);
        // Returns the id of the resource that the resolved value came from rather than the value
        // itself, so callers can load a drawable or color by id; with resolveRefs true this is the
        // resource at the end of the reference chain.
        return value.resourceId;
    }

}
