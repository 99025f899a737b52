/*
 * Shows one post, fetched by id, with its comment thread, and keeps both in step with the rest of
 * the app. onCreate wires the views and calls loadData. The post reply goes through initPostData,
 * which renders the photo pager, video player, link previews and share-json card, and then through
 * initPostComment, which builds the two-level comment adapter before postComments fills it. Likes,
 * favourites, follows, hides and deletes change the in-memory PostData or CommentData first and
 * then call ApiHelperImpl. Changes are broadcast over EventBus, and pending comments arrive
 * through the SendCommentCallBack methods, which match placeholder rows by uuid.
 */
package com.melmefen.xkchrome.sdk.ui;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import com.tencent.mmkv.MMKV;
import com.melmefen.xkchrome.sdk.R;
import com.melmefen.xkchrome.sdk.TeamCircleSDK;
import com.melmefen.xkchrome.sdk.adapter.CommentAdapter;
import com.melmefen.xkchrome.sdk.adapter.PhotoPagerAdapter;
import com.melmefen.xkchrome.sdk.adapter.TagAdapter;
import com.melmefen.xkchrome.sdk.api.ApiHelperImpl;
import com.melmefen.xkchrome.sdk.api.back.DataConversionApiCallback;
import com.melmefen.xkchrome.sdk.api.enity.TeamCircleGeneralThrowable;
import com.melmefen.xkchrome.sdk.api.format.ConversionFormatFactory;
import com.melmefen.xkchrome.sdk.base.lifecycle.DefaultLifecycleProvider;
import com.melmefen.xkchrome.sdk.base.span.SpanTouchFixTextView;
import com.melmefen.xkchrome.sdk.base.ui.BaseActivity;
import com.melmefen.xkchrome.sdk.db.dao.CircleAgentDao;
import com.melmefen.xkchrome.sdk.db.entity.CircleAgent;
import com.melmefen.xkchrome.sdk.listener.SendCommentCallBack;
import com.melmefen.xkchrome.sdk.model.CommentContentData;
import com.melmefen.xkchrome.sdk.model.CommentData;
import com.melmefen.xkchrome.sdk.model.GifData;
import com.melmefen.xkchrome.sdk.model.PhotoData;
import com.melmefen.xkchrome.sdk.model.PostData;
import com.melmefen.xkchrome.sdk.model.RequestPostComment;
import com.melmefen.xkchrome.sdk.model.TagData;
import com.melmefen.xkchrome.sdk.model.UserData;
import com.melmefen.xkchrome.sdk.model.VideoData;
import com.melmefen.xkchrome.sdk.model.bean.CommentBean;
import com.melmefen.xkchrome.sdk.model.bean.MasterCommentBean;
import com.melmefen.xkchrome.sdk.model.bean.PhotoResult;
import com.melmefen.xkchrome.sdk.model.bean.PostBean;
import com.melmefen.xkchrome.sdk.model.bean.ShareJsonBean;
import com.melmefen.xkchrome.sdk.model.bean.SimplePostBean;
import com.melmefen.xkchrome.sdk.model.event.CollectStatus;
import com.melmefen.xkchrome.sdk.model.event.CommentNumberEvent;
import com.melmefen.xkchrome.sdk.model.event.LikeCommentStatusEvent;
import com.melmefen.xkchrome.sdk.model.event.LikePostStatusEvent;
import com.melmefen.xkchrome.sdk.model.event.PersonalFollowStatusEvent;
import com.melmefen.xkchrome.sdk.model.event.PostDeleteEvent;
import com.melmefen.xkchrome.sdk.model.event.ReportDeleteEvent;
import com.melmefen.xkchrome.sdk.model.event.ShareJsonDownloadEvent;
import com.melmefen.xkchrome.sdk.player.SampleCoverVideo;
import com.melmefen.xkchrome.sdk.repository.AnimatedStripeHelper;
import com.melmefen.xkchrome.sdk.repository.RequestCommentRepository;
import com.melmefen.xkchrome.sdk.repository.ThemeRepository;
import com.melmefen.xkchrome.sdk.repository.UserRepository;
import com.melmefen.xkchrome.sdk.utils.AppUtils;
import com.melmefen.xkchrome.sdk.utils.CommonUtils;
import com.melmefen.xkchrome.sdk.utils.DisplayUtils;
import com.melmefen.xkchrome.sdk.utils.ImageUtils;
import com.melmefen.xkchrome.sdk.utils.KeyboardUtils;
import com.melmefen.xkchrome.sdk.utils.TextViewUtils;
import com.melmefen.xkchrome.sdk.utils.TimeUtil;
import com.melmefen.xkchrome.sdk.view.AddCommentView;
import com.melmefen.xkchrome.sdk.view.AnimatedStripe;
import com.melmefen.xkchrome.sdk.view.PhotoViewer;
import com.melmefen.xkchrome.sdk.view.SearchResultRecyclerView;
import com.melmefen.xkchrome.sdk.view.ViewPagerIndicator;
import com.melmefen.xkchrome.sdk.view.baseadapter.BaseQuickAdapter;
import com.melmefen.xkchrome.sdk.view.baseadapter.listener.OnItemChildClickListener;
import com.melmefen.xkchrome.sdk.view.baseadapter.listener.OnItemChildLongClickListener;
import com.melmefen.xkchrome.sdk.view.baseadapter.listener.OnItemLongClickListener;
import com.melmefen.xkchrome.sdk.view.dialog.CommentMenuDialog;
import com.melmefen.xkchrome.sdk.view.dialog.DeleteActionDialog;
import com.melmefen.xkchrome.sdk.view.dialog.ReportBlockActionDialog;
import com.melmefen.xkchrome.sdk.view.refresh.kernel.SmartRefreshLayout;
import com.melmefen.xkchrome.sdk.view.refresh.kernel.api.RefreshLayout;
import com.melmefen.xkchrome.sdk.view.refresh.kernel.listener.OnLoadMoreListener;
import com.melmefen.xkchrome.sdk.view.refresh.kernel.listener.OnRefreshListener;
import com.melmefen.xkchrome.sdk.view.xpopup.XPopup;
import com.melmefen.xkchrome.sdk.view.xpopup.core.ImageViewerPopupView;
import com.melmefen.xkchrome.sdk.view.xpopup.util.SmartGlideImageLoader;
import com.elvishew.xlog.XLog;

import io.alterac.blurkit.RoundedImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Screen for a single post. It acts as its own click listener for the header and action bar and as
 * the callback for queued comment sends.
 */
public class PostActivity extends BaseActivity implements View.OnClickListener, SendCommentCallBack {

    private static final String TAG = "PostActivity";
    /**
     * Intent extra keys shared by the start overloads and onCreate. A missing post id reads back
     * as -1 and missing flags as false.
     */
    private static final String POST_ID = "postId";
    private static final String SCROLL_COMMENT_ID = "scroll_comment_id";
    private static final String IS_PHOTO_POST = "isPhotoPost";
    private static final String IS_SCROLL_TO_COMMENTS = "isScrollToComments";
    private static final int REQUEST_DIALOG = 101;
    private static final boolean PLAYER_IN_YOUTUBE = false;
    private AddCommentView mAddCommentView;
    private PostData mPostData;
    private SmartRefreshLayout mSwipeRefreshLayout;
    private SearchResultRecyclerView mSearchResultListView;
    private FrameLayout mReplyIndicator;
    private TextView mReplyIndicatorText;
    private EditText mCommentEditText;
    private AnimatedStripe mAnimationView;
    private LinearLayout postRootView;
    private NestedScrollView nestedScrollView;
    private CircleAgentDao mCircleAgentDao;
    /**
     * Visible window height from the first global layout pass; 0 means it has not been recorded
     * yet. Later passes compare against it to detect a change such as the soft keyboard opening.
     */
    private int mWindowHeight = 0;
    private int mPostId;
    /**
     * Read from SCROLL_COMMENT_ID in onCreate. None of the start overloads here put that extra, so
     * launches through them leave it at -1.
     */
    private int mCommentId;
    private boolean isPhotoPost = false;
    /**
     * Makes the photo visit event fire once per activity instance, however many times onResume
     * runs.
     */
    private boolean hasUploadedVisitPhotoEvent = false;
    /**
     * Set to false the first time the jump-to-comments path runs, so later page loads just reveal
     * the content.
     */
    private boolean isFirstTimeLoadData = true;
    /**
     * Makes registration with RequestCommentRepository happen only after the first successful
     * comment page, and only once.
     */
    private boolean isFirstRegisterSendComment;
    /**
     * Adapter position of the top-level comment being replied to, or -1 when none is selected.
     * doneEditing and clearCommentSelect use it to clear the highlight.
     */
    private int selectedParent = -1;

    private ImageView profileImage;
    private ImageView profileImage2;
    private FrameLayout photosLayout;
    private RecyclerView tagRecyclerView;
    private RecyclerView commentRecyclerView;
    private SampleCoverVideo gsyVideoPlayer;
    private FrameLayout like;
    private TextView followButton;
    private TextView likeNumberText;
    private SpanTouchFixTextView captionText;
    private ViewPager viewPager;
    private ViewPagerIndicator viewPagerIndicator;
    private TextView tvShareJsonDownloadTips;
    private TextView usernameText;
    private TextView tvMark;
    private TextView timeText;
    private ImageView likeImage;
    private FrameLayout fav;
    private ImageView favImage;
    private TextView viewAllComments;
    private int screenWidth;
    private LinearLayout llShareJson;
    private LinearLayout llDownloadShareJson;
    private RoundedImageView ivAppLogo;
    private ImageView ivThumbnail;
    private ImageView ivDownload;
    private TextView tvDownloadNum;
    private LinearLayout urlPreview;
    private LinearLayout urlVideoPreview;

    /**
     * Slide animations for the share-json download tip. They are built once in initAnimation and
     * reused on every download.
     */
    private TranslateAnimation showAnimation;
    private TranslateAnimation hideAnimation;

    private boolean shouldShowSoftKeyboard;
    private int softKeyboardHeight;
    private LinearLayoutManager commentLayoutManager;

    private ObjectAnimator mViewAlphaAnimator;
    /**
     * isNeedScroll and firstPageCommentNum drive the one-time jump to the comments. postComments
     * arms them on the first load when the activity was opened with isScrollToComments; the global
     * layout listener fires the scroll once the comment list has laid out that many children.
     */
    private boolean isNeedScroll;
    private int firstPageCommentNum;
    /**
     * Registered on the decor view in onCreate and again on the comment list in initPostComment.
     * It does two jobs: it triggers the delayed jump to the comments, and it recomputes
     * commentScrollPosition when the visible window height changes.
     */
    private final ViewTreeObserver.OnGlobalLayoutListener mGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            // Waits until the layout manager holds exactly as many children as the first page
            // returned, so the caption offset is measured after the comments are in place. A first
            // page of 0 matches as soon as the list has no children.
            if (isNeedScroll) {
                if (commentLayoutManager != null && commentLayoutManager.getChildCount() == firstPageCommentNum) {
                    // Each matching layout pass drops any pending message and reschedules it 50 ms
                    // later, so a burst of layouts leads to a single scrollToCommentsView call.
                    scrollHandler.removeCallbacksAndMessages(null);
                    scrollHandler.sendEmptyMessageDelayed(0, 50);
                }
            }
            // getWindowVisibleDisplayFrame shrinks when the keyboard covers part of the window.
            // The first height seen is kept as the reference, and any different height later
            // counts as a resize.
            Rect r = new Rect();
            getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
            int visibleHeight = r.height();
            if (mWindowHeight == 0) {
                mWindowHeight = visibleHeight;
            } else {
                if (mWindowHeight != visibleHeight) {
                    // Space left for the comment list above the reply bar and input view. Example:
                    // visible 1200 px, title bar 150, reply text 60, input view 140 gives
                    // 1200-150-60-140 = 850. The reply-scroll code subtracts this so the chosen
                    // comment ends up just above the input.
                    commentScrollPosition = visibleHeight - titleBarHeight - mReplyIndicatorText.getMeasuredHeight() - mAddCommentView.getMeasuredHeight();
                }
            }
        }
    };
    /**
     * Height of the back-button bar. onCreate sets it in a posted runnable, after the first
     * measure, so it is 0 until then.
     */
    private int titleBarHeight;
    /**
     * Created during activity construction on the main thread, so its messages run on the UI
     * thread. Any message simply performs the comment jump; the what value is ignored.
     */
    private Handler scrollHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            scrollToCommentsView();
        }
    };
    /**
     * Updated only by the global layout listener on a height change. Until the window has resized
     * once it stays 0, and a reply scroll then targets the raw content offset.
     */
    private int commentScrollPosition;
    private TextView tvToastTips;
    private boolean isScrollToComments;

    /**
     * Each start overload only packs extras and launches. The Context variants are for callers
     * without an Activity; the flags they omit default to false in onCreate.
     */
    public static void start(Context context, int postId, boolean isPhotoPost) {
        Intent intent = new Intent(context, PostActivity.class);
        intent.putExtra(POST_ID, postId);
        intent.putExtra(IS_PHOTO_POST, isPhotoPost);
        context.startActivity(intent);
    }

    /**
     * Leaves out IS_PHOTO_POST, so the screen treats the post as a video for the visit events sent
     * in onResume and onPause.
     */
    public static void start(Activity activity, int postId) {
        Intent intent = new Intent(activity, PostActivity.class);
        intent.putExtra(POST_ID, postId);
        activity.startActivity(intent);
    }

    public static void start(Activity activity, int postId, boolean isPhotoPost) {
        Intent intent = new Intent(activity, PostActivity.class);
        intent.putExtra(POST_ID, postId);
        intent.putExtra(IS_PHOTO_POST, isPhotoPost);
        activity.startActivity(intent);
    }

    public static void start(Activity activity, int postId, boolean isPhotoPost, boolean isScrollToComments) {
        Intent intent = new Intent(activity, PostActivity.class);
        intent.putExtra(POST_ID, postId);
        intent.putExtra(IS_PHOTO_POST, isPhotoPost);
        intent.putExtra(IS_SCROLL_TO_COMMENTS, isScrollToComments);
        activity.startActivity(intent);
    }

    public static void start(Context context, int postId, boolean isPhotoPost, boolean isScrollToComments) {
        Intent intent = new Intent(context, PostActivity.class);
        intent.putExtra(POST_ID, postId);
        intent.putExtra(IS_PHOTO_POST, isPhotoPost);
        intent.putExtra(IS_SCROLL_TO_COMMENTS, isScrollToComments);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post);
        EventBus.getDefault().register(this);

        // All extras are read before any view is wired, because mPostId is passed straight to the
        // comment input and the search list below.
        mPostId = getIntent().getIntExtra(POST_ID, -1);
        mCommentId = getIntent().getIntExtra(SCROLL_COMMENT_ID, -1);
        isPhotoPost = getIntent().getBooleanExtra(IS_PHOTO_POST, false);
        isScrollToComments = getIntent().getBooleanExtra(IS_SCROLL_TO_COMMENTS, false);
        // tvTitle is shown only on launches that ask to jump to the comments.
        if (isScrollToComments) {
            findViewById(R.id.tvTitle).setVisibility(View.VISIBLE);
        }

        postRootView = findViewById(R.id.postRootView);
        nestedScrollView = findViewById(R.id.nestedScrollView);
        mAnimationView = findViewById(R.id.animation);
        mCommentEditText = findViewById(R.id.comment_edit_text);
        mReplyIndicator = findViewById(R.id.add_comment_reply_layout);
        mReplyIndicatorText = findViewById(R.id.add_comment_reply_text);
        mAddCommentView = findViewById(R.id.add_comment_view);
        // The input view and search list get the post id now, before loadData runs, so they can
        // act before the post reply arrives.
        mAddCommentView.setPostId(mPostId);
        FrameLayout commentPostButton = findViewById(R.id.comment_post_button);
        mSwipeRefreshLayout = findViewById(R.id.refresh_layout);
        mSearchResultListView = findViewById(R.id.search_result);

        FrameLayout back = findViewById(R.id.back);
        ImageView ivBack = findViewById(R.id.iv_back);
        ivBack.setImageResource(ThemeRepository.getInstance().getIconBack());

        profileImage = findViewById(R.id.profile_image);
        profileImage2 = findViewById(R.id.profile_image_2);
        tvMark = findViewById(R.id.tvMark);
        likeImage = findViewById(R.id.post_like_image);
        favImage = findViewById(R.id.post_fav_image);
        photosLayout = findViewById(R.id.photos_view_layout);
        tagRecyclerView = findViewById(R.id.tags_recycler_view);
        commentRecyclerView = findViewById(R.id.my_comment_layout);
        gsyVideoPlayer = findViewById(R.id.video_item_player);
        likeNumberText = findViewById(R.id.like_number);
        likeNumberText.setOnClickListener(this);
        followButton = findViewById(R.id.follow_button);
        captionText = findViewById(R.id.caption);
        viewPager = findViewById(R.id.view_pager);
        viewPagerIndicator = findViewById(R.id.view_pager_indicator);
        llShareJson = findViewById(R.id.llShareJson);
        llDownloadShareJson = findViewById(R.id.llDownloadShareJson);
        ivAppLogo = llShareJson.findViewById(R.id.ivAppLogo);
        ivThumbnail = llShareJson.findViewById(R.id.ivThumbnail);
        ivDownload = llShareJson.findViewById(R.id.ivDownloadIcon);
        tvDownloadNum = llShareJson.findViewById(R.id.tvDownloadNum);
        tvToastTips = findViewById(R.id.tvToastTips);
        tvShareJsonDownloadTips = findViewById(R.id.tvShareJsonDownloadTips);
        findViewById(R.id.flShare).setOnClickListener(this);
        findViewById(R.id.flAction).setOnClickListener(this);
        usernameText = findViewById(R.id.username);
        // The theme's bold font is used when set; otherwise the Roboto-Bold asset is loaded.
        if (ThemeRepository.getInstance().getTextFontBold() == null) {
            usernameText.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Roboto-Bold.ttf"));
        } else {
            usernameText.setTypeface(ThemeRepository.getInstance().getTextFontBold());
        }
        usernameText.setTextColor(ThemeRepository.getInstance().getTextColorBold());

        timeText = findViewById(R.id.time);
        like = findViewById(R.id.post_like);
        fav = findViewById(R.id.post_fav);
        urlPreview = findViewById(R.id.url_preview);
        urlVideoPreview = findViewById(R.id.url_video_preview);

        back.setOnClickListener(this);
        commentPostButton.setOnClickListener(this);
        fav.setOnClickListener(this);
        favImage.setOnClickListener(this);
        like.setOnClickListener(this);
        likeImage.setOnClickListener(this);
        profileImage.setOnClickListener(this);
        usernameText.setOnClickListener(this);
        followButton.setOnClickListener(this);
        findViewById(R.id.flComment).setOnClickListener(this);
        // DAO for the visit-event rows written by the upload*Event methods.
        mCircleAgentDao = TeamCircleSDK.getInstance().getDatabase().agentDao();
        // Load-more stays off while the list does not fill the screen. postComments then turns it
        // on only for full pages.
        mSwipeRefreshLayout.setEnableLoadMoreWhenContentNotFull(false);
        // Pull-to-refresh reloads the whole post through loadData, not just the comments, and
        // postComments(true) then resets the first comment page.
        mSwipeRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                loadData();
            }
        });
        // Appends the next comment page, using the last loaded comment id as the cursor.
        mSwipeRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                postComments(false);
            }
        });

        // Hands the stripe view to the shared helper; onDestroy removes it again so the helper
        // drops its reference.
        AnimatedStripeHelper.getInstance().addAnimatedStripe(mAnimationView);
        mSearchResultListView.setPostId(mPostId);
        mSearchResultListView.setAnchorView(mAddCommentView);
        mSearchResultListView.setLifecycleProvider(this);

        // The input view and search list reference each other, with the input view as the anchor
        // the search results attach to.
        mAddCommentView.setSearchResult(mSearchResultListView);
        mAddCommentView.setOnAddCommentListener(addCommentListener);
        // Listening on the decor view catches every layout pass of the window, including the
        // resize when the keyboard opens.
        getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(mGlobalLayoutListener);

        screenWidth = DisplayUtils.getScreenWidth(TeamCircleSDK.getInstance().getContext());

        // getMeasuredHeight is 0 before the first layout, so the read is posted to run after the
        // root view has been measured.
        postRootView.post(() -> titleBarHeight = findViewById(R.id.back).getMeasuredHeight());
        initCustomThemeUI();
        initAnimation();
        // Runs last, so every view and listener the callbacks touch is already assigned.
        loadData();
    }

    private void initCustomThemeUI() {
        favImage.setImageResource(ThemeRepository.getInstance().getIconFavorite());
        likeImage.setImageResource(ThemeRepository.getInstance().getIconLike());
        ((ImageView) findViewById(R.id.ivComment)).setImageResource(ThemeRepository.getInstance().getIconComment());
        ((ImageView) findViewById(R.id.ivShare)).setImageResource(ThemeRepository.getInstance().getIconShare());
    }

    /**
     * Both animations move by the view's own height on the Y axis. showAnimation slides in from
     * one full height below its resting place; hideAnimation slides out by the same distance. Each
     * takes 500 ms.
     */
    private void initAnimation() {
        showAnimation = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0f,
                TranslateAnimation.RELATIVE_TO_SELF, 1f,
                TranslateAnimation.RELATIVE_TO_SELF, 0f);
        showAnimation.setDuration(500);
        hideAnimation = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0f,
                TranslateAnimation.RELATIVE_TO_SELF, 1f);
        hideAnimation.setDuration(500);
    }

    /**
     * Fetches the post. On success it renders the post and then always requests the first comment
     * page. On failure it reports the error and ends the refresh spinner as failed.
     */
    private void loadData() {
        ApiHelperImpl.getInstance().postPosts(mPostId, new DataConversionApiCallback<PostBean>(this) {
            @Override
            protected void success(PostBean postBean) {
                // If conversion returns null, the old post and hidden views stay as they were, but
                // the comment request below still goes out.
                PostData postData = ConversionFormatFactory.productPostBeanToData(postBean, false, null);
                if (postData != null) {
                    mPostData = postData;
                    initPostData();
                    nestedScrollView.setVisibility(View.VISIBLE);
                    mAddCommentView.setVisibility(View.VISIBLE);
                }

                // Comments come after the post because postComments writes into the comment
                // adapter that initPostComment creates during rendering.
                postComments(true);
            }

            @Override
            protected void error(TeamCircleGeneralThrowable throwable) {
                super.error(throwable);
                PostActivity.this.onError(throwable);
                // Without this the pull-to-refresh header would stay in its refreshing state.
                mSwipeRefreshLayout.finishRefresh(false);
            }
        });
    }

    /**
     * Renders the whole post from mPostData: header, counters, tag list, media by postContentType,
     * caption, link previews, comments and the share-json card. Adapters and the video builder
     * stored on mPostData are only created when missing.
     */
    private void initPostData() {
        // The placeholder is set first so a slow or failed avatar load does not leave the previous
        // image showing.
        profileImage.setImageResource(R.drawable.profile_placeholder);
        ImageUtils.loadAvatar(mPostData.user.getAvatarUrl(), profileImage);
        ImageUtils.loadAvatar(mPostData.user.getAvatarUrl(), profileImage2);
        tvMark.setVisibility(mPostData.user.isOfficialState() ? View.VISIBLE : View.GONE);
        usernameText.setText(mPostData.user.getAccountName());

        // Only the author sees the view count, and only when it is positive. Otherwise the line
        // holds just the formatted date.
        if (UserRepository.getInstance().isSelf(mPostData.user.getAccountId()) && mPostData.visitNum > 0) {
            timeText.setText(TimeUtil.formatTime(mPostData.date) + " · " + String.format(getString(R.string.feed_detail_view_count), CommonUtils.formatNumberWithOneDecimal(mPostData.visitNum)));
        } else {
            timeText.setText(TimeUtil.formatTime(mPostData.date));
        }

        updateFollow();
        updateFavored();
        updateLike();

        tagRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The tag adapter lives on PostData and is created only once per PostData instance.
        // Because of that, the click listener is attached only once too.
        if (mPostData.tagAdapter == null) {
            mPostData.tagAdapter = new TagAdapter();
            mPostData.tagAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
                @Override
                public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                    TagData tagData = mPostData.tagAdapter.getItem(position);
                    // A product tap reports the click and opens ProductActivity straight away; it
                    // does not wait for the report to finish.
                    if (view.getId() == R.id.show_product || view.getId() == R.id.product_content) {
                        ApiHelperImpl.getInstance().productTagClick(tagData.productId, new DataConversionApiCallback(new DefaultLifecycleProvider()) {
                            @Override
                            protected void success(Object o) {
                            }
                        });
                        ProductActivity.start(PostActivity.this, tagData.productId);
                    } else if (view.getId() == R.id.product_image) {
                        // Selecting a tag through its image only applies to image posts, because
                        // only the photo pager can show a focused tag.
                        if (!mPostData.postContentType.equals("IMAGE")) {
                            return;
                        }
                        // The old selection is read before clearTags wipes every tag. Tapping a
                        // selected tag leaves all tags off; tapping another tag selects only that
                        // one, so at most one tag is ever selected.
                        boolean isSelect = tagData.isSelect;
                        clearTags(mPostData);
                        if (mPostData.photoPagerAdapter != null) {
                            mPostData.photoPagerAdapter.reset();
                        }
                        if (isSelect) {
                            tagData.isSelect = false;
                            mPostData.tagAdapter.notifyDataSetChanged();
                        } else {
                            tagData.isSelect = true;
                            mPostData.tagAdapter.notifyDataSetChanged();
                            // Focus is drawn on the current photo page only while the photo layout
                            // is visible.
                            if (photosLayout.getVisibility() == View.VISIBLE) {
                                mPostData.photoPagerAdapter.setFocus(mPostData.currentPager, tagData.productId);
                            }
                        }
                    }
                }
            });
        }
        tagRecyclerView.setAdapter(mPostData.tagAdapter);
        // Image post: the pager is sized to fit the tallest photo, the indicator appears when
        // there is more than one photo, and the tag list follows the current page.
        if (mPostData.postContentType.equals("IMAGE")) {
            gsyVideoPlayer.setVisibility(View.GONE);
            photosLayout.setVisibility(View.VISIBLE);
            final ArrayList<PhotoData> photos = mPostData.photos;
            viewPagerIndicator.setVisibility(photos.size() > 1 ? View.VISIBLE : View.GONE);
            viewPagerIndicator.setDotsCount(photos.size());
            // The pager adapter is also kept on PostData, so the starting page is only chosen when
            // the adapter is first created.
            if (mPostData.photoPagerAdapter == null) {
                mPostData.photoPagerAdapter = new PhotoPagerAdapter(this, mPostData);
                mPostData.photoPagerAdapter.setPhotoPagerListener(new PhotoPagerAdapter.PhotoPagerListener() {

                    @Override
                    public void onClick(ImageView imageView, final int position) {
                    }

                    @Override
                    public void onScale(ImageView imageView, int position) {
                        showBigImage(mPostData, position, imageView, viewPager);
                    }

                    @Override
                    public void onLike(int position) {
                        postLike(true);
                    }
                });
                // With several photos, the first one flagged isDefault becomes the starting page.
                // If none is flagged, currentPager keeps its value.
                if (mPostData.photos.size() > 1) {
                    int position = -1;
                    for (int i = 0; i < mPostData.photos.size(); i++) {
                        if (mPostData.photos.get(i).isDefault) {
                            position = i;
                            break;
                        }
                    }
                    if (position != -1) {
                        mPostData.currentPager = position;
                    }
                }
            }
            // The pager is as wide as the screen and as tall as the tallest scaled photo. Example
            // at screen width 1080: a 1080x1350 photo scales to 1350, a 1200x800 one to 720, so
            // the height is 1350. A photo with width 0 would divide by zero.
            final FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) viewPager.getLayoutParams();
            layoutParams.width = screenWidth;
            int maxHeight = 0;
            for (PhotoData photo : photos) {
                maxHeight = Math.max(maxHeight, (screenWidth * photo.height) / photo.width);
            }
            layoutParams.height = maxHeight;
            viewPager.setLayoutParams(layoutParams);
            viewPager.setAdapter(mPostData.photoPagerAdapter);
            // Old listeners are removed first so that re-rendering after a refresh does not stack
            // page-change callbacks.
            viewPager.clearOnPageChangeListeners();
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageSelected(final int position) {
                    viewPagerIndicator.setCurrent(position);
                    mPostData.currentPager = position;

                    // Switching pages drops any tag focus, then shows the new page's tag markers
                    // and swaps the tag list to that page's tags, hiding it when there are none.
                    clearTags(mPostData);

                    mPostData.photoPagerAdapter.showTagView(position);
                    List<TagData> tags = photos.get(mPostData.currentPager).tags;
                    mPostData.tagAdapter.setList(tags);
                    tagRecyclerView.setVisibility(tags == null || tags.isEmpty() ? View.GONE : View.VISIBLE);
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
            // Pager and indicator are moved to currentPager explicitly, because the stored page
            // may not be 0.
            viewPager.setCurrentItem(mPostData.currentPager);
            viewPagerIndicator.setCurrent(mPostData.currentPager);

            // Tags load only when at least one photo exists and the current photo has tags;
            // otherwise the list is hidden.
            if (photos.size() > 0 && photos.get(mPostData.currentPager).tags.size() > 0) {
                mPostData.tagAdapter.setList(photos.get(mPostData.currentPager).tags);
            } else {
                tagRecyclerView.setVisibility(View.GONE);
            }
        } else if (mPostData.postContentType.equals("VIDEO")) {
            // Video post: the crop rectangle from startPercent/endPercent sets both the cover's
            // aspect ratio and the player's size and offset.
            VideoData videoData = mPostData.video;
            photosLayout.setVisibility(View.GONE);
            gsyVideoPlayer.setVisibility(View.VISIBLE);
            ImageView imageView = new ImageView(this);
            // Crop size in source pixels. Example: a 1920x1080 video cropped from X 0.2 to 0.8 and
            // Y 0 to 1 gives 1152x1080, so on a 1080-wide screen the cover is 1080 wide and
            // 1080*1080/1152 = 1012 tall.
            final int coverWidth = (int) (videoData.width * (videoData.endPercentX - videoData.startPercentX));
            final int coverHeight = (int) (videoData.height * (videoData.endPercentY - videoData.startPercentY));
            imageView.setLayoutParams(new FrameLayout.LayoutParams(screenWidth, screenWidth * coverHeight / coverWidth));
            if (!TextUtils.isEmpty(videoData.photoUrl)) {
                Glide.with(this).load(videoData.photoUrl).into(imageView);
            } else {
                Glide.with(this).load(videoData.videoUrl).into(imageView);
            }
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            int realWidth = 0;
            int realHeight = 0;
            // A square crop scales the short side of the video to the screen width and shifts the
            // player by negative margins. Example: 1920x1080 at screen 1080 gives 1920x1080 px;
            // startPercentX 0.21875 gives leftMargin -420. A non-square crop just fits the width:
            // 1080*1080/1920 = 607 px tall.
            if (coverWidth == coverHeight) {
                if (videoData.width > videoData.height) {
                    realWidth = screenWidth * videoData.width / videoData.height;
                    realHeight = screenWidth;
                } else {
                    realWidth = screenWidth;
                    realHeight = screenWidth * videoData.height / videoData.width;
                }
                layoutParams.topMargin = (int) (-videoData.startPercentY * realHeight);
                layoutParams.leftMargin = (int) (-videoData.startPercentX * realWidth);
            } else {
                realWidth = screenWidth;
                realHeight = screenWidth * videoData.height / videoData.width;
            }
            layoutParams.width = realWidth;
            layoutParams.height = realHeight;
            gsyVideoPlayer.setLayoutParams(layoutParams);
            gsyVideoPlayer.setMuted(videoData.isMuted);

            // The player gets the computed height for its heart overlay.
            gsyVideoPlayer.setHeartImageView(realHeight);

            // The option builder is stored on PostData and built once, so playback is only started
            // on the first render of this PostData.
            if (mPostData.gsyVideoOptionBuilder == null) {
                mPostData.gsyVideoOptionBuilder = new GSYVideoOptionBuilder();
                mPostData.gsyVideoOptionBuilder.setShowFullAnimation(false)
                        .setLooping(true)// 循环播放
                        .setRotateViewAuto(false)
                        .setIsTouchWiget(false)
                        .setIsTouchWigetFull(false)
                        .setNeedShowWifiTip(false)// 不显示4g提示
                        .setRotateWithSystem(false)
                        .setPlayTag("PostActivity")
                        .setUrl(videoData.videoUrl)// 视频地址
                        .setCacheWithPlay(true) // 使用缓存
                        .setStartAfterPrepared(true)
                        .setThumbImageView(imageView)
                        .setNeedLockFull(false)
                        .setVideoAllCallBack(new GSYSampleCallBack() {
                            @Override
                            public void onPrepared(String url, Object... objects) {
                                super.onPrepared(url, objects);
                                // Runs after preparation so the mute state set through setMuted
                                // above takes effect once the media is ready.
                                gsyVideoPlayer.setNeedMute();
                            }
                        })
                        .build(gsyVideoPlayer);
                gsyVideoPlayer.setThumbImageViewClick();
                // A double tap on the video calls postLike(true), which only animates when the
                // post is already liked.
                gsyVideoPlayer.setSampleCoverVideoListener(new SampleCoverVideo.SampleCoverVideoListener() {
                    @Override
                    public void onDoubleClick() {
                        postLike(true);
                    }
                });
                gsyVideoPlayer.startPlayLogic();
            }

            // Video posts take their tags from the video data and hide the list when there are
            // none.
            if (videoData.tags.size() > 0) {
                mPostData.tagAdapter.setList(videoData.tags);
            } else {
                tagRecyclerView.setVisibility(View.GONE);
            }
        } else {
            // Any other content type shows neither pager nor player, only text and previews.
            gsyVideoPlayer.setVisibility(View.GONE);
            photosLayout.setVisibility(View.GONE);
        }
        // Structured content is preferred for the caption; the plain captions are used only when
        // commentContentDataList is null.
        if (mPostData.commentContentDataList == null) {
            TextViewUtils.normalTextClick(this, captionText, mPostData.user, mPostData.captions, ThemeRepository.getInstance().getMainTextColor(), false);
        } else {
            TextViewUtils.normalTextClick(this, captionText, mPostData.user, mPostData.commentContentDataList, ThemeRepository.getInstance().getMainTextColor(), false);
        }

        // Clipping to the outline makes any rounded background shape also clip the preview images.
        urlPreview.setClipToOutline(true);
        urlVideoPreview.setClipToOutline(true);
        // Each content item with a URL fills one of the two shared preview views. If several items
        // exist, each overwrites the same view, so the last matching item's title and image are
        // what remain.
        if (mPostData.commentContentDataList != null) {
            for (CommentContentData commentContentData : mPostData.commentContentDataList) {
                if (commentContentData.url != null) {
                    if (commentContentData.type.equals("LINK_VIDEO")) {
                        urlVideoPreview.setVisibility(View.VISIBLE);
                        ImageView photo = urlVideoPreview.findViewById(R.id.url_video_photo);
                        if (commentContentData.urlPhoto != null && commentContentData.urlPhoto.startsWith("http")) {
                            Glide.with(this).load(commentContentData.urlPhoto).centerCrop().into(photo);
                        }
                        ((TextView) urlVideoPreview.findViewById(R.id.url_video_title)).setText(commentContentData.urlTitle);
                        // The video preview becomes clickable only when a video id can be
                        // extracted from the URL.
                        final String videoId = CommonUtils.getYoutubeVideoId(commentContentData.url);
                        if (videoId != null) {
                            urlVideoPreview.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    playYoutube(commentContentData.url, videoId);
                                }
                            });
                        }
                    } else {
                        urlPreview.setVisibility(View.VISIBLE);
                        LinearLayout photoLayout = urlPreview.findViewById(R.id.url_photo_layout);
                        ImageView photo = urlPreview.findViewById(R.id.url_photo);
                        // A preview image is loaded only for URLs starting with "http"; otherwise
                        // the whole photo area is hidden.
                        if (commentContentData.urlPhoto != null && commentContentData.urlPhoto.startsWith("http")) {
                            Glide.with(this).load(commentContentData.urlPhoto).centerCrop().into(photo);
                            photoLayout.setVisibility(View.VISIBLE);
                        } else {
                            photoLayout.setVisibility(View.GONE);
                        }
                        ((TextView) urlPreview.findViewById(R.id.url_title)).setText(commentContentData.urlTitle);
                        urlPreview.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                AgentWebActivity.newInstance(PostActivity.this, commentContentData.url);
                            }
                        });
                    }
                }
            }
        }

        initPostComment();
        showShareJson(this.mPostData);
    }

    /**
     * Opens a full-screen viewer over all of the post's photos, starting at the tapped one. It
     * does nothing while the post is still processing.
     */
    private void showBigImage(PostData postData, int position, ImageView imageView, ViewPager viewPager) {
        if (postData.isProcessing) {
            return;
        }
        PhotoViewer popupView = new PhotoViewer(this);
        List<Object> urls = new ArrayList<>();
        for (PhotoData data : postData.photos) {
            urls.add(data.photoUrl);
        }
        popupView.setImageUrls(urls);
        popupView.setSrcView(null, position);
        popupView.setXPopupImageLoader(new SmartGlideImageLoader());
        popupView.isShowIndicator(false);
        popupView.isShowPlaceholder(false);
        popupView.isShowSaveButton(false);
        // Paging inside the viewer moves the post's pager too, without animation, so closing the
        // viewer leaves the same photo on screen.
        popupView.setStateListener(new PhotoViewer.StateListener() {
            @Override
            public void onPositionChanged(@NonNull ImageViewerPopupView popupView, int position) {
                viewPager.setCurrentItem(position, false);
            }
        });
        // isDestroyOnDismiss makes the popup release itself on close, so a new viewer is built on
        // every tap.
        new XPopup.Builder(this)
                .isDestroyOnDismiss(true)
                .asCustom(popupView)
                .show();
    }

    /**
     * Shows the share-json card when the post carries one. The author gets the disabled download
     * icon and no press feedback; everyone else gets the download icon and a touch highlight. The
     * count is hidden at 0, and the click path checks sign-in and ownership again.
     */
    private void showShareJson(PostData postData) {
        final ShareJsonBean shareJsonBean = postData.shareJson;
        if (shareJsonBean == null) {
            llShareJson.setVisibility(View.GONE);
            return;
        }
        llShareJson.setVisibility(View.VISIBLE);
        ivAppLogo.setCornerRadius(DisplayUtils.dpToPx(this, 3));
        if (!TextUtils.isEmpty(shareJsonBean.getAppLogo())) {
            ImageUtils.loadMediaImage(shareJsonBean.getAppLogo(), ivAppLogo);
        } else {
            ivAppLogo.setImageResource(R.drawable.dark_default_share_json_logo);
        }
        ImageUtils.loadImageWithoutPlaceHolder(shareJsonBean.getThumbnail(), ivThumbnail);
        if (UserRepository.getInstance().isSelf(postData.user.getAccountId())) {
            // Icon resources of 0 mean the SDK settings supplied none, and the layout's own icon
            // is kept.
            if (TeamCircleSDK.getInstance().getShareJsonSetting().getIconShareJsonDownloadDisable() != 0) {
                ivDownload.setImageResource(TeamCircleSDK.getInstance().getShareJsonSetting().getIconShareJsonDownloadDisable());
            }
            tvDownloadNum.setTextColor(ThemeRepository.getInstance().getAssistTextColor());
            llDownloadShareJson.setOnTouchListener(null);
        } else {
            if (TeamCircleSDK.getInstance().getShareJsonSetting().getIconShareJsonDownload() != 0) {
                ivDownload.setImageResource(TeamCircleSDK.getInstance().getShareJsonSetting().getIconShareJsonDownload());
            }
            tvDownloadNum.setTextColor(ThemeRepository.getInstance().getMainTextColor());
            llDownloadShareJson.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    XLog.e("Download load share json onTouch:%s", event.getAction());
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        // Tints the card on press and clears it on release or cancel, so the
                        // highlight never sticks.
                        llShareJson.setBackgroundColor(ThemeRepository.getInstance().getFeedDownloadShareJsonBackgroundColor());
                    } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                        llShareJson.setBackgroundColor(ContextCompat.getColor(PostActivity.this, R.color.transparent));
                    }
                    // The touch is passed on to the view's own onTouchEvent, so the click listener
                    // set below still fires.
                    return llDownloadShareJson.onTouchEvent(event);
                }
            });
        }
        if (shareJsonBean.getDownloadNumber() == 0) {
            tvDownloadNum.setVisibility(View.GONE);
        } else {
            tvDownloadNum.setVisibility(View.VISIBLE);
            tvDownloadNum.setText(CommonUtils.formatNumberWithOneDecimal(shareJsonBean.getDownloadNumber()));
        }
        llDownloadShareJson.setOnClickListener(view -> {
            // Signed-out users are sent to sign in by checkIfNeedSignIn and nothing else happens;
            // the author's own taps are ignored.
            if (!UserRepository.getInstance().checkIfNeedSignIn()) {
                if (UserRepository.getInstance().isSelf(postData.user.getAccountId())) {
                    return;
                }
                if (postData.shareJson != null) {
                    downloadShareJson(postData);
                }
            }
        });
    }

    /**
     * Saves the share-json content and app id in MMKV and announces the download both through a
     * local broadcast and through EventBus. It then shows the tip and reports the download to the
     * server without waiting for the reply.
     */
    private void downloadShareJson(PostData postData) {
        MMKV.defaultMMKV().putString("tc.cache.key.share.json.content", postData.shareJson.getContent());
        MMKV.defaultMMKV().putString("tc.cache.key.share.json.appid", postData.shareJson.getAppId());
        Intent intent = new Intent("tc.action.download.share.json.success");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        // This activity is itself subscribed to ShareJsonDownloadEvent, so this post also
        // increments the count shown on the card.
        EventBus.getDefault().post(new ShareJsonDownloadEvent(mPostId));
        // Posted so the animation starts after any pending layout of the tip view.
        tvShareJsonDownloadTips.post(() -> showDownloadShareJsonAnimation(tvShareJsonDownloadTips));
        ApiHelperImpl.getInstance().downloadShareJson(postData.postId, new DataConversionApiCallback(new DefaultLifecycleProvider()) {
            @Override
            protected void success(Object data) {

            }
        });
    }

    /**
     * Slides the tip in, keeps it for 6 s, then slides it out over 500 ms and hides it. Example:
     * tapped at t=0, visible until 6.0 s, gone at 6.5 s.
     */
    private void showDownloadShareJsonAnimation(TextView textView) {
        textView.clearAnimation();
        // The pending runnables are kept in view tags so a repeated tap can cancel the old timers.
        // Without this, an earlier timer could hide the tip that was just shown.
        textView.removeCallbacks((Runnable) textView.getTag(R.id.tag_show_animation));
        textView.removeCallbacks((Runnable) textView.getTag(R.id.tag_hide_animation));
        textView.setText(MMKV.defaultMMKV().getString("tc.cache.key.share.json.downloaded.tips", ""));
        textView.setVisibility(View.VISIBLE);
        textView.startAnimation(showAnimation);
        final Runnable showRunnable = () -> {
            textView.clearAnimation();
            textView.startAnimation(hideAnimation);
            final Runnable hideRunnable = () -> {
                textView.setVisibility(View.GONE);
                textView.setTag(null);
            };
            textView.setTag(R.id.tag_hide_animation, hideRunnable);
            textView.postDelayed(hideRunnable, 500);
        };
        textView.setTag(R.id.tag_show_animation, showRunnable);
        textView.postDelayed(showRunnable, 6 * 1000);
    }

    /**
     * Builds the comment adapter, its click and long-press handlers, and the list's layout
     * manager, all only when mPostData has no adapter yet. The menu and reply actions are limited
     * by the checks inside each handler.
     */
    private void initPostComment() {
        updateComment();

        if (mPostData.commentAdapter == null) {
            mPostData.commentAdapter = new CommentAdapter(3);
            mPostData.commentAdapter.setHasStableIds(true);
            // The edit menu opens only for comments that are not pending, and only when the viewer
            // wrote the post or the comment. It returns false, so the long press is not consumed.
            mPostData.commentAdapter.setOnItemLongClickListener(new OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int parentPosition) {
                    CommentData commentData = mPostData.commentAdapter.getItem(parentPosition);
                    if (!commentData.isProcessing && (UserRepository.getInstance().isSelf(mPostData.user.getAccountId()) || UserRepository.getInstance().isSelf(commentData.user.getAccountId()))) {
                        showMenu(parentPosition, -1, commentData);
                    }
                    return false;
                }
            });
            mPostData.commentAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
                @Override
                public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                    CommentData commentData = mPostData.commentAdapter.getItem(position);
                    if (commentData.isProcessing) {
                        return;
                    }
                    // Liking is optimistic: the flag flips and the count moves by one at once.
                    // Example: 4 likes, not liked, becomes liked with 5. The change is broadcast
                    // with parent id 0 before the request is sent.
                    if (view.getId() == R.id.like) {
                        if (UserRepository.getInstance().checkIfNeedSignIn()) {
                            return;
                        }
                        commentData.isLiked = !commentData.isLiked;
                        commentData.likeNumber = commentData.isLiked ? commentData.likeNumber + 1 : commentData.likeNumber - 1;
                        EventBus.getDefault().post(new LikeCommentStatusEvent(mPostId, commentData.commentId, 0, commentData.isLiked, commentData.likeNumber));
                        //update to api
                        ApiHelperImpl.getInstance().postCommentsLike(commentData.commentId, new DataConversionApiCallback(PostActivity.this) {
                            @Override
                            protected void success(Object data) {
                            }
                        });
                    } else {
                        if (view.getId() == R.id.comment_profile) {
                            AccountActivity.start(PostActivity.this, commentData.user.getAccountId());
                        } else if (view.getId() == R.id.reply_button) {
                            // Starting a reply first clears any earlier selection. It then
                            // highlights this comment, remembers it in selectedParent, scrolls it
                            // above the input, shows the "replying" bar and opens the keyboard
                            // with "@name ".
                            doneEditing(-1, false);
                            if (UserRepository.getInstance().checkIfNeedSignIn()) {
                                return;
                            }
                            commentData.isSelected = true;
                            mPostData.commentAdapter.notifyItemChanged(position);
                            selectedParent = position;
                            // Posted so the heights are read after the highlight change has been
                            // laid out.
                            nestedScrollView.post(new Runnable() {
                                @Override
                                public void run() {
                                    // The comment's offset is the height of everything above the
                                    // list (postRootView) plus the heights of the rows before it.
                                    // Adding the row's first-level block gives the bottom edge of
                                    // the comment itself.
                                    int datePosition = postRootView.getMeasuredHeight();
                                    for (int i = 0; i < position; i++) {
                                        View view = commentLayoutManager.getChildAt(i);
                                        if (view != null) {
                                            datePosition += view.getMeasuredHeight();
                                        }
                                    }
                                    int finalDatePosition = datePosition + commentLayoutManager.getChildAt(position).findViewById(R.id.flFirstLevelComment).getMeasuredHeight();
                                    // The 500 ms delay lets startEditing's keyboard resize the
                                    // window first, so the global layout listener can refresh
                                    // commentScrollPosition before it is subtracted.
                                    nestedScrollView.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            int scrollTo = finalDatePosition - commentScrollPosition;
                                            nestedScrollView.smoothScrollTo(0, scrollTo);
                                        }
                                    }, 500);
                                }
                            });

                            mReplyIndicator.setVisibility(View.VISIBLE);
                            // Tapping the reply bar cancels the reply: it clears the text, resets
                            // the target ids to 0 and hides the bar and keyboard.
                            mReplyIndicator.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    mCommentEditText.getText().clear();
                                    mAddCommentView.setCommentId(0, 0);
                                    doneEditing(-1, true);
                                }
                            });
                            // A reply to a top-level comment passes the comment's own id with 0 as
                            // the parent.
                            mAddCommentView.setCommentId(commentData.commentId, 0);
                            String name = TextUtils.isEmpty(commentData.user.getAccountName()) ? "" : commentData.user.getAccountName();
                            mReplyIndicatorText.setText(String.format(getString(R.string.replying), name));
                            startEditing(name);
                        } else if (view.getId() == R.id.llMoreComment) {
                            List<CommentData> commentDatas = commentData.commentAdapter.getData();
                            if (commentDatas.size() < commentData.subCommentNum) {
                                //load next page
                                int lastCommentId = 0;
                                if (commentDatas.size() > 0) {
                                    lastCommentId = commentDatas.get(commentDatas.size() - 1).commentId;
                                }
                                postSecondComments(position, commentData, lastCommentId);
                            }
                        }
                    }
                }
            });
            // Long presses on these child views are routed to the listener below, so a press
            // anywhere on a row can open the menu.
            mPostData.commentAdapter.addChildLongClickViewIds(R.id.comment_profile,
                    R.id.comment_text, R.id.reply_button, R.id.url_preview, R.id.url_video_preview, R.id.root_view);
            mPostData.commentAdapter.setOnItemChildLongClickListener(new OnItemChildLongClickListener() {
                @Override
                public boolean onItemChildLongClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                    CommentData commentData = mPostData.commentAdapter.getItem(position);
                    if (!commentData.isProcessing && (UserRepository.getInstance().isSelf(mPostData.user.getAccountId()) || UserRepository.getInstance().isSelf(commentData.user.getAccountId()))) {
                        showMenu(position, -1, commentData);
                    }
                    return false;
                }
            });
            // Handles events from the nested reply lists and from media inside comments. Top-level
            // media previews pass parent id 0; replies pass their parent's commentId.
            mPostData.commentAdapter.setListener(new CommentAdapter.OnCommentAdapterClickListener() {

                @Override
                public void onLongClick(CommentData parentCommentData, int position) {
                    CommentData commentData = mPostData.commentAdapter.getItem(position);
                    if (!commentData.isProcessing && (UserRepository.getInstance().isSelf(mPostData.user.getAccountId()) || UserRepository.getInstance().isSelf(commentData.user.getAccountId()))) {
                        showMenu(position, -1, commentData);
                    }
                }

                @Override
                public void onPreviewVideo(CommentData parentCommentData, int position, VideoData videoData) {
                    CommentData commentData = mPostData.commentAdapter.getItem(position);
                    if (commentData.isProcessing) {
                        return;
                    }
                    PreviewVideoActivity.start(PostActivity.this, mPostId, videoData, commentData, 0);
                }

                @Override
                public void onPreviewGif(CommentData parentCommentData, int position, String url) {
                    CommentData commentData = mPostData.commentAdapter.getItem(position);
                    if (commentData.isProcessing) {
                        return;
                    }
                    PreviewGifActivity.start(PostActivity.this, mPostId, url, commentData, 0);
                }

                @Override
                public void onPreviewImage(CommentData parentCommentData, int position, final ArrayList<PhotoData> imageUrls, int selectedIndex) {
                    CommentData commentData = mPostData.commentAdapter.getItem(position);
                    if (commentData.isProcessing) {
                        return;
                    }
                    final ArrayList<PhotoResult> photoResults = new ArrayList<>();
                    for (PhotoData photoData : imageUrls) {
                        photoResults.add(new PhotoResult(photoData.photoUrl, photoData.width, photoData.height));
                    }
                    PreviewPhotoActivity.start(PostActivity.this, mPostId, photoResults, selectedIndex, commentData, 0);
                }

                @Override
                public void onYoutubeVideo(String url, String videoId) {
                    playYoutube(url, videoId);
                }

                // Same like, reply and load-more flow as for top-level rows, applied to a reply
                // inside a parent's nested adapter.
                @Override
                public void onChildItemChildClick(final RecyclerView parent, final CommentAdapter adapter, View view, CommentData parentCommentData, int position) {
                    CommentData commentData = adapter.getItem(position);
                    if (commentData.isProcessing) {
                        return;
                    }
                    if (view.getId() == R.id.like) {
                        if (UserRepository.getInstance().checkIfNeedSignIn()) {
                            return;
                        }
                        commentData.isLiked = !commentData.isLiked;
                        commentData.likeNumber = commentData.isLiked ? commentData.likeNumber + 1 : commentData.likeNumber - 1;
                        EventBus.getDefault().post(new LikeCommentStatusEvent(mPostId, commentData.commentId, parentCommentData.commentId, commentData.isLiked, commentData.likeNumber));
                        //update to api
                        ApiHelperImpl.getInstance().postCommentsLike(commentData.commentId, new DataConversionApiCallback(PostActivity.this) {
                            @Override
                            protected void success(Object data) {
                            }
                        });
                    } else {
                        if (view.getId() == R.id.comment_profile) {
                            AccountActivity.start(PostActivity.this, commentData.user.getAccountId());
                        } else if (view.getId() == R.id.reply_button) {
                            doneEditing(-1, false);
                            if (UserRepository.getInstance().checkIfNeedSignIn()) {
                                return;
                            }
                            // The parent's row is looked up by id, because the position given here
                            // belongs to the nested list. If the parent is no longer loaded, the
                            // reply is dropped.
                            int parentCommendPosition = findParentCommentDataPosition(parentCommentData.commentId);
                            if (parentCommendPosition == -1) {
                                return;
                            }
                            commentData.isSelected = true;
                            adapter.notifyItemChanged(position);
                            selectedParent = parentCommendPosition;
                            nestedScrollView.post(new Runnable() {
                                @Override
                                public void run() {
                                    int datePosition = postRootView.getMeasuredHeight();
                                    for (int i = 0; i < parentCommendPosition; i++) {
                                        View view = commentLayoutManager.getChildAt(i);
                                        if (view != null) {
                                            datePosition += view.getMeasuredHeight();
                                        }
                                    }
                                    // For a reply, the offset is the rows above the parent, plus
                                    // the parent's own content (its height minus the replies list
                                    // and the more-button), plus the replies before it and the
                                    // reply itself.
                                    View view = commentLayoutManager.getChildAt(parentCommendPosition);
                                    RecyclerView list = view.findViewById(R.id.repliesRecyclerView);
                                    View moreLayout = view.findViewById(R.id.llMoreComment);
                                    datePosition += view.getMeasuredHeight() - list.getHeight() - moreLayout.getHeight();

                                    LinearLayoutManager layoutManager = (LinearLayoutManager) list.getLayoutManager();
                                    for (int i = 0; i < position; i++) {
                                        view = layoutManager.getChildAt(i);
                                        if (view != null) {
                                            datePosition += view.getMeasuredHeight();
                                        }
                                    }
                                    datePosition += layoutManager.getChildAt(position).getMeasuredHeight();
                                    int finalDatePosition = datePosition;
                                    nestedScrollView.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            int scrollTo = finalDatePosition - commentScrollPosition;
                                            nestedScrollView.smoothScrollTo(0, scrollTo);
                                        }
                                    }, 500);
                                }
                            });

                            mReplyIndicator.setVisibility(View.VISIBLE);
                            mReplyIndicator.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    mCommentEditText.getText().clear();
                                    mAddCommentView.setCommentId(0, 0);
                                    doneEditing(position, true);
                                }
                            });
                            // A reply to a reply passes the reply's id along with the top-level
                            // parent's id.
                            mAddCommentView.setCommentId(commentData.commentId, mPostData.commentAdapter.getItem(parentCommendPosition).commentId);
                            String name = TextUtils.isEmpty(commentData.user.getAccountName()) ? "" : commentData.user.getAccountName();
                            mReplyIndicatorText.setText(String.format(getString(R.string.replying), name));
                            startEditing(name);
                        } else if (view.getId() == R.id.llMoreComment) {
                            List<CommentData> commentDatas = commentData.commentAdapter.getData();
                            if (commentDatas.size() < commentData.subCommentNum) {
                                //load next page
                                int lastCommentId = 0;
                                if (commentDatas.size() > 0) {
                                    lastCommentId = commentDatas.get(commentDatas.size() - 1).commentId;
                                }
                                postSecondComments(position, commentData, lastCommentId);
                            }
                        }
                    }
                }

                // Resolves the parent row by id before opening the menu, so showMenu gets a valid
                // top-level position.
                @Override
                public void onChildItemLongClick(RecyclerView parent, CommentAdapter adapter, View view, CommentData parentCommentData, int position) {
                    CommentData commentData = adapter.getItem(position);
                    if (commentData.isProcessing) {
                        return;
                    }
                    if (UserRepository.getInstance().isSelf(mPostData.user.getAccountId()) || UserRepository.getInstance().isSelf(commentData.user.getAccountId())) {
                        int parentPosition = findParentCommentDataPosition(parentCommentData.commentId);
                        if (parentPosition != -1) {
                            showMenu(parentPosition, position, commentData);
                        }
                    }
                }

                @Override
                public void onChildLongClick(CommentData parentCommentData, CommentData commentData, int parentPosition, int position) {
                    if (commentData.isProcessing) {
                        return;
                    }
                    if (UserRepository.getInstance().isSelf(mPostData.user.getAccountId()) || UserRepository.getInstance().isSelf(commentData.user.getAccountId())) {
                        showMenu(parentPosition, position, commentData);
                    }
                }

                @Override
                public void onChildPreviewVideo(CommentData parentCommentData, CommentData commentData, int parentPosition, int position, VideoData videoData) {
                    if (commentData.isProcessing) {
                        return;
                    }
                    PreviewVideoActivity.start(PostActivity.this, mPostId, videoData, commentData, parentCommentData.commentId);
                }

                @Override
                public void onChildPreviewGif(CommentData parentCommentData, CommentData commentData, int parentPosition, int position, String url) {
                    if (commentData.isProcessing) {
                        return;
                    }
                    PreviewGifActivity.start(PostActivity.this, mPostId, url, commentData, parentCommentData.commentId);
                }

                @Override
                public void onChildPreviewImage(CommentData parentCommentData, CommentData commentData, int parentPosition, int position, final ArrayList<PhotoData> imageUrls, int selectedIndex) {
                    if (commentData.isProcessing) {
                        return;
                    }
                    final ArrayList<PhotoResult> photoResults = new ArrayList<>();
                    for (PhotoData photoData : imageUrls) {
                        photoResults.add(new PhotoResult(photoData.photoUrl, photoData.width, photoData.height));
                    }
                    PreviewPhotoActivity.start(PostActivity.this, mPostId, photoResults, selectedIndex, commentData, parentCommentData.commentId);
                }

                @Override
                public void onChildYoutubeVideo(String url, String videoId) {
                    playYoutube(url, videoId);
                }

            });

            // The manager is kept in a field because the reply-scroll code measures rows through
            // it and the global layout listener counts its children.
            commentLayoutManager = new LinearLayoutManager(this);
            commentRecyclerView.setLayoutManager(commentLayoutManager);
            commentRecyclerView.setAdapter(mPostData.commentAdapter);

            ((SimpleItemAnimator) commentRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
            // Attaches the same listener to the comment list's observer; scrollToCommentsView
            // removes it from there after the jump.
            commentRecyclerView.getViewTreeObserver().addOnGlobalLayoutListener(mGlobalLayoutListener);
        }
    }

    /**
     * Opens the link's URL in AgentWebActivity.
     */
    private void playYoutube(String url, String videoId) {
        AgentWebActivity.newInstance(this, url);
    }

    /**
     * Flips the favourite locally and on screen, then broadcasts a CollectStatus with a compact
     * summary of the post before calling the API. Signed-out users get only the sign-in prompt.
     */
    private void postCollect() {
        if (!UserRepository.getInstance().checkIfNeedSignIn()) {
            mPostData.isFavored = !mPostData.isFavored;
            updateFavored();

            SimplePostBean simplePostBean = new SimplePostBean();
            simplePostBean.setPostId(mPostData.postId);
            simplePostBean.setPostContentType(mPostData.postContentType);
            // Image posts use the first thumbnail as the cover, which needs at least one
            // thumbnail. Video posts use the video URL, the formatted duration and the mute flag.
            if (simplePostBean.getPostContentType().equals("IMAGE")) {
                simplePostBean.setDefaultImageUrl(mPostData.thumbnails.get(0));
            } else if (simplePostBean.getPostContentType().equals("VIDEO")) {
                VideoData videoData = mPostData.video;
                simplePostBean.setDefaultImageUrl(videoData.videoUrl);
                simplePostBean.setVideoDuration(TimeUtil.stringForTime2(mPostData.video.duration));
                simplePostBean.setMultipleStatus(videoData.isMuted);
            }
            EventBus.getDefault().post(new CollectStatus(simplePostBean, mPostData.isFavored));

            //update to api
            ApiHelperImpl.getInstance().postCollect(mPostId, new DataConversionApiCallback(PostActivity.this) {
                @Override
                protected void success(Object data) {
                }
            });
        }
    }

    private void updateFavored() {
        if (mPostData.isFavored) {
            favImage.setImageResource(ThemeRepository.getInstance().getIconFavoriteSelected());
        } else {
            favImage.setImageResource(ThemeRepository.getInstance().getIconFavorite());
        }
    }

    /**
     * Toggles the post like. force is true for double taps, which never unlike: an already-liked
     * post just replays the heart. Otherwise the count moves by one, the heart animates on forced
     * likes, and the new state is drawn and broadcast before the API call.
     */
    private void postLike(boolean force) {
        if (UserRepository.getInstance().checkIfNeedSignIn()) {
            return;
        }
        if (mPostData == null) {
            return;
        }
        if (mPostData.isLiked && force) {
            if (mPostData.postContentType.equals("IMAGE")) {
                mPostData.photoPagerAdapter.animateHeart(viewPager.getCurrentItem());
            } else if (mPostData.postContentType.equals("VIDEO")) {
                gsyVideoPlayer.animateHeart();
            }
            return;
        }
        // Example: 10 likes and not liked gives 11 and liked; pressing the button again goes back
        // to 10.
        if (mPostData.isLiked) {
            mPostData.likeNumber--;
        } else {
            mPostData.likeNumber++;
        }
        mPostData.isLiked = !mPostData.isLiked;
        if (force) {
            if (mPostData.postContentType.equals("IMAGE")) {
                mPostData.photoPagerAdapter.animateHeart(viewPager.getCurrentItem());
            } else if (mPostData.postContentType.equals("VIDEO")) {
                gsyVideoPlayer.animateHeart();
            }
        }
        updateLike();
        EventBus.getDefault().post(new LikePostStatusEvent(mPostData.postId, mPostData.isLiked, mPostData.likeNumber));
        //update to api
        ApiHelperImpl.getInstance().postLike(mPostId, new DataConversionApiCallback(PostActivity.this) {
            @Override
            protected void success(Object data) {
            }
        });
    }

    /**
     * Icon from the theme by liked state. The count text is delegated to TextViewUtils, which gets
     * the whole PostData.
     */
    private void updateLike() {
        if (mPostData.isLiked) {
            likeImage.setImageResource(ThemeRepository.getInstance().getIconLikeSelected());
        } else {
            likeImage.setImageResource(ThemeRepository.getInstance().getIconLike());
        }
        TextViewUtils.setLikeNumber(mPostData, likeNumberText);
    }

    /**
     * Deselects every tag in the adapter and clears any tag focus drawn on the photos.
     */
    private void clearTags(PostData postData) {
        for (TagData item : postData.tagAdapter.getData()) {
            item.isSelect = false;
        }
        if (postData.photoPagerAdapter != null) {
            postData.photoPagerAdapter.reset();
        }
    }

    /**
     * Loads one page of top-level comments. A refresh uses cursor 0 and replaces the list;
     * load-more uses the last comment's id and appends only ids not already present.
     */
    private void postComments(boolean isRefresh) {
        int lastCommentId = 0;
        if (!isRefresh) {
            List<CommentData> commentDatas = mPostData.commentAdapter.getData();
            if (commentDatas.size() > 0) {
                lastCommentId = commentDatas.get(commentDatas.size() - 1).commentId;
            }
        }
        ApiHelperImpl.getInstance().postComments(mPostId, 0, lastCommentId, new DataConversionApiCallback<MasterCommentBean>(this) {
            @Override
            protected void success(MasterCommentBean masterCommentBean) {
                masterCommentBean.isPostMaster();
                List<CommentBean> commentBeans = masterCommentBean.getComments();
                List<CommentData> commentDatas = new ArrayList<>();
                boolean hasHiddenComment = false;
                // Every page item is converted and given the left margin. One hidden comment is
                // enough to force a full redraw after the list is updated.
                for (CommentBean commentBean : commentBeans) {
                    CommentData commentData = ConversionFormatFactory.generateComment(commentBean);
                    XLog.e("commentData.user" + commentData.user.getAccountName() + "-----" + "commentData isOfficialState" + commentData.user.isOfficialState());
                    if (commentData.isHidden) {
                        hasHiddenComment = true;
                    }
                    judgeReply(commentData);
                    commentDatas.add(commentData);
                }
                updateRefresh(isRefresh, true);
                // Load-more stays on only for pages of 10 or more. Example: 10 items keep it on, 7
                // turn it off.
                mSwipeRefreshLayout.setEnableLoadMore(commentDatas.size() >= 10);
                if (isRefresh) {
                    mPostData.commentAdapter.setList(commentDatas);
                } else {
                    // Drops comments already in the list by commentId, for example a comment added
                    // locally and then returned again by the next page.
                    List<CommentData> goodData = new ArrayList<>();
                    for (CommentData commentData : commentDatas) {
                        if (!isExistsComment(commentData)) {
                            goodData.add(commentData);
                        }
                    }
                    mPostData.commentAdapter.addData(goodData);
                }
                if (hasHiddenComment) {
                    secondRefresh();
                }
                // On the first load with the jump flag, postRootView stays as it is and the layout
                // listener reveals it after scrolling. Any other load makes it visible at once.
                if (isFirstTimeLoadData && isScrollToComments) {
                    isFirstTimeLoadData = false;
                    isScrollToComments = false;
                    isNeedScroll = true;
                    firstPageCommentNum = commentDatas.size();
                } else {
                    postRootView.setVisibility(View.VISIBLE);
                }
                // Comments still being sent are added back as placeholders on every refresh,
                // because setList above has just replaced them.
                if (isRefresh) {
                    List<RequestPostComment> requestPostComments = RequestCommentRepository.getInstance().postList();
                    for (RequestPostComment item : requestPostComments) {
                        onCommentPrepare(item);
                    }
                }
                // The send callback is registered after the first page, so onCommentPrepare and
                // the others always find an adapter to write into.
                if (!isFirstRegisterSendComment) {
                    isFirstRegisterSendComment = true;
                    RequestCommentRepository.getInstance().registerSendCommentCallBack(PostActivity.this);
                }
            }

            @Override
            protected void error(TeamCircleGeneralThrowable throwable) {
                super.error(throwable);
                updateRefresh(isRefresh, false);
                PostActivity.this.onError(throwable);
            }
        });
    }

    /**
     * Linear search by commentId over the loaded top-level comments. It returns false when there
     * is no post, no adapter or no data.
     */
    private boolean isExistsComment(CommentData commentData) {
        if (mPostData == null || mPostData.commentAdapter == null) {
            return false;
        }
        List<CommentData> commentDatas = mPostData.commentAdapter.getData();
        if (commentDatas.isEmpty()) {
            return false;
        }
        for (CommentData obj: commentDatas) {
            if (obj.commentId == commentData.commentId) {
                return true;
            }
        }
        return false;
    }

    /**
     * Clears the flag first so later layout passes do not schedule another jump. It then scrolls
     * so the caption block sits 14 dp below the top, shows the content and detaches the layout
     * listener from the comment list.
     */
    private void scrollToCommentsView() {
        isNeedScroll = false;
        nestedScrollView.post(() -> {
            View targetView = findViewById(R.id.llCaption);
            nestedScrollView.scrollTo(0, (int) targetView.getY() - DisplayUtils.dpToPx(PostActivity.this, 14));
            postRootView.setVisibility(View.VISIBLE);
            commentRecyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(mGlobalLayoutListener);
        });
    }

    /**
     * Fetches one page of replies for commentData, using its id as the parent. Cursor 0 replaces
     * the nested list and any other cursor appends. Each reply is marked isReply before it is
     * added.
     */
    private void postSecondComments(int position, CommentData commentData, int lastCommentId) {
        ApiHelperImpl.getInstance().postComments(mPostId, commentData.commentId, lastCommentId, new DataConversionApiCallback<MasterCommentBean>(this) {
            @Override
            protected void success(MasterCommentBean masterCommentBean) {
                masterCommentBean.isPostMaster();
                List<CommentBean> commentBeans = masterCommentBean.getComments();
                List<CommentData> commentDatas = new ArrayList<>();
                for (CommentBean commentBean : commentBeans) {
                    CommentData data = ConversionFormatFactory.generateComment(commentBean);
                    data.isReply = true;
                    judgeReply(data);
                    commentDatas.add(data);
                }
                // currentSize counts the replies shown: the old count plus this page. Example: 3
                // shown plus a page of 5 gives 8.
                int currentSize = commentData.commentAdapter.getData().size();
                commentData.currentSize = currentSize + commentDatas.size();
                if (lastCommentId == 0) {
                    commentData.commentAdapter.setList(commentDatas);
                } else {
                    commentData.commentAdapter.addData(commentDatas);
                }
                secondRefresh();
            }

            @Override
            protected void error(TeamCircleGeneralThrowable throwable) {
                super.error(throwable);
                PostActivity.this.onError(throwable);
            }
        });
    }

    /**
     * Ends whichever spinner started the request, refresh or load-more, with the given result.
     */
    private void updateRefresh(boolean isRefresh, boolean success) {
        if (isRefresh) {
            mSwipeRefreshLayout.finishRefresh(success);
        } else {
            mSwipeRefreshLayout.finishLoadMore(success);
        }
    }

    /**
     * Each visit event is stored as a CircleAgent row with the post id, page name and event type.
     */
    private void uploadPhotoVisitEvent() {
        CircleAgent circleAgent = CircleAgent.compound(mPostId, getAgentPageName(), "POST_VISIT_PHOTO");
        mCircleAgentDao.insert(circleAgent);
    }

    private void uploadVisitVideoStartEvent() {
        CircleAgent circleAgent = CircleAgent.compound(mPostId, getAgentPageName(), "POST_VISIT_VIDEO_START");
        mCircleAgentDao.insert(circleAgent);
    }

    private void uploadVisitVideoEndEvent() {
        CircleAgent circleAgent = CircleAgent.compound(mPostId, getAgentPageName(), "POST_VISIT_VIDEO_END");
        mCircleAgentDao.insert(circleAgent);
    }

    /**
     * Shows the delete sheet for the given post; confirming deletes it on the server and posts
     * PostDeleteEvent, which this activity's own subscriber answers by finishing.
     */
    private void showDeleteAction(final int postId, final PostData postData) {
        DeleteActionDialog deleteActionDialog = new DeleteActionDialog(this);
        new XPopup.Builder(this)
                .asCustom(deleteActionDialog)
                .show();
        deleteActionDialog.setOnDeleteActionListener(new DeleteActionDialog.OnDeleteActionListener() {
            @Override
            public void onReport() {
                AlertDialog confirmDialog = new AlertDialog.Builder(PostActivity.this).create();
                confirmDialog.setCancelable(true);
                confirmDialog.setMessage(getString(R.string.delete_post));
                confirmDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.delete), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ApiHelperImpl.getInstance().postDelete(postData.postId, new DataConversionApiCallback(PostActivity.this) {
                            @Override
                            protected void success(Object data) {
                                EventBus.getDefault().post(new PostDeleteEvent(postData.postId));
                            }
                        });
                    }
                });
                confirmDialog.show();
            }
        });
    }

    /**
     * Opens the comment menu. position -1 means commentData is the top-level row at
     * parentPosition; any other value is its index in that parent's reply list. The row is
     * highlighted while the menu is open, and onDismiss clears it.
     */
    private void showMenu(int parentPosition, int position, CommentData commentData) {
        commentData.isSelected = true;
        if (position == -1) {
            mPostData.commentAdapter.notifyItemChanged(parentPosition);
        } else {
            mPostData.commentAdapter.getItem(parentPosition).commentAdapter.notifyItemChanged(position);
        }
        CommentMenuDialog commentMenuDialog = new CommentMenuDialog(this);
        commentMenuDialog.setCommentInfo(commentData.isHidden, UserRepository.getInstance().isSelf(mPostData.user.getAccountId()));
        commentMenuDialog.setOnCommentMenuListener(new CommentMenuDialog.OnCommentMenuListener() {
            @Override
            public void onDelete() {
                if (position == -1) {
                    List<CommentData> commentDatas = commentData.commentAdapter.getData();
                    if (commentDatas.size() > 0) {
                        deleteCommentDialog(parentPosition, position, commentData, getString(R.string.comment_delete_tip_1));
                    } else {
                        deleteCommentDialog(parentPosition, position, commentData, getString(R.string.comment_delete_tip_2));
                    }
                } else {
                    deleteCommentDialog(parentPosition, position, commentData, getString(R.string.comment_delete_tip_2));
                }
            }

            @Override
            public void onHide() {
                if (position == -1) {
                    if (!commentData.isHidden && commentData.commentAdapter.getData().size() > 0) {
                        hintCommentDialog(getString(R.string.comment_hide_tip_1), parentPosition, position, commentData);
                    } else {
                        if (!commentData.isHidden) {
                            hintCommentDialog(getString(R.string.comment_hide_tip_2), parentPosition, position, commentData);
                        } else {
                            hideComment(parentPosition, position, commentData);
                        }
                    }
                } else {
                    if (!commentData.isHidden) {
                        hintCommentDialog(getString(R.string.comment_hide_tip_2), parentPosition, position, commentData);
                    } else {
                        hideComment(parentPosition, position, commentData);
                    }
                }
            }

            @Override
            public void onDismiss() {
                commentData.isSelected = false;
                mPostData.commentAdapter.notifyItemChanged(parentPosition);
                if (position != -1) {
                    mPostData.commentAdapter.getItem(parentPosition).commentAdapter.notifyItemChanged(position);
                }
            }
        });
        new XPopup.Builder(PostActivity.this)
                .asCustom(commentMenuDialog)
                .show();
    }

    /**
     * Yes/cancel confirmation that runs deleteComment only on yes.
     */
    private void deleteCommentDialog(final int parentPosition, final int position, final CommentData commentData, String tip) {
        new AlertDialog.Builder(this).setMessage(tip).setPositiveButton(R.string.YES_, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteComment(parentPosition, position, commentData);
                dialog.dismiss();
            }
        }).setNegativeButton(R.string.CANCEL_, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).setCancelable(true).create().show();
    }

    /**
     * After the server confirms, removes the row: the top-level row itself, or the reply together
     * with the parent's currentSize and subCommentNum. The post's comment count drops by one
     * either way, and CommentNumberEvent tells listeners whether a top-level comment went.
     */
    private void deleteComment(final int parentPosition, final int position, final CommentData commentData) {
        ApiHelperImpl.getInstance().postCommentsDelete(commentData.commentId, new DataConversionApiCallback(PostActivity.this) {
            @Override
            protected void success(Object data) {
                if (position == -1) {
                    mPostData.commentAdapter.removeAt(parentPosition);
                } else {
                    CommentData parent = mPostData.commentAdapter.getData().get(parentPosition);
                    parent.commentAdapter.removeAt(position);
                    parent.currentSize = parent.currentSize - 1;
                    parent.subCommentNum = parent.subCommentNum - 1;
                    parent.commentAdapter.notifyDataSetChanged();
                }
                mPostData.commentNum = mPostData.commentNum - 1;
                EventBus.getDefault().post(new CommentNumberEvent(mPostId, mPostData.commentNum, position == -1 ? true : false, commentData.commentId));
                secondRefresh();
                updateComment();
            }
        });
    }

    private void updateComment() {
    }

    /**
     * Yes/cancel confirmation that runs hideComment only on yes.
     */
    private void hintCommentDialog(String tip, int parentPosition, int position, CommentData commentData) {
        new AlertDialog.Builder(this).setMessage(tip).setPositiveButton(R.string.YES_, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                hideComment(parentPosition, position, commentData);
                dialog.dismiss();
            }
        }).setNegativeButton(R.string.CANCEL_, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).setCancelable(true).create().show();
    }

    /**
     * After the server confirms, toggles isHidden. For a top-level comment the new state is copied
     * to every loaded reply. The parent's nested list and the outer list are then redrawn.
     */
    private void hideComment(int parentPosition, int position, CommentData commentData) {
        ApiHelperImpl.getInstance().postCommentsHide(commentData.commentId, new DataConversionApiCallback(PostActivity.this) {
            @Override
            protected void success(Object data) {
                commentData.isHidden = !commentData.isHidden;
                CommentData parent = null;
                if (position == -1) {
                    parent = mPostData.commentAdapter.getItem(parentPosition);
                    List<CommentData> commentDatas = parent.commentAdapter.getData();
                    for (CommentData data1 : commentDatas) {
                        data1.isHidden = commentData.isHidden;
                    }
                } else {
                    parent = mPostData.commentAdapter.getData().get(parentPosition);
                }
                parent.commentAdapter.notifyDataSetChanged();
                secondRefresh();
            }
        });
    }

    /**
     * Receives send requests from the input view and hands them to RequestCommentRepository, whose
     * callbacks come back through onCommentPrepare, onCommentSuccess and onCommentError. It also
     * opens the preview, GIF and media pickers.
     */
    private AddCommentView.OnAddCommentListener addCommentListener = new AddCommentView.OnAddCommentListener() {
        @Override
        public void postImage(int postId, int commentId, final String content, final List<PhotoResult> photoResults, int replyId) {
            RequestCommentRepository.getInstance().postImage(true, postId, commentId, content, photoResults, replyId);
        }

        @Override
        public void postVideo(int postId, int commentId, final String content, final VideoData videoData, int replyId) {
            RequestCommentRepository.getInstance().postVideo(true, PostActivity.this, postId, commentId, content, videoData, replyId);
        }

        @Override
        public void postComment(int postId, int commentId, final String content, String glideGifUrl, String videoUrl, final boolean ready, int replyId) {
            // Each text comment gets its own random UUID string as its request key.
            RequestCommentRepository.getInstance().postComment(false, UUID.randomUUID().toString(), postId, commentId, content, glideGifUrl, videoUrl, true, replyId);
        }

        @Override
        public boolean checkIfNeedSignIn() {
            return UserRepository.getInstance().checkIfNeedSignIn();
        }

        @Override
        public void isReadyFail() {
        }

        @Override
        public void onPreviewVideo(VideoData videoData, CommentData data) {
            PreviewVideoActivity.start(PostActivity.this, mPostId, videoData, data, 0);
        }

        @Override
        public void onPreviewGif(String url, CommentData data) {
            PreviewGifActivity.start(PostActivity.this, mPostId, url, data, 0);
        }

        @Override
        public void onPreviewImage(ArrayList<PhotoResult> photoResults, int selectIndex, CommentData data) {
            PreviewPhotoActivity.start(PostActivity.this, mPostId, photoResults, selectIndex, data, 0);
        }

        @Override
        public void onGifClick() {
            CommentGifActivity.start(PostActivity.this);
        }

        @Override
        public void onChoosePhotoVideo() {
            PhotoPickerActivity.start(PostActivity.this, 3);
        }
    };

    private void startEditing(String name) {
        mCommentEditText.requestFocus();
        mCommentEditText.getText().clear();
        if (!TextUtils.isEmpty(name)) {
            mCommentEditText.append("@" + name + " ");
        }
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.showSoftInput(mCommentEditText, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Clears the reply highlight. With a childPosition only that reply is cleared; with -1 every
     * loaded reply of the selected parent is cleared. It then resets selectedParent. off also
     * hides the reply bar and the keyboard.
     */
    private void doneEditing(int childPosition, boolean off) {
        if (selectedParent != -1) {
            CommentData parentData = mPostData.commentAdapter.getItem(selectedParent);
            parentData.isSelected = false;
            if (childPosition != -1) {
                CommentData childData = parentData.commentAdapter.getItem(childPosition);
                childData.isSelected = false;
            } else {
                List<CommentData> cds = parentData.commentAdapter.getData();
                if (cds.size() > 0) {
                    for (CommentData d : cds) {
                        d.isSelected = false;
                    }
                }
            }
            mPostData.commentAdapter.notifyDataSetChanged();
        }
        selectedParent = -1;
        mPostData.commentAdapter.notifyDataSetChanged();
        if (off) {
            mReplyIndicator.setVisibility(View.GONE);
            KeyboardUtils.hideSoftKeyboard(this, mCommentEditText);
        }
    }

    /**
     * Same selection reset as doneEditing, leaving the reply bar and keyboard as they are.
     */
    private void clearCommentSelect(int childPosition) {
        if (selectedParent != -1) {
            CommentData parentData = mPostData.commentAdapter.getItem(selectedParent);
            parentData.isSelected = false;
            if (childPosition != -1) {
                CommentData childData = parentData.commentAdapter.getItem(childPosition);
                childData.isSelected = false;
            } else {
                List<CommentData> cds = parentData.commentAdapter.getData();
                if (cds.size() > 0) {
                    for (CommentData d : cds) {
                        d.isSelected = false;
                    }
                }
            }
            mPostData.commentAdapter.notifyDataSetChanged();
        }
        selectedParent = -1;
        mPostData.commentAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (shouldShowSoftKeyboard) {
            mMainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    KeyboardUtils.showSoftKeyboardFocus(PostActivity.this, mCommentEditText);
                }
            }, 500);
        }
        GSYVideoManager.onResume();
        if (!isPhotoPost) {
            uploadVisitVideoStartEvent();
        } else if (!hasUploadedVisitPhotoEvent) {
            uploadPhotoVisitEvent();
            hasUploadedVisitPhotoEvent = true;
        }
    }

    @Override
    protected void onPause() {
        // The video-end event is written before the base pause, pairing each start event from
        // onResume.
        if (!isPhotoPost) {
            uploadVisitVideoEndEvent();
        }
        super.onPause();
        shouldShowSoftKeyboard = false;
        KeyboardUtils.hideSoftKeyboard(this, mCommentEditText);
        GSYVideoManager.onPause();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        RequestCommentRepository.getInstance().unRegisterSendCommentCallBack(this);
        AnimatedStripeHelper.getInstance().removeAnimatedStripe(mAnimationView);
        super.onDestroy();
        getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(mGlobalLayoutListener);
        this.gsyVideoPlayer.release();
        tvToastTips.removeCallbacks(toastAnimationRunnable);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 19 && resultCode == RESULT_OK && data != null) {
            GifData gifData = (GifData) data.getParcelableExtra("gif_data");
            mAddCommentView.setData(gifData);
        } else if (requestCode == 12 && resultCode == RESULT_OK && data != null) {
            int type = data.getIntExtra("PHOTO_PICKER_TYPE", 3);
            if (type == 3) {
                ArrayList<PhotoResult> photoResults = data.getParcelableArrayListExtra("PHOTO_PICKER_TYPE_PHOTO");
                if (photoResults != null) {
                    mAddCommentView.setData(photoResults);
                }
            } else if (type == 4) {
                VideoData videoData = data.getParcelableExtra("PHOTO_PICKER_TYPE_VIDEO");
                if (videoData != null) {
                    mAddCommentView.setData(videoData);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            finish();
        } else {
            if (mPostData == null) {
                return;
            }
            if (v.getId() == R.id.comment_post_button) {
                // An empty merge status allows the post. "BAN_ALL_ACTIVITIES" shows a toast and
                // blocks it. Any other status also posts.
                if (AppUtils.isNullOrEmpty(UserRepository.getInstance().getMe().getMergeStatus())) {
                    doneEditing(-1, true);
                    mAddCommentView.post();
                    return;
                }
                if (UserRepository.getInstance().getMe().getMergeStatus().equals("BAN_ALL_ACTIVITIES")) {
                    showToast(getResources().getString(R.string.ban_all_activities));
                    return;
                }
                doneEditing(-1, true);
                mAddCommentView.post();
            } else if (v.getId() == R.id.flAction) {
                if (UserRepository.getInstance().checkIfNeedSignIn()) {
                    return;
                }
                // The author gets the delete sheet; everyone else gets the report/block sheet.
                if (UserRepository.getInstance().isSelf(mPostData.user.getAccountId())) {
                    showDeleteAction();
                } else {
                    showReportAction(mPostData);
                }
            } else if (v.getId() == R.id.post_fav || v.getId() == R.id.post_fav_image) {
                postCollect();
            } else if (v.getId() == R.id.post_like || v.getId() == R.id.post_like_image) {
                postLike(false);
            } else if (v.getId() == R.id.profile_image) {
                AccountActivity.start(this, mPostData.user.getAccountId());
            } else if (v.getId() == R.id.username) {
                AccountActivity.start(PostActivity.this, mPostData.user.getAccountId());
            } else if (v.getId() == R.id.follow_button) {
                if (UserRepository.getInstance().checkIfNeedSignIn()) {
                    return;
                }
                // Unlike like and favourite, follow changes only after the server confirms. The
                // new state then updates the user's following counters, the button and an EventBus
                // event.
                ApiHelperImpl.getInstance().accountFollow(mPostData.user.getAccountId(), new DataConversionApiCallback(PostActivity.this) {

                    @Override
                    protected void success(Object data) {
                        mPostData.user.setFollowStatus(!mPostData.user.isFollowStatus());
                        UserRepository.getInstance().followingNumber(mPostData.user.isFollowStatus());
                        UserRepository.getInstance().followingUserDataNumber(mPostData.user, mPostData.user.isFollowStatus());
                        updateFollow();
                        EventBus.getDefault().post(new PersonalFollowStatusEvent(mPostData.user.getAccountId(), mPostData.user.isFollowStatus(), mPostData.user.getAccountName(), mPostData.user.getAvatarUrl()));
                    }
                });
            } else if (v.getId() == R.id.like_number) {
                PostLikesActivity.start(this, mPostId);
            } else if (v.getId() == R.id.flComment) {
                if (UserRepository.getInstance().checkIfNeedSignIn()) {
                    return;
                }
                mAddCommentView.setCommentId(0, 0);
                mReplyIndicator.setVisibility(View.GONE);
                doneEditing(-1, false);
                startEditing("");
            } else if (v.getId() == R.id.flShare) {
                // Copies the stored prefix plus "/" and the post id. Example: post 123 gives
                // "<prefix>/123". An unset prefix leaves just "/123". The share report is sent
                // without waiting, and the copied-link tip is shown.
                AppUtils.setTextToClipboard(this, MMKV.defaultMMKV().getString("tc.cache.key.share.post.url.prefix", "") + "/" + mPostData.postId);
                ApiHelperImpl.getInstance().sharePost(mPostData.postId, new DataConversionApiCallback(new DefaultLifecycleProvider()) {
                    @Override
                    protected void success(Object data) {
                    }
                });
                showShareTips();
            }
        }
    }

    /**
     * The follow button is hidden for the viewer's own posts and for authors already followed.
     */
    private void updateFollow() {
        if (UserRepository.getInstance().isSelf(mPostData.user.getAccountId()) || mPostData.user.isFollowStatus()) {
            followButton.setVisibility(View.GONE);
        } else {
            followButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Delete sheet for the current post; confirming deletes mPostId on the server and posts
     * PostDeleteEvent, and this activity's subscriber then finishes it.
     */
    private void showDeleteAction() {
        DeleteActionDialog deleteActionDialog = new DeleteActionDialog(this);
        new XPopup.Builder(this)
                .asCustom(deleteActionDialog)
                .show();
        deleteActionDialog.setOnDeleteActionListener(new DeleteActionDialog.OnDeleteActionListener() {
            @Override
            public void onReport() {
                AlertDialog confirmDialog = new AlertDialog.Builder(PostActivity.this).create();
                confirmDialog.setCancelable(true);
                confirmDialog.setMessage(getString(R.string.delete_post));
                confirmDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.delete), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ApiHelperImpl.getInstance().postDelete(mPostId, new DataConversionApiCallback(PostActivity.this) {
                            @Override
                            protected void success(Object data) {
                                EventBus.getDefault().post(new PostDeleteEvent(mPostId));
                            }
                        });
                    }
                });
                confirmDialog.show();
            }
        });
    }

    /**
     * Sheet for posts by others: unfollow, report and hide. Report and hide check sign-in first,
     * and hide asks for confirmation.
     */
    public void showReportAction(final PostData postData) {
        ReportBlockActionDialog reportBlockActionDialog = new ReportBlockActionDialog(this, postData.user.isFollowStatus());
        new XPopup.Builder(this)
                .asCustom(reportBlockActionDialog)
                .show();
        reportBlockActionDialog.setOnReportActionListener(new ReportBlockActionDialog.OnReportActionListener() {
            @Override
            public void onUnFollow() {
                // After the server confirms, the follow state is toggled, and the event announces
                // it as not followed.
                ApiHelperImpl.getInstance().accountFollow(postData.user.getAccountId(), new DataConversionApiCallback(PostActivity.this) {
                    @Override
                    protected void success(Object data) {
                        final UserData item = postData.user;
                        mPostData.user.setFollowStatus(!mPostData.user.isFollowStatus());
                        UserRepository.getInstance().followingNumber(mPostData.user.isFollowStatus());
                        UserRepository.getInstance().followingUserDataNumber(mPostData.user, mPostData.user.isFollowStatus());
                        updateFollow();
                        EventBus.getDefault().post(new PersonalFollowStatusEvent(item.getAccountId(), false, item.getAccountName(), item.getAvatarUrl()));
                    }
                });
            }

            @Override
            public void onReport() {
                if (UserRepository.getInstance().checkIfNeedSignIn()) {
                    return;
                }
                // Posts already reported by this user show a notice instead of the form.
                if (postData.reportable) {
                    showReportPostDialog(postData);
                } else {
                    AlertDialog confirmDialog = new AlertDialog.Builder(PostActivity.this).create();
                    confirmDialog.setCancelable(true);
                    confirmDialog.setMessage(getString(R.string.report_already_reported));
                    confirmDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    confirmDialog.show();
                }
            }

            @Override
            public void onHidePost() {
                if (UserRepository.getInstance().checkIfNeedSignIn()) {
                    return;
                }
                AlertDialog confirmDialog = new AlertDialog.Builder(PostActivity.this).create();
                confirmDialog.setCancelable(true);
                confirmDialog.setMessage(getString(R.string.feed_want_to_hide_this_post));
                confirmDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.dialog_confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (UserRepository.getInstance().checkIfNeedSignIn()) {
                            return;
                        }
                        ApiHelperImpl.getInstance().postHide(postData.postId, new DataConversionApiCallback(PostActivity.this) {
                            @Override
                            protected void success(Object data) {
                                EventBus.getDefault().post(new PostDeleteEvent(postData.postId));
                            }
                        });
                    }
                });
                confirmDialog.show();
            }
        });
    }

    /**
     * Report form with a required text. The positive button's listener is replaced after show(),
     * so the dialog no longer closes by itself; empty input shows a hint and keeps the dialog
     * open.
     */
    private void showReportPostDialog(final PostData postData) {
        View notesView = LayoutInflater.from(this).inflate(R.layout.report_view, null);
        AlertDialog alertDialog = new AlertDialog.Builder(this).setPositiveButton(getString(R.string.report), null).create();
        alertDialog.setCancelable(true);
        alertDialog.setTitle(getString(R.string.report));
        alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        final EditText notesEditText = notesView.findViewById(R.id.notes);
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.common_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                alertDialog.dismiss();
            }
        });
        alertDialog.setView(notesView);
        alertDialog.show();
        // Set after show() because AlertDialog's buttons only exist once the dialog is shown.
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String notes = notesEditText.getText().toString();
                if (TextUtils.isEmpty(notes)) {
                    showToast(getString(R.string.common_report_user_input_tips));
                    return;
                }
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(notesEditText.getWindowToken(), 0);
                ApiHelperImpl.getInstance().postReport(postData.postId, notes, new DataConversionApiCallback(PostActivity.this) {
                    @Override
                    protected void success(Object data) {
                        showToast(getString(R.string.common_report_success));
                        // Once the report succeeds, reportable is cleared, so a second attempt
                        // shows the already-reported notice.
                        postData.reportable = false;
                    }

                    @Override
                    protected void error(TeamCircleGeneralThrowable throwable) {
                        super.error(throwable);
                        AlertDialog confirmDialog = new AlertDialog.Builder(PostActivity.this).create();
                        confirmDialog.setCancelable(true);
                        confirmDialog.setMessage(throwable.getMessage());
                        confirmDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        confirmDialog.show();
                    }
                });
                alertDialog.dismiss();
            }
        });
        notesEditText.requestFocus();
    }

    /**
     * Sticky subscriptions also receive the last event of the type posted with postSticky, once on
     * register. Any PostDeleteEvent closes this screen, whatever post id it carries.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PostDeleteEvent postDeleteEvent) {
        finish();
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ReportDeleteEvent reportDeleteEvent) {
        finish();
    }

    /**
     * Applies a comment like change to this post's list, including events this activity posted
     * itself. Parent id 0 targets a top-level row; otherwise the reply is found inside its parent
     * by commentId. The payload lets the adapter do a partial rebind.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LikeCommentStatusEvent likeCommentStatusEvent) {
        int postId = likeCommentStatusEvent.getPostId();
        if (mPostId != postId) {
            return;
        }
        int commentId = likeCommentStatusEvent.getCurrentCommentId();
        int parentId = likeCommentStatusEvent.getParentCommentId();
        if (parentId == 0) {
            int parentCommentPosition = findParentCommentDataPosition(commentId);
            if (parentCommentPosition == -1) {
                return;
            }
            CommentData parentCommentData = mPostData.commentAdapter.getItem(parentCommentPosition);
            if (parentCommentData == null) {
                return;
            }
            parentCommentData.likeNumber = likeCommentStatusEvent.getLikeNumber();
            parentCommentData.isLiked = likeCommentStatusEvent.isLike();
            mPostData.commentAdapter.notifyItemChanged(parentCommentPosition, "like_change");
        } else {
            int parentCommentPosition = findParentCommentDataPosition(parentId);
            if (parentCommentPosition == -1) {
                return;
            }
            CommentData parentCommentData = mPostData.commentAdapter.getItem(parentCommentPosition);
            List<CommentData> childCommentDatas = parentCommentData.commentAdapter.getData();
            int commentPosition = findChildCommentDataPosition(commentId, childCommentDatas);
            if (commentPosition == -1) {
                return;
            }
            CommentData commentData = parentCommentData.commentAdapter.getItem(commentPosition);
            if (commentData == null) {
                return;
            }
            commentData.likeNumber = likeCommentStatusEvent.getLikeNumber();
            commentData.isLiked = likeCommentStatusEvent.isLike();
            parentCommentData.commentAdapter.notifyItemChanged(commentPosition, "like_change");
        }
    }

    /**
     * Fades the copied-link tip out unless the activity is finishing or destroyed. onDestroy also
     * cancels it.
     */
    private final Runnable toastAnimationRunnable = new Runnable() {
        @Override
        public void run() {
            if (PostActivity.this.isDestroyed() || PostActivity.this.isFinishing()) {
                return;
            }
            tvToastTips.clearAnimation();
            tvToastTips.startAnimation(toastHideAnimation);
        }
    };

    /**
     * Counts one download for this post's card and shows the new count, even when it was hidden at
     * 0 before.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ShareJsonDownloadEvent shareJsonDownloadEvent) {
        if (shareJsonDownloadEvent.getPostId() != mPostId) {
            return;
        }
        if (mPostData == null || mPostData.shareJson == null) {
            return;
        }
        final ShareJsonBean shareJsonBean = mPostData.shareJson;
        mPostData.shareJson.setDownloadNumber(shareJsonBean.getDownloadNumber() + 1);
        if (null != tvDownloadNum) {
            tvDownloadNum.post(() -> {
                tvDownloadNum.setVisibility(View.VISIBLE);
                tvDownloadNum.setText("" + mPostData.shareJson.getDownloadNumber());
            });
        }
    }

    /**
     * Full redraw of the top-level list, used after changes to nested replies or to list contents
     * made outside the adapter's own methods.
     */
    private void secondRefresh() {
        mPostData.commentAdapter.notifyDataSetChanged();
    }

    /**
     * Replaces the pending placeholder, found by uuid, with the stored comment and raises the
     * counts. A top-level comment (commentId 0) goes to the top of the outer list. A reply goes to
     * the top of its parent's replies and raises that parent's currentSize and subCommentNum.
     */
    @Override
    public void onCommentSuccess(RequestPostComment requestPostComment) {
        int postId = requestPostComment.getPostId();
        if (postId != mPostId) {
            return;
        }
        int commentId = requestPostComment.getCommentId();
        String parentUUID = requestPostComment.getUuid();
        CommentData commentData = new CommentData(requestPostComment.getCommentData());
        int parentCommentId = requestPostComment.getParentCommentId();
        if (commentId == 0) {
            List<CommentData> commentDatas = mPostData.commentAdapter.getData();
            int processPosition = findCommentDataPosition(parentUUID, commentDatas);
            if (processPosition != -1) {
                // If the placeholder has gone, for example after a refresh, nothing is removed and
                // the comment is still added once.
                commentDatas.remove(processPosition);
            }
            judgeReply(commentData);
            commentDatas.add(0, commentData);
            mPostData.commentNum = mPostData.commentNum + 1;
            updateComment();
            secondRefresh();
        } else {
            // The parent row is parentCommentId when positive, else commentId. Example: commentId
            // 77 with parent 42 finds row 42; commentId 42 with parent 0 also finds row 42. If the
            // row is not loaded, the result is ignored.
            int parentPosition = findParentCommentDataPosition(parentCommentId > 0 ? parentCommentId : commentId);
            if (parentPosition == -1) {
                return;
            }
            CommentData parent = mPostData.commentAdapter.getItem(parentPosition);
            List<CommentData> commentDatas = parent.commentAdapter.getData();
            int processPosition = findChildCommentDataPosition(parentUUID, commentDatas);
            if (processPosition != -1) {
                commentDatas.remove(processPosition);
            }
            commentData.isReply = true;
            judgeReply(commentData);
            commentDatas.add(0, commentData);
            parent.commentAdapter.notifyDataSetChanged();
            parent.currentSize++;
            parent.subCommentNum++;
            mPostData.commentNum = mPostData.commentNum + 1;
            secondRefresh();
            updateComment();
        }
    }

    @Override
    public void onCommentPrepare(RequestPostComment requestPostComment) {
        int postId = requestPostComment.getPostId();
        if (postId != mPostId) {
            return;
        }
        int commentId = requestPostComment.getCommentId();
        String parentUUID = requestPostComment.getUuid();
        CommentData commentData = new CommentData(requestPostComment.getCommentData());
        int parentCommentId = requestPostComment.getParentCommentId();
        if (commentId == 0) {
            List<CommentData> commentDatas = mPostData.commentAdapter.getData();
            judgeReply(commentData);
            commentData.isProcessing = true;
            commentData.uuid = parentUUID;
            commentDatas.add(0, commentData);
            secondRefresh();
            secondRefresh();
        } else {
            int parentPosition = findParentCommentDataPosition(parentCommentId > 0 ? parentCommentId : commentId);
            if (parentPosition == -1) {
                return;
            }
            CommentData parent = mPostData.commentAdapter.getItem(parentPosition);
            List<CommentData> commentDatas = parent.commentAdapter.getData();
            commentData.isReply = true;
            judgeReply(commentData);
            commentData.isProcessing = true;
            commentData.uuid = parentUUID;
            commentDatas.add(0, commentData);
            parent.commentAdapter.notifyDataSetChanged();
            secondRefresh();
        }
    }

    @Override
    public void onCommentError(RequestPostComment requestPostComment) {
        int postId = requestPostComment.getPostId();
        if (postId != mPostId) {
            return;
        }
        int commentId = requestPostComment.getCommentId();
        String parentUUID = requestPostComment.getUuid();
        int parentCommentId = requestPostComment.getParentCommentId();
        super.onError(requestPostComment.getThrowable());
        if (commentId == 0) {
            List<CommentData> commentDatas = mPostData.commentAdapter.getData();
            int position = findCommentDataPosition(parentUUID, commentDatas);
            if (position != -1) {
                commentDatas.remove(position);
            }
            secondRefresh();
            updateComment();
        } else {
            int parentPosition = findParentCommentDataPosition(parentCommentId > 0 ? parentCommentId : commentId);
            if (parentPosition == -1) {
                return;
            }
            CommentData parent = mPostData.commentAdapter.getItem(parentPosition);
            List<CommentData> commentDatas = parent.commentAdapter.getData();
            int position = findChildCommentDataPosition(parentUUID, commentDatas);
            if (position != -1) {
                commentDatas.remove(position);
            }
            parent.commentAdapter.notifyDataSetChanged();
            secondRefresh();
        }
    }

    /**
     * Index of the first comment whose uuid equals the given one, or -1. TextUtils.equals treats
     * two nulls as equal.
     */
    private int findCommentDataPosition(String uuid, List<CommentData> commentDatas) {
        int position = -1;
        for (int i = 0; i < commentDatas.size(); i++) {
            if (TextUtils.equals(commentDatas.get(i).uuid, uuid)) {
                position = i;
                break;
            }
        }
        return position;
    }

    /**
     * Index of the first top-level comment with this id, or -1 when it is not loaded.
     */
    private int findParentCommentDataPosition(int commentId) {
        List<CommentData> commentDatas = mPostData.commentAdapter.getData();
        int position = -1;
        for (int i = 0; i < commentDatas.size(); i++) {
            if (commentDatas.get(i).commentId == commentId) {
                position = i;
                break;
            }
        }
        return position;
    }

    private int findChildCommentDataPosition(String uuid, List<CommentData> commentDatas) {
        int position = -1;
        for (int i = 0; i < commentDatas.size(); i++) {
            if (TextUtils.equals(commentDatas.get(i).uuid, uuid)) {
                position = i;
                break;
            }
        }
        return position;
    }

    /**
     * Id-based lookup inside one reply list. It returns -1 when missing, and callers then stop.
     */
    private int findChildCommentDataPosition(int commentId, List<CommentData> commentDatas) {
        int position = -1;
        for (int i = 0; i < commentDatas.size(); i++) {
            if (commentDatas.get(i).commentId == commentId) {
                position = i;
                break;
            }
        }
        return position;
    }

    /**
     * Gives every comment the left margin, whether top-level or reply.
     */
    private void judgeReply(CommentData commentData) {
        commentData.leftMargin = true;
    }

    /**
     * Fade used for the copied-link tip. showShareTips sets its duration and fill before each use.
     */
    private AlphaAnimation toastHideAnimation = new AlphaAnimation(1f, 0f);
    private Animation.AnimationListener toastHideAnimationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            tvToastTips.setVisibility(View.GONE);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };

    /**
     * Shows the copied-link tip and schedules its fade after 2 s. Any earlier timer is cancelled,
     * so repeated taps extend the tip, and fillAfter keeps it transparent after the fade.
     */
    private void showShareTips() {
        toastHideAnimation.setDuration(500);
        toastHideAnimation.setFillAfter(true);
        tvToastTips.clearAnimation();
        tvToastTips.setVisibility(View.VISIBLE);
        tvToastTips.removeCallbacks(toastAnimationRunnable);
        tvToastTips.postDelayed(toastAnimationRunnable, 2 * 1000);
    }
}
