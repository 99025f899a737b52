/*
 * Binds comment rows for a RecyclerView and decides how much of each row to build from a display
 * grade chosen at construction. The grades stack: a full bind runs the grade 1 block, then the
 * grade 2 block, then the grade 3 block, each up to the adapter's grade, and later blocks may
 * overwrite values set by earlier ones. At grade 3 a row can carry a video, an image strip or a
 * GIF parsed from its media URL, plus link previews, a processing overlay and, for items that are
 * not replies, a nested list of replies. The reply list is driven by a second CommentAdapter that
 * is created lazily and kept on the CommentData, so it survives rebinding; its callbacks reach
 * this adapter's listener together with the parent item and both positions. Video players and
 * their option builders are also cached on the item and moved into whichever row currently shows
 * it. Partial rebinds carrying the LIKE_CHANGE payload only refresh the like icon and counter.
 */
package com.melmefen.xkchrome.sdk.adapter;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.bumptech.glide.Glide;
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import com.melmefen.xkchrome.sdk.R;
import com.melmefen.xkchrome.sdk.listener.impl.SimpleCommentAdapterClick;
import com.melmefen.xkchrome.sdk.model.CommentContentData;
import com.melmefen.xkchrome.sdk.model.CommentData;
import com.melmefen.xkchrome.sdk.model.PhotoData;
import com.melmefen.xkchrome.sdk.model.VideoData;
import com.melmefen.xkchrome.sdk.player.SampleCoverVideo;
import com.melmefen.xkchrome.sdk.repository.ThemeRepository;
import com.melmefen.xkchrome.sdk.ui.AgentWebActivity;
import com.melmefen.xkchrome.sdk.utils.CommonUtils;
import com.melmefen.xkchrome.sdk.utils.DisplayUtils;
import com.melmefen.xkchrome.sdk.utils.ImageUtils;
import com.melmefen.xkchrome.sdk.utils.TextViewUtils;
import com.melmefen.xkchrome.sdk.utils.TimeUtil;
import com.melmefen.xkchrome.sdk.view.baseadapter.BaseQuickAdapter;
import com.melmefen.xkchrome.sdk.view.baseadapter.listener.OnItemChildClickListener;
import com.melmefen.xkchrome.sdk.view.baseadapter.listener.OnItemChildLongClickListener;
import com.melmefen.xkchrome.sdk.view.baseadapter.listener.OnItemLongClickListener;
import com.melmefen.xkchrome.sdk.view.baseadapter.viewholder.BaseViewHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Each row is a CommentData. Because reply adapters, players and counters are stored on the items
 * themselves, the same CommentData should not be bound by two adapters at once.
 */
public class CommentAdapter extends BaseQuickAdapter<CommentData, BaseViewHolder> {
    /**
     * Payload string for partial updates through RecyclerView's payload mechanism; a bind that
     * carries it redraws only the like icon and, from grade 2, the like count, leaving media and
     * replies untouched.
     */
    public static final String LIKE_CHANGE = "like_change";
    /**
     * Play tag given to every video player this adapter builds.
     */
    public static final String TAG = "CommentAdapter";
    /**
     * Grade 1 binds the text and like icon; grade 2 adds the avatar, time, like count and bottom
     * bar; grade 3 adds the reply button, selection and hidden states, media, the processing
     * overlay, link previews and replies.
     */
    public static final int SHOW_GRADE_1 = 1;
    public static final int SHOW_GRADE_2 = 2;
    public static final int SHOW_GRADE_3 = 3;
    /**
     * Set in onAttachedToRecyclerView and stays 0 until then; used as the avatar and site left
     * margin in setLayoutParams.
     */
    private int dp15;
    private int dp60;
    /**
     * The grade is compared with >= in full binds but with == in like refreshes, so only the
     * values 1 to 3 behave the same on both paths. Child adapters are built with the same grade,
     * so replies render at the parent's level of detail.
     */
    private final int mShowGrade;
    /**
     * May be null; every callback checks it at click time rather than capturing it, so replacing
     * it affects listeners that are already wired.
     */
    private OnCommentAdapterClickListener listener;

    /**
     * Callbacks from a row. The onChild variants report a reply: the parent comment first, then
     * the reply, then the parent's position and the reply's position inside the nested list.
     */
    public interface OnCommentAdapterClickListener {
        void onLongClick(CommentData commentData, int position);

        void onYoutubeVideo(String videoUrl, String youtubeVideoId);

        void onPreviewVideo(CommentData commentData, int position, VideoData videoData);

        void onPreviewGif(CommentData commentData, int position, String gifUrl);

        void onPreviewImage(CommentData commentData, int position, ArrayList<PhotoData> photoData, int index);

        void onChildYoutubeVideo(String videoUrl, String youtubeVideoId);

        void onChildLongClick(CommentData commentData, CommentData commentData1, int position, int position2);

        void onChildPreviewVideo(CommentData commentData, CommentData commentData1, int position, int position2, VideoData videoData);

        void onChildPreviewImage(CommentData commentData, CommentData commentData1, int position, int position2, ArrayList<PhotoData> photoData, int index);

        void onChildPreviewGif(CommentData commentData, CommentData commentData1, int position, int position2, String gifUrl);

        void onChildItemChildClick(RecyclerView recyclerView, CommentAdapter commentAdapter, View view, CommentData commentData, int position);

        void onChildItemLongClick(RecyclerView recyclerView, CommentAdapter commentAdapter, View view, CommentData commentData, int position);
    }

    /**
     * Registers the like button, avatar, text, reply button and "more comments" row as child click
     * views, so BaseQuickAdapter routes their taps to an item-child click listener set on this
     * adapter. statusMode is expected to be one of the SHOW_GRADE values.
     */
    public CommentAdapter(int statusMode) {
        super(R.layout.comment_row);
        addChildClickViewIds(R.id.like, R.id.comment_profile, R.id.comment_text, R.id.reply_button, R.id.llMoreComment);
        mShowGrade = statusMode;
    }

    /**
     * Pixel sizes are computed here because a context is first guaranteed once the adapter is
     * attached. Nested adapters get this call as well, because they are set on a RecyclerView in
     * convertDefault.
     */
    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        dp60 = DisplayUtils.dpToPx(getContext(), 60);
        dp15 = DisplayUtils.dpToPx(getContext(), 15);
    }

    /**
     * A non-empty payload list means a partial update. Only String payloads are read, unknown
     * strings are ignored, and an empty list falls through to a full bind.
     */
    @Override
    protected void convert(@NonNull BaseViewHolder holder, CommentData item, @NonNull List<?> payloads) {
        if (payloads.size() > 0) {
            for (Object o : payloads) {
                if (!(o instanceof String)) {
                    continue;
                }
                String payload = (String) o;
                switch (payload) {
                    case LIKE_CHANGE: {
                        // At grade 1 the like count view is never set up in a full bind, so only
                        // the icon changes here.
                        if (mShowGrade == SHOW_GRADE_1) {
                            if (item.isLiked) {
                                holder.setImageResource(R.id.like_image, ThemeRepository.getInstance().getIconLikeSelected());
                            } else {
                                holder.setImageResource(R.id.like_image, ThemeRepository.getInstance().getIconLike());
                            }
                        }
                        // This repeats the grade 2 like logic from convertDefault and must stay in
                        // step with it, or a like refresh will draw a row differently from a full
                        // bind.
                        if (mShowGrade == SHOW_GRADE_2 || mShowGrade == SHOW_GRADE_3) {
                            if (item.isLiked) {
                                holder.setImageResource(R.id.like_image, ThemeRepository.getInstance().getIconLikeSelected());
                            } else {
                                holder.setImageResource(R.id.like_image, ThemeRepository.getInstance().getIconLike());
                            }
                            // The count has three forms: 0 hides the label, 1 uses the singular
                            // string resource, and any other value is formatted into the plural
                            // string, for example 5 becomes that string with 5 inserted.
                            if (item.likeNumber == 0) {
                                holder.setGone(R.id.like_number, true);
                            } else if (item.likeNumber == 1) {
                                holder.setGone(R.id.like_number, false);
                                holder.setText(R.id.like_number, R.string.like_1);
                            } else {
                                holder.setGone(R.id.like_number, false);
                                String likes = String.format(getContext().getString(R.string.likes), item.likeNumber);
                                holder.setText(R.id.like_number, likes);
                            }
                        }
                        break;
                    }
                }
            }
        } else {
            convertDefault(holder, item);
        }
    }

    /**
     * Full bind without payloads; behaves exactly like the empty-payload case above.
     */
    @Override
    protected void convert(@NonNull BaseViewHolder holder, CommentData item) {
        convertDefault(holder, item);
    }

    /**
     * Runs the grade blocks in order and relies on later blocks overriding earlier ones. For
     * example, the reply button is hidden at grade 2 and shown again at grade 3, and the row alpha
     * is reset to 1 and then dimmed at grade 3 when the item is hidden. Because holders are
     * recycled, each visual state is set in both directions instead of only when it applies.
     */
    private void convertDefault(BaseViewHolder baseViewHolder, CommentData item) {
        // Avatar, site spacer and like button sizes depend on the item's leftMargin and isReply
        // flags, so they are recomputed on every bind before any content is set.
        setLayoutParams(item,
                baseViewHolder.findView(R.id.topView),
                baseViewHolder.findView(R.id.bottomView),
                baseViewHolder.findView(R.id.comment_profile),
                baseViewHolder.findView(R.id.like),
                baseViewHolder.findView(R.id.site)
        );
        if (mShowGrade >= SHOW_GRADE_1) {
            // A structured content list, when present, takes precedence over the plain contents
            // string.
            if (item.commentContentDataList == null) {
                TextViewUtils.normalTextClick(getContext(), baseViewHolder.findView(R.id.comment_text), item.user, item.contents, ThemeRepository.getInstance().getMainTextColor(), true);
            } else {
                TextViewUtils.normalTextClick(getContext(), baseViewHolder.findView(R.id.comment_text), item.user, item.commentContentDataList, ThemeRepository.getInstance().getMainTextColor(), true);
            }
            if (item.isLiked) {
                baseViewHolder.setImageResource(R.id.like_image, ThemeRepository.getInstance().getIconLikeSelected());
            } else {
                baseViewHolder.setImageResource(R.id.like_image, ThemeRepository.getInstance().getIconLike());
            }
            // The alpha is reset because a recycled holder may still be dimmed from a hidden
            // comment.
            baseViewHolder.getView(R.id.root_view).setAlpha(1f);
        }
        if (mShowGrade >= SHOW_GRADE_2) {
            // item.user is dereferenced directly from grade 2 up, so items shown at these grades
            // need a user.
            String url = item.user.getAvatarUrl();
            baseViewHolder.setGone(R.id.comment_profile, false);
            ImageUtils.loadAvatar(url, baseViewHolder.findView(R.id.comment_profile));
            baseViewHolder.setText(R.id.time, TimeUtil.formatTime(item.date));
            baseViewHolder.setGone(R.id.bottom_layout, false);
            if (item.likeNumber == 0) {
                baseViewHolder.setGone(R.id.like_number, true);
            } else if (item.likeNumber == 1) {
                baseViewHolder.setGone(R.id.like_number, false);
                baseViewHolder.setText(R.id.like_number, R.string.like_1);
            } else {
                baseViewHolder.setGone(R.id.like_number, false);
                String likes = String.format(getContext().getString(R.string.likes), item.likeNumber);
                baseViewHolder.setText(R.id.like_number, likes);
            }
            // The reply button stays hidden at grade 2; the grade 3 block shows it again.
            baseViewHolder.setGone(R.id.reply_button, true);
            baseViewHolder.getView(R.id.root_view).setAlpha(1f);
        }
        if (mShowGrade >= SHOW_GRADE_3) {
            baseViewHolder.setGone(R.id.reply_button, false);
            // The highlight view is always colored, and selection is expressed only through its
            // alpha (1 or 0), so toggling selection never changes the layout.
            baseViewHolder.getView(R.id.background_view).setBackgroundColor(ThemeRepository.getInstance().getBackgroundEffectColor());
            if (item.isSelected) {
                baseViewHolder.getView(R.id.background_view).setAlpha(1f);
            } else {
                baseViewHolder.getView(R.id.background_view).setAlpha(0f);
            }
            // Hidden comments stay visible but the whole row is drawn at 40% opacity.
            if (item.isHidden) {
                baseViewHolder.getView(R.id.root_view).setAlpha(0.4f);
            } else {
                baseViewHolder.getView(R.id.root_view).setAlpha(1f);
            }
            // A non-null richMediaType means the row carries media. The media height is 130dp for
            // top-level comments and 100dp for replies, and every media width below is derived
            // from that height.
            if (item.richMediaType != null) {
                int size = DisplayUtils.dpToPx(getContext(), 130);
                if (item.isReply) {
                    size = DisplayUtils.dpToPx(getContext(), 100);
                }
                baseViewHolder.setGone(R.id.media_scroll_view, false);
                // This copy exists because the lambdas and inner classes below need an effectively
                // final value.
                int finalSize = size;
                // A long press anywhere on the media strip is reported as a long click on the
                // whole comment. The detector is rebuilt on each bind so it captures the current
                // item and holder.
                GestureDetector.SimpleOnGestureListener simpleOnGestureListener = new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public void onLongPress(@NonNull MotionEvent e) {
                        if (listener != null) {
                            listener.onLongClick(item, baseViewHolder.getLayoutPosition());
                        }
                    }
                };
                final GestureDetector gestureDetector = new GestureDetector(getContext(), simpleOnGestureListener);
                baseViewHolder.getView(R.id.media_scroll_view).setOnTouchListener(new View.OnTouchListener() {
                    @SuppressLint("ClickableViewAccessibility")
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        return gestureDetector.onTouchEvent(motionEvent);
                    }
                });
                ((LinearLayout) baseViewHolder.getView(R.id.media_layout)).removeAllViews();
                // The media container is emptied just above, so a recycled row never keeps the
                // previous comment's views. Only VIDEO, IMAGE and GIF add content; any other type
                // leaves the strip visible but empty.
                final String gifUrl;
                switch (item.richMediaType) {
                    case "VIDEO": {
                        @SuppressLint("InflateParams") View view = LayoutInflater.from(getContext()).inflate(R.layout.comment_video_preview, null, false);
                        FrameLayout frameLayout = view.findViewById(R.id.video_item_player);
                        ImageView imageView = view.findViewById(R.id.image_play);
                        frameLayout.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.corner_radius));
                        frameLayout.setClipToOutline(true);
                        ((LinearLayout) baseViewHolder.getView(R.id.media_layout)).addView(view);
                        // The video URL has the form "<url>?size=<w>x<h>" with an optional
                        // "&photoUrl=<thumb>". For example "v.mp4?size=1,280x720&photoUrl=p.jpg"
                        // yields url "v.mp4", and the size part "1,280x720" loses its comma and
                        // splits into 1280 and 720. Float parsing accepts values such as "720.0",
                        // but a URL without "?size=" throws when index 1 is read.
                        final String videoUrl = item.richMediaUrl.split("&photoUrl=")[0];
                        String url = videoUrl.split("\\?size=")[0];
                        String[] size2 = videoUrl.split("\\?size=")[1].replace(",", "").split("x");
                        int mWidth = (int) Float.parseFloat(size2[0]);
                        int mHeight = (int) Float.parseFloat(size2[1]);
                        final VideoData videoData = new VideoData(url, mWidth, mHeight);
                        // Without a photoUrl the video URL itself is used as the thumbnail source.
                        if (item.richMediaUrl.contains("&photoUrl=")) {
                            videoData.photoUrl = item.richMediaUrl.split("&photoUrl=")[1];
                        } else {
                            videoData.photoUrl = url;
                        }
                        int widthForVideo;
                        // The aspect ratio is clamped to between 3:4 and 4:3 while the height
                        // stays at finalSize. With finalSize 390px: 1280x720 (rate about 1.78)
                        // gives width 520, 720x1280 (rate 0.5625) gives 292, and a square video
                        // gives 390.
                        float rate = (float) mWidth / mHeight;
                        if (rate < 0.75f) {
                            widthForVideo = finalSize * 3 / 4;
                        } else if (rate > 1.3333334f) {
                            widthForVideo = finalSize * 4 / 3;
                        } else {
                            widthForVideo = (int) (finalSize * rate);
                        }
                        FrameLayout.LayoutParams rootParams = new FrameLayout.LayoutParams(widthForVideo, finalSize);
                        frameLayout.setLayoutParams(rootParams);

                        // A new thumbnail view is built on every bind with the same size as the
                        // frame, and it shows the loading background color until Glide fills it.
                        ImageView thumbImageView = new ImageView(getContext());
                        thumbImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        thumbImageView.setBackgroundColor(ThemeRepository.getInstance().getLoadingBackgroundColor());
                        if (!TextUtils.isEmpty(videoData.photoUrl)) {
                            Glide.with(getContext()).load(videoData.photoUrl)
                                    .placeholder(ThemeRepository.getInstance().getPlaceHolderDrawable()).into(thumbImageView);
                        } else {
                            Glide.with(getContext()).load(videoData.videoUrl)
                                    .placeholder(ThemeRepository.getInstance().getPlaceHolderDrawable()).into(thumbImageView);
                        }
                        ViewGroup.LayoutParams params = new FrameLayout.LayoutParams(widthForVideo, finalSize);
                        thumbImageView.setLayoutParams(params);
                        // The player and builder are created only once per item and then reused.
                        // The configuration, the thumbnail click listener and the play position
                        // are therefore fixed at the first bind, and later binds only reattach the
                        // player.
                        if (item.gsyVideoPlayer == null) {
                            item.gsyVideoPlayer = new SampleCoverVideo(getContext());
                            item.gsyVideoPlayer.setMuted(videoData.isMuted);
                            item.gsyVideoPlayer.setHeartImageView(mHeight);
                            item.gsyVideoOptionBuilder = new GSYVideoOptionBuilder();
                            // The play tag and the layout position recorded at creation are what
                            // the GSY player keeps for this video. The position is not updated if
                            // the item moves later.
                            item.gsyVideoOptionBuilder
                                    .setShowFullAnimation(false)
                                    .setLooping(false)
                                    .setRotateViewAuto(false)
                                    .setIsTouchWiget(false)
                                    .setIsTouchWigetFull(false)
                                    .setNeedShowWifiTip(false)
                                    .setRotateWithSystem(false)
                                    .setPlayTag(TAG)
                                    .setPlayPosition(baseViewHolder.getLayoutPosition())
                                    .setUrl(videoData.videoUrl)
                                    .setCacheWithPlay(true)
                                    .setStartAfterPrepared(true)
                                    .setThumbImageView(thumbImageView)
                                    .setNeedLockFull(false)
                                    .setVideoAllCallBack(new GSYSampleCallBack() {
                                        // Once the video is prepared, the mute state from
                                        // videoData is applied again through adjustVolume.
                                        @Override
                                        public void onPrepared(String url, Object... objects) {
                                            super.onPrepared(url, objects);
                                            item.gsyVideoPlayer.adjustVolume(videoData.isMuted);
                                        }
                                    })
                                    .build(item.gsyVideoPlayer);
                            // This listener belongs only to the thumbnail from the first bind.
                            // Clicks on the player's current thumbnail are wired further down on
                            // every bind.
                            thumbImageView.setOnClickListener(view1 -> {
                                if (listener != null) {
                                    listener.onPreviewVideo(item, baseViewHolder.getLayoutPosition(), videoData);
                                }
                            });
                            item.gsyVideoPlayer.setSampleCoverVideoListener(() -> {

                            });
                        }
                        // Only the stored builder is updated here, because build is not called
                        // again, so the player itself is not reconfigured by this line.
                        item.gsyVideoOptionBuilder.setThumbImageView(thumbImageView);
                        frameLayout.removeAllViews();
                        // A view can have only one parent, so the player is detached from the row
                        // that showed it before, by emptying its old container, before it is added
                        // to this row's frame.
                        ViewGroup parent = (ViewGroup) item.gsyVideoPlayer.getParent();
                        if (parent != null) {
                            parent.removeAllViews();
                        }
                        frameLayout.addView(item.gsyVideoPlayer);
                        // The play icon and the player's thumbnail both open the video preview
                        // with the same VideoData.
                        imageView.setOnClickListener(view1 -> {
                            if (listener != null) {
                                listener.onPreviewVideo(item, baseViewHolder.getLayoutPosition(), videoData);
                            }
                        });
                        item.gsyVideoPlayer.getThumbImageView().setOnClickListener(v -> {
                            if (listener != null) {
                                listener.onPreviewVideo(item, baseViewHolder.getLayoutPosition(), videoData);
                            }
                        });
                        // Returning false leaves the long click unconsumed, unlike the image and
                        // GIF handlers, which return true.
                        item.gsyVideoPlayer.getThumbImageView().setOnLongClickListener(view12 -> {
                            if (listener != null) {
                                listener.onLongClick(item, baseViewHolder.getLayoutPosition());
                            }
                            return false;
                        });
                        break;
                    }
                    // IMAGE media is a ";"-separated list of "<path>?size=<w>x<h>" entries. For
                    // "a.jpg?size=300x400;b.jpg?size=800x600" two image views are added, photoData
                    // ends with two entries, and tapping the second reports index 1. Unlike the
                    // video case, commas are not removed from the size here.
                    case "IMAGE":
                        ArrayList<PhotoData> photoData = new ArrayList<>();
                        String[] imagesUrl = item.richMediaUrl.split(";");
                        for (int i = 0; i < imagesUrl.length; i++) {
                            // Every click listener shares one photoData list. By the time anything
                            // is tapped the loop has finished, so each listener passes the
                            // complete list and its own index.
                            int finalI = i;
                            String url = imagesUrl[i];
                            final ImageView imageView = prepareImageView();
                            ((LinearLayout) baseViewHolder.getView(R.id.media_layout)).addView(imageView);
                            String urlPhoto = url.split("\\?size=")[0];
                            String[] size2 = url.split("\\?size=")[1].split("x");
                            int mWidth = (int) Float.parseFloat(size2[0]);
                            int mHeight = (int) Float.parseFloat(size2[1]);
                            loadImageUrl(finalSize, imageView, urlPhoto, mWidth, mHeight);
                            photoData.add(new PhotoData(urlPhoto, mWidth, mHeight));
                            imageView.setOnClickListener(view1 -> {
                                if (listener != null) {
                                    listener.onPreviewImage(item, baseViewHolder.getLayoutPosition(), photoData, finalI);
                                }
                            });
                            imageView.setOnLongClickListener(view1 -> {
                                if (listener != null) {
                                    listener.onLongClick(item, baseViewHolder.getLayoutPosition());
                                }
                                // Returning true consumes the long click, so no click fires after
                                // it.
                                return true;
                            });
                        }
                        break;
                    case "GIF":
                        // The GIF view starts as a size x size square; loadGifUrl resizes it when
                        // the URL carries dimensions.
                        final ImageView imageView = prepareGifImageView(finalSize);
                        ((LinearLayout) baseViewHolder.getView(R.id.media_layout)).addView(imageView);
                        // The returned URL has the "&size=" suffix removed, and the preview
                        // callback receives that URL.
                        gifUrl = loadGifUrl(item, finalSize, imageView);
                        imageView.setOnClickListener(view1 -> {
                            if (listener != null) {
                                listener.onPreviewGif(item, baseViewHolder.getLayoutPosition(), gifUrl);
                            }
                        });
                        imageView.setOnLongClickListener(view1 -> {
                            if (listener != null) {
                                listener.onLongClick(item, baseViewHolder.getLayoutPosition());
                            }
                            return true;
                        });
                        break;
                }
            } else {
                ((LinearLayout) baseViewHolder.getView(R.id.media_layout)).removeAllViews();
                // With no media the strip is emptied and ends up GONE; the visibility call on the
                // next line overrides the setGone(false) on this one.
                baseViewHolder.setGone(R.id.media_scroll_view, false);
                baseViewHolder.getView(R.id.media_scroll_view).setVisibility(View.GONE);
            }
            // While a comment is processing, the overlay and its text are shown, the bottom bar
            // and like button are hidden, and a touch listener that always returns true swallows
            // touches on the overlay.
            if (item.isProcessing) {
                baseViewHolder.setGone(R.id.processing_view, false);
                baseViewHolder.setGone(R.id.processing_text, false);
                baseViewHolder.setGone(R.id.bottom_layout, true);
                baseViewHolder.setGone(R.id.like, true);
                baseViewHolder.getView(R.id.processing_view).setOnTouchListener((view, motionEvent) -> true);
            } else {
                baseViewHolder.setGone(R.id.processing_view, true);
                baseViewHolder.setGone(R.id.processing_text, true);
                baseViewHolder.setGone(R.id.bottom_layout, false);
                baseViewHolder.setGone(R.id.like, false);
            }
            // Both preview cards are hidden first and then shown again by the loop. If the content
            // holds several links of the same kind, each one overwrites the card, so the last of
            // each kind is the one shown.
            baseViewHolder.setGone(R.id.url_preview, true);
            baseViewHolder.setGone(R.id.url_video_preview, true);
            // Link previews appear only when the comment has no rich media.
            if (item.richMediaType == null) {
                if (item.commentContentDataList != null) {
                    for (CommentContentData data : item.commentContentDataList) {
                        if (data.url != null) {
                            // type is compared directly, so any entry with a url must also have a
                            // non-null type. LINK_VIDEO entries use the video card, and every
                            // other typed link uses the page card.
                            if (data.type.equals("LINK_VIDEO")) {
                                baseViewHolder.setGone(R.id.url_video_preview, false);
                                baseViewHolder.getView(R.id.url_video_preview).setClipToOutline(true);
                                // Only photo URLs that start with "http" are loaded into the card.
                                if (data.urlPhoto != null && data.urlPhoto.startsWith("http")) {
                                    Glide.with(getContext())
                                            .load(data.urlPhoto)
                                            .centerCrop()
                                            .into((ImageView) baseViewHolder.getView(R.id.url_video_photo));
                                }
                                baseViewHolder.setText(R.id.url_video_title, data.urlTitle);
                                // When no YouTube id can be extracted, the click listener is
                                // cleared, so a recycled card does not open the previous comment's
                                // video.
                                String youtubeVideoId = CommonUtils.getYoutubeVideoId(data.url);
                                if (youtubeVideoId != null) {
                                    baseViewHolder.getView(R.id.url_video_preview).setOnClickListener(view -> {
                                        if (listener != null) {
                                            listener.onYoutubeVideo(data.url, youtubeVideoId);
                                        }
                                    });
                                } else {
                                    baseViewHolder.getView(R.id.url_video_preview).setOnClickListener(null);
                                }
                            } else {
                                baseViewHolder.setGone(R.id.url_preview, false);
                                baseViewHolder.getView(R.id.url_preview).setClipToOutline(true);
                                if (data.urlPhoto != null && data.urlPhoto.startsWith("http")) {
                                    Glide.with(getContext())
                                            .load(data.urlPhoto)
                                            .centerCrop()
                                            .into((ImageView) baseViewHolder.getView(R.id.url_photo));
                                    baseViewHolder.setGone(R.id.url_photo_layout, false);
                                } else {
                                    baseViewHolder.setGone(R.id.url_photo_layout, true);
                                }
                                baseViewHolder.setText(R.id.url_title, data.urlTitle);
                                // Tapping a page card opens the link in AgentWebActivity.
                                baseViewHolder.getView(R.id.url_preview).setOnClickListener(view -> AgentWebActivity.newInstance(getContext(), data.url));
                            }
                        }
                    }
                }
            }
            // Only top-level comments get a nested reply list; reply rows take the other branch.
            if (!item.isReply) {
                // The reply adapter is stored on the item, so its data, listeners and stable-id
                // setting survive rebinding and scrolling. subCommentDataList is handed to it only
                // here at creation, so replies loaded later have to be pushed to
                // item.commentAdapter directly.
                if (item.commentAdapter == null) {
                    item.commentAdapter = new CommentAdapter(mShowGrade);
                    // Stable ids come from getItemId, which returns the position.
                    item.commentAdapter.setHasStableIds(true);
                    item.commentAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
                        @Override
                        public void onItemChildClick(@NonNull BaseQuickAdapter baseQuickAdapter, @NonNull View view, int i) {
                            if (listener != null) {
                                // The reply's own RecyclerView is found by walking up from the
                                // clicked view, because this listener is shared and has no holder
                                // of its own.
                                listener.onChildItemChildClick(findParentRecyclerView(view), item.commentAdapter, view, item, i);
                            }
                        }
                    });
                    item.commentAdapter.setOnItemLongClickListener(new OnItemLongClickListener() {
                        @Override
                        public boolean onItemLongClick(@NonNull BaseQuickAdapter baseQuickAdapter, @NonNull View view, int i) {
                            if (listener != null) {
                                listener.onChildItemLongClick(findParentRecyclerView(view), item.commentAdapter, view, item, i);
                            }
                            return true;
                        }
                    });
                    // These long-click ids are registered on the child adapter, so they apply to
                    // the reply rows, not to this row.
                    item.commentAdapter.addChildLongClickViewIds(R.id.comment_profile, R.id.comment_text, R.id.reply_button, R.id.url_preview, R.id.url_video_preview);
                    item.commentAdapter.setOnItemChildLongClickListener(new OnItemChildLongClickListener() {
                        @Override
                        public boolean onItemChildLongClick(@NonNull BaseQuickAdapter baseQuickAdapter, @NonNull View view, int i) {
                            // i is the index inside the reply list. The parent's index comes from
                            // getItemPosition on this adapter's data rather than from a holder, so
                            // it stays correct after the parent row has been rebound elsewhere.
                            CommentData childItem = item.commentAdapter.getItem(i);
                            int position = getItemPosition(item);
                            if (listener != null) {
                                listener.onChildLongClick(item, childItem, position, i);
                            }
                            // Returning false leaves the long click unconsumed.
                            return false;
                        }
                    });
                    if (item.subCommentDataList != null && item.subCommentDataList.size() > 0) {
                        item.commentAdapter.setList(item.subCommentDataList);
                    }
                }
                // The layout manager and adapter are set again on every bind because a recycled
                // holder's RecyclerView may still show another comment's replies.
                RecyclerView repliesRecyclerView = baseViewHolder.getView(R.id.repliesRecyclerView);
                repliesRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
                repliesRecyclerView.setAdapter(item.commentAdapter);
                // Turning off change animations keeps payload updates such as LIKE_CHANGE from
                // cross-fading the reply rows.
                if (repliesRecyclerView.getItemAnimator() != null) {
                    ((SimpleItemAnimator) repliesRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
                }
                // The replies area is hidden only when the server count and the loaded list are
                // both empty.
                if (item.subCommentNum <= 0 && item.commentAdapter.getData().size() <= 0) {
                    baseViewHolder.setGone(R.id.repliesLayout, true);
                    baseViewHolder.setGone(R.id.site, true);
                    baseViewHolder.setGone(R.id.llMoreComment, true);
                } else {
                    baseViewHolder.setGone(R.id.repliesLayout, false);
                    baseViewHolder.setGone(R.id.site, false);
                    baseViewHolder.setGone(R.id.llMoreComment, false);
                    // currentSize is seeded once from the preloaded replies and is never reset
                    // here.
                    if (item.currentSize == 0 && item.subCommentDataList != null && item.subCommentDataList.size() > 0) {
                        item.currentSize = item.subCommentDataList.size();
                    }
                    // The label counts replies still to load. For example, subCommentNum 25 with
                    // currentSize 3 leaves 22, so openReply(22) is shown; with 5 left the generic
                    // "more" string is shown; with 0 or fewer the row is hidden. If currentSize is
                    // 0 and subCommentNum is 7, openReply(7) is shown.
                    if (item.currentSize == 0) {
                        if (item.subCommentNum == 0) {
                            baseViewHolder.setGone(R.id.llMoreComment, true);
                        } else {
                            baseViewHolder.setText(R.id.tvMoreComment, openReply(item.subCommentNum));
                        }
                    } else {
                        int remainSize = item.subCommentNum - item.currentSize;
                        if (remainSize > 10) {
                            baseViewHolder.setText(R.id.tvMoreComment, openReply(remainSize));
                        } else if (remainSize > 0) {
                            baseViewHolder.setText(R.id.tvMoreComment, getContext().getString(R.string.video_browser_launch_comment_more));
                        } else {
                            baseViewHolder.setGone(R.id.llMoreComment, true);
                        }
                    }
                }
                // The forwarding listener is replaced on every bind so it captures the current
                // holder, and the parent position it reports is this row's current layout
                // position.
                item.commentAdapter.setListener(new SimpleCommentAdapterClick() {
                    @Override
                    public void onLongClick(CommentData commentData, int commentPosition) {
                        if (listener != null) {
                            listener.onChildLongClick(item, commentData, baseViewHolder.getLayoutPosition(), commentPosition);
                        }
                    }

                    @Override
                    public void onPreviewVideo(CommentData commentData, int commentPosition, VideoData videoData) {
                        if (listener != null) {
                            listener.onChildPreviewVideo(item, commentData, baseViewHolder.getLayoutPosition(), commentPosition, videoData);
                        }
                    }

                    @Override
                    public void onYoutubeVideo(String videoUrl, String youtubeVideoId) {
                        if (listener != null) {
                            listener.onChildYoutubeVideo(videoUrl, youtubeVideoId);
                        }
                    }

                    @Override
                    public void onPreviewGif(CommentData commentData, int commentPosition, String gifUrl) {
                        if (listener != null) {
                            listener.onChildPreviewGif(item, commentData, baseViewHolder.getLayoutPosition(), commentPosition, gifUrl);
                        }
                    }

                    @Override
                    public void onPreviewImage(CommentData commentData, int commentPosition, ArrayList<PhotoData> photoData, int index) {
                        if (listener != null) {
                            listener.onChildPreviewImage(item, commentData, baseViewHolder.getLayoutPosition(), commentPosition, photoData, index);
                        }
                    }
                });
            } else {
                // Reply rows never show a nested list or the site spacer.
                baseViewHolder.setGone(R.id.repliesLayout, true);
                baseViewHolder.setGone(R.id.site, true);
                baseViewHolder.setGone(R.id.llMoreComment, false);
            }
        }
    }

    /**
     * Picks the singular string for 1 and otherwise formats the plural string, for example 4 gives
     * that string with 4 inserted. num 0 also takes the plural form.
     */
    @SuppressLint("DefaultLocale")
    private String openReply(int num) {
        if (num == 1) {
            return getContext().getString(R.string.video_browser_more_comment_1);
        } else {
            return String.format(getContext().getString(R.string.video_browser_more_comment_more), num);
        }
    }

    /**
     * Expects "<url>&size=<w>x<h>". With exactly two parts the view is resized using the same 3:4
     * to 4:3 clamp as videos and images; otherwise the square set up by prepareGifImageView is
     * kept. Integer.parseInt is used here, so a decimal size such as "200.0" throws, unlike the
     * Float parsing used for videos and images.
     */
    private String loadGifUrl(CommentData item, int size, ImageView imageView) {
        final String gifUrl;
        gifUrl = item.richMediaUrl.split("&size=")[0];
        if (item.richMediaUrl.split("&size=").length == 2) {
            int mWidth = Integer.parseInt(item.richMediaUrl.split("&size=")[1].split("x")[0]);
            int mHeight = Integer.parseInt(item.richMediaUrl.split("&size=")[1].split("x")[1]);
            int widthForImage;
            float rate = (float) mWidth / mHeight;
            if (rate < 0.75f) {
                widthForImage = size * 3 / 4;
            } else if (rate > 1.3333334f) {
                widthForImage = size * 4 / 3;
            } else {
                widthForImage = (int) (size * rate);
            }
            // The layout params are changed in place. This is the same object the view holds, so
            // the new size applies at the next layout pass without calling setLayoutParams.
            LinearLayout.LayoutParams parentParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();
            parentParams.width = widthForImage;
            parentParams.height = size;
            // The decode size keeps the source aspect ratio at the view's height. For example
            // 200x400 with size 390 decodes at 195x390 while the view itself is 292 wide, and
            // centerCrop fills the gap.
            Glide.with(getContext()).asGif().load(gifUrl)
                    .placeholder(ThemeRepository.getInstance().getPlaceHolderDrawable())
                    .override(mWidth * size / mHeight, size)
                    .centerCrop()
                    .into(imageView);
        } else {
            Glide.with(getContext()).asGif().load(gifUrl)
                    .placeholder(ThemeRepository.getInstance().getPlaceHolderDrawable())
                    .centerCrop()
                    .into(imageView);
        }
        return gifUrl;
    }

    /**
     * Sizes the view with the same clamp as videos, height fixed at size, replacing the
     * wrap_content params from prepareImageView, and decodes at exactly the view size.
     */
    private void loadImageUrl(int size, ImageView imageView, String urlPath, float mWidth, float mHeight) {
        int widthForImage;
        float rate = mWidth / mHeight;
        if (rate < 0.75f) {
            widthForImage = (size * 3) / 4;
        } else if (rate > 1.3333334f) {
            widthForImage = (size * 4) / 3;
        } else {
            widthForImage = (int) (size * rate);
        }
        ViewGroup.LayoutParams parentParams = imageView.getLayoutParams();
        parentParams.width = widthForImage;
        parentParams.height = size;
        // Paths starting with "http" are loaded remotely; anything else is treated as a local file
        // path. If that file does not exist nothing is loaded and the view shows only its rounded
        // background.
        if (urlPath.startsWith("http")) {
            Glide.with(getContext())
                    .load(urlPath)
                    .override(widthForImage, size)
                    .placeholder(ThemeRepository.getInstance().getPlaceHolderDrawable())
                    .error(R.drawable.error)
                    .centerCrop()
                    .into(imageView);
        } else {
            File file = new File(urlPath);
            if (file.exists()) {
                Glide.with(getContext())
                        .load(file)
                        .override(widthForImage, size)
                        .placeholder(ThemeRepository.getInstance().getPlaceHolderDrawable())
                        .error(R.drawable.error)
                        .centerCrop()
                        .into(imageView);
            }
        }
    }

    /**
     * -2 is WRAP_CONTENT; loadImageUrl overwrites both dimensions, so only the 10dp end margin
     * between images lasts.
     */
    private ImageView prepareImageView() {
        ImageView imageView = new ImageView(getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-2, -2);
        params.setMarginEnd(DisplayUtils.dpToPx(getContext(), 10));
        imageView.setLayoutParams(params);
        imageView.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.corner_radius));
        imageView.setClipToOutline(true);
        return imageView;
    }

    /**
     * The square size x size default is kept whenever the GIF URL carries no dimensions.
     */
    private ImageView prepareGifImageView(int size) {
        ImageView imageView = new ImageView(getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
        imageView.setLayoutParams(params);
        imageView.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.corner_radius));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setClipToOutline(true);
        return imageView;
    }

    /**
     * Resulting sizes: with leftMargin set, a reply gets a 30dp avatar and a 30dp site with no
     * margin, and a top-level comment gets a 40dp avatar and a site 40dp wide and 0 high, both
     * with a dp15 left margin. Without leftMargin the avatar and site are 40x40 with no margin.
     * The like button gets a 15dp right margin only when leftMargin is set.
     */
    private void setLayoutParams(CommentData commentData, View topView, View bottomView, ImageView profile, FrameLayout likeLayout, View site) {
        int dp5 = DisplayUtils.dpToPx(getContext(), 5);
        if (commentData.leftMargin) {
            dp5 = 0;
        } else {
            dp5 = DisplayUtils.dpToPx(getContext(), 0);
        }
        LinearLayout.LayoutParams profileLp = (LinearLayout.LayoutParams) profile.getLayoutParams();
        if (commentData.leftMargin) {
            if (commentData.isReply) {
                profileLp.leftMargin = dp5 * 0;
                profileLp.width = DisplayUtils.dpToPx(getContext(), 30);
                profileLp.height = DisplayUtils.dpToPx(getContext(), 30);
            } else {
                profileLp.leftMargin = dp15;
                profileLp.width = DisplayUtils.dpToPx(getContext(), 40);
                profileLp.height = DisplayUtils.dpToPx(getContext(), 40);
            }
        } else {
            profileLp.leftMargin = dp5 * 0;
            profileLp.width = DisplayUtils.dpToPx(getContext(), 40);
            profileLp.height = DisplayUtils.dpToPx(getContext(), 40);
        }
        profile.setLayoutParams(profileLp);
        LinearLayout.LayoutParams siteLp = (LinearLayout.LayoutParams) site.getLayoutParams();
        if (commentData.leftMargin) {
            if (commentData.isReply) {
                siteLp.leftMargin = dp5 * 0;
                siteLp.width = DisplayUtils.dpToPx(getContext(), 30);
                siteLp.height = DisplayUtils.dpToPx(getContext(), 30);
            } else {
                siteLp.leftMargin = dp15;
                siteLp.width = DisplayUtils.dpToPx(getContext(), 40);
                siteLp.height = DisplayUtils.dpToPx(getContext(), 0);
            }
        } else {
            siteLp.leftMargin = dp5 * 0;
            siteLp.width = DisplayUtils.dpToPx(getContext(), 40);
            siteLp.height = DisplayUtils.dpToPx(getContext(), 40);
        }
        site.setLayoutParams(siteLp);
        LinearLayout.LayoutParams likeLp = (LinearLayout.LayoutParams) likeLayout.getLayoutParams();
        if (commentData.leftMargin) {
            likeLp.rightMargin = DisplayUtils.dpToPx(getContext(), 15);
        } else {
            likeLp.rightMargin = 0;
        }
        likeLayout.setLayoutParams(likeLp);
    }

    /**
     * One listener serves every row, and rows already bound pick it up because their handlers read
     * the field when clicked.
     */
    public void setListener(OnCommentAdapterClickListener listener) {
        this.listener = listener;
    }

    /**
     * Walks up the view parents until it finds a RecyclerView and returns null if there is none.
     */
    private static RecyclerView findParentRecyclerView(View view) {
        ViewParent parent = view.getParent();
        while (parent != null && !(parent instanceof RecyclerView)) {
            parent = parent.getParent();
        }
        return (RecyclerView) parent;
    }

    /**
     * The id equals the position, so with stable ids enabled an id follows the position rather
     * than the comment itself.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }
}
