/*
 * Shows a paged feed of posts for one product and handles every per-post action: following,
 * favoriting, liking posts and comments, commenting with media, sharing, downloading a post's
 * share JSON, and deleting, hiding or reporting. Pages are fetched through ApiHelperImpl,
 * converted on a CPU executor and applied on the main thread; pull-to-refresh restarts at page 1
 * and load-more advances the page. Comments are sent through RequestCommentRepository, which calls
 * back into this fragment, and EventBus events keep rows in step with changes made here or on
 * other screens. onCreateView only binds views; requestData, run by LazyLoadFragment, builds the
 * adapter, the ScrollCalculatorHelper and all listeners, and onResume and onPause rely on that
 * helper.
 */
package com.melmefen.xkchrome.sdk.ui.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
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
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoView;
import com.tencent.mmkv.MMKV;
import com.melmefen.xkchrome.sdk.R;
import com.melmefen.xkchrome.sdk.adapter.CommentAdapter;
import com.melmefen.xkchrome.sdk.adapter.StreamPostAdapter;
import com.melmefen.xkchrome.sdk.agent.TeamCircleAgent;
import com.melmefen.xkchrome.sdk.api.ApiHelperImpl;
import com.melmefen.xkchrome.sdk.api.back.DataConversionApiCallback;
import com.melmefen.xkchrome.sdk.api.enity.TeamCircleGeneralThrowable;
import com.melmefen.xkchrome.sdk.api.format.ConversionFormatFactory;
import com.melmefen.xkchrome.sdk.base.executor.DispatcherExecutor;
import com.melmefen.xkchrome.sdk.base.executor.Platform;
import com.melmefen.xkchrome.sdk.base.lifecycle.DefaultLifecycleProvider;
import com.melmefen.xkchrome.sdk.base.ui.LazyLoadFragment;
import com.melmefen.xkchrome.sdk.listener.SendCommentCallBack;
import com.melmefen.xkchrome.sdk.model.CommentData;
import com.melmefen.xkchrome.sdk.model.GifData;
import com.melmefen.xkchrome.sdk.model.PhotoData;
import com.melmefen.xkchrome.sdk.model.PostData;
import com.melmefen.xkchrome.sdk.model.RequestPostComment;
import com.melmefen.xkchrome.sdk.model.UserData;
import com.melmefen.xkchrome.sdk.model.VideoData;
import com.melmefen.xkchrome.sdk.model.bean.PhotoResult;
import com.melmefen.xkchrome.sdk.model.bean.PostBean;
import com.melmefen.xkchrome.sdk.model.bean.PostParameterBean;
import com.melmefen.xkchrome.sdk.model.event.AccountBlockEvent;
import com.melmefen.xkchrome.sdk.model.event.CollectStatus;
import com.melmefen.xkchrome.sdk.model.event.CommentNumberEvent;
import com.melmefen.xkchrome.sdk.model.event.LikeCommentStatusEvent;
import com.melmefen.xkchrome.sdk.model.event.LikePostStatusEvent;
import com.melmefen.xkchrome.sdk.model.event.PersonalFollowStatusEvent;
import com.melmefen.xkchrome.sdk.model.event.PostDeleteEvent;
import com.melmefen.xkchrome.sdk.model.event.ReportDeleteEvent;
import com.melmefen.xkchrome.sdk.model.event.ShareJsonDownloadEvent;
import com.melmefen.xkchrome.sdk.player.SampleCoverVideo;
import com.melmefen.xkchrome.sdk.player.ScrollCalculatorHelper;
import com.melmefen.xkchrome.sdk.repository.RequestCommentRepository;
import com.melmefen.xkchrome.sdk.repository.RequestPostRepository;
import com.melmefen.xkchrome.sdk.repository.UserRepository;
import com.melmefen.xkchrome.sdk.ui.AccountActivity;
import com.melmefen.xkchrome.sdk.ui.CommentGifActivity;
import com.melmefen.xkchrome.sdk.ui.PhotoPickerActivity;
import com.melmefen.xkchrome.sdk.ui.PostActivity;
import com.melmefen.xkchrome.sdk.ui.PostLikesActivity;
import com.melmefen.xkchrome.sdk.ui.PreviewGifActivity;
import com.melmefen.xkchrome.sdk.ui.PreviewPhotoActivity;
import com.melmefen.xkchrome.sdk.ui.PreviewVideoActivity;
import com.melmefen.xkchrome.sdk.ui.ProductActivity;
import com.melmefen.xkchrome.sdk.utils.AppUtils;
import com.melmefen.xkchrome.sdk.utils.DisplayUtils;
import com.melmefen.xkchrome.sdk.utils.KeyboardUtils;
import com.melmefen.xkchrome.sdk.utils.NetworkUtils;
import com.melmefen.xkchrome.sdk.view.AddCommentView;
import com.melmefen.xkchrome.sdk.view.CustomEditText;
import com.melmefen.xkchrome.sdk.view.NetworkErrorView;
import com.melmefen.xkchrome.sdk.view.PhotoViewer;
import com.melmefen.xkchrome.sdk.view.SearchResultRecyclerView;
import com.melmefen.xkchrome.sdk.view.baseadapter.BaseQuickAdapter;
import com.melmefen.xkchrome.sdk.view.baseadapter.listener.OnItemChildClickListener;
import com.melmefen.xkchrome.sdk.view.baseadapter.listener.OnItemClickListener;
import com.melmefen.xkchrome.sdk.view.dialog.DeleteActionDialog;
import com.melmefen.xkchrome.sdk.view.dialog.ReportBlockActionDialog;
import com.melmefen.xkchrome.sdk.view.refresh.kernel.SmartRefreshLayout;
import com.melmefen.xkchrome.sdk.view.xpopup.XPopup;
import com.melmefen.xkchrome.sdk.view.xpopup.core.ImageViewerPopupView;
import com.melmefen.xkchrome.sdk.view.xpopup.util.SmartGlideImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Feed of customer posts for a product.
 */
public class CustomerFragment extends LazyLoadFragment implements
        View.OnClickListener,
        SendCommentCallBack {

    /**
     * Bundle keys written by newInstance and read back in requestData.
     */
    private static final String PRODUCT_ID = "product_id";
    private static final String CUSTOMER_PHOTO_POSITION = "customer_photo_position";
    private SearchResultRecyclerView mSearchResultListView;
    private SmartRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private NetworkErrorView mNetworkErrorView;
    private LinearLayout mCommentLayout;
    private AddCommentView mAddCommentView;
    private StreamPostAdapter mAdapter;
    private LinearLayoutManager mLayoutManager;
    private CustomEditText mAddCommentText;
    private TextView tvToastTips;
    private TextView tvShareJsonDownloadTips;
    private FrameLayout postButton;
    /**
     * Product whose posts are loaded; read from the arguments in requestData and sent with every
     * page request.
     */
    private int mProductId;
    /**
     * Adapter position of the post that the draft in mAddCommentView belongs to; tapping add
     * comment on a different post resets the draft, while tapping the same post again keeps it.
     */
    private int mAddCommentPosition;

    /**
     * Adapter position to scroll to once, after the first page has been loaded.
     */
    private int mPosition;
    /**
     * Drives video autoplay, the delayed comment input and photo visit tracking from scroll
     * callbacks; created in requestData, so it is null before that runs.
     */
    private ScrollCalculatorHelper scrollCalculatorHelper;


    /**
     * Bottom of the fragment's view in window coordinates, measured once after the first layout;
     * it stays 0 until then and is passed to the helper's photo visit processing.
     */
    private int fragmentVisibleBottom;
    /**
     * Slide animations for the share JSON download tip, built in initAnimation.
     */
    private TranslateAnimation showAnimation;
    private TranslateAnimation hideAnimation;

    /**
     * Fade used to hide the share tip; its duration and fill are set again on each showShareTips
     * call.
     */
    private AlphaAnimation toastHideAnimation = new AlphaAnimation(1.0f, 0.0f);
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
     * Posted two seconds after the share tip appears; isAdded stops it from animating a view once
     * the fragment is no longer attached.
     */
    private Runnable toastAnimationRunnable = new Runnable() {
        @Override
        public void run() {
            if (isAdded()) {
                tvToastTips.clearAnimation();
                tvToastTips.startAnimation(toastHideAnimation);
            }
        }
    };
    /**
     * True from tapping add comment until doneEditing, so the resulting scrolls do not close the
     * comment input.
     */
    private boolean isClickComment;
    /**
     * Set when the layout change listener scrolls the list itself, so that the next onScrolled
     * does not treat the move as the user scrolling away.
     */
    private boolean isScrolling;
    /**
     * Index among the layout manager's current children, not an adapter position, of the row whose
     * add comment view was tapped; -1 means no scroll is pending, and the layout change listener
     * clears it.
     */
    private int mAddVisiblePosition = -1;


    /**
     * Builds the fragment with the product id and the initial scroll position stored in its
     * arguments.
     */
    public static CustomerFragment newInstance(int productId, int position) {
        Bundle bundle = new Bundle();
        bundle.putInt(PRODUCT_ID, productId);
        bundle.putInt(CUSTOMER_PHOTO_POSITION, position);
        CustomerFragment fragment = new CustomerFragment();
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_customer, container, false);
        mRecyclerView = view.findViewById(R.id.recycler_view);
        mCommentLayout = view.findViewById(R.id.comment_layout);
        mAddCommentView = view.findViewById(R.id.add_comment_view);
        mSearchResultListView = view.findViewById(R.id.search_result);
        // Links the search result list and the comment view both ways; the list is also tied to
        // this fragment's lifecycle.
        mSearchResultListView.setAnchorView(mAddCommentView);
        mSearchResultListView.setLifecycleProvider(this);
        mAddCommentView.setSearchResult(mSearchResultListView);
        mSwipeRefreshLayout = view.findViewById(R.id.refresh_layout);
        mNetworkErrorView = view.findViewById(R.id.network_error);
        tvToastTips = view.findViewById(R.id.tvToastTips);
        tvShareJsonDownloadTips = view.findViewById(R.id.tvShareJsonDownloadTips);
        mAddCommentText = mCommentLayout.findViewById(R.id.comment_edit_text);
        postButton = mCommentLayout.findViewById(R.id.comment_post_button);

        // A touch-down on this overlay closes the comment input while keeping the typed text, and
        // consumes the gesture; other actions fall through.
        view.findViewById(R.id.click_to_quit_edit).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int actionMasked = event.getActionMasked();
                if (actionMasked == MotionEvent.ACTION_DOWN) {
                    doneEditing(false);
                    return true;
                }
                return false;
            }
        });
        postButton.setOnClickListener(this);
        // Registers for comment send results (onCommentSuccess, onCommentError); the registration
        // is removed in onDestroy.
        RequestCommentRepository.getInstance().registerSendCommentCallBack(this);
        // Deferred with post because getGlobalVisibleRect only gives real bounds after the view
        // has been laid out.
        view.post(new Runnable() {
            @Override
            public void run() {
                Rect rect = new Rect();
                view.getGlobalVisibleRect(rect);
                fragmentVisibleBottom = rect.bottom;
            }
        });

        initAnimation();
        return view;
    }

    @Override
    protected void requestData() {
        // The arguments come from newInstance; reading them here means they are ready before the
        // first loadData.
        mProductId = getArguments().getInt(PRODUCT_ID);
        mPosition = getArguments().getInt(CUSTOMER_PHOTO_POSITION);
        // Limits for the helper: a band from 180dp below the top of the screen to 180dp above its
        // bottom. On a 2000px screen at density 3 that is 540 to 1460; halfListHeight receives the
        // full screen height.
        int startLimit = DisplayUtils.dpToPx(requireContext(), 180);
        int endLimit = DisplayUtils.getScreenHeight(requireContext()) - DisplayUtils.dpToPx(requireContext(), 180);
        int halfListHeight = DisplayUtils.getScreenHeight(requireContext());
        scrollCalculatorHelper = new ScrollCalculatorHelper(R.id.video_item_player, halfListHeight, startLimit, endLimit);
        mAdapter = new StreamPostAdapter();
        // Stable ids let RecyclerView keep item views, such as a playing video, across data
        // changes.
        mAdapter.setHasStableIds(true);
        mLayoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // On each scroll state change the helper decides which video plays and may
                // schedule the comment input to show.
                scrollCalculatorHelper.onScrollStateChanged(recyclerView, newState);
                scrollCalculatorHelper.startToShowCommentInput(recyclerView, newState);
            }

            int firstVisibleItem, lastVisibleItem;

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // While the list is dragged or settling, any pending show of the comment input is
                // cancelled.
                if (recyclerView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE) {
                    scrollCalculatorHelper.cancelShowCommentInput();
                }
                // RecyclerView reports onScrolled with zero deltas after a layout pass, so the
                // idle-state logic is replayed here and the first page can pick a player without
                // the user scrolling.
                if (dx == 0 && dy == 0) {
                    scrollCalculatorHelper.onScrollStateChanged(recyclerView, recyclerView.getScrollState());
                    scrollCalculatorHelper.startToShowCommentInput(recyclerView, recyclerView.getScrollState());

                }
                firstVisibleItem = mLayoutManager.findFirstVisibleItemPosition();
                lastVisibleItem = mLayoutManager.findLastVisibleItemPosition();
                // When the helper's onScroll returns false, the comment input is closed unless the
                // scroll came from this fragment or from the add comment tap; isScrolling is then
                // reset, so only one such callback is skipped.
                boolean onScroll = scrollCalculatorHelper.onScroll(firstVisibleItem, lastVisibleItem);
                if (!onScroll) {
                    if (!isScrolling && !isClickComment) {
                        doneEditing(false);
                    }
                    isScrolling = false;
                }
                scrollCalculatorHelper.onScrollToProcessPhotoVisit(recyclerView, fragmentVisibleBottom);
            }
        });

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
        // Arguments are the new left, top, right, bottom, then the old ones; a height smaller than
        // before (for example 1800 to 1100 when the keyboard opens) triggers scrolling the tapped
        // row into view.
        mRecyclerView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int i, int i1, int i2, int i3, int i4, int i5, int i6, int i7) {
                // The list got shorter (keyboard shown): scroll the tapped "add comment" row above the input
                if ((i3 - i1) < (i7 - i5)) {
                    // The child lookup uses the same child index recorded on tap; the null checks
                    // cover an index that no longer maps to a row.
                    View childAt = mLayoutManager.getChildAt(mAddVisiblePosition);
                    if (childAt != null) {
                        int top = childAt.getTop();
                        View addCommentView = childAt.findViewById(R.id.add_comment);
                        if (addCommentView != null) {
                            int top1 = addCommentView.getTop();
                            // Scrolls so that the add comment view sits exactly the input's height
                            // above the list bottom. For a row top of 900, add_comment 300 into
                            // the row, a 150px input and a 1100px list, dy is 250, which moves
                            // add_comment from 1200 to 950, leaving 150px below it.
                            int dy = top + top1 + mAddCommentView.getHeight() - mRecyclerView.getHeight();
                            mRecyclerView.smoothScrollBy(0, dy);
                            // Marks the scroll as programmatic for onScrolled and hides the search
                            // results while the list moves.
                            isScrolling = true;
                            mSearchResultListView.setVisibility(View.GONE);
                        }
                    }
                    // Cleared whether or not a row was found, so a later keyboard resize does not
                    // scroll again.
                    mAddVisiblePosition = -1;
                }
            }
        });
        // A row tap opens the post; the flag is true when the content type equals IMAGE, ignoring
        // case.
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                PostData item = mAdapter.getItem(position);
                PostActivity.start(requireActivity(),
                        item.postId,
                        "IMAGE".equalsIgnoreCase(item.postContentType));
            }
        });
        // Only the child views listed here produce onItemChildClick calls.
        mAdapter.addChildClickViewIds(R.id.follow_button,
                R.id.profile_image,
                R.id.username,
                R.id.post_fav,
                R.id.post_like,
                R.id.comment_view,
                R.id.post_comment,
                R.id.add_comment,
                R.id.actions,
                R.id.like_number,
                R.id.llShareJson,
                R.id.llDownloadShareJson,
                R.id.flShare);
        mAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                PostData item = mAdapter.getItem(position);
                if (view.getId() == R.id.follow_button) {
                    follow(position, item);
                } else if (view.getId() == R.id.profile_image
                        || view.getId() == R.id.username) {
                    UserData user = item.user;
                    // Profile image and username both open the author's account screen.
                    AccountActivity.start(requireActivity(), user.getAccountId());
                } else if (view.getId() == R.id.post_fav) {
                    collect(position, item);
                } else if (view.getId() == R.id.post_like) {
                    like(position, item, false);
                } else if (view.getId() == R.id.comment_view) {
                    PostActivity.start(requireActivity(),
                            item.postId,
                            "IMAGE".equalsIgnoreCase(item.postContentType), true);
                } else if (view.getId() == R.id.post_comment || view.getId() == R.id.view_all_comments) {
                    PostActivity.start(requireActivity(),
                            item.postId,
                            "IMAGE".equalsIgnoreCase(item.postContentType), true);
                } else if (view.getId() == R.id.add_comment) {
                    // Signing in comes first; when checkIfNeedSignIn returns true nothing else
                    // happens.
                    if (UserRepository.getInstance().checkIfNeedSignIn()) {
                        return;
                    }
                    // Finds which visible child holds the tapped view, comparing the view
                    // instances, and records that index for the layout change listener.
                    int childCount = mLayoutManager.getChildCount();
                    loop:
                    for (int i = 0; i < childCount; i++) {
                        View childAt = mLayoutManager.getChildAt(i);
                        if (childAt != null) {
                            View addComment = childAt.findViewById(R.id.add_comment);
                            if (addComment == view) {
                                mAddVisiblePosition = i;
                                break loop;
                            }
                        }
                    }
                    if (position != mAddCommentPosition) {
                        mAddCommentPosition = position;
                        mAddCommentView.reset();
                    }

                    // isClickComment is set before the keyboard opens, so the scroll and layout
                    // changes that follow do not close the input at once.
                    isClickComment = true;
                    mCommentLayout.setVisibility(View.VISIBLE);
                    mAddCommentView.setPostId(item.postId);
                    mSearchResultListView.setPostId(item.postId);
                    KeyboardUtils.showSoftKeyboardFocus(getContext(), mAddCommentText);

                } else if (view.getId() == R.id.actions) {
                    // The owner of a post gets the delete menu; anyone else gets the report and
                    // block menu.
                    if (UserRepository.getInstance().isSelf(item.user.getAccountId())) {
                        showDeleteAction(position, item);
                    } else {
                        showReportAction(position, item);
                    }
                } else if (view.getId() == R.id.like_number) {
                    PostLikesActivity.start(requireActivity(), item.postId);
                } else if (view.getId() == R.id.llShareJson) {

                } else if (view.getId() == R.id.llDownloadShareJson) {
                    // Download requires a signed-in user, a post by someone else, and a shareJson
                    // on the post.
                    if (UserRepository.getInstance().checkIfNeedSignIn()) {
                        return;
                    }
                    if (UserRepository.getInstance().isSelf(item.user.getAccountId())) {
                        return;
                    }
                    if (item.shareJson != null) {
                        downloadShareJson(item);
                    }
                } else if (view.getId() == R.id.flShare) {
                    // The link is the cached prefix plus "/" and the post id, for example prefix P
                    // and id 42 give P/42; an uncached prefix gives "/42". The link is copied, the
                    // share is reported, and the tip is shown.
                    String ref = MMKV.defaultMMKV().getString("tc.cache.key.share.post.url.prefix", "");
                    String url = ref + "/" + item.postId;
                    AppUtils.setTextToClipboard(requireContext(), url);
                    ApiHelperImpl.getInstance().sharePost(item.postId, new DataConversionApiCallback(new DefaultLifecycleProvider()) {
                        @Override
                        protected void success(Object o) {

                        }
                    });
                    showShareTips();
                }

            }
        });


        mAdapter.setStreamPostListener(new StreamPostAdapter.StreamPostListener() {
            @Override
            public void onLike(int position, PostData postData) {
                // Posts flagged isProcessing ignore the double-tap like.
                if (postData.isProcessing) {
                    return;
                }
                like(position, postData, true);
            }

            @Override
            public void onLikeComment(CommentAdapter adapter, CommentData data, int position) {
                if (UserRepository.getInstance().checkIfNeedSignIn()) {
                    return;
                }
                // Comment likes are toggled locally before the request: 5 unliked becomes 6 liked,
                // and 6 liked becomes 5 unliked. The empty success handler leaves that local state
                // as it is.
                data.isLiked = !data.isLiked;
                data.likeNumber = data.isLiked ? data.likeNumber + 1 : data.likeNumber - 1;
                adapter.notifyDataSetChanged();
                ApiHelperImpl.getInstance().postCommentsLike(data.commentId, new DataConversionApiCallback(CustomerFragment.this) {
                    @Override
                    protected void success(Object o) {

                    }
                });
            }

            @Override
            public void onChildItemChildClick(RecyclerView recyclerView,
                                              CommentAdapter adapter,
                                              View view,
                                              PostData postData,
                                              int position) {
                PostActivity.start(requireActivity(),
                        postData.postId,
                        "IMAGE".equalsIgnoreCase(postData.postContentType));
            }

            @Override
            public void onProduct(int productId) {
                // The product tag click is reported, and the product screen opens without waiting
                // for the response.
                ApiHelperImpl.getInstance().productTagClick(productId, new DataConversionApiCallback(new DefaultLifecycleProvider()) {
                    @Override
                    protected void success(Object o) {

                    }
                });
                ProductActivity.start(requireActivity(), productId);
            }

            @Override
            public void onDouble(SampleCoverVideo player, int position) {
                // A double tap on a video goes through the same path as a double tap on a post,
                // with isDouble set.
                PostData item = mAdapter.getItem(position);
                if (item.isProcessing) {
                    return;
                }
                like(position, item, true);
            }

            @Override
            public void onClickComment(PostData data) {
                PostActivity.start(requireActivity(),
                        data.postId,
                        "IMAGE".equalsIgnoreCase(data.postContentType),
                        true);
            }

            @Override
            public void onScaleImage(PostData postData, int position, ImageView view, ViewPager viewPager) {
                showBigImage(postData, position, view, viewPager);
            }

            @Override
            public void onClickImage(PostData postData, int position, ImageView view, ViewPager viewPager) {

            }
        });

        mAddCommentView.setOnAddCommentListener(new AddCommentView.OnAddCommentListener() {
            @Override
            public void onPreviewVideo(VideoData videoData, CommentData commentData) {

                PreviewVideoActivity.start(requireActivity(), 0, videoData, commentData, 0);

            }

            @Override
            public void onPreviewGif(String gif, CommentData commentData) {

                PreviewGifActivity.start(requireActivity(), 0, gif, commentData, 0);
            }

            @Override
            public void onPreviewImage(ArrayList<PhotoResult> photos, int position, CommentData commentData) {

                PreviewPhotoActivity.start(requireActivity(), 0, photos, position, commentData, 0);
            }

            @Override
            public void onGifClick() {
                // Results from the GIF and photo pickers return through this fragment's
                // onActivityResult.
                CommentGifActivity.start(requireActivity(), CustomerFragment.this);
            }

            @Override
            public void onChoosePhotoVideo() {
                PhotoPickerActivity.start(requireActivity(), CustomerFragment.this, 3);
            }

            @Override
            public void postImage(int postId, int parentCommentId, String commentContent, List<PhotoResult> photos, int mentionedAccountId) {
                // Image and video comments pass true as the first argument; plain comments pass
                // false.
                RequestCommentRepository.getInstance().postImage(true,
                        postId,
                        parentCommentId,
                        commentContent,
                        photos,
                        mentionedAccountId);
            }

            @Override
            public void postVideo(int postId, int parentCommentId,
                                  String commentContent, VideoData videoData, int mentionedAccountId) {
                RequestCommentRepository.getInstance().postVideo(true,
                        requireContext(),
                        postId,
                        parentCommentId,
                        commentContent,
                        videoData,
                        mentionedAccountId);
            }

            @Override
            public void postComment(int postId, int parentCommentId, String commentContent, String localImagePath, String attachedVideo, boolean isComment, int mentionedAccountId) {
                // Each plain comment gets a fresh random UUID; onCommentError uses the uuid of the
                // failed request to find and remove a matching entry in the post's preview
                // comments.
                RequestCommentRepository.getInstance().postComment(false,
                        UUID.randomUUID().toString(),
                        postId,
                        parentCommentId,
                        commentContent,
                        localImagePath,
                        attachedVideo,
                        true,
                        mentionedAccountId);
            }

            @Override
            public boolean checkIfNeedSignIn() {
                return UserRepository.getInstance().checkIfNeedSignIn();
            }

            @Override
            public void isReadyFail() {
                // Re-enables the post button when the comment view reports that it could not get
                // ready to send.
                isPostCommenting = false;
            }
        });
        // The comment input stays hidden until add comment is tapped.
        mCommentLayout.setVisibility(View.GONE);
        // Refresh restarts at page 1, and load-more requests the next page.
        mSwipeRefreshLayout.setOnRefreshListener(layout -> loadData(true));
        mSwipeRefreshLayout.setOnLoadMoreListener(layout -> loadData(false));
        loadData(true);
    }

    /**
     * Opens a full-screen viewer over the post's photo URLs, starting at the tapped index; paging
     * in the viewer moves the row's ViewPager to the same index without animation. Posts flagged
     * isProcessing are ignored.
     */
    private void showBigImage(PostData postData, int position, ImageView view, ViewPager viewPager) {
        if (postData.isProcessing) {
            return;
        }
        PhotoViewer photoViewer = new PhotoViewer(getContext());
        List<Object> photos = new ArrayList<>();
        for (PhotoData photo : postData.photos) {
            photos.add(photo.photoUrl);
        }
        photoViewer.setImageUrls(photos);
        photoViewer.setSrcView(null, position);
        photoViewer.setXPopupImageLoader(new SmartGlideImageLoader());
        photoViewer.isShowIndicator(false);
        photoViewer.isShowPlaceholder(false);
        photoViewer.isShowSaveButton(false);
        photoViewer.setStateListener(new PhotoViewer.StateListener() {
            @Override
            public void onPositionChanged(ImageViewerPopupView popupView, int position) {
                viewPager.setCurrentItem(position, false);
            }
        });
        new XPopup.Builder(getContext())
                .isDestroyOnDismiss(true)
                .asCustom(photoViewer)
                .show();

    }


    /**
     * The show animation slides the view up from one full height below its place; the hide
     * animation slides it back down. Each lasts 500ms.
     */
    private void initAnimation() {
        showAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 1f,
                Animation.RELATIVE_TO_SELF, 0f);
        showAnimation.setDuration(500);
        hideAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 1f);
        hideAnimation.setDuration(500);
    }

    /**
     * onStart, onResume, onPause and onStop report matching page events under the same page name.
     */
    @Override
    public void onStart() {
        super.onStart();
        TeamCircleAgent.getInstance().pageStart("PRODUCT_DETAIL");
    }


    /**
     * Saves the post's share JSON content and app id to MMKV, announces the download with a local
     * broadcast and a ShareJsonDownloadEvent, which this fragment also handles to increase the
     * download count, shows the tip on the next frame, and then reports the download.
     */
    private void downloadShareJson(PostData postData) {
        MMKV.defaultMMKV().putString("tc.cache.key.share.json.content", postData.shareJson.getContent());
        MMKV.defaultMMKV().putString("tc.cache.key.share.json.appid", postData.shareJson.getAppId());
        Intent intent = new Intent("tc.action.download.share.json.success");
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
        EventBus.getDefault().post(new ShareJsonDownloadEvent(postData.postId));
        tvShareJsonDownloadTips.post(() -> {
            showDownloadShareJsonAnimation(tvShareJsonDownloadTips);
        });


        ApiHelperImpl.getInstance().downloadShareJson(postData.postId, new DataConversionApiCallback(new DefaultLifecycleProvider()) {
            @Override
            protected void success(Object o) {

            }
        });
    }

    /**
     * Any pending show or hide task stored in the view's tags is cancelled first, so a repeat tap
     * restarts the timeline: slide in over 500ms, stay until 6000ms, slide out, and go GONE 500ms
     * later.
     */
    private void showDownloadShareJsonAnimation(TextView textView) {

        textView.clearAnimation();
        Runnable hideTask = (Runnable) textView.getTag(R.id.tag_hide_animation);
        textView.removeCallbacks(hideTask);
        Runnable showTask = (Runnable) textView.getTag(R.id.tag_show_animation);
        textView.removeCallbacks(showTask);
        // The tip text comes from MMKV and is empty when nothing is cached.
        textView.setText(MMKV.defaultMMKV().getString("tc.cache.key.share.json.downloaded.tips", ""));
        textView.setVisibility(View.VISIBLE);
        textView.startAnimation(showAnimation);
        Runnable showRunnable = () -> {
            textView.clearAnimation();
            textView.startAnimation(hideAnimation);
            Runnable hideRunnable = () -> {
                textView.setVisibility(View.GONE);
                textView.setTag(null);
            };
            textView.setTag(R.id.tag_hide_animation, hideRunnable);
            textView.postDelayed(hideRunnable, 500);
        };
        textView.setTag(R.id.tag_show_animation, showRunnable);
        textView.postDelayed(showRunnable, 6000);
    }

    /**
     * Unlike likes and favorites, the follow state flips only after the server succeeds. The
     * following counts are then updated and an event is posted, which this fragment also handles
     * to set the same status on every post by that account.
     */
    private void follow(int position, PostData postData) {
        if (UserRepository.getInstance().checkIfNeedSignIn()) {
            return;
        }
        UserData user = postData.user;
        ApiHelperImpl.getInstance().accountFollow(user.getAccountId(), new DataConversionApiCallback(CustomerFragment.this) {
            @Override
            protected void success(Object bean) {
                user.setFollowStatus(!user.isFollowStatus());
                UserRepository.getInstance().followingNumber(user.isFollowStatus());
                UserRepository.getInstance().followingUserDataNumber(user, user.isFollowStatus());
                mAdapter.notifyChangedPosition(position);
                EventBus.getDefault().post(new PersonalFollowStatusEvent(user.getAccountId(),
                        user.isFollowStatus(),
                        user.getAccountName(),
                        user.getAvatarUrl()));
            }
        });
    }

    /**
     * Favoriting flips locally and refreshes the row before the request is sent.
     */
    private void collect(int position, PostData postData) {
        if (UserRepository.getInstance().checkIfNeedSignIn()) {
            return;
        }
        postData.isFavored = !postData.isFavored;
        mAdapter.notifyChangedPosition(position);
        ApiHelperImpl.getInstance().postCollect(postData.postId, new DataConversionApiCallback(CustomerFragment.this) {
            @Override
            protected void success(Object o) {

            }
        });
    }

    /**
     * Three cases: a double tap on a liked post only plays the double_like animation; a double tap
     * on an unliked post likes it (10 becomes 11) and plays the animation; a single tap toggles
     * the like (liked 10 becomes 9). Only the toggling cases send the request.
     */
    private void like(int position, PostData postData, boolean isDouble) {
        if (UserRepository.getInstance().checkIfNeedSignIn() || postData == null) {
            return;
        }
        if (postData.isLiked && isDouble) {
            mAdapter.notifyChangedPosition(position, "double_like");
        } else {
            postData.isLiked = !postData.isLiked;
            postData.likeNumber = postData.isLiked ? postData.likeNumber + 1 : postData.likeNumber - 1;
            // Payload-based notifies let the adapter update just the like views instead of
            // rebinding the whole row.
            mAdapter.notifyChangedPosition(position, "like_change");
            if (isDouble) {
                mAdapter.notifyChangedPosition(position, "double_like");
            }
            ApiHelperImpl.getInstance().postLike(postData.postId, new DataConversionApiCallback(CustomerFragment.this) {
                @Override
                protected void success(Object o) {

                }

            });
        }
    }

    private void likeStateChange(PostData postData, int position) {
        postData.isLiked = !postData.isLiked;
        postData.likeNumber = postData.isLiked ? postData.likeNumber + 1 : postData.likeNumber - 1;
        mAdapter.notifyChangedPosition(position);
    }

    /**
     * Page number of the last requested page, starting at 1.
     */
    private int mPageNo = 1;

    /**
     * Advances or resets mPageNo before the request. On success the beans are converted off the
     * main thread and the adapter is updated on the main thread; on failure a load-more step is
     * undone, so page 3 failing returns mPageNo to 2 and the next load-more asks for page 3 again.
     */
    public void loadData(boolean isRefresh) {
        if (isRefresh) {
            mPageNo = 1;
        } else {
            mPageNo++;
        }
        ApiHelperImpl.getInstance().getPostsForProduct(mProductId, mPageNo, new DataConversionApiCallback<List<PostBean>>(
                CustomerFragment.this
        ) {
            @Override
            protected void success(List<PostBean> postBeans) {
                DispatcherExecutor.getCPUExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        List<PostData> postDataList = ConversionFormatFactory.productPostBeanToData(postBeans, false);
                        Platform.get().execute(new Runnable() {
                            @Override
                            public void run() {
                                updateRefresh(isRefresh, true);
                                int pageSize = 10;
                                // A page shorter than 10 posts, for example 7, is taken as the
                                // last page and disables load-more; a full page of 10 keeps it
                                // enabled.
                                boolean enableLoadMore = postDataList.size() >= pageSize;
                                mSwipeRefreshLayout.setEnableLoadMore(enableLoadMore);
                                if (isRefresh) {
                                    mAdapter.setList(postDataList);
                                } else {
                                    mAdapter.addData(postDataList);
                                }
                                // Only the first successful load scrolls to mPosition; later
                                // refreshes and pages keep the user's position.
                                if (!isCreate) {
                                    isCreate = true;
                                    mRecyclerView.scrollToPosition(mPosition);
                                }
                            }
                        });
                    }
                });

            }

            @Override
            protected void error(TeamCircleGeneralThrowable e) {
                super.error(e);
                updateRefresh(isRefresh, false);
                if (!isRefresh) {
                    mPageNo--;
                }
                onError(e);
            }
        });
    }

    private boolean isCreate = false;

    /**
     * Ends whichever spinner matches the request kind, and passes whether it succeeded.
     */
    private void updateRefresh(boolean isRefresh, boolean success) {
        if (isRefresh) {
            mSwipeRefreshLayout.finishRefresh(success);
        } else {
            mSwipeRefreshLayout.finishLoadMore(success);
        }
    }


    /**
     * Closes the comment input and the keyboard; the typed text is cleared only after a send, so
     * dismissing by touch or scroll keeps the draft.
     */
    private void doneEditing(boolean hasCommentSent) {
        if (hasCommentSent) {
            mAddCommentText.getText().clear();
        }
        mCommentLayout.setVisibility(View.GONE);
        isClickComment = false;
        KeyboardUtils.hideSoftKeyboard(getContext(), mAddCommentText);
    }

    @Override
    protected void onActivityConnected(@NonNull final NetworkUtils.NetworkType networkType) {
        // The network error view is shown only when no network is reported.
        mNetworkErrorView.setVisibility(networkType == NetworkUtils.NetworkType.NETWORK_NO ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate, before requestData creates mAdapter; sticky handlers can run at
        // registration, which is why every handler returns early while mAdapter is null.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        TeamCircleAgent.getInstance().pageResume(requireActivity(), "PRODUCT_DETAIL");
        // A paused player resumes from where it stopped; any other state restarts playback, and a
        // start-visit event is sent when a post id is known.
        GSYBaseVideoPlayer currentPlayer = scrollCalculatorHelper.getCurrentPlayer();
        if (currentPlayer != null) {
            if (currentPlayer.getCurrentState() == GSYVideoView.CURRENT_STATE_PAUSE) {
                currentPlayer.onVideoResume(true);
            } else {
                currentPlayer.startPlayLogic();
            }
            int currentPlayPostId = scrollCalculatorHelper.getCurrentPlayPostId();
            if (currentPlayPostId != -1) {
                scrollCalculatorHelper.uploadVisitVideoStartEvent(currentPlayPostId);
            }
        }
        // If the comment input was open when the fragment paused, the keyboard is requested again
        // after 500ms.
        if (mCommentLayout.getVisibility() == View.VISIBLE) {
            mMainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    KeyboardUtils.showSoftKeyboardFocus(getContext(), mAddCommentText);
                }
            }, 500);
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        // Pauses the current video and, when a post id is known, sends the end-visit event that
        // pairs with the start event in onResume.
        GSYBaseVideoPlayer currentPlayer = scrollCalculatorHelper.getCurrentPlayer();
        if (currentPlayer != null) {
            currentPlayer.onVideoPause();
            int currentPlayPostId = scrollCalculatorHelper.getCurrentPlayPostId();
            if (currentPlayPostId != -1) {
                scrollCalculatorHelper.uploadVisitVideoEndEvent(currentPlayPostId);
            }
        }
        TeamCircleAgent.getInstance().pagePause(requireActivity(), "PRODUCT_DETAIL");
    }

    @Override
    public void onStop() {
        super.onStop();
        TeamCircleAgent.getInstance().pageStop(requireActivity(), "PRODUCT_DETAIL");
    }

    @Override
    public void onDestroy() {
        // The comment callback is removed before teardown. releaseAllVideos acts on the library's
        // shared player manager, not only this fragment's players.
        RequestCommentRepository.getInstance().unRegisterSendCommentCallBack(this);
        super.onDestroy();
        GSYVideoManager.releaseAllVideos();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 19 carries a chosen GIF. Request 12 carries a picker result whose type decides
        // the payload: 3 for photos (the default when the extra is missing), 4 for a video, and 1
        // or 2 for a prepared photo or video post handed to RequestPostRepository.
        if (requestCode == 19 && resultCode == Activity.RESULT_OK) {
            if (data == null) {
                return;
            }
            GifData gifData = data.getParcelableExtra("gif_data");
            mAddCommentView.setData(gifData);
        } else if (requestCode == 12 && resultCode == Activity.RESULT_OK) {
            if (data == null) {
                return;
            }
            int photoPickerType = data.getIntExtra("PHOTO_PICKER_TYPE", 3);
            if (photoPickerType == 3) {
                ArrayList<PhotoResult> photoResults = data.getParcelableArrayListExtra("PHOTO_PICKER_TYPE_PHOTO");
                if (photoResults != null) {
                    mAddCommentView.setData(photoResults);
                }

            } else if (photoPickerType == 4) {
                VideoData videoData = data.getParcelableExtra("PHOTO_PICKER_TYPE_VIDEO");
                if (videoData != null) {
                    mAddCommentView.setData(videoData);
                }
            } else if (photoPickerType == 1) {
                PostParameterBean parameterBean = data.getParcelableExtra("ready_post_parameter_bean");
                String text = data.getStringExtra("ready_post_result_text");
                RequestPostRepository.getInstance().savePhotos(text, parameterBean);
            } else if (photoPickerType == 2) {
                PostParameterBean parameterBean = data.getParcelableExtra("ready_post_parameter_bean");
                String text = data.getStringExtra("ready_post_result_text");
                RequestPostRepository.getInstance().saveVideo(text, parameterBean);
            }

        }
    }

    /**
     * Blocks a second send while one is in flight; set in onClick and cleared in onCommentSuccess,
     * onCommentError and isReadyFail.
     */
    private boolean isPostCommenting = false;

    @Override
    public void onClick(View v) {
        if (v == postButton) {
            if (isPostCommenting) {
                return;
            }
            isPostCommenting = true;
            // post is called before doneEditing clears the input, and the input is closed right
            // away instead of waiting for the result.
            mAddCommentView.post();
            doneEditing(true);
        }
    }

    /**
     * Removes the deleted post by id. Sticky delivery also applies a delete posted before
     * registration; this fragment's own delete and hide flows post this event too.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onMessageEvent(PostDeleteEvent event) {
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

    /**
     * Handled the same way as a deleted post: the reported post's row is removed if present.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onMessageEvent(ReportDeleteEvent event) {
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

    /**
     * Applies the new follow status to every post whose author has the given account id, then
     * redraws the whole list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PersonalFollowStatusEvent event) {
        if (mAdapter == null) {
            return;
        }
        String accountId = event.getAccountId();
        boolean followStatus = event.isFollowStatus();
        List<PostData> data = mAdapter.getData();
        for (PostData postData : data) {
            UserData user = postData.user;
            if (user != null) {
                if (TextUtils.equals(user.getAccountId(), accountId)) {
                    user.setFollowStatus(followStatus);
                }
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CollectStatus event) {
        if (mAdapter == null) {
            return;
        }
        // Finds the row with indexOf on a PostData built from the id, so a row is found only when
        // PostData equality compares that id; the favorite flag is then set to the event's value.
        int postId = event.getSimplePostBean().getPostId();
        boolean collect = event.isCollect();
        PostData post = new PostData(postId);
        List<PostData> data = mAdapter.getData();
        int indexOf = data.indexOf(post);
        if (indexOf >= 0) {
            PostData postData = data.get(indexOf);
            postData.isFavored = collect;
            mAdapter.notifyChangedPosition(indexOf);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onMessageEvent(ShareJsonDownloadEvent event) {
        if (mAdapter == null) {
            return;
        }
        int postId = event.getPostId();
        int position = findPostDataPosition(postId);
        if (position != -1) {
            List<PostData> data = mAdapter.getData();
            PostData postData = data.get(position);
            // Increases the cached download count by one and refreshes just that part of the row
            // through the download_share_json payload.
            postData.shareJson.setDownloadNumber(postData.shareJson.getDownloadNumber() + 1);
            mAdapter.notifyChangedPosition(position, "download_share_json");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LikePostStatusEvent event) {
        if (mAdapter == null) {
            return;
        }
        // Sets the like flag and count to the event's absolute values instead of toggling, so
        // repeated events leave the same state.
        int postId = event.getPostId();
        boolean like = event.isLike();
        int likeNumber = event.getLikeNumber();
        PostData post = new PostData(postId);
        List<PostData> data = mAdapter.getData();
        int indexOf = data.indexOf(post);
        if (indexOf >= 0) {
            PostData postData = data.get(indexOf);
            postData.isLiked = like;
            postData.likeNumber = likeNumber;
            mAdapter.notifyChangedPosition(indexOf);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onMessageEvent(final LikeCommentStatusEvent event) {
        if (mAdapter == null) {
            return;
        }
        // Only events with parentCommentId 0 are handled; the comment is looked up by id in that
        // post's preview comment adapter, and both adapters are refreshed.
        int parentCommentId = event.getParentCommentId();
        if (parentCommentId == 0) {
            int postId = event.getPostId();
            PostData post = new PostData(postId);
            List<PostData> data = mAdapter.getData();
            int indexOf = data.indexOf(post);
            if (indexOf >= 0) {
                PostData data1 = data.get(indexOf);
                CommentAdapter commentAdapter = data1.commentAdapter;
                List<CommentData> data2 = commentAdapter.getData();
                int c = event.getCurrentCommentId();
                int positionCommentId = -1;
                for (int i = 0; i < data2.size(); i++) {
                    CommentData commentData = data2.get(i);
                    if (commentData.commentId == c) {
                        positionCommentId = i;
                        break;
                    }
                }
                if (positionCommentId != -1) {
                    CommentData commentData = data2.get(positionCommentId);
                    if (commentData != null) {
                        commentData.likeNumber = event.getLikeNumber();
                        commentData.isLiked = event.isLike();
                        commentAdapter.notifyDataSetChanged();
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }

    /**
     * Rebuilds the list without any post by the blocked account and replaces the adapter data with
     * it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(final AccountBlockEvent event) {
        if (mAdapter == null) {
            return;
        }
        String accountId = event.getAccountId();
        List<PostData> postDataList = new ArrayList<>();
        List<PostData> data = mAdapter.getData();
        for (int i = 0; i < data.size(); i++) {
            PostData postData = data.get(i);
            if (!TextUtils.equals(postData.user.getAccountId(), accountId)) {
                postDataList.add(postData);
            }
        }
        mAdapter.setList(postDataList);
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
            PostData data = mAdapter.getItem(position);
            // For parent-level events the matching preview comment is removed; in every case the
            // post's comment count is set to the event's number.
            if (event.isParent()) {
                ArrayList<CommentData> friendComments = data.friendComments;
                int needDel = -1;
                for (int i = 0; i < friendComments.size(); i++) {
                    CommentData commentData = friendComments.get(i);
                    if (commentData.commentId == commentId) {
                        needDel = i;
                        break;
                    }
                }
                if (needDel != -1) {
                    friendComments.remove(needDel);
                }
            }
            data.commentNum = commentNum;
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The menu is shown first and its listener attached right after. Confirming the delete calls
     * the API, and on success a PostDeleteEvent is posted, which onMessageEvent handles by
     * removing the row.
     */
    private void showDeleteAction(int position, PostData postData) {
        DeleteActionDialog dialog = new DeleteActionDialog(requireContext());
        new XPopup.Builder(requireContext())
                .asCustom(dialog)
                .show();
        dialog.setOnDeleteActionListener(new DeleteActionDialog.OnDeleteActionListener() {
            @Override
            public void onReport() {
                AlertDialog alertDialog = new AlertDialog.Builder(requireContext()).create();
                alertDialog.setCancelable(true);
                alertDialog.setMessage(getString(R.string.delete_post));
                alertDialog.setButton(DialogInterface.BUTTON_POSITIVE,
                        getString(R.string.delete),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ApiHelperImpl.getInstance().postDelete(postData.postId, new DataConversionApiCallback(CustomerFragment.this) {
                                    @Override
                                    protected void success(Object bean) {
                                        EventBus.getDefault().post(new PostDeleteEvent(postData.postId));
                                    }
                                });
                            }
                        });
                alertDialog.show();
            }
        });
    }


    /**
     * Menu for someone else's post; the dialog gets the author's follow status.
     */
    public void showReportAction(int position, PostData postData) {
        ReportBlockActionDialog dialog = new ReportBlockActionDialog(requireContext(), postData.user.isFollowStatus());
        new XPopup.Builder(requireContext())
                .asCustom(dialog)
                .show();
        dialog.setOnReportActionListener(new ReportBlockActionDialog.OnReportActionListener() {
            @Override
            public void onUnFollow() {
                // Uses the same follow endpoint as follow, then posts a not-following event, which
                // clears the follow status on that author's posts here.
                ApiHelperImpl.getInstance().accountFollow(postData.user.getAccountId(), new DataConversionApiCallback(CustomerFragment.this) {
                    @Override
                    protected void success(Object bean) {
                        UserData user = postData.user;
                        EventBus.getDefault().post(new PersonalFollowStatusEvent(user.getAccountId(),
                                false,
                                user.getAccountName(),
                                user.getAvatarUrl()));
                    }
                });
            }

            @Override
            public void onHidePost() {
                if (UserRepository.getInstance().checkIfNeedSignIn()) {
                    return;
                }
                AlertDialog alertDialog = new AlertDialog.Builder(requireContext()).create();
                alertDialog.setCancelable(true);
                alertDialog.setMessage(getString(R.string.feed_want_to_hide_this_post));
                alertDialog.setButton(DialogInterface.BUTTON_POSITIVE,
                        getString(R.string.dialog_confirm),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Sign-in is checked again when the confirmation is pressed. A
                                // hidden post is removed by posting the same delete event.
                                if (!UserRepository.getInstance().checkIfNeedSignIn()) {
                                    ApiHelperImpl.getInstance().postHide(postData.postId, new DataConversionApiCallback(CustomerFragment.this) {
                                        @Override
                                        protected void success(Object o) {
                                            EventBus.getDefault().post(new PostDeleteEvent(postData.postId));
                                        }
                                    });
                                }
                            }
                        });
                alertDialog.show();
            }

            @Override
            public void onReport() {
                if (UserRepository.getInstance().checkIfNeedSignIn()) {
                    return;
                }
                // Posts already reported from this screen have reportable cleared, so a second
                // attempt shows the already-reported notice.
                if (postData.reportable) {
                    showReportPostDialog(postData);
                } else {
                    AlertDialog alertReportDialog = new AlertDialog.Builder(requireContext()).create();
                    alertReportDialog.setCancelable(true);
                    alertReportDialog.setMessage(getString(R.string.report_already_reported));
                    alertReportDialog.setButton(DialogInterface.BUTTON_POSITIVE,
                            getString(R.string.ok),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                    alertReportDialog.show();
                }
            }
        });
    }

    /**
     * The positive button gets a null listener and is rewired after show, because getButton
     * returns the button only once the dialog is shown. Clicking it then no longer dismisses
     * automatically, so empty notes keep the dialog open with a toast.
     */
    private void showReportPostDialog(PostData postData) {
        View view = LayoutInflater.from(requireContext()).inflate(R.layout.report_view, null);
        final AlertDialog alertDialog = new AlertDialog.Builder(requireContext())
                .setPositiveButton(getString(R.string.report), null)
                .create();
        alertDialog.setCancelable(true);
        alertDialog.setTitle(getString(R.string.report));
        alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        EditText notesEditText = view.findViewById(R.id.notes);
        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
                getString(R.string.common_cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        alertDialog.dismiss();
                    }
                });

        alertDialog.setView(view);
        alertDialog.show();
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String notes = notesEditText.getText().toString();
                if (TextUtils.isEmpty(notes)) {
                    showToast(getString(R.string.common_report_user_input_tips));
                    return;
                }
                InputMethodManager imm = (InputMethodManager) requireContext().
                        getSystemService(Context.INPUT_METHOD_SERVICE);
                // The keyboard is hidden before the request, and the dialog is dismissed right
                // away without waiting for the result.
                imm.hideSoftInputFromWindow(notesEditText.getWindowToken(), 0);
                ApiHelperImpl.getInstance().postReport(postData.postId, notes, new DataConversionApiCallback(CustomerFragment.this) {
                    @Override
                    protected void success(Object bean) {
                        showToast(getString(R.string.common_report_success));
                        postData.reportable = false;
                    }

                    @Override
                    protected void error(TeamCircleGeneralThrowable e) {
                        super.error(e);
                        AlertDialog alertReportDialog = new AlertDialog.Builder(requireContext()).create();
                        alertReportDialog.setCancelable(true);
                        alertReportDialog.setMessage(e.getMessage());
                        alertReportDialog.setButton(DialogInterface.BUTTON_POSITIVE,
                                getString(R.string.ok),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                        alertReportDialog.show();
                    }
                });
                alertDialog.dismiss();
            }
        });
        notesEditText.requestFocus();
    }

    @Override
    public void onCommentSuccess(RequestPostComment requestPostComment) {
        if (mAdapter == null) {
            return;
        }
        // Only results whose comment id is 0 touch the preview. The new comment is added only
        // while the preview has 0 or 1 entries, so it never grows past two, but the comment count
        // always goes up by one (for example 2 previews and 7 comments become 2 previews and 8).
        if (requestPostComment.getCommentId() == 0) {
            int postId = requestPostComment.getPostId();
            int kePosition = findPostDataPosition(postId);
            if (kePosition != -1) {
                PostData postData = mAdapter.getItem(kePosition);
                ArrayList<CommentData> friendComments = postData.friendComments;
                if (friendComments.size() <= 1) {
                    friendComments.add(new CommentData(requestPostComment.getCommentData()));
                }
                postData.commentNum = postData.commentNum + 1;
                updateComment(kePosition, postData);
            }
        }
        isPostCommenting = false;
    }

    @Override
    public void onCommentError(RequestPostComment requestPostComment) {
        // The error is shown first through the base handler, even when the list does not exist
        // yet.
        super.onError(requestPostComment.getThrowable());
        if (mAdapter == null) {
            return;
        }
        if (requestPostComment.getCommentId() == 0) {
            int postId = requestPostComment.getPostId();
            int kePosition = findPostDataPosition(postId);
            if (kePosition != -1) {
                PostData postData = mAdapter.getItem(kePosition);
                ArrayList<CommentData> friendComments = postData.friendComments;
                // Removes the preview entry whose uuid matches the failed request's, if there is
                // one, and redraws the row; the send guard is then released.
                int nodePosition = findCommentDataPosition(requestPostComment.getUuid(), friendComments);
                if (nodePosition != -1) {
                    friendComments.remove(nodePosition);
                }
                updateComment(kePosition, postData);
            }
        }
        isPostCommenting = false;
    }

    @Override
    public void onCommentPrepare(RequestPostComment requestPostComment) {

    }

    /**
     * Linear search by post id that returns the first matching adapter position, or -1 when
     * absent.
     */
    private int findPostDataPosition(int postId) {
        List<PostData> data = mAdapter.getData();
        int keposition = -1;
        for (int index = 0; index < data.size(); index++) {
            PostData postData = data.get(index);
            if (postData.postId == postId) {
                keposition = index;
                break;
            }
        }
        return keposition;
    }

    /**
     * Linear search by uuid that returns the first match, or -1; TextUtils.equals makes two null
     * uuids count as equal.
     */
    private int findCommentDataPosition(String uuid, ArrayList<CommentData> commentData) {
        int nodePosition = -1;
        for (int index = 0; index < commentData.size(); index++) {
            CommentData postData = commentData.get(index);
            if (TextUtils.equals(postData.uuid, uuid)) {
                nodePosition = index;
                break;
            }
        }
        return nodePosition;
    }


    /**
     * Redraws the post row and its nested comment list; each part is skipped when its adapter is
     * null.
     */
    private void updateComment(int kePosition, PostData postData) {
        if (mAdapter != null) {
            mAdapter.notifyChangedPosition(kePosition);
        }
        if (postData.commentAdapter != null) {
            postData.commentAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Restarts the tip: any running fade is cleared, the view is shown, and the fade is
     * rescheduled for two seconds later; fillAfter keeps the view transparent once the fade ends.
     */
    private void showShareTips() {
        toastHideAnimation.setDuration(500);
        toastHideAnimation.setFillAfter(true);
        tvToastTips.clearAnimation();
        tvToastTips.setVisibility(View.VISIBLE);
        tvToastTips.removeCallbacks(toastAnimationRunnable);
        tvToastTips.postDelayed(toastAnimationRunnable, 2000);
    }
}
