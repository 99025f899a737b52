/*
 * Binds PostData entries to feed rows in a RecyclerView. Each row shows an author header, a photo
 * pager or video player, an optional shared-item card, captions, up to two friend comments, counts
 * and a time. A full bind goes through convertDefault, which calls showShareJson, then showPhoto
 * or showVideo (both end in showTagProducts), then showMyOrFriendsComments. Partial rebinds arrive
 * as string payloads through notifyChangedPosition and touch only the views tied to that change.
 * The video player and photo pager adapter are stored on the PostData item itself, so they outlive
 * view holders and are reused or released across binds. User actions reach the host through the
 * StreamPostListener given to setStreamPostListener.
 */
package com.melmefen.xkchrome.sdk.adapter;

import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import com.melmefen.xkchrome.sdk.R;
import com.melmefen.xkchrome.sdk.TeamCircleSDK;
import com.melmefen.xkchrome.sdk.model.CommentData;
import com.melmefen.xkchrome.sdk.model.PhotoData;
import com.melmefen.xkchrome.sdk.model.PostData;
import com.melmefen.xkchrome.sdk.model.TagData;
import com.melmefen.xkchrome.sdk.model.VideoData;
import com.melmefen.xkchrome.sdk.model.bean.ShareJsonBean;
import com.melmefen.xkchrome.sdk.model.enumeration.TeamCircleTheme;
import com.melmefen.xkchrome.sdk.player.SampleCoverVideo;
import com.melmefen.xkchrome.sdk.repository.ThemeRepository;
import com.melmefen.xkchrome.sdk.repository.UserRepository;
import com.melmefen.xkchrome.sdk.utils.CommonUtils;
import com.melmefen.xkchrome.sdk.utils.DisplayUtils;
import com.melmefen.xkchrome.sdk.utils.ImageUtils;
import com.melmefen.xkchrome.sdk.utils.TextViewUtils;
import com.melmefen.xkchrome.sdk.utils.TimeUtil;
import com.melmefen.xkchrome.sdk.view.TagProductView;
import com.melmefen.xkchrome.sdk.view.ViewPagerIndicator;
import com.melmefen.xkchrome.sdk.view.baseadapter.BaseQuickAdapter;
import com.melmefen.xkchrome.sdk.view.baseadapter.viewholder.BaseViewHolder;
import com.melmefen.xkchrome.sdk.view.expandabletextview.ExpandableTextView;
import com.melmefen.xkchrome.sdk.view.expandabletextview.app.LinkType;
import com.melmefen.xkchrome.sdk.view.expandabletextview.app.StatusType;
import com.elvishew.xlog.XLog;

import io.alterac.blurkit.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Header rows, counted by getHeaderLayoutCount, sit before the data, so an adapter position and a
 * data index differ by that count wherever the two are converted.
 */
public class StreamPostAdapter extends BaseQuickAdapter<PostData, BaseViewHolder> {
    /**
     * Read once in the constructor and never updated, so every photo pager, video frame and
     * thumbnail is sized against this one width for the adapter's lifetime.
     */
    private final int screenWidth;
    /**
     * One pair of slide animations, built by initAnimation, is shared by the favourite tips of
     * every row.
     */
    private TranslateAnimation hideAnimation;
    private TranslateAnimation showAnimation;

    public static final String TAG = "StreamPostAdapter";
    /**
     * Payload keys for partial rebinds: the host passes one to notifyChangedPosition(position,
     * payload), and convert matches it to refresh only the related views.
     */
    public static final String DOUBLE_LIKE = "double_like";
    public static final String DOUBLE_FAVORED = "double_favored";
    public static final String DOWNLOAD_SHARE_JSON = "download_share_json";
    public static final String SHOW_COMMENT_INPUT = "show_comment_input";
    public static final String LIKE_CHANGE = "like_change";

    /**
     * Stays null until setStreamPostListener is called; every callback site in this adapter checks
     * for null and does nothing then.
     */
    private StreamPostListener listener;

    /**
     * TeamCircleSDK must already hold a context, because the screen width is read here, and the
     * animations are built before any row can be bound.
     */
    public StreamPostAdapter() {
        super(R.layout.feed_post_row);
        screenWidth = DisplayUtils.getScreenWidth(TeamCircleSDK.getInstance().getContext());
        initAnimation();
    }

    @Override
    protected void convert(BaseViewHolder holder, PostData item, List<?> payloads) {
        // With payloads, each string key applies one small update and the rest of the row keeps
        // what the last full bind set; unknown keys and non-string payloads are ignored. An empty
        // payload list falls through to a full bind.
        if (payloads.size() > 0) {
            for (Object payload : payloads) {
                if (payload instanceof String) {
                    switch ((String) payload) {
                        case DOUBLE_LIKE:
                            // The heart plays only when the post is now liked, so a double tap
                            // that ends in an unliked state shows nothing.
                            if (item.isLiked) {
                                if (item.postContentType.equals("IMAGE")) {
                                    ViewPager viewPager = holder.getView(R.id.view_pager);
                                    // For IMAGE posts the heart plays on the page currently
                                    // showing, using the pager adapter that showPhoto stored on
                                    // the item during an earlier full bind.
                                    item.photoPagerAdapter.animateHeart(viewPager.getCurrentItem());
                                } else if (item.postContentType.equals("VIDEO")) {
                                    // Uses the player that showVideo created and stored on the
                                    // item during an earlier full bind.
                                    item.gsyVideoPlayer.animateHeart();
                                }
                            }
                            break;
                        case DOUBLE_FAVORED:
                            // The icon follows isFavored either way, but the sliding tip appears
                            // only when the post became favored. It uses the tip view that matches
                            // the content type, because image and video rows place their tips
                            // separately.
                            if (item.isFavored) {
                                ((ImageView) holder.getView(R.id.post_fav_image)).setImageResource(ThemeRepository.getInstance().getIconFavoriteSelected());
                                if (item.postContentType.equals("IMAGE")) {
                                    TextView tvFavTips = holder.getView(R.id.tvFavTips);
                                    showFavouriteAnimation(tvFavTips);
                                } else if (item.postContentType.equals("VIDEO")) {
                                    TextView tvFavTips = holder.getView(R.id.tvVideoFavTips);
                                    showFavouriteAnimation(tvFavTips);
                                }

                            } else {
                                ((ImageView) holder.getView(R.id.post_fav_image)).setImageResource(ThemeRepository.getInstance().getIconFavorite());
                            }
                            break;
                        case DOWNLOAD_SHARE_JSON:
                            // Expects item.shareJson to be set, since the card and this count
                            // exist only then; the count is made visible here even when it is
                            // zero.
                            TextView tvDownloadNum = holder.getView(R.id.tvDownloadNum);
                            tvDownloadNum.setVisibility(View.VISIBLE);
                            tvDownloadNum.setText("" + item.shareJson.getDownloadNumber());
                            break;
                        case SHOW_COMMENT_INPUT:
                            holder.getView(R.id.add_comment).setVisibility(View.VISIBLE);
                            ImageView addCommentImageView = holder.getView(R.id.add_comment_profile);
                            // An empty avatar URL falls back to the theme's default avatar: the
                            // dark drawable for the DARK theme and the light one for any other
                            // theme.
                            if (TextUtils.isEmpty(UserRepository.getInstance().getAvatarUrl())) {
                                addCommentImageView.setImageResource(TeamCircleSDK.getInstance().getUiSetting().getTheme() == TeamCircleTheme.DARK ? R.drawable.dark_default_avatar : R.drawable.light_default_avatar);
                            } else {
                                ImageUtils.loadAvatar(UserRepository.getInstance().getAvatarUrl(), addCommentImageView);
                            }
                            break;
                        case LIKE_CHANGE:
                            if (item.isLiked) {
                                ((ImageView) holder.getView(R.id.post_like_image)).setImageResource(ThemeRepository.getInstance().getIconLikeSelected());
                            } else {
                                ((ImageView) holder.getView(R.id.post_like_image)).setImageResource(ThemeRepository.getInstance().getIconLike());
                            }
                            // The like count is rewritten together with the icon, so both show the
                            // toggled state after a single partial rebind.
                            TextViewUtils.setLikeNumber(item, holder.getView(R.id.like_number));
                            break;
                    }
                }
            }
        } else {
            convertDefault(holder, item);
        }
    }

    @Override
    protected void convert(BaseViewHolder holder, PostData item) {
        // A bind without payloads runs the same full bind as an empty payload list.
        convertDefault(holder, item);
    }

    private void convertDefault(BaseViewHolder holder, PostData item) {
        // Every view is reset from the item and the theme on each full bind, because a recycled
        // holder still carries the values of the post it showed before.
        holder.setBackgroundColor(R.id.flRootView, ThemeRepository.getInstance().getSystemBackgroundColor());
        // Processing view
        if (item.isProcessing) {
            // The processing overlay is shown while the post is flagged isProcessing and is hidden
            // otherwise.
            holder.getView(R.id.processing_view).setVisibility(View.VISIBLE);
        } else {
            holder.getView(R.id.processing_view).setVisibility(View.GONE);
        }
        // Header block
        ImageView imageView = holder.getView(R.id.profile_image);
        if (TextUtils.isEmpty(item.user.getAvatarUrl())) {
            imageView.setImageResource(TeamCircleSDK.getInstance().getUiSetting().getTheme() == TeamCircleTheme.DARK ? R.drawable.dark_default_avatar : R.drawable.light_default_avatar);
        } else {
            ImageUtils.loadAvatar(item.user.getAvatarUrl(), imageView);
        }
        holder.setText(R.id.username, item.user.getAccountName());
        holder.setTextColor(R.id.username, ThemeRepository.getInstance().getTextColorBold());
        TextView tvUserName = holder.getView(R.id.username);
        // When the theme has no bold font, the bundled Roboto-Bold asset is loaded instead, and
        // createFromAsset runs again on each bind.
        if (ThemeRepository.getInstance().getTextFontBold() == null) {
            // 默认字体
            tvUserName.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/Roboto-Bold.ttf"));
        } else {
            tvUserName.setTypeface(ThemeRepository.getInstance().getTextFontBold());
        }

        TextView finalFollowBtn = holder.getView(R.id.follow_button);

        // The follow button is hidden for the user's own posts and for authors already followed.
        // Otherwise it is reset to an enabled Follow label in the main colour, since a recycled
        // row may have shown another state.
        if (UserRepository.getInstance().isSelf(item.user.getAccountId())) {
            finalFollowBtn.setVisibility(View.GONE);
        } else {
            if (item.user.isFollowStatus()) {
                finalFollowBtn.setVisibility(View.GONE);
            } else {
                finalFollowBtn.setVisibility(View.VISIBLE);
                holder.setText(R.id.follow_button, R.string.follow);
                finalFollowBtn.setTextColor(ThemeRepository.getInstance().getMainColor());
                finalFollowBtn.setEnabled(true);
            }

        }

        holder.setImageResource(R.id.ivMore, ThemeRepository.getInstance().getIconFeedMore());

        // #1 favorite
        if (item.isFavored)
            ((ImageView) holder.getView(R.id.post_fav_image)).setImageResource(ThemeRepository.getInstance().getIconFavoriteSelected());
        else
            ((ImageView) holder.getView(R.id.post_fav_image)).setImageResource(ThemeRepository.getInstance().getIconFavorite());
        // The favourite tip is only themed here; it becomes visible solely through the
        // DOUBLE_FAVORED payload.
        holder.setTextColor(R.id.tvFavTips, ThemeRepository.getInstance().getMainColor());
        holder.setBackgroundColor(R.id.tvFavTips, ThemeRepository.getInstance().getFeedFavouriteBackgroundColor());
        ((ImageView) holder.getView(R.id.ivPostComment)).setImageResource(ThemeRepository.getInstance().getIconComment());

        // #2 like
        if (item.isLiked)
            ((ImageView) holder.getView(R.id.post_like_image)).setImageResource(ThemeRepository.getInstance().getIconLikeSelected());
        else
            ((ImageView) holder.getView(R.id.post_like_image)).setImageResource(ThemeRepository.getInstance().getIconLike());

        // #3 comment
        ((ImageView) holder.getView(R.id.ivPostComment)).setImageResource(ThemeRepository.getInstance().getIconComment());

        // #4 share
        ((ImageView) holder.getView(R.id.ivShare)).setImageResource(ThemeRepository.getInstance().getIconShare());

        // The share card is handled before the media block and shows or hides itself depending on
        // item.shareJson.
        showShareJson(item, holder);

        // Image block
        if (item.postContentType.equals("IMAGE")) {
            // IMAGE and VIDEO pick the media block. Any other content type hides both the player
            // frame and the photo layout, and showTagProducts is not called for it.
            showPhoto(item, holder);
        } else if (item.postContentType.equals("VIDEO")) {
            showVideo(item, holder);
        } else {
            holder.getView(R.id.video_item_player).setVisibility(View.GONE);
            holder.getView(R.id.photos_view_layout).setVisibility(View.GONE);
        }
        holder.getView(R.id.tvMark).setVisibility(item.user.isOfficialState() ? View.VISIBLE : View.GONE);
        // Content block
        ArrayList<String> captions = item.captions;

        ExpandableTextView textView = holder.getView(R.id.caption);
        textView.setContentTextColor(ThemeRepository.getInstance().getMainTextColor());
        textView.setExpandTextColor(ThemeRepository.getInstance().getSecondaryTextColor());
        textView.setSelfTextColor(ThemeRepository.getInstance().getMainColor());

        // Rich content, when present, replaces the plain captions list. The two trailing false
        // flags mark this as the post caption; comment rows pass true and the commenter's official
        // state instead.
        if (item.commentContentDataList == null) {
            TextViewUtils.listTextExpand(getContext(), textView, item, item.user.getAccountName(), captions, false, false);
        } else {
            TextViewUtils.listTextExpand(getContext(), textView, item, item.user.getAccountName(), item.commentContentDataList, false, false);
        }

        TextViewUtils.setLikeNumber(item, holder.getView(R.id.like_number));

        holder.setTextColor(R.id.like_number, ThemeRepository.getInstance().getMainTextColor());
        holder.setTextColor(R.id.tvAddAComment, ThemeRepository.getInstance().getAssistTextColor());

        // 显示快速评论输入框
        if (item.isShowCommentInput) {
            // The quick comment row shows the signed-in user's avatar, not the post author's.
            holder.getView(R.id.add_comment).setVisibility(View.VISIBLE);
            ImageUtils.loadAvatar(UserRepository.getInstance().getAvatarUrl(), holder.getView(R.id.add_comment_profile));
        } else {
            holder.getView(R.id.add_comment).setVisibility(View.GONE);
        }

        // 显示朋友们的评论
        showMyOrFriendsComments(item, holder);

        // 显示查看所有评论
        if (item.commentNum == 0) {
            // A comment count of zero hides the link. Otherwise the count goes through
            // formatNumberWithOneDecimal into the view_all string resource.
            holder.setGone(R.id.view_all_comments, true);
        } else {
            holder.setTextColor(R.id.view_all_comments, ThemeRepository.getInstance().getSecondaryTextColor());

            holder.setGone(R.id.view_all_comments, false);
            // 格式化评论数
            int totalNum = item.commentNum;
            holder.setText(R.id.view_all_comments, String.format(getContext().getString(R.string.view_all), CommonUtils.formatNumberWithOneDecimal(totalNum)));
        }

        // Date block
        holder.setTextColor(R.id.time, ThemeRepository.getInstance().getSecondaryTextColor());
        // The date is turned into display text by TimeUtil.formatTime on every full bind.
        holder.setText(R.id.time, TimeUtil.formatTime(item.date));
    }

    /**
     * Shows the shared-item card when the post carries shareJson and hides it otherwise. On the
     * user's own post the download row gets the disabled icon and the assist colour and loses its
     * touch listener. On other users' posts it gets the download icon and a listener that tints
     * the card while it is pressed.
     */
    private void showShareJson(PostData item, BaseViewHolder holder) {
        // 分享json
        ShareJsonBean shareJsonBean = item.shareJson;
        if (shareJsonBean == null) {
            holder.getView(R.id.llShareJson).setVisibility(View.GONE);
        } else {
            holder.setTextColor(R.id.tvLogoTips, ThemeRepository.getInstance().getAssistTextColor());
            final LinearLayout llShareJson = holder.getView(R.id.llShareJson);
            llShareJson.setVisibility(View.VISIBLE);
            RoundedImageView ivAppLogo = holder.getView(R.id.ivAppLogo);

            // The logo corner radius is 3 dp, converted to pixels for the current display.
            ivAppLogo.setCornerRadius(DisplayUtils.dpToPx(getContext(), 3.0F));

            if (!TextUtils.isEmpty(shareJsonBean.getAppLogo())) {
                ImageUtils.loadMediaImage(shareJsonBean.getAppLogo(), ivAppLogo);
            } else {
                ivAppLogo.setImageResource(R.drawable.dark_default_share_json_logo);
            }

            ImageView ivThumbnail = holder.getView(R.id.ivThumbnail);
            Glide.with(getContext()).load(shareJsonBean.getThumbnail())
                    .fitCenter()
                    .into(ivThumbnail);
            XLog.d("shareJsonBean getThumbnail" + shareJsonBean.getThumbnail());

            ImageView ivDownloadIcon = holder.getView(R.id.ivDownloadIcon);
            TextView tvDownloadNum = holder.getView(R.id.tvDownloadNum);
            LinearLayout llDownloadShareJson = holder.getView(R.id.llDownloadShareJson);
            if (UserRepository.getInstance().isSelf(item.user.getAccountId())) {
                // An icon id of 0 means no custom icon was configured, so the image view is left
                // with whatever it already shows.
                if (TeamCircleSDK.getInstance().getShareJsonSetting().getIconShareJsonDownloadDisable() != 0) {
                    ivDownloadIcon.setImageResource(TeamCircleSDK.getInstance().getShareJsonSetting().getIconShareJsonDownloadDisable());
                }
                tvDownloadNum.setTextColor(ThemeRepository.getInstance().getAssistTextColor());
                // The listener is cleared explicitly because a recycled row may still hold the
                // press listener set for another user's post.
                llDownloadShareJson.setOnTouchListener(null);
            } else {
                if (TeamCircleSDK.getInstance().getShareJsonSetting().getIconShareJsonDownload() != 0) {
                    ivDownloadIcon.setImageResource(TeamCircleSDK.getInstance().getShareJsonSetting().getIconShareJsonDownload());
                }
                tvDownloadNum.setTextColor(ThemeRepository.getInstance().getMainTextColor());
                llDownloadShareJson.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent event) {
                        // The card is tinted on press and returned to transparent on release or
                        // cancel. The event is then handed to the row's own onTouchEvent so its
                        // normal click handling still runs, and that result is returned so the
                        // rest of the gesture keeps arriving.
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            llShareJson.setBackgroundColor(ThemeRepository.getInstance().getFeedDownloadShareJsonBackgroundColor());
                        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                            llShareJson.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.transparent));
                        }
                        return llDownloadShareJson.onTouchEvent(event);
                    }
                });
            }
            // A download count of zero hides the number; any other count is formatted with
            // formatNumberWithOneDecimal.
            if (shareJsonBean.getDownloadNumber() == 0) {
                tvDownloadNum.setVisibility(View.GONE);
            } else {
                tvDownloadNum.setVisibility(View.VISIBLE);
                tvDownloadNum.setText(CommonUtils.formatNumberWithOneDecimal(shareJsonBean.getDownloadNumber()));
            }
        }
    }

    /**
     * Does nothing when item.video is null, so in that case the views keep their state from the
     * previous bind.
     */
    private void showVideo(PostData item, BaseViewHolder holder) {
        // Video block
        VideoData videoData = item.video;
        if (videoData != null) {
            final FrameLayout frameLayout = holder.getView(R.id.video_item_player);
            holder.getView(R.id.photos_view_layout).setVisibility(View.GONE);
            holder.getView(R.id.view_pager_indicator).setVisibility(View.GONE);
            frameLayout.setVisibility(View.VISIBLE);

            holder.setTextColor(R.id.tvVideoFavTips, ThemeRepository.getInstance().getMainColor());
            holder.setBackgroundColor(R.id.tvVideoFavTips, ThemeRepository.getInstance().getFeedFavouriteBackgroundColor());

            // The cropped size in source pixels is the full size times the kept fraction on each
            // axis. For example, width 1080 with startPercentX 0 and endPercentX 0.5 gives 540.
            int postVideoWidth = (int) (videoData.width * (videoData.endPercentX - videoData.startPercentX));
            int postVideoHeight = (int) (videoData.height * (videoData.endPercentY - videoData.startPercentY));

            Log.d("videoData.width", "videoData.width" + videoData.width);
            Log.d("videoData.width", "videoData.width" + videoData.height);
            // The frame starts as a square of screen width, and the checks below adjust it.
            int videoWidth = screenWidth;
            int videoHeight = screenWidth;
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Both branches size the frame the same way; isProcessing matters only later, where it
            // decides the player URL.
            if (item.isProcessing) {
                // Crops whose sides differ by 3 px or more keep their ratio at full screen width.
                // For example, a 1080x1920 crop on a 1080 px screen gives a 1080x1920 frame.
                // postVideoWidth must be nonzero here because it is the divisor.
                if (Math.abs(postVideoWidth - postVideoHeight) >= 3) {
                    // According to the width height ratio full screen display
                    videoHeight = videoWidth * postVideoHeight / postVideoWidth;
                } else {
                    // Near-square crops are shown square. For example, a 1000x999 source gives
                    // 1080*1000/999 = 1081, which is clamped back to 1080, so the frame is
                    // 1080x1080. A source that is not wider keeps the screen width.
                    if (videoData.width > videoData.height) {
                        videoWidth = screenWidth * videoData.width / videoData.height;
                    }
                    if (videoWidth > screenWidth) {
                        videoWidth = screenWidth;
                    }
                    // According to the screen display
                    videoHeight = videoWidth;
                }
            } else {
                if (Math.abs(postVideoWidth - postVideoHeight) >= 3) {
                    // According to the width height ratio full screen display
                    videoHeight = videoWidth * postVideoHeight / postVideoWidth;
                } else {
                    if (videoData.width > videoData.height) {
                        videoWidth = screenWidth * videoData.width / videoData.height;
                    }
                    if (videoWidth > screenWidth) {
                        videoWidth = screenWidth;
                    }
                    // According to the screen display
                    videoHeight = videoWidth;
                }
            }
            // The computed size replaces the frame's layout params on every bind, so a recycled
            // frame does not keep an earlier post's size.
            layoutParams.width = videoWidth;
            layoutParams.height = videoHeight;

            Log.d("layoutParams.width", "layoutParams.width" + layoutParams.width);
            Log.d("layoutParams.height", "layoutParams.height" + layoutParams.height);
            frameLayout.setLayoutParams(layoutParams);
            // If the players are the same, they don't need to be created again
            boolean isNeedNewPlayer = true;
            // The player lives on the item. It is kept when its origin URL equals the video URL;
            // otherwise the old one is released before a new one replaces it.
            if (item.gsyVideoPlayer != null) {
                if (TextUtils.equals(item.gsyVideoPlayer.getOriginUrl(), videoData.videoUrl)) {
                    isNeedNewPlayer = false;
                } else {
                    item.gsyVideoPlayer.release();
                }
            }
            Log.d("layoutParams.height", "videoData.videoUrl" + videoData.videoUrl);
            if (isNeedNewPlayer) {
                Log.d("layoutParams.height", "layoutParams.height" + layoutParams.height);
                item.gsyVideoPlayer = new SampleCoverVideo(getContext());
                ImageView thumbImageView = new ImageView(getContext());
                thumbImageView.setScaleType(ImageView.ScaleType.FIT_XY);
                // The thumbnail spans the screen width, with its height scaled by the crop ratio.
                // For example, a 540x960 crop on a 1080 px screen gives 960*1080/540 = 1920.
                FrameLayout.LayoutParams layoutParams1 = new FrameLayout.LayoutParams(
                        screenWidth, postVideoHeight * screenWidth / postVideoWidth);
                thumbImageView.setLayoutParams(layoutParams1);
                String photoUrl = videoData.photoUrl;
                // With no cover photo, the video URL itself is handed to Glide as the thumbnail
                // source.
                if (TextUtils.isEmpty(photoUrl)) {
                    photoUrl = videoData.videoUrl;
                }
                Glide.with(getContext()).load(photoUrl).into(thumbImageView);
                item.gsyVideoPlayer.setMuted(videoData.isMuted);
                item.gsyVideoPlayer.setHeartImageView(videoHeight);

                item.gsyVideoOptionBuilder = new GSYVideoOptionBuilder();
                // The player loops, ignores swipe adjustment, starts as soon as it is prepared and
                // caches while it plays. It is tagged with TAG and its data index (layout position
                // minus header rows). While the post is processing, an empty URL is set so nothing
                // plays.
                item.gsyVideoOptionBuilder
                        .setRotateWithSystem(true)
                        .setShowFullAnimation(false)
                        .setLooping(true)
                        .setRotateViewAuto(false)//自动旋转
                        .setIsTouchWiget(false)//不需要滑动调节
                        .setIsTouchWigetFull(false)//全屏不需要滑动调节
                        .setNeedShowWifiTip(false)
                        .setPlayTag(TAG)
                        .setPlayPosition(holder.getLayoutPosition() - this.getHeaderLayoutCount())
                        .setUrl(item.isProcessing ? "" : videoData.videoUrl)
                        .setCacheWithPlay(true)
                        .setStartAfterPrepared(true)
                        .setThumbImageView(thumbImageView)
                        .setNeedLockFull(false)
                        .setVideoAllCallBack(new GSYSampleCallBack() {
                            @Override
                            public void onPrepared(String url, Object... objects) {
                                // Mute handling runs only after the media is prepared, once the
                                // player is ready to apply it.
                                super.onPrepared(url, objects);
                                //设置mute
                                item.gsyVideoPlayer.setNeedMute();
                            }
                        })
                        .build(item.gsyVideoPlayer);
                item.gsyVideoPlayer.setThumbImageViewClick();
                item.gsyVideoPlayer.setSampleCoverVideoListener(new SampleCoverVideo.SampleCoverVideoListener() {
                    @Override
                    public void onDoubleClick() {
                        // The data is searched by postId when the tap happens, so the index
                        // reflects the list at that moment rather than at bind time. The callback
                        // is skipped when the post is no longer in the data.
                        if (listener != null) {
                            int index = -1;
                            for (int i = 0; i < getData().size(); i++) {
                                if (item.postId == getData().get(i).postId) {
                                    index = i;
                                    break;
                                }
                            }
                            if (index == -1) return;
                            listener.onDouble(item.gsyVideoPlayer, index);
                        }
                    }
                });

            }
            // Index 0 is the slot the player is added to below. When the frame holds more than one
            // child, the view at index 0 is removed first.
            if (frameLayout.getChildCount() > 1) {
                frameLayout.removeViewAt(0);
            }
            // A view can have only one parent, so the player is detached from any frame it sat in
            // before, such as a row bound earlier, before it is added here.
            ViewGroup parent = (ViewGroup) item.gsyVideoPlayer.getParent();
            if (parent != null) {
                parent.removeView(item.gsyVideoPlayer);
            }
            frameLayout.addView(item.gsyVideoPlayer, 0);
            showTagProducts(item, holder);
        }
    }


    /**
     * Skips everything when photos are null or empty. Otherwise it sets up the indicator, the
     * pager adapter kept on the item, the start page, the pager size, a page listener and the tag
     * strip.
     */
    private void showPhoto(PostData item, BaseViewHolder baseViewHolder) {
        final ArrayList<PhotoData> photos = item.photos;
        if (photos != null && photos.size() > 0) {
            final ViewPager viewPager = baseViewHolder.getView(R.id.view_pager);
            final ViewPagerIndicator indicator = baseViewHolder.getView(R.id.view_pager_indicator);

            baseViewHolder.getView(R.id.video_item_player).setVisibility(View.GONE);
            baseViewHolder.getView(R.id.photos_view_layout).setVisibility(View.VISIBLE);
            if (photos.size() > 1) {
                // Process viewpager indicator
                indicator.setVisibility(View.VISIBLE);
                indicator.setDotsCount(photos.size());
            } else {
                indicator.setVisibility(View.GONE);
            }

            // An existing pager adapter is released and then reused, since it is not null after
            // release. A new adapter and its listener are created only when the item has none yet.
            if (item.photoPagerAdapter != null) {
                item.photoPagerAdapter.release();
            }
            if (item.photoPagerAdapter == null) {
                item.photoPagerAdapter = new PhotoPagerAdapter(getContext(), item);
                item.photoPagerAdapter.setPhotoPagerListener(new PhotoPagerAdapter.PhotoPagerListener() {
                    @Override
                    public void onLike(int position) {
                        // As with video double taps, the data index is found by postId when the
                        // like happens, and nothing is reported if the post is gone.
                        if (listener != null) {
                            int index = -1;
                            for (int i = 0; i < getData().size(); i++) {
                                if (item.postId == getData().get(i).postId) {
                                    index = i;
                                    break;
                                }
                            }
                            if (index == -1) return;
                            listener.onLike(index, item);
                        }
                    }

                    @Override
                    public void onClick(ImageView imageView, int position) {
                    }

                    @Override
                    public void onScale(ImageView imageView, int pos) {
                        if (listener != null) {
                            listener.onScaleImage(item, pos, imageView, viewPager);
                        }
                    }
                });
            }
            item.photoPagerAdapter.notifyDataSetChanged();

            // With several photos, the first photo flagged isDefault sets the start page on every
            // full bind, replacing the page kept in currentPager. For example, flags on the second
            // and third photos pick index 1. With one photo, currentPager is left as it is.
            if (photos.size() > 1) {
                int index = -1;
                for (int i = 0; i < photos.size(); i++) {
                    if (photos.get(i).isDefault) {
                        index = i;
                        break;
                    }
                }
                if (index != -1) {
                    item.currentPager = index;
                }
            }

            // The cast assumes the pager sits in a FrameLayout. The pager takes the screen width
            // and the height that the photo adapter reports.
            final FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) viewPager.getLayoutParams();
            layoutParams.width = screenWidth;
            layoutParams.height = item.photoPagerAdapter.getHeight();
            viewPager.setLayoutParams(layoutParams);
            viewPager.setAdapter(item.photoPagerAdapter);
            // Old listeners are cleared because a recycled pager still carries the ones bound to a
            // previous item, which would otherwise keep updating that item's page and tags.
            viewPager.clearOnPageChangeListeners();
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Each page change moves the indicator, records the page on the item, and
                    // shows that page's tags or hides the strip when the page has none.
                    baseViewHolder.<ViewPagerIndicator>getView(R.id.view_pager_indicator).setCurrent(position);

                    item.currentPager = position;
                    PhotoData photoData = photos.get(item.currentPager);
                    TagProductView tagProductView = baseViewHolder.getView(R.id.tag_product_view);
                    if (photoData.tags == null || photoData.tags.isEmpty()) {
                        tagProductView.setVisibility(View.GONE);
                    } else {
                        if (item.photoPagerAdapter != null) {
                            item.photoPagerAdapter.reset();
                            item.photoPagerAdapter.showTagView(position);
                        }
                        tagProductView.select(-1);
                        tagProductView.setTagData(photoData.tags);
                        tagProductView.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            // The restored page and the indicator are set after the adapter and listener are in
            // place; showTagProducts then reads item.currentPager to pick which photo's tags to
            // show.
            viewPager.setCurrentItem(item.currentPager);
            indicator.setCurrent(item.currentPager);
            showTagProducts(item, baseViewHolder);
        }
    }

    /**
     * Binds the strip's click listener to this item on each call, then shows the tags of the
     * current photo or of the video, hiding the strip when there are none. For IMAGE posts,
     * item.photos must hold currentPager; for any other type, item.video must be non-null.
     */
    private void showTagProducts(PostData item, BaseViewHolder baseViewHolder) {
        TagProductView tagProductView = baseViewHolder.getView(R.id.tag_product_view);
        tagProductView.setOnTagProductClickListener(new TagProductView.OnTagProductClickListener() {
            @Override
            public void onClickImage(TagData data, int position) {
                // Tapping a tag image has an effect only on IMAGE posts, where the pager can focus
                // the tag.
                if (!item.postContentType.equals("IMAGE")) return;
                if (item.photoPagerAdapter != null) {
                    item.photoPagerAdapter.reset();
                }
                // Tapping a tag that is already selected clears the selection (-1). Tapping any
                // other tag selects it and focuses it on the current photo while the photo layout
                // is visible; the pager's reset above clears the earlier focus first.
                if (data.isSelect) {
                    tagProductView.select(-1);
                } else {
                    tagProductView.select(position);
                    if (baseViewHolder.getView(R.id.photos_view_layout).getVisibility() == View.VISIBLE) {
                        item.photoPagerAdapter.setFocus(item.currentPager, data.productId);
                    }
                }
            }

            @Override
            public void onClickItem(TagData data, int position) {
                // Tapping the tag item itself reports only the product id to the host.
                if (listener != null) {
                    listener.onProduct(data.productId);
                }
            }
        });
        boolean isImage = item.postContentType.equals("IMAGE");
        if (isImage) {
            PhotoData photoData = item.photos.get(item.currentPager);
            if (photoData.tags == null || photoData.tags.size() == 0) {
                tagProductView.setVisibility(View.GONE);
                return;
            }
        } else {
            if (item.video.tags == null || item.video.tags.size() == 0) {
                tagProductView.setVisibility(View.GONE);
                return;
            }
        }
        tagProductView.setVisibility(View.VISIBLE);
        if (isImage) {
            tagProductView.setTagData(item.photos.get(item.currentPager).tags);
        } else if (item.postContentType.equals("VIDEO")) {
            tagProductView.setTagData(item.video.tags);
        }
    }

    /**
     * Shows up to two friend comments in fixed slots. The first non-empty comment goes to
     * tvComment1 and the second to tvComment2; both slots are hidden when there is none.
     */
    private void showMyOrFriendsComments(PostData item, BaseViewHolder baseViewHolder) {
        ExpandableTextView textView1 = baseViewHolder.getView(R.id.tvComment1);
        textView1.setContentTextColor(ThemeRepository.getInstance().getMainTextColor());
        textView1.setExpandTextColor(ThemeRepository.getInstance().getSecondaryTextColor());
        textView1.setSelfTextColor(ThemeRepository.getInstance().getMainColor());

        ExpandableTextView textView2 = baseViewHolder.getView(R.id.tvComment2);
        textView2.setContentTextColor(ThemeRepository.getInstance().getMainTextColor());
        textView2.setExpandTextColor(ThemeRepository.getInstance().getSecondaryTextColor());
        textView2.setSelfTextColor(ThemeRepository.getInstance().getMainColor());

        // The listener returns true only for the contract status; the same rule is set on both
        // slots.
        textView1.setExpandOrContractClickListener(type -> type.equals(StatusType.STATUS_CONTRACT), false);
        textView2.setExpandOrContractClickListener(type -> type.equals(StatusType.STATUS_CONTRACT), false);

        List<CommentData> list = new ArrayList<>();
        // item.friendComments must be non-null. Comments with empty content are skipped, so only
        // non-empty ones take one of the two slots.
        for (CommentData commentData : item.friendComments) {
            if (!TextUtils.isEmpty(commentData.content))
                list.add(commentData);
        }

        if (!list.isEmpty()) {
            textView1.setVisibility(View.VISIBLE);
            textView2.setVisibility(View.GONE);

            // Taps on the content link of either slot report the whole post, not the single
            // comment.
            textView1.setLinkClickListener((type, content, selfContent) -> {
                if (LinkType.CONTENT == type) {
                    if (listener != null)
                        listener.onClickComment(item);
                }
            });
            formatCommentData(item, list.get(0), textView1);

            // The second slot is shown only when a second non-empty comment exists, and it stays
            // hidden otherwise.
            if (list.size() > 1) {
                textView2.setVisibility(View.GONE);
                textView2.setVisibility(View.VISIBLE);
                textView2.setLinkClickListener((type, content, selfContent) -> {
                    if (LinkType.CONTENT == type) {
                        if (listener != null)
                            listener.onClickComment(item);
                    }
                });
                formatCommentData(item, list.get(1), textView2);
            }
        } else {
            textView1.setVisibility(View.GONE);
            textView2.setVisibility(View.GONE);
        }
    }

    /**
     * A comment's rich content list is used when present, and its plain contents otherwise. The
     * true flag and the commenter's official state are passed to listTextExpand.
     */
    private void formatCommentData(PostData item, CommentData commentData, ExpandableTextView textView) {
        if (commentData.commentContentDataList == null) {
            TextViewUtils.listTextExpand(getContext(), textView, item, commentData.user.getAccountName(), commentData.contents, true, commentData.user.isOfficialState());
        } else {
            TextViewUtils.listTextExpand(getContext(), textView, item, commentData.user.getAccountName(), commentData.commentContentDataList, true, commentData.user.isOfficialState());
        }
    }

    /**
     * The tip slides in, stays for 3000 ms, slides out over 500 ms and is then set to GONE. The
     * pending steps are kept as runnables in the view's tags so a later call can cancel them.
     */
    private void showFavouriteAnimation(TextView tvFavTips) {
        tvFavTips.clearAnimation();
        // Runnables pending from an earlier favourite are taken from the tags and cancelled, so a
        // quick second favourite restarts the 3000 ms wait instead of letting the old hide fire
        // early.
        tvFavTips.removeCallbacks(tvFavTips.getTag(R.id.tag_show_animation) != null ? (Runnable) tvFavTips.getTag(R.id.tag_show_animation) : null);
        tvFavTips.removeCallbacks(tvFavTips.getTag(R.id.tag_hide_animation) != null ? (Runnable) tvFavTips.getTag(R.id.tag_hide_animation) : null);
        tvFavTips.startAnimation(showAnimation);
        tvFavTips.setVisibility(View.VISIBLE);
        Runnable showAnimationRunnable = () -> {

            tvFavTips.clearAnimation();

            tvFavTips.startAnimation(hideAnimation);
            Runnable hideAnimationRunnable = () -> {
                tvFavTips.setVisibility(View.GONE);
                tvFavTips.setTag(null);
            };
            tvFavTips.setTag(R.id.tag_hide_animation, hideAnimationRunnable);
            tvFavTips.postDelayed(hideAnimationRunnable, 500);
        };
        tvFavTips.setTag(R.id.tag_show_animation, showAnimationRunnable);
        // Timeline from the call: slide in over 0 to 500 ms, start sliding out at 3000 ms, GONE at
        // 3500 ms.
        tvFavTips.postDelayed(showAnimationRunnable, 3000);
    }

    /**
     * Takes a data index and shifts it past the header rows. For example, with one header, data
     * index 0 refreshes adapter position 1.
     */
    public void notifyChangedPosition(int position) {
        notifyItemChanged(getHeaderLayoutCount() + position);
    }

    /**
     * The payload form goes through convert's payload branch, so only the views tied to that key
     * change.
     */
    public final void notifyChangedPosition(int position, Object payload) {
        notifyItemChanged(getHeaderLayoutCount() + position, payload);
    }

    /**
     * The Y values are fractions of the view's own height. The show animation slides the view up
     * from one own height below into place; the hide animation slides it down by one own height.
     * Both last 500 ms.
     */
    public void initAnimation() {
        showAnimation = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 1,
                TranslateAnimation.RELATIVE_TO_SELF, 0);
        showAnimation.setDuration(500);

        hideAnimation = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 1);
        hideAnimation.setDuration(500);
    }

    /**
     * Replaces any earlier listener; passing null turns all callbacks off.
     */
    public void setStreamPostListener(StreamPostListener listener) {
        this.listener = listener;
    }

    /**
     * Ids equal adapter positions, so an id follows the position rather than the post shown there.
     */
    @Override
    public long getItemId(int position) {
        return (long) position;
    }

    @Override
    public void onViewRecycled(BaseViewHolder holder) {
        super.onViewRecycled(holder);
        int position = holder.getLayoutPosition() - getHeaderLayoutCount();
        // After removals, a recycled holder's position can point past the data, and the release is
        // skipped then. Header rows have no data item and are skipped too.
        if (position < 0 || position >= getData().size()) {
            return;
        }
        // Only the pager adapter's resources are released; the adapter object stays on the item
        // and is reused by showPhoto at its next bind.
        PostData item = getItem(position);
        if (item.photoPagerAdapter != null) {
            item.photoPagerAdapter.release();
        }
    }

    /**
     * Adds nothing to BaseViewHolder beyond its constructor.
     */
    public static class StreamPostViewHolder extends BaseViewHolder {
        public StreamPostViewHolder(View view) {
            super(view);
        }
    }

    /**
     * Callbacks to the host. onLike and onDouble receive the data index found by postId,
     * onScaleImage receives the photo page index, and onProduct receives the tagged product id.
     */
    public interface StreamPostListener {
        void onClickComment(PostData item);

        void onChildItemChildClick(RecyclerView recyclerView, CommentAdapter adapter, View view, PostData item, int position);

        void onClickImage(PostData post, int pos, ImageView imageView, ViewPager viewPager);

        void onScaleImage(PostData post, int pos, ImageView imageView, ViewPager viewPager);

        void onDouble(SampleCoverVideo gsyVideoPlayer, int position);

        void onProduct(int productId);

        void onLike(int position, PostData item);

        void onLikeComment(CommentAdapter adapter, CommentData item, int position);
    }
}
