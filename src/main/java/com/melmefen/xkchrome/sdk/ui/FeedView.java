/*
 * Shows a scrolling feed of posts with pull-to-refresh, load-more and an inline comment composer
 * that sits over the list. Pages come from feedPosts requests in loadData(boolean), are converted
 * on a CPU executor and then applied to the StreamPostAdapter. EventBus events, the post and
 * comment repository callbacks and the SDK login listener all change that same adapter list in
 * place. LifecycleHelper forwards host lifecycle calls to the private onStart, onResume, onPause,
 * onStop and onDestroy methods, which drive video playback and page analytics. The adapter and
 * scroll helper only exist once requestData has run from onAttachedToWindow, so most event and
 * repository handlers return early while the adapter is null.
 */
package com.melmefen.xkchrome.sdk.ui;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;
import com.tencent.mmkv.MMKV;
import com.melmefen.xkchrome.sdk.R;
import com.melmefen.xkchrome.sdk.TeamCircleSDK;
import com.melmefen.xkchrome.sdk.adapter.CommentAdapter;
import com.melmefen.xkchrome.sdk.adapter.StreamPostAdapter;
import com.melmefen.xkchrome.sdk.agent.TeamCircleAgent;
import com.melmefen.xkchrome.sdk.agent.TeamCircleAgentTime;
import com.melmefen.xkchrome.sdk.api.ApiHelperImpl;
import com.melmefen.xkchrome.sdk.api.back.DataConversionApiCallback;
import com.melmefen.xkchrome.sdk.api.enity.TeamCircleGeneralThrowable;
import com.melmefen.xkchrome.sdk.api.format.ConversionFormatFactory;
import com.melmefen.xkchrome.sdk.base.executor.DispatcherExecutor;
import com.melmefen.xkchrome.sdk.base.executor.Platform;
import com.melmefen.xkchrome.sdk.base.lifecycle.DefaultLifecycleProvider;
import com.melmefen.xkchrome.sdk.lifecycle.LifecycleHelper;
import com.melmefen.xkchrome.sdk.lifecycle.LifecycleListener;
import com.melmefen.xkchrome.sdk.listener.SendCommentCallBack;
import com.melmefen.xkchrome.sdk.listener.SendPostCallBack;
import com.melmefen.xkchrome.sdk.listener.TeamCircleListener;
import com.melmefen.xkchrome.sdk.model.CommentData;
import com.melmefen.xkchrome.sdk.model.GifData;
import com.melmefen.xkchrome.sdk.model.PhotoData;
import com.melmefen.xkchrome.sdk.model.PostData;
import com.melmefen.xkchrome.sdk.model.RequestPostComment;
import com.melmefen.xkchrome.sdk.model.RequestPostData;
import com.melmefen.xkchrome.sdk.model.UserData;
import com.melmefen.xkchrome.sdk.model.VideoData;
import com.melmefen.xkchrome.sdk.model.bean.PhotoResult;
import com.melmefen.xkchrome.sdk.model.bean.PostBean;
import com.melmefen.xkchrome.sdk.model.event.AccountBlockEvent;
import com.melmefen.xkchrome.sdk.model.event.CollectStatus;
import com.melmefen.xkchrome.sdk.model.event.CommentNumberEvent;
import com.melmefen.xkchrome.sdk.model.event.LikePostStatusEvent;
import com.melmefen.xkchrome.sdk.model.event.PersonalFollowStatusEvent;
import com.melmefen.xkchrome.sdk.model.event.PostDeleteEvent;
import com.melmefen.xkchrome.sdk.model.event.ReportDeleteEvent;
import com.melmefen.xkchrome.sdk.model.event.ShareJsonDownloadEvent;
import com.melmefen.xkchrome.sdk.player.SampleCoverVideo;
import com.melmefen.xkchrome.sdk.player.ScrollCalculatorHelper;
import com.melmefen.xkchrome.sdk.repository.AnimatedStripeHelper;
import com.melmefen.xkchrome.sdk.repository.RequestCommentRepository;
import com.melmefen.xkchrome.sdk.repository.RequestPostRepository;
import com.melmefen.xkchrome.sdk.repository.ThemeRepository;
import com.melmefen.xkchrome.sdk.repository.UserRepository;
import com.melmefen.xkchrome.sdk.utils.AppUtils;
import com.melmefen.xkchrome.sdk.utils.CommonUtils;
import com.melmefen.xkchrome.sdk.utils.DisplayUtils;
import com.melmefen.xkchrome.sdk.utils.KeyboardUtils;
import com.melmefen.xkchrome.sdk.utils.NetworkUtils;
import com.melmefen.xkchrome.sdk.utils.T;
import com.permissionx.guolindev.PermissionX;
import com.melmefen.xkchrome.sdk.view.AddCommentView;
import com.melmefen.xkchrome.sdk.view.AnimatedStripe;
import com.melmefen.xkchrome.sdk.view.CustomEditText;
import com.melmefen.xkchrome.sdk.view.NetworkErrorView;
import com.melmefen.xkchrome.sdk.view.PhotoViewer;
import com.melmefen.xkchrome.sdk.view.SearchResultRecyclerView;
import com.melmefen.xkchrome.sdk.view.baseadapter.BaseQuickAdapter;
import com.melmefen.xkchrome.sdk.view.baseadapter.listener.OnItemChildClickListener;
import com.melmefen.xkchrome.sdk.view.dialog.DeleteActionDialog;
import com.melmefen.xkchrome.sdk.view.dialog.ReportBlockActionDialog;
import com.melmefen.xkchrome.sdk.view.refresh.kernel.SmartRefreshLayout;
import com.melmefen.xkchrome.sdk.view.refresh.kernel.api.RefreshLayout;
import com.melmefen.xkchrome.sdk.view.refresh.kernel.listener.OnRefreshListener;
import com.melmefen.xkchrome.sdk.view.xpopup.XPopup;
import com.melmefen.xkchrome.sdk.view.xpopup.core.ImageViewerPopupView;
import com.melmefen.xkchrome.sdk.view.xpopup.util.SmartGlideImageLoader;
import com.elvishew.xlog.XLog;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/** @noinspection NullableProblems*/
public class FeedView extends FrameLayout implements View.OnClickListener, SendPostCallBack, SendCommentCallBack {

    /**
     * Replaced with a new instance on every requestData call and null until the view is first
     * attached; handlers that read it check for null first.
     */
    private StreamPostAdapter mAdapter;
    private LinearLayoutManager mLayoutManager;
    private LinearLayout mCommentLayout;
    private FrameLayout postButton;
    private RecyclerView mRecyclerView;
    private NetworkErrorView mNetworkErrorView;
    /**
     * Holds an index into the layout manager's current children, not an adapter position; it is
     * found by matching the tapped add_comment view, and the layout-change listener reads it to
     * scroll that row above the keyboard.
     */
    private int mAddVisiblePosition = -1; //addCommentView在屏幕上可见的第一个位置
    /**
     * Adapter position of the post the composer is bound to; a tap on a different post resets the
     * composer's draft, while a tap on the same post keeps it.
     */
    private int mAddCommentPosition = -1; //找出需要addCommentView在列表中的位置
    private CustomEditText mAddCommentText;
    private AddCommentView mAddCommentView;
    private TextView tvToastTips;
    /**
     * Fades the share tip from opaque to fully transparent; showShareTips sets its duration and
     * fill-after, and fill-after keeps the tip transparent when the fade ends even though its
     * visibility stays VISIBLE.
     */
    private AlphaAnimation toastHideAnimation = new AlphaAnimation(1, 0);
    private TextView tvShareJsonDownloadTips;
    private SmartRefreshLayout mSwipeRefreshLayout;
    private AnimatedStripe mAnimationView;
    /**
     * Optional host callback; every call site checks it for null, so hosts need not set one.
     */
    private StateListener stateListener;

    /**
     * True while the composer was opened by an add_comment tap; the scroll listener then leaves
     * the composer open, and doneEditing sets it back to false.
     */
    private boolean isClickComment;
    /**
     * Set once by the no-argument loadData and exposed through isInitFinished, so a host can ask
     * whether the first load attempt has already been made.
     */
    private boolean isInitFinished;
    private ScrollCalculatorHelper scrollCalculatorHelper;
    /**
     * Height of the list after its first layout, before any keyboard shrinks it; the layout-change
     * listener compares later heights against it.
     */
    private int viewHeight;
    /**
     * One third of viewHeight. A shrink larger than this is treated as the soft keyboard opening:
     * with a 1500 px list this is 500, so a drop to 900 px (600 px less) counts, while a drop to
     * 1200 px does not.
     */
    private int viewMaxChangeHeight;
    /**
     * One-shot request to scroll the composer row into view on the next large shrink; set by an
     * add_comment tap or by media returned from a picker, and cleared after a single attempt.
     */
    private boolean isNeedScrollToComment;
    private SearchResultRecyclerView mSearchResultListView;
    /**
     * Set right after the view starts its own smoothScrollBy, so the next scroll callback that
     * would otherwise close the composer skips that once and resets the flag.
     */
    private boolean isScrolling;
    /**
     * Bottom edge of this view's global visible rectangle, captured after the first layout and
     * passed to the scroll helper's photo visit handling on every scroll.
     */
    private int fragmentVisibleBottom;
    /**
     * Records that a login or logout refresh arrived before the adapter existed; the no-argument
     * loadData consumes it to run the refresh late for users who are not registered.
     */
    private boolean isLoadFinish;
    private AppCompatActivity parentActivity;
    /**
     * Slide-in and slide-out animations for the share-json download tip, built once in
     * initAnimation and reused on every download.
     */
    private TranslateAnimation showAnimation;
    private TranslateAnimation hideAnimation;
    /**
     * Created in init and used in three roles: lifecycle provider for API callbacks, source of the
     * host activity, and owner of the empty fragment used for permission requests and pickers.
     */
    private LifecycleHelper lifecycleHelper;
    /**
     * Both listeners are kept in fields so that requestData can remove the previous one before
     * adding a new one; otherwise every re-attach would stack another copy on the list.
     */
    private RecyclerView.OnScrollListener feedScrollListener;
    private View.OnLayoutChangeListener feedLayoutChangeListener;

    /**
     * Posted two seconds after showShareTips; clearing the animation first lets the fade restart
     * from full opacity even if an earlier fade is still running.
     */
    private Runnable toastAnimationRunnable = new Runnable() {
        @Override
        public void run() {
            tvToastTips.clearAnimation();
            tvToastTips.startAnimation(toastHideAnimation);
        }
    };

    /**
     * The only route by which LifecycleHelper's host lifecycle callbacks reach this view; each
     * method forwards to the same-named method on FeedView.
     */
    private LifecycleListener lifecycleListener = new LifecycleListener(){

        @Override
        public void onStart() {
            FeedView.this.onStart();
        }

        @Override
        public void onResume() {
            FeedView.this.onResume();
        }

        @Override
        public void onPause() {
            FeedView.this.onPause();
        }

        @Override
        public void onStop() {
            FeedView.this.onStop();
        }

        @Override
        public void onDestroy() {
            FeedView.this.onDestroy();
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            FeedView.this.onActivityResult( requestCode,  resultCode,  data);
        }
    };


    /**
     * All four constructors delegate to init, so the view is set up the same way whether it is
     * created in code or inflated from XML.
     */
    public FeedView(Context context) {
        super(context);
        init(context);
    }

    public FeedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FeedView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public FeedView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * Runs once per instance: inflates the layout, looks up child views, registers with shared
     * singletons and schedules measurements that need a finished layout. The adapter is not
     * created here; that waits for onAttachedToWindow.
     */
    private void init(Context context){
        LayoutInflater inflater = LayoutInflater.from(context);
        // With attachToRoot set to true, inflate returns the root it was given, so contentView is
        // this view and every lookup below searches the whole inflated tree.
        View contentView = inflater.inflate(R.layout.view_feed_component, this, true);

        lifecycleHelper = new LifecycleHelper(this);
        lifecycleHelper.setLifecycleListener(lifecycleListener);

        mRecyclerView = contentView.findViewById(R.id.recycler_view);
        mCommentLayout = contentView.findViewById(R.id.comment_layout);
        mAddCommentView = contentView.findViewById(R.id.add_comment_view);
        mSearchResultListView = contentView.findViewById(R.id.search_result);
        // The search result list and the composer reference each other: the list is anchored to
        // the composer and uses this view's lifecycle, and the composer gets the list so it can
        // drive it.
        mSearchResultListView.setAnchorView(mAddCommentView);
        mSearchResultListView.setLifecycleProvider(lifecycleHelper);
        mAddCommentView.setSearchResult(mSearchResultListView);
        mSwipeRefreshLayout = contentView.findViewById(R.id.refresh_layout);
        mAnimationView = contentView.findViewById(R.id.animation);
        mNetworkErrorView = contentView.findViewById(R.id.network_error);
        tvToastTips = contentView.findViewById(R.id.tvToastTips);
        tvShareJsonDownloadTips = contentView.findViewById(R.id.tvShareJsonDownloadTips);
        mAddCommentText = mCommentLayout.findViewById(R.id.comment_edit_text);
        postButton = mCommentLayout.findViewById(R.id.comment_post_button);
        View quitView = contentView.findViewById(R.id.click_to_quit_edit);
        // A touch-down on the area outside the composer closes it and hides the keyboard but keeps
        // the typed text; returning true consumes the down so the touch does not reach the views
        // below.
        quitView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    doneEditing(false);
                    return true;
                }
                return false;
            }
        });
        postButton.setOnClickListener(this);

        // These four registrations have matching unregister calls in onDestroy.
        AnimatedStripeHelper.getInstance().addAnimatedStripe(mAnimationView);
        RequestPostRepository.getInstance().registerSendPostCallBack(this);
        RequestCommentRepository.getInstance().registerSendCommentCallBack(this);
        TeamCircleSDK.getInstance().registerTeamCircleListener(teamCircleListener);

        // Posted so it runs after the first layout pass, when getGlobalVisibleRect gives real
        // bounds rather than an empty rectangle.
        contentView.post(new Runnable() {
            @Override
            public void run() {
                Rect visibleBounds = new Rect();
                contentView.getGlobalVisibleRect(visibleBounds);
                fragmentVisibleBottom = visibleBounds.bottom;
            }
        });

        // Also deferred until after layout so the measured height is known; it records the list
        // height before any keyboard appears.
        mRecyclerView.post(() -> {
            viewHeight = mRecyclerView.getMeasuredHeight();
            viewMaxChangeHeight = viewHeight / 3;
        });

        // Theme colors are applied now only if the SDK is already registered; otherwise
        // loginSuccess applies them later through initThemeUI.
        if (TeamCircleSDK.getInstance().isRegister()){
            initThemeUI();
        }

        initAnimation();
    }

    /**
     * Reads the background, main and favourite-background colors from ThemeRepository; it is
     * called from init and again on every loginSuccess.
     */
    protected void initThemeUI(){
        setBackgroundColor(ThemeRepository.getInstance().getSystemBackgroundColor());
        tvShareJsonDownloadTips.setTextColor(ThemeRepository.getInstance().getMainColor());
        tvShareJsonDownloadTips.setBackgroundColor(ThemeRepository.getInstance().getFeedFavouriteBackgroundColor());
    }

    /**
     * Every attach resolves the host activity, registers for EventBus and network changes, and
     * calls requestData, so re-attaching this view rebuilds the adapter and reloads the feed.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        parentActivity = lifecycleHelper.getActivity();
        EventBus.getDefault().register(this);

        NetworkUtils.registerNetworkStatusChangedListener(networkListener);
        requestData();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Pairs the register in onAttachedToWindow: a pager re-adds a page's view, which attaches it again.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Builds the list machinery from scratch: a new scroll helper, a new adapter, new layout
     * manager and listeners, then starts the first load. The scroll helper gets the video player
     * view id, the screen height and two bands 180 dp in from the top and bottom; for example, if
     * dpToPx gives 540 px and the screen is 2400 px tall, headHeight is 540 and bottomHeight is
     * 1860.
     */
    protected void requestData(){
        int headHeight = DisplayUtils.dpToPx(getContext(), 180);
        int bottomHeight = DisplayUtils.getScreenHeight(getContext()) - DisplayUtils.dpToPx(getContext(), 180);
        int currentHeight = DisplayUtils.getScreenHeight(getContext());
        scrollCalculatorHelper = new ScrollCalculatorHelper(R.id.video_item_player, currentHeight, headHeight, bottomHeight);
        mAdapter = new StreamPostAdapter();
        // Stable ids let RecyclerView keep item views across the many notifyDataSetChanged calls
        // in this class instead of rebinding every row from scratch.
        mAdapter.setHasStableIds(true);
        mLayoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setNestedScrollingEnabled(false);
        // Keeps up to ten off-screen item views bound, so scrolling back over recent rows does not
        // rebind them.
        mRecyclerView.setItemViewCacheSize(10);

        // Removes the listener from an earlier attach before adding the new one, so each scroll
        // event is handled once.
        if (feedScrollListener != null) {
            mRecyclerView.removeOnScrollListener(feedScrollListener);
        }
        feedScrollListener = new RecyclerView.OnScrollListener() {
            // The visible range is recomputed on every onScrolled call and handed to the scroll
            // helper and the header callback.
            int firstVisibleItem, lastVisibleItem;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Each scroll state change goes to the helper twice, once for its general handling
                // and once to schedule showing the comment input.
                scrollCalculatorHelper.onScrollStateChanged(recyclerView, newState);
                scrollCalculatorHelper.startToShowCommentInput(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                //滚动中取消评论输入框的显示
                if (recyclerView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE) {
                    scrollCalculatorHelper.cancelShowCommentInput();
                }
                //单独处理锁定的位置
                if (dx == 0 && dy == 0) {
                    scrollCalculatorHelper.onScrollStateChanged(recyclerView, recyclerView.getScrollState());
                    scrollCalculatorHelper.startToShowCommentInput(recyclerView, recyclerView.getScrollState());
                }

                //取出第一个和最后一个view
                firstVisibleItem = mLayoutManager.findFirstVisibleItemPosition();
                lastVisibleItem = mLayoutManager.findLastVisibleItemPosition();
                // Header visibility is reported only when isTeamStatusHigh is true;
                // firstVisibleItem of 0 means the top item is on screen.
                if (TeamCircleSDK.getInstance().isTeamStatusHigh() && stateListener != null){
                    stateListener.onHeaderVisibleChanged(firstVisibleItem == 0);
                }
                // When the helper's onScroll returns false, the composer is closed only if neither
                // the view's own scroll (isScrolling) nor a tap-opened composer (isClickComment)
                // is in effect. isScrolling is then reset, so it excuses exactly one such pass.
                if (!scrollCalculatorHelper.onScroll(firstVisibleItem, lastVisibleItem)) {
                    if (!isScrolling) {
                        if (!isClickComment) {
                            doneEditing(false);
                        }
                    }
                    isScrolling = false;
                }
                // Passed on every scroll callback, including the zero-movement ones, so photo
                // visit tracking follows both user scrolls and layout changes.
                scrollCalculatorHelper.onScrollToProcessPhotoVisit(recyclerView, fragmentVisibleBottom);
            }
        };
        mRecyclerView.addOnScrollListener(feedScrollListener);
        mRecyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int width = mRecyclerView.getWidth();
                int height = mRecyclerView.getHeight();
                if (width > 0 && height > 0) {
                    mRecyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });

        // Same replace-before-add step as for the scroll listener, for the same reason.
        if (feedLayoutChangeListener != null) {
            mRecyclerView.removeOnLayoutChangeListener(feedLayoutChangeListener);
        }
        // The new height is read now, but the check is posted so it runs after the current layout
        // pass ends and the layout manager's children are final.
        feedLayoutChangeListener = (view1, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            int current = bottom - top;
            mRecyclerView.post(() -> {
                //弹出软键盘使Recycler的高度变小了,取变化的高度1/3
                if (viewHeight - current > viewMaxChangeHeight && isNeedScrollToComment) {
                    // getChildAt takes an index among the currently laid-out children, which is
                    // why mAddVisiblePosition was stored as a child index rather than an adapter
                    // position.
                    View addView = mLayoutManager.getChildAt(mAddVisiblePosition);
                    if (addView != null) {
                        //addView的item顶部的Y坐标。
                        int top1 = addView.getTop();
                        //获取recyclerview的自定义控件的具体信息
                        View view = addView.findViewById(R.id.add_comment);
                        if (view != null) {
                            int top2 = view.getTop();
                            //Recycler底部的Y坐标
                            int recyclerViewHeight = FeedView.this.mRecyclerView.getHeight();
                            int rvBottom = recyclerViewHeight;
                            //RecyclerView已经滑动的距离+要移动到屏幕的距离
                            int dyRecycler = top1 + top2 + mAddCommentView.getHeight() - rvBottom;
                            mRecyclerView.smoothScrollBy(0, dyRecycler);
                            // Marks the coming scroll callbacks as self-caused so the scroll
                            // listener does not close the composer it just moved into view.
                            isScrolling = true;

                            mSearchResultListView.setVisibility(GONE);
                        }
                    }
                    // Cleared whether or not the row was found, so each request triggers at most
                    // one scroll.
                    isNeedScrollToComment = false;
                }
            });
        };
        mRecyclerView.addOnLayoutChangeListener(feedLayoutChangeListener);

        // A tap on a row's root opens the post detail page, with the image flag set from a
        // case-insensitive match on "IMAGE"; rows still being uploaded are ignored.
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            int id = view.getId();
            if (id == R.id.flRootView){
                PostData postData = mAdapter.getItem(position);
                if (!postData.isProcessing){
                    PostActivity.start(getContext(), postData.postId, "IMAGE".equalsIgnoreCase(postData.postContentType));
                }
            }
        });

        // Only the views with these ids produce child click callbacks; taps elsewhere in a row go
        // to the item click listener above.
        mAdapter.addChildClickViewIds(R.id.follow_button, R.id.profile_image, R.id.username, R.id.post_fav, R.id.post_like, R.id.comment_view, R.id.post_comment, R.id.add_comment, R.id.actions, R.id.like_number, R.id.view_all_comments, R.id.llShareJson, R.id.llDownloadShareJson, R.id.flShare);
        mAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            /** @noinspection ResultOfMethodCallIgnored*/
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Rows marked isProcessing are local placeholders created by onPostPrepare, so
                // every child action is blocked until the upload finishes.
                PostData postData = mAdapter.getItem(position);
                if (postData.isProcessing){
                    return;
                }
                if (view.getId() == R.id.follow_button){
                    follow(position, postData);
                }else if (view.getId() == R.id.profile_image || view.getId() == R.id.username){
                    UserData user = postData.user;
                    AccountActivity.start(getContext(), user.getAccountId());
                }else if (view.getId() == R.id.post_fav){
                    collect(position, postData);
                }else if (view.getId() == R.id.post_like){
                    like(position, postData, false);
                }else if (view.getId() == R.id.comment_view){
                    PostActivity.start(getContext(), postData.postId, "IMAGE".equalsIgnoreCase(postData.postContentType));
                }else if (view.getId() == R.id.post_comment || view.getId() == R.id.view_all_comments){
                    PostActivity.start(getContext(), postData.postId, "IMAGE".equalsIgnoreCase(postData.postContentType), true);
                }else if (view.getId() == R.id.add_comment){
                    if (UserRepository.getInstance().checkIfNeedSignIn()) {
                        return;
                    }
                    //找出正确的addposition
                    int childCount = mLayoutManager.getChildCount();
                    // Walks the laid-out children and matches the tapped view by identity inside
                    // each child, giving the child index the layout-change listener needs later.
                    for (int i = 0; i < childCount; i++) {
                        View childAt = mLayoutManager.getChildAt(i);
                        if (childAt != null && childAt.findViewById(R.id.add_comment) == view) {
                            mAddVisiblePosition = i;
                            isNeedScrollToComment = true;
                            break;
                        }
                    }
                    //不是同一条Data的话，清理掉数据
                    if (position != mAddCommentPosition) {
                        mAddCommentPosition = position;
                        mAddCommentView.reset();
                    }
                    // Opening the composer: flag it as tap-opened, tell the host, show the layout,
                    // bind the post id to the composer and search list, then focus the input and
                    // open the keyboard. The keyboard then shrinks the list, which fires the
                    // layout-change listener and its pending scroll.
                    isClickComment = true;
                    if (stateListener != null){
                        stateListener.onCommentInputVisibleChanged(true);
                    }
                    mCommentLayout.setVisibility(VISIBLE);
                    mAddCommentView.setPostId(postData.postId);
                    mSearchResultListView.setPostId(postData.postId);
                    KeyboardUtils.showSoftKeyboardFocus(getContext(), mAddCommentText);
                }else if (view.getId() == R.id.actions){
                    if (UserRepository.getInstance().checkIfNeedSignIn()) {
                        return;
                    }
                    // The author of the post gets the delete dialog; anyone else gets the report,
                    // hide and unfollow dialog.
                    if (UserRepository.getInstance().isSelf(postData.user.getAccountId())) {
                        showDeleteAction(position, postData);
                    }else {
                        showReportAction(position, postData);
                    }
                }else if (view.getId() == R.id.like_number){
                    // Requires getContext() to be an Activity; any other context makes this cast
                    // throw ClassCastException. The same holds for the other Activity casts in
                    // this class.
                    PostLikesActivity.start((Activity) getContext(), postData.postId);
                }else if (view.getId() == R.id.llShareJson){

                }else if (view.getId() == R.id.llDownloadShareJson){
                    // A share json download needs a signed-in user, a post by someone else and a
                    // non-null shareJson; any failing check ends the tap silently.
                    if (UserRepository.getInstance().checkIfNeedSignIn()) {
                        return;
                    }

                    if (UserRepository.getInstance().isSelf(postData.user.getAccountId())) {
                        return;
                    }

                    if (postData.shareJson == null){
                        return;
                    }
                    downloadShareJson(postData);
                }else if (view.getId() == R.id.flShare){
                    // The share link is the cached prefix from MMKV, a slash and the post id. It
                    // is copied to the clipboard, the server is told of the share with its reply
                    // ignored, and the tip is shown at once without waiting for the server.
                    String domain = MMKV.defaultMMKV().getString("tc.cache.key.share.post.url.prefix", "");
                    String shareUrl = domain + "/" + postData.postId;
                    AppUtils.setTextToClipboard(getContext(), shareUrl);
                    ApiHelperImpl.getInstance().sharePost(postData.postId, new DataConversionApiCallback(new DefaultLifecycleProvider()) {
                        @Override
                        protected void success(Object data) {

                        }
                    });
                    showShareTips();
                }
            }
        });

        // Callbacks raised from inside an item, such as double taps, image scaling, product tags
        // and likes on the inline comments.
        mAdapter.setStreamPostListener(new StreamPostAdapter.StreamPostListener() {
            @Override
            public void onProduct(int productTagId) {
                // The tag click is reported with its reply ignored, and the product page opens at
                // once.
                ApiHelperImpl.getInstance().productTagClick(productTagId, new DataConversionApiCallback(new DefaultLifecycleProvider()) {
                    @Override
                    protected void success(Object data) {

                    }
                });
                ProductActivity.start((Activity) getContext(), productTagId);
            }

            @Override
            public void onLike(int position, PostData postData) {
                if (postData.isProcessing){
                    return;
                }
                // needChangeUI is true here, so a post that is already liked only replays the like
                // animation instead of being unliked.
                like(position, postData, true);
            }

            @Override
            public void onLikeComment(CommentAdapter commentAdapter, CommentData commentData, int position) {
                if (UserRepository.getInstance().checkIfNeedSignIn()) {
                    return;
                }
                // Optimistic toggle: an unliked comment with 4 likes becomes liked with 5 before
                // the request is sent. The reply is ignored, so a failed request leaves the local
                // count as it is.
                commentData.isLiked = !commentData.isLiked;
                commentData.likeNumber = commentData.isLiked ? commentData.likeNumber + 1 : commentData.likeNumber - 1;
                commentAdapter.notifyDataSetChanged();
                ApiHelperImpl.getInstance().postCommentsLike(commentData.commentId, new DataConversionApiCallback(lifecycleHelper) {
                    @Override
                    protected void success(Object data) {

                    }
                });
            }

            @Override
            public void onClickImage(PostData postData, int position, ImageView imageView, ViewPager viewPager) {

            }

            @Override
            public void onScaleImage(PostData postData, int position, ImageView imageView, ViewPager viewPager) {
                // Only the scale gesture opens the full-screen viewer; a plain tap on an image
                // does nothing here.
                showBigImage(postData, position, imageView, viewPager);
            }

            @Override
            public void onDouble(SampleCoverVideo gsyVideoPlayer, int position) {
                // The post is looked up by adapter position, and rows still being uploaded are
                // ignored, as with the child clicks.
                PostData postData = mAdapter.getItem(position);
                if (postData.isProcessing){
                    return;
                }
                like(position, postData, true);
            }

            @Override
            public void onClickComment(PostData postData) {
                PostActivity.start(getContext(), postData.postId, "IMAGE".equalsIgnoreCase(postData.postContentType), true);
            }

            @Override
            public void onChildItemChildClick(RecyclerView recyclerView, CommentAdapter commentAdapter, View view, PostData postData, int position) {

            }

        });

        mAddCommentView.setOnAddCommentListener(new AddCommentView.OnAddCommentListener() {


            @Override
            public void onPreviewVideo(VideoData videoData, CommentData data) {
                PreviewVideoActivity.start((Activity) getContext(), 0, videoData, data, 0);
            }

            @Override
            public void onPreviewGif(String gifUrl, CommentData data) {
                PreviewGifActivity.start((Activity) getContext(), 0, gifUrl, data, 0);
            }

            @Override
            public void onPreviewImage(ArrayList<PhotoResult> photoResult, int currentPager, CommentData data) {
                PreviewPhotoActivity.start((Activity) getContext(), 0, photoResult, currentPager, data, 0);
            }

            @Override
            public void onGifClick() {
                // Both pickers are started from the helper's empty fragment; onActivityResult
                // below reads the gif and photo picker extras they return.
                CommentGifActivity.start((Activity) getContext(), lifecycleHelper.getLifecycleEmptyFragment());
            }

            @Override
            public void onChoosePhotoVideo() {
                PhotoPickerActivity.start((Activity) getContext(), lifecycleHelper.getLifecycleEmptyFragment(), 3);
            }


            @Override
            public void postImage(int postId, int commentId, String text, List<PhotoResult> photos, int commentType) {
                RequestCommentRepository.getInstance().postImage(true, postId, commentId, text, photos, commentType);
            }

            @Override
            public void postVideo(int postId, int commentId, String text, VideoData videoData, int commentType) {
                RequestCommentRepository.getInstance().postVideo(true, getContext(), postId, commentId, text, videoData, commentType);
            }

            @Override
            public void postComment(int postId, int commentId, String text, String commentUrl, String broadCastId, boolean isReport, int commentType) {
                // Each text comment gets a fresh random UUID; onCommentError uses that uuid to
                // find and remove the failed comment from the post's preview list.
                RequestCommentRepository.getInstance().postComment(false, UUID.randomUUID().toString(), postId, commentId, text, commentUrl, broadCastId, true, commentType);
            }

            @Override
            public boolean checkIfNeedSignIn() {
                return UserRepository.getInstance().checkIfNeedSignIn();
            }

            @Override
            public void isReadyFail() {
                // Called when the composer cannot prepare a post; clearing isPostCommenting lets
                // the post button work again.
                isPostCommenting = false;
            }

        });

        // The composer starts hidden and only appears after an add_comment tap.
        mCommentLayout.setVisibility(GONE);

        mSwipeRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A pull-to-refresh reloads the first page and also tells the host, so it can
                // refresh its own content.
                loadData(true);
                if (stateListener != null){
                    stateListener.onRefresh();
                }
            }
        });

        // Load-more asks for the page after the last loaded post; see loadData(boolean).
        mSwipeRefreshLayout.setOnLoadMoreListener(refreshLayout -> loadData(false));
        XLog.e("loadAccessToken is empty:" + AppUtils.isNullOrEmpty(UserRepository.getInstance().loadAccessToken()));
        // With a stored access token the first page loads at once; without one, the first load is
        // delayed by one second.
        if (!AppUtils.isNullOrEmpty(UserRepository.getInstance().loadAccessToken())) {
            loadData();
        } else {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadData();
                }
            }, 1000);
        }
        // Applies the current network state once, because the listener only reports later changes.
        NetworkUtils.NetworkType networkType = NetworkUtils.getNetworkType();
        if (networkType != null){
            onActivityConnected(networkType);
        }
    }

    /**
     * A registered user always gets a refresh. Otherwise a request is made only if a login or
     * logout was recorded in isLoadFinish, which is consumed here. In either case the first load
     * counts as finished and the host is told, even when no request was sent.
     */
    private void loadData(){
        if (UserRepository.getInstance().isRegister()){
            loadData(true);
        }else{
            if (isLoadFinish){
                isLoadFinish = false;
                loadData(true);
            }
        }
        isInitFinished = true;
        if (stateListener != null){
            stateListener.onInitFinished();
        }
    }

    /**
     * Opens a full-screen viewer over the post's photo URLs at the current page; as the user pages
     * in the viewer, the post's own ViewPager follows without animation, so closing the viewer
     * leaves the row on the same photo.
     */
    private void showBigImage(PostData postData, int currentPager, ImageView cover, ViewPager viewPager1) {
        if (postData.isProcessing) {
            return;
        }
        PhotoViewer photoViewer = new PhotoViewer(getContext());
        List<Object> photoUrlList = new ArrayList<>();
        for (PhotoData photoData: postData.photos){
            photoUrlList.add(photoData.photoUrl);
        }
        photoViewer.setImageUrls(photoUrlList);
        photoViewer.setSrcView(null, currentPager);
        photoViewer.setXPopupImageLoader(new SmartGlideImageLoader());
        photoViewer.isShowIndicator(false);
        photoViewer.isShowPlaceholder(false);
        photoViewer.isShowSaveButton(false);
        photoViewer.setStateListener(new PhotoViewer.StateListener() {
            @Override
            public void onPositionChanged(ImageViewerPopupView popupView, int position) {
                viewPager1.setCurrentItem(position, false);
            }
        });
        new XPopup.Builder(getContext())
                .isDestroyOnDismiss(true)
                .asCustom(photoViewer)
                .show();
    }

    /**
     * The show animation slides the tip up from one own-height below its place; the hide animation
     * slides it down by one own-height. Both run for 500 ms.
     */
    private void initAnimation(){
        showAnimation = new TranslateAnimation(
                TranslateAnimation.ABSOLUTE, 0f,
                TranslateAnimation.ABSOLUTE, 0f,
                TranslateAnimation.RELATIVE_TO_SELF, 1f,
                TranslateAnimation.ABSOLUTE, 0f
        );
        showAnimation.setDuration(500);

        hideAnimation = new TranslateAnimation(
                TranslateAnimation.ABSOLUTE, 0f,
                TranslateAnimation.ABSOLUTE, 0f,
                TranslateAnimation.ABSOLUTE, 0f,
                TranslateAnimation.RELATIVE_TO_SELF, 1f
        );
        hideAnimation.setDuration(500);
    }

    /**
     * Saves the share json content and app id in MMKV, sends a local broadcast with the download
     * action, shows the tip, and posts a ShareJsonDownloadEvent, whose handler raises the row's
     * download count. The server is then told of the download with its reply ignored.
     */
    private void downloadShareJson(PostData postData) {
        MMKV.defaultMMKV().putString("tc.cache.key.share.json.content", postData.shareJson.getContent());
        MMKV.defaultMMKV().putString("tc.cache.key.share.json.appid", postData.shareJson.getAppId());
        Intent intent = new Intent("tc.action.download.share.json.success");
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);

        tvShareJsonDownloadTips.post(() -> showDownloadShareJsonAnimation(tvShareJsonDownloadTips));

        EventBus.getDefault().post(new ShareJsonDownloadEvent(postData.postId));
        ApiHelperImpl.getInstance().downloadShareJson(postData.postId, new DataConversionApiCallback(new DefaultLifecycleProvider()) {
            @Override
            protected void success(Object data) {

            }
        });
    }


    /**
     * Nothing changes locally until the server call succeeds. The success handler adjusts the
     * follow counts using the status as it was before, then posts a PersonalFollowStatusEvent with
     * the inverted status; the subscriber below applies that new status to every post by the
     * account.
     */
    private void follow(int position, PostData postData) {
        if (UserRepository.getInstance().checkIfNeedSignIn()) {
            return;
        }
        UserData user = postData.user;
        ApiHelperImpl.getInstance().accountFollow(user.getAccountId(), new DataConversionApiCallback(lifecycleHelper) {
            @Override
            protected void success(Object data) {
                UserRepository.getInstance().followingNumber(user.isFollowStatus());
                UserRepository.getInstance().followingUserDataNumber(user, user.isFollowStatus());
                mAdapter.notifyChangedPosition(position);
                EventBus.getDefault().post(new PersonalFollowStatusEvent(user.getAccountId(), !user.isFollowStatus(),user.getAccountName(), user.getAvatarUrl()));
            }
        });
    }

    /**
     * Optimistic toggle with a "double_favored" payload for the row. When the post becomes
     * favoured, the host gets a preview: the current page's thumbnail for "IMAGE", the video cover
     * for "VIDEO", and null for any other type. The server reply is ignored.
     */
    private void collect(int position, PostData postData) {
        if (UserRepository.getInstance().checkIfNeedSignIn()) {
            return;
        }
        postData.isFavored = !postData.isFavored;
        mAdapter.notifyChangedPosition(position, "double_favored");
        if (postData.isFavored){
            String imageOrGif = null;
            // equals is called on postContentType itself, so this needs a non-null content type.
            if (postData.postContentType.equals("IMAGE")){
                imageOrGif = postData.thumbnails.get(postData.currentPager);
            }else if (postData.postContentType.equals("VIDEO")){
                imageOrGif = postData.video.photoUrl;
            }
            if (stateListener != null){
                stateListener.onFavourite(imageOrGif);
            }
        }

        ApiHelperImpl.getInstance().postCollect(postData.postId, new DataConversionApiCallback(lifecycleHelper) {
            @Override
            protected void success(Object data) {

            }
        });
    }

    /**
     * Two modes. From the like button (needChangeUI false) it toggles: a liked post with 7 likes
     * becomes unliked with 6 and a request is sent. From a double tap (needChangeUI true), a post
     * that is already liked only replays the "double_like" animation, with no request; an unliked
     * one becomes liked, gets both payloads, and a request is sent.
     */
    private void like(int position, PostData postData, boolean needChangeUI) {
        if (UserRepository.getInstance().checkIfNeedSignIn()) {
            return;
        }
        if (postData == null) {
            return;
        }
        if (postData.isLiked && needChangeUI) {
            mAdapter.notifyChangedPosition(position, "double_like");
        } else {
            postData.isLiked = !postData.isLiked;
            postData.likeNumber = postData.isLiked ? postData.likeNumber + 1 : postData.likeNumber - 1;
            mAdapter.notifyChangedPosition(position, "like_change");
            if (needChangeUI){
                mAdapter.notifyChangedPosition(position, "double_like");
            }
            ApiHelperImpl.getInstance().postLike(postData.postId, new DataConversionApiCallback(lifecycleHelper) {
                @Override
                protected void success(Object data) {

                }
            });
        }
    }

    /**
     * Used by the login and logout callbacks. If the adapter already exists the feed refreshes
     * now; otherwise the refresh is recorded for the no-argument loadData to run later.
     */
    private void inTimeRefreshData(){
        if (mAdapter != null){
            loadData(true);
        } else {
            isLoadFinish = true;
        }
    }

    /**
     * The paging cursor is the last loaded post's id for load-more and 0 for a refresh or an empty
     * list. Conversion runs on the CPU executor, and the result is applied through
     * Platform.get().execute, where the refresh layout and list are updated.
     */
    private void loadData(boolean isRefresh) {
        int postId = 0;
        if (!isRefresh) {
            PostData lastPostData = CommonUtils.getAdapterLast(mAdapter);
            if (lastPostData != null) {
                postId = lastPostData.postId;
            }
        }
        // Null before requestData has created the helper; otherwise a pending comment input
        // display is cancelled, since the list is about to change.
        if (scrollCalculatorHelper !=null){
            scrollCalculatorHelper.cancelShowCommentInput();
        }
        int finalPostId = postId;
        ApiHelperImpl.getInstance().feedPosts(finalPostId, new DataConversionApiCallback<List<PostBean>>(lifecycleHelper) {
            @Override
            protected void success(List<PostBean> data) {
                DispatcherExecutor.getCPUExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        List<PostData> list = ConversionFormatFactory.productPostBeanToData(data, false);
                        Platform.get().execute(new Runnable() {
                            @Override
                            public void run() {
                                updateRefresh(isRefresh, true);
                                // Example: a page of 7 posts turns load-more off, while a page of
                                // 10 keeps it on.
                                boolean isLoadMore = list.size() >= 10;
                                //返回的数量不少于10条时才允许加载更多
                                mSwipeRefreshLayout.setEnableLoadMore(isLoadMore);
                                if (isRefresh) {
                                    mAdapter.setList(list);
                                    //重新插入仍在发送中的帖子
                                    for (RequestPostData requestPostData : RequestPostRepository.getInstance().postList()) {
                                        // onPostPrepare inserts at index 0, so pending posts end
                                        // up above the fresh page, with the last one in the
                                        // repository list at the very top.
                                        onPostPrepare(requestPostData);
                                    }
                                }else {
                                    mAdapter.addData(list);
                                }
                            }
                        });

                    }
                });
            }

            @Override
            protected void error(TeamCircleGeneralThrowable throwable) {
                super.error(throwable);
                // Closes whichever indicator was running, marked as failed, and then shows the
                // error message.
                updateRefresh(isRefresh, false);
                processError(throwable);
            }
        });

    }

    /**
     * Picks the header or footer indicator to close, based on which kind of load finished.
     */
    private void updateRefresh(boolean isRefresh, boolean success){
        if (isRefresh) {
            mSwipeRefreshLayout.finishRefresh(success);
        } else {
            mSwipeRefreshLayout.finishLoadMore(success);
        }
    }

    /**
     * Only a successful post button press passes true, so the draft survives closing the composer
     * by touch or scroll.
     */
    private void doneEditing(boolean cleanEditText) {
        if (cleanEditText) {
            //清理编辑框的UI
            mAddCommentText.getText().clear();
        }
        mCommentLayout.setVisibility(GONE);
        isClickComment = false;
        if (stateListener != null){
            stateListener.onCommentInputVisibleChanged(false);
        }
        KeyboardUtils.hideSoftKeyboard(getContext(), mAddCommentText);
    }

    /**
     * The error banner is shown only for NETWORK_NO; any other type hides it. The null check lets
     * this run safely from the network callback.
     */
    protected void onActivityConnected(NetworkUtils.NetworkType networkType){
        if (mNetworkErrorView != null){
            mNetworkErrorView.setVisibility(networkType == NetworkUtils.NetworkType.NETWORK_NO? VISIBLE : GONE);
        }
    }

    /**
     * Starts the "FEED" page analytics and requests storage and network-state permissions through
     * the empty fragment; the result callback is empty, so the outcome is not used here.
     */
    private void onStart(){
        XLog.d("FeedView onStart");
        TeamCircleAgent.getInstance().pageStart("FEED");
        PermissionX.init(lifecycleHelper.getLifecycleEmptyFragment())
                .permissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_NETWORK_STATE)
                .request((allGranted, grantedList, deniedList) -> {
                });
    }

    /**
     * If the composer was open, the keyboard is shown again after 500 ms. The current video
     * player, if any, resumes from state 5 or restarts its play logic from any other state, and a
     * video start event is sent when the post id is not -1. This needs requestData to have created
     * the scroll helper first.
     */
    private void onResume(){
        XLog.d("FeedView onResume");
        if (mCommentLayout.getVisibility() == VISIBLE){
            mRecyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    KeyboardUtils.showSoftKeyboardFocus(getContext(), mAddCommentText);
                }
            }, 500);
        }
        TeamCircleAgentTime.getInstance().onResume();
        TeamCircleAgent.getInstance().pageResume(parentActivity, "FEED");
        GSYBaseVideoPlayer player = scrollCalculatorHelper.getCurrentPlayer();
        if (player != null){
            if (player.getCurrentState() == 5) {
                player.onVideoResume(true);
            }else{
                player.startPlayLogic();
            }

            int playPostId = scrollCalculatorHelper.getCurrentPlayPostId();

            if (playPostId != -1){
                scrollCalculatorHelper.uploadVisitVideoStartEvent(playPostId);
            }
        }
    }

    /**
     * Mirrors onResume: pauses the current video, sends a video end event for a valid post id, and
     * pauses the "FEED" timing and page analytics.
     */
    public void onPause() {
        XLog.d("FeedView onPause");
        GSYBaseVideoPlayer player = scrollCalculatorHelper.getCurrentPlayer();
        if (player != null){
            player.onVideoPause();

            int playPostId = scrollCalculatorHelper.getCurrentPlayPostId();

            if (playPostId != -1){
                scrollCalculatorHelper.uploadVisitVideoEndEvent(playPostId);
            }
        }
        TeamCircleAgentTime.getInstance().onPause();
        TeamCircleAgent.getInstance().pagePause(parentActivity, "FEED");
    }

    private void onStop(){
        XLog.d("FeedView onStop");
        TeamCircleAgent.getInstance().pageStop(parentActivity, "FEED");
    }

    /**
     * Undoes the registrations made in init and onAttachedToWindow.
     * GSYVideoManager.releaseAllVideos is a static call, so it releases players across the whole
     * app, not just this feed's.
     */
    public void onDestroy(){
        NetworkUtils.unregisterNetworkStatusChangedListener(networkListener);
        AnimatedStripeHelper.getInstance().removeAnimatedStripe(mAnimationView);
        RequestCommentRepository.getInstance().unRegisterSendCommentCallBack(this);
        RequestPostRepository.getInstance().unRegisterSendPostCallBack(this);
        TeamCircleSDK.getInstance().unRegisterTeamCircleListener(teamCircleListener);
        GSYVideoManager.releaseAllVideos();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Two request codes are handled: 19 returns a gif, and 12 returns picker output whose type
     * defaults to 3 (photos), while 4 is a video. Picker media also sets isNeedScrollToComment, so
     * the composer row is scrolled into view once the keyboard shrinks the list again.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 19  && resultCode == Activity.RESULT_OK && data != null) {
            GifData gifData = data.getParcelableExtra("gif_data");
            mAddCommentView.setData(gifData);
        } else if (requestCode == 12  && resultCode == Activity.RESULT_OK && data != null) {
            int photoType = data.getIntExtra("PHOTO_PICKER_TYPE", 3);
            if (photoType == 3){
                ArrayList<PhotoResult> photoResultList = data.getParcelableArrayListExtra("PHOTO_PICKER_TYPE_PHOTO");
                if (photoResultList != null) {
                    isNeedScrollToComment = true;
                    mAddCommentView.setData(photoResultList);
                }
            }else if (photoType == 4){
                VideoData videoResult = data.getParcelableExtra("PHOTO_PICKER_TYPE_VIDEO");
                if (videoResult != null) {
                    isNeedScrollToComment = true;
                    mAddCommentView.setData(videoResult);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v == postButton){
            // Blocks double posting; the flag is cleared by onCommentSuccess, onCommentError or
            // isReadyFail.
            if (isPostCommenting) {
                return;
            }
            UserData userData = UserRepository.getInstance().getMe();
            // A user with merge status "BAN_ALL_ACTIVITIES" gets a toast and nothing is sent.
            if (!AppUtils.isNullOrEmpty(userData.getMergeStatus()) && userData.getMergeStatus().equals("BAN_ALL_ACTIVITIES")){
                showToast(getResources().getString(R.string.ban_all_activities));
                return;
            }
            isPostCommenting = true;
            // The composer sends its own content, and then the composer is closed with its text
            // cleared.
            mAddCommentView.post();
            doneEditing(true);
        }
    }

    /**
     * 成功删除信息事件
     *
     * @param event event
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PostDeleteEvent event) {
        // Marked sticky, so a PostDeleteEvent that was posted sticky before this view registered
        // is still delivered on registration. Only the first row with the post id is removed.
        if (mAdapter == null) {
            return;
        }
        int postId = event.getPostId();
        int position = findPostDataPosition(postId);
        if (position != -1) {
            mAdapter.removeAt(position);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ReportDeleteEvent event) {
        if (mAdapter == null) {
            return;
        }
        int postId = event.getPostId();
        int position = findPostDataPosition(postId);
        // The report-delete variant follows the same path: first row with that id is removed,
        // nothing happens if the id is not loaded.
        if (position != -1) {
            mAdapter.removeAt(position);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PersonalFollowStatusEvent event) {
        if (mAdapter == null) {
            return;
        }
        String accountId = event.getAccountId();
        boolean followStatus = event.isFollowStatus();
        List<PostData> mData = mAdapter.getData();
        // Every loaded post by the account gets the new follow status, since the same user can
        // appear on many rows; rows without a user are skipped.
        for (PostData postData : mData) {
            UserData user = postData.user;
            if (user != null &&
                    TextUtils.equals(user.getAccountId(), accountId)) {
                user.setFollowStatus(followStatus);
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CollectStatus event) {
        if (mAdapter == null) {
            return;
        }
        int postId = event.getSimplePostBean().getPostId();
        boolean isCollect = event.isCollect();
        PostData postData = new PostData(postId);
        List<PostData> mData = mAdapter.getData();
        // The row is found with indexOf on a PostData built only from the post id; when no row
        // matches, the event is ignored.
        int position = mData.indexOf(postData);
        if (position < 0) {
            return;
        }
        PostData collectTPostData = mData.get(position);
        collectTPostData.isFavored = isCollect;
        mAdapter.notifyChangedPosition(position);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LikePostStatusEvent event) {
        if (mAdapter == null) {
            return;
        }
        int postId = event.getPostId();
        boolean isLike = event.isLike();
        int likeNumber = event.getLikeNumber();
        PostData postData = new PostData(postId);
        List<PostData> mData = mAdapter.getData();
        int position = mData.indexOf(postData);
        if (position < 0) {
            return;
        }
        // The like state and count are both replaced by the event's values, not toggled, so
        // repeated events give the same result.
        PostData likeTPostData = mData.get(position);
        likeTPostData.isLiked = isLike;
        likeTPostData.likeNumber = likeNumber;
        mAdapter.notifyChangedPosition(position);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ShareJsonDownloadEvent event) {
        // Each event raises the row's download count by one; downloadShareJson posts one event per
        // download.
        int position = findPostDataPosition(event.getPostId());
        if (position != -1) {
            PostData postData = mAdapter.getData().get(position);
            postData.shareJson.setDownloadNumber(postData.shareJson.getDownloadNumber() + 1);
            mAdapter.notifyChangedPosition(position, "download_share_json");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(AccountBlockEvent event) {
        if (mAdapter == null) {
            return;
        }
        // Builds a new list without the blocked account's posts and replaces the adapter's data
        // with it, so every post by that account disappears at once.
        String accountId = event.getAccountId();
        List<PostData> list = new ArrayList<>();
        List<PostData> mData = mAdapter.getData();
        for (int i = 0; i < mData.size(); i++) {
            PostData feedTPostData = mData.get(i);
            if (!TextUtils.equals(feedTPostData.user.getAccountId(), accountId)) {
                list.add(feedTPostData);
            }
        }
        mAdapter.setList(list);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CommentNumberEvent event) {
        if (mAdapter == null) {
            return;
        }
        int postId = event.getPostId();
        int commentId = event.getCommentId();
        int commentNum = event.getCommentNum();
        int position = findPostDataPosition(postId);
        if (position != -1) {
            PostData postData = mAdapter.getItem(position);
            // For a parent comment event, the matching comment is removed from the post's preview
            // list. The comment count is then set to the event's value in every case, not adjusted
            // by one.
            if (event.isParent()) {
                ArrayList<CommentData> commentList = postData.friendComments;
                int commentPosition = -1;
                for (int i = 0; i < commentList.size(); i++) {
                    CommentData commentData = commentList.get(i);
                    if (commentData.commentId == commentId) {
                        commentPosition = i;
                        break;
                    }
                }
                if (commentPosition != -1) {
                    commentList.remove(commentPosition);
                }
            }
            postData.commentNum = commentNum;
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The confirmation dialog sends the delete request; on success a PostDeleteEvent is posted,
     * and the subscriber above removes the row.
     */
    private void showDeleteAction(int position, PostData data) {
        DeleteActionDialog dialog = new DeleteActionDialog(getContext());
        new XPopup.Builder(getContext())
                .asCustom(dialog)
                .show();
        // 设置操作回调
        dialog.setOnDeleteActionListener(new DeleteActionDialog.OnDeleteActionListener() {
            @Override
            public void onReport() {
                final AlertDialog dialog1 = new AlertDialog.Builder(getContext()).create();
                dialog1.setCancelable(true);
                String tips = getContext().getString(R.string.delete_post);

                dialog1.setMessage(tips);
                dialog1.setButton(DialogInterface.BUTTON_POSITIVE, getContext().getString(R.string.delete),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                ApiHelperImpl.getInstance().postDelete(data.postId, new DataConversionApiCallback(lifecycleHelper) {
                                    @Override
                                    protected void success(Object obj) {
                                        EventBus.getDefault().post(new PostDeleteEvent(data.postId));
                                    }
                                });
                            }
                        });
                dialog1.show();
            }
        });
    }

    /**
     * Offers unfollow, hide and report for another user's post; the dialog is built with the
     * author's current follow status.
     */
    public void showReportAction(int position, PostData data) {
        ReportBlockActionDialog dialog = new ReportBlockActionDialog(getContext(), data.user.isFollowStatus());
        new XPopup.Builder(getContext())
                .asCustom(dialog)
                .show();
        // 设置操作回调
        dialog.setOnReportActionListener(new ReportBlockActionDialog.OnReportActionListener() {
            @Override
            public void onUnFollow() {
                // On success a follow status of false is posted for the author, which updates
                // every row by that account.
                ApiHelperImpl.getInstance().accountFollow(data.user.getAccountId(), new DataConversionApiCallback(lifecycleHelper) {
                    @Override
                    protected void success(Object data1) {
                        UserData user = data.user;
                        EventBus.getDefault().post(new PersonalFollowStatusEvent(user.getAccountId(), false, user.getAccountName(), user.getAvatarUrl()));
                    }
                });
            }

            @Override
            public void onHidePost() {
                if (UserRepository.getInstance().checkIfNeedSignIn()) {
                    return;
                }
                final AlertDialog dialog1 = new AlertDialog.Builder(getContext()).create();
                dialog1.setCancelable(true);
                String tips = getContext().getString(R.string.feed_want_to_hide_this_post);
                dialog1.setMessage(tips);
                dialog1.setButton(DialogInterface.BUTTON_POSITIVE, getContext().getString(R.string.dialog_confirm),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // Sign-in is checked again at confirm time, since the dialog may
                                // stay open for a while.
                                if (UserRepository.getInstance().checkIfNeedSignIn()) {
                                    return;
                                }
                                ApiHelperImpl.getInstance().postHide(data.postId, new DataConversionApiCallback(lifecycleHelper) {
                                    @Override
                                    protected void success(Object data1) {
                                        // A hidden post is removed through the same
                                        // PostDeleteEvent path as a deleted one.
                                        EventBus.getDefault().post(new PostDeleteEvent(data.postId));
                                    }
                                });
                            }
                        });
                dialog1.show();
            }

            @Override
            public void onReport() {
                if (UserRepository.getInstance().checkIfNeedSignIn()) {
                    return;
                }
                // reportable is set to false after a successful report, so a second attempt shows
                // the already-reported notice instead of the form.
                if (data.reportable) {
                    showReportPostDialog(data);
                } else {
                    final AlertDialog dialog1 = new AlertDialog.Builder(getContext()).create();
                    dialog1.setCancelable(true);
                    String tips = getContext().getString(R.string.report_already_reported);
                    dialog1.setMessage(tips);
                    dialog1.setButton(DialogInterface.BUTTON_POSITIVE, getContext().getString(R.string.ok),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                }
                            });
                    dialog1.show();
                }
            }
        });
    }

    /** @noinspection ConstantConditions*/
    private void showReportPostDialog(PostData data) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.report_view, null);

        // The positive button is given a null listener only so that the button exists; its real
        // handler is attached after show.
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext())
                .setPositiveButton(getContext().getString(R.string.report), null);

        final AlertDialog dialog = builder.create();
        dialog.setCancelable(true);
        dialog.setTitle(getContext().getString(R.string.report));

        // Asks for the soft keyboard to be shown with the dialog, so the user can type notes at
        // once.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        EditText notesEditText = (EditText) view.findViewById(R.id.notes);

        dialog.setButton(AlertDialog.BUTTON_NEGATIVE, getContext().getString(R.string.common_cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialog.dismiss();
                    }
                });


        dialog.setView(view);
        dialog.show();
        // getButton returns the button only after show. A listener set on the button directly
        // replaces the dialog's default one, which would dismiss the dialog, so empty notes keep
        // the dialog open.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String notes = notesEditText.getText().toString();

                if (TextUtils.isEmpty(notes)) {
                    showToast(getContext().getString(R.string.common_report_user_input_tips));
                } else {
                    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(notesEditText.getWindowToken(), 0);

                    ApiHelperImpl.getInstance().postReport(data.postId, notes, new DataConversionApiCallback(lifecycleHelper) {
                        @Override
                        protected void success(Object data1) {
                            showToast(getContext().getString(R.string.common_report_success));
                            data.reportable = false;
                        }

                        @Override
                        protected void error(TeamCircleGeneralThrowable throwable) {
                            super.error(throwable);
                            final AlertDialog dialog1 = new AlertDialog.Builder(getContext()).create();
                            dialog1.setCancelable(true);
                            dialog1.setMessage(throwable.getMessage());
                            dialog1.setButton(DialogInterface.BUTTON_POSITIVE, getContext().getString(R.string.ok),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            dialogInterface.dismiss();
                                        }
                                    });
                            dialog1.show();
                        }
                    });

                    // The dialog is dismissed once the request is sent; success and error are
                    // reported later through a toast or a separate alert.
                    dialog.dismiss();
                }
            }
        });
        notesEditText.requestFocus();

    }

    /**
     * The same listener instance must be passed to register and unregister, so it is stored in a
     * final field.
     */
    private final NetworkUtils.OnNetworkStatusChangedListener networkListener = type -> onActivityConnected(type);
    /**
     * Guards the post button against a second send while one is in flight.
     */
    private boolean isPostCommenting = false;
    /**
     * Show toast message
     * @param msg msg
     */
    private void showToast(String msg) {
        // Posted through the list's message queue, so it can be called from any thread callback in
        // this class.
        mRecyclerView.post(() -> T.toast(msg));
    }

    /**
     * Finds the placeholder row by uuid and copies the server's post fields into it in place, so
     * the row keeps its position. Clearing isProcessing re-enables taps, and clearing uuid stops
     * later lookups from matching the row.
     */
    @Override
    public void onPostSuccess(RequestPostData requestPostData) {
        XLog.d("onPostSuccess------------------");
        if (mAdapter == null) {
            return;
        }
        PostData tempPostData = requestPostData.getPostData();
        int uuidPosition = -1;
        List<PostData> list = mAdapter.getData();
        for (int i = 0; i < list.size(); i++) {
            if (TextUtils.equals(list.get(i).uuid, requestPostData.getUuid())) {
                uuidPosition = i;
                break;
            }
        }
        XLog.d("onPostSuccess------------------" + uuidPosition);
        if (uuidPosition != -1) {
            PostData postData = mAdapter.getItem(uuidPosition);
            postData.postId = tempPostData.postId;
            postData.user = tempPostData.user;
            postData.date = tempPostData.date;
            postData.photos = tempPostData.photos;
            postData.thumbnails = tempPostData.thumbnails;
            postData.video = tempPostData.video;
            postData.caption = tempPostData.caption;
            postData.hashtags = tempPostData.hashtags;
            postData.captions = tempPostData.captions;
            postData.commentContentDataList = tempPostData.commentContentDataList;
            postData.likeNumber = tempPostData.likeNumber;
            postData.likeFollowNames = tempPostData.likeFollowNames;
            postData.isLiked = tempPostData.isLiked;
            postData.isFavored = tempPostData.isFavored;
            postData.friendComments = tempPostData.friendComments;
            postData.postContentType = tempPostData.postContentType;
            postData.commentNum = tempPostData.commentNum;

            postData.isProcessing = false;
            postData.uuid = "";
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Inserts a placeholder at the top of the list, filled from the outgoing request. Photos and
     * their URLs are copied for "IMAGE", the video for "VIDEO", and the author is the current
     * user. isProcessing blocks interaction until onPostSuccess or onPostError.
     */
    @Override
    public void onPostPrepare(RequestPostData requestPostData) {
        XLog.d("onPostPrepare------------------");
        if (mAdapter == null) {
            return;
        }
        PostData postData = new PostData();
        postData.postContentType = requestPostData.getPostContentType();
        if (requestPostData.getPostContentType().equals("IMAGE")){
            List<PhotoData> photoDataList = requestPostData.getPostParameterBean().getPhotos();
            postData.photos.addAll(photoDataList);
            List<String> thumbnails = new ArrayList<>();
            for (PhotoData photoData : photoDataList){
                thumbnails.add(photoData.photoUrl);
            }
            postData.thumbnails.addAll(thumbnails);
        }else if (requestPostData.getPostContentType().equals("VIDEO")){
            postData.video = requestPostData.getPostParameterBean().getVideoData();
        }
        postData.user = UserRepository.getInstance().getMe();
        postData.date = System.currentTimeMillis();
        postData.caption = requestPostData.getCaption();
        postData.shareJson = requestPostData.getPostParameterBean().getShareJson();
        postData.isProcessing = true;
        postData.uuid = requestPostData.getUuid();
        mAdapter.getData().add(0, postData);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPostError(RequestPostData requestPostData) {
        XLog.d("onPostError------------------");
        // The error is shown even when the adapter does not exist yet; only the placeholder
        // removal depends on it.
        processError(requestPostData.getTeamCircleGeneralThrowable());
        if (mAdapter == null) {
            return;
        }
        // Any negative value marks "not found"; only a real index removes the placeholder row.
        int uuidPosition = -2;
        List<PostData> list = mAdapter.getData();
        for (int i = 0; i < list.size(); i++) {
            if (TextUtils.equals(list.get(i).uuid, requestPostData.getUuid())) {
                uuidPosition = i;
                break;
            }
        }
        if (uuidPosition >= 0) {
            mAdapter.removeAt(uuidPosition);
        }
    }

    /**
     * Both branches show the throwable's message, posted on the list's queue.
     */
    private void processError(TeamCircleGeneralThrowable throwable){
        if (throwable.isFromExternal()){
            String errorCode = throwable.getErrorCode();
            String message = throwable.getMessage();
            mRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    T.toast(message);
                }
            });
        }else{
            mRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    T.toast(throwable.getMessage());
                }
            });
        }
    }

    @Override
    public void onCommentPrepare(RequestPostComment requestPostComment) {
    }

    @Override
    public void onCommentSuccess(RequestPostComment requestPostComment) {
        if (mAdapter == null){
            return;
        }
        // Only comments on the post itself (commentId 0) touch the feed. The preview list grows
        // only while it holds at most one comment: with one it becomes two, with two it stays the
        // same. The count always goes up by one.
        if (requestPostComment.getCommentId() == 0){
            int position = findPostDataPosition(requestPostComment.getPostId());
            if (position != -1){
                PostData feedPostData = mAdapter.getItem(position);
                ArrayList<CommentData> feedCommentList = feedPostData.friendComments;
                if (feedCommentList.size() <= 1){
                    feedCommentList.add(new CommentData(requestPostComment.getCommentData()));
                }
                feedPostData.commentNum = feedPostData.commentNum +1;
                updateComment(position, feedPostData);
            }
        }
        // Cleared at the end even when no feed row matched, so the post button is always released.
        isPostCommenting = false;
    }

    @Override
    public void onCommentError(RequestPostComment requestPostComment) {
        processError(requestPostComment.getThrowable());
        if (mAdapter == null){
            return;
        }
        if (requestPostComment.getCommentId() == 0){
            int position = findPostDataPosition(requestPostComment.getPostId());
            if (position != -1){
                PostData feedPostData = mAdapter.getItem(position);
                ArrayList<CommentData> feedCommentList = feedPostData.friendComments;
                // The failed comment is found by the uuid given in postComment and removed from
                // the preview; the count is left unchanged.
                int error = findCommentDataPosition(requestPostComment.getUuid(), feedCommentList);
                if (error != -1){
                    feedCommentList.remove(error);
                }
                updateComment(position, feedPostData);

            }
        }
        isPostCommenting = false;
    }

    /**
     * Linear search that returns the first row with the post id, or -1. It needs a non-null
     * adapter.
     */
    private int findPostDataPosition(int postId){
        List<PostData> list = mAdapter.getData();
        int position = -1;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).postId == postId) {
                position = i;
                break;
            }
        }
        return position;
    }

    /**
     * Returns the first comment whose uuid matches, or -1; TextUtils.equals treats two nulls as
     * equal.
     */
    private int findCommentDataPosition(String uuid, ArrayList<CommentData> commentList){
        int position = -1;
        for (int i = 0; i < commentList.size(); i++) {
            if (TextUtils.equals(commentList.get(i).uuid, uuid)) {
                position = i;
                break;
            }
        }
        return position;
    }

    /**
     * Refreshes both the feed row and the post's nested comment adapter, since the preview
     * comments are drawn by that inner adapter.
     */
    private void updateComment(int position, PostData postData){
        if (mAdapter != null){
            mAdapter.notifyChangedPosition(position);
        }
        if (postData.commentAdapter != null){
            postData.commentAdapter.notifyDataSetChanged();
        }
    }

    private final TeamCircleListener teamCircleListener = new TeamCircleListener() {


        // On login the theme colors are applied again and the feed refreshes, or the refresh is
        // recorded for later if the adapter is not built yet.
        @Override
        public void loginSuccess(String lane) {
            initThemeUI();
            inTimeRefreshData();
        }

        @Override
        public void logoutSuccess() {
            inTimeRefreshData();
        }
    };

    /**
     * Jumps with no animation; nothing happens before the list is inflated.
     */
    public void scrollToTop(){
        if (mRecyclerView != null){
            mRecyclerView.scrollToPosition(0);
        }
    }

    /**
     * Replaces any existing header with this view and jumps to the top. Calls made before
     * onAttachedToWindow has created the adapter are dropped.
     */
    public void addHeadView(View view){
        XLog.e("addHeadView mAdapter is null:" + (mAdapter == null));
        if (mAdapter != null){
            mAdapter.removeAllHeaderView();
            mAdapter.addHeaderView(view);
            mRecyclerView.scrollToPosition(0);
        }
    }

    public void removeHeadView(){
        if (mAdapter != null){
            mAdapter.removeAllHeaderView();
        }
    }

    /**
     * Each call shows the tip fully opaque and restarts the two-second timer, so repeated shares
     * keep it visible for two seconds after the latest one.
     */
    private void showShareTips(){
        toastHideAnimation.setDuration(500);
        toastHideAnimation.setFillAfter(true);
        tvToastTips.clearAnimation();
        tvToastTips.setVisibility(VISIBLE);
        tvToastTips.removeCallbacks(toastAnimationRunnable);
        tvToastTips.postDelayed(toastAnimationRunnable,  2000);
    }

    /** @noinspection ConstantConditions, unchecked*/
    private void showDownloadShareJsonAnimation(TextView textView){
        textView.clearAnimation();
        Runnable oldShowRunnable = (Runnable) textView.getTag(R.id.tag_show_animation);
        textView.removeCallbacks(oldShowRunnable);
        Runnable oldHideRunnable = (Runnable) textView.getTag(R.id.tag_hide_animation);
        textView.removeCallbacks(oldHideRunnable);

        String tips = MMKV.defaultMMKV().getString("tc.cache.key.share.json.downloaded.tips", "");
        textView.setText(tips);

        textView.setVisibility(VISIBLE);
        textView.startAnimation(showAnimation);
        Runnable showRunnable = () -> {
            textView.clearAnimation();
            textView.startAnimation(hideAnimation);

            Runnable hideRunnable = () -> {
                textView.setVisibility(GONE);
                textView.setTag(null);
            };
            textView.setTag(R.id.tag_hide_animation, hideRunnable);
            textView.postDelayed(hideRunnable, 500);
        };
        textView.setTag(R.id.tag_show_animation, showRunnable);
        textView.postDelayed(showRunnable, 6000);
    }

    /**
     * True once the first load attempt has been made through the no-argument loadData.
     */
    public boolean isInitFinished() {
        return isInitFinished;
    }

    public void setStateListener(StateListener stateListener) {
        this.stateListener = stateListener;
    }

    /**
     * Every method has an empty default, so a host overrides only the events it needs.
     */
    public interface StateListener{

        default void onInitFinished(){

        }

        default void onCommentInputVisibleChanged(boolean isVisible){

        }

        default void onRefresh(){

        }

        default void onHeaderVisibleChanged(boolean isTop){

        }

        default void onFavourite(String thumbnail){

        }

    }
}
