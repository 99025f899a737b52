/*
 * Shows one post's summary and the comment thread a notification points to, fetched by
 * notification id, as a two-level list: top-level comments in commentAdapter, each holding its own
 * reply adapter. The user can like, reply to, hide or delete comments, and sends text, GIF, photo
 * or video comments through RequestCommentRepository, whose callbacks insert a processing
 * placeholder and later replace or remove it by uuid. Like changes go out over EventBus and come
 * back into onMessageEvent, so every registered screen applies the same count. A global layout
 * listener tracks the visible window height, and the reply flow scrolls the chosen comment to just
 * above the input bar using that measurement. Post delete and report delete events close the page.
 */
package com.melmefen.xkchrome.sdk.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.melmefen.xkchrome.sdk.R;
import com.melmefen.xkchrome.sdk.adapter.CommentAdapter;
import com.melmefen.xkchrome.sdk.api.ApiHelperImpl;
import com.melmefen.xkchrome.sdk.api.back.DataConversionApiCallback;
import com.melmefen.xkchrome.sdk.api.enity.TeamCircleGeneralThrowable;
import com.melmefen.xkchrome.sdk.api.format.ConversionFormatFactory;
import com.melmefen.xkchrome.sdk.base.AppManager;
import com.melmefen.xkchrome.sdk.base.span.SpanTouchFixTextView;
import com.melmefen.xkchrome.sdk.base.ui.BaseActivity;
import com.melmefen.xkchrome.sdk.listener.SendCommentCallBack;
import com.melmefen.xkchrome.sdk.model.CommentData;
import com.melmefen.xkchrome.sdk.model.GifData;
import com.melmefen.xkchrome.sdk.model.PhotoData;
import com.melmefen.xkchrome.sdk.model.RequestPostComment;
import com.melmefen.xkchrome.sdk.model.VideoData;
import com.melmefen.xkchrome.sdk.model.bean.CommentBean;
import com.melmefen.xkchrome.sdk.model.bean.MasterCommentBean;
import com.melmefen.xkchrome.sdk.model.bean.NotificationDetailBean;
import com.melmefen.xkchrome.sdk.model.bean.PhotoResult;
import com.melmefen.xkchrome.sdk.model.event.LikeCommentStatusEvent;
import com.melmefen.xkchrome.sdk.model.event.PostDeleteEvent;
import com.melmefen.xkchrome.sdk.model.event.ReportDeleteEvent;
import com.melmefen.xkchrome.sdk.repository.AnimatedStripeHelper;
import com.melmefen.xkchrome.sdk.repository.RequestCommentRepository;
import com.melmefen.xkchrome.sdk.repository.ThemeRepository;
import com.melmefen.xkchrome.sdk.repository.UserRepository;
import com.melmefen.xkchrome.sdk.utils.AppUtils;
import com.melmefen.xkchrome.sdk.utils.DisplayUtils;
import com.melmefen.xkchrome.sdk.utils.ImageUtils;
import com.melmefen.xkchrome.sdk.utils.KeyboardUtils;
import com.melmefen.xkchrome.sdk.view.AddCommentView;
import com.melmefen.xkchrome.sdk.view.AnimatedStripe;
import com.melmefen.xkchrome.sdk.view.SearchResultRecyclerView;
import com.melmefen.xkchrome.sdk.view.baseadapter.BaseQuickAdapter;
import com.melmefen.xkchrome.sdk.view.baseadapter.listener.OnItemChildClickListener;
import com.melmefen.xkchrome.sdk.view.baseadapter.listener.OnItemChildLongClickListener;
import com.melmefen.xkchrome.sdk.view.baseadapter.listener.OnItemLongClickListener;
import com.melmefen.xkchrome.sdk.view.baseadapter.viewholder.BaseViewHolder;
import com.melmefen.xkchrome.sdk.view.dialog.CommentMenuDialog;
import com.melmefen.xkchrome.sdk.view.dialog.DeleteActionDialog;
import com.melmefen.xkchrome.sdk.view.refresh.kernel.SmartRefreshLayout;
import com.melmefen.xkchrome.sdk.view.refresh.kernel.api.RefreshLayout;
import com.melmefen.xkchrome.sdk.view.refresh.kernel.listener.OnRefreshListener;
import com.melmefen.xkchrome.sdk.view.xpopup.XPopup;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Comments page opened from notifications (comment, like)
 *
 */
public class CommentPostActivity extends BaseActivity
    implements View.OnClickListener, SendCommentCallBack {

  /**
   * Keys for the intent extras written by start and read back in onCreate; both places must use
   * the same constants or the values fall back to their defaults.
   */
  private static final String NOTIFICATION_ID = "notification_id";
  private static final String POST_ID = "post_id";
  private static final String SCROLL_COMMENT_ID = "scroll_comment_id";
  private static final String SCROLL_LIKE = "scroll_like";
  private static final String IS_PHOTO_POST = "isPhotoPost";
  private static final boolean PLAYER_IN_YOUTUBE = false;
  private static final int REQUEST_DIALOG = 101;
  private NestedScrollView nestedScrollView;
  private ConstraintLayout postRootView;
  /**
   * Vertical position, in pixels from the scroll view's top, that a replied comment should end up
   * near: visible height minus title bar, reply indicator and input bar. It stays 0 until the
   * visible height first changes from its baseline, and it keeps its last value when the height
   * returns to the baseline.
   */
  private int commentScrollPosition;
  /**
   * Ids from the intent, -1 when the extra is missing. mCommentId names the comment to scroll to
   * after the first load and is set back to -1 once that scroll runs, so a pull-to-refresh does
   * not repeat it.
   */
  private int mPostId;
  private int mNotificationId;
  private int mCommentId;
  private ImageView ivDefaultImageUrl;
  private SpanTouchFixTextView tvDescription;
  /**
   * Top-level comments only; each CommentData item carries its own commentAdapter for its replies,
   * so a reply is addressed by parent position plus child position.
   */
  public CommentAdapter commentAdapter;
  /**
   * Visible frame height from the first layout pass; 0 means it has not been captured yet. Later
   * heights are compared against this baseline.
   */
  private int mWindowHeight = 0;
  private LinearLayoutManager commentLayoutManager;
  private FrameLayout mReplyIndicator;
  private EditText mCommentEditText;
  private TextView mReplyIndicatorText;
  /**
   * Baseline height minus the current visible height, written by the layout listener; for example
   * 2000 before and 1200 after the keyboard opens gives 800.
   */
  private int softKeyboardHeight;
  private SmartRefreshLayout mSwipeRefreshLayout;
  private AddCommentView mAddCommentView;
  /**
   * True by default when the extra is missing. After the first load, true scrolls to the target
   * comment and flashes its background; false instead clicks the target's reply button to open the
   * reply editor.
   */
  private boolean isLike;
  private AnimatedStripe mAnimationView;

  private SearchResultRecyclerView mSearchResultListView;

  /**
   * Holds the most recent highlight fade started after the first load; each new highlight replaces
   * the reference.
   */
  private ObjectAnimator mViewAlphaAnimator;

  private RecyclerView commentRecyclerView;

  /**
   * Read by onResume to reopen the keyboard after a delay; onPause sets it back to false.
   */
  private boolean shouldShowSoftKeyboard;

  private boolean isPhotoPost;

  /**
   * Null until loadData succeeds, so every menu and child-click path checks it first; isPostMaster
   * on it decides who may open the comment menu.
   */
  private NotificationDetailBean.PostBean mPost;

  // Listener for layout changes of the activity
  private final ViewTreeObserver.OnGlobalLayoutListener mGlobalLayoutListener =
      new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
          // getWindowVisibleDisplayFrame leaves out the area covered by the soft keyboard, so the
          // frame's height shrinks when the keyboard opens and grows back when it closes.
          Rect r = new Rect();
          getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
          int newScreenHeight = r.height();
          // The first layout pass only records the baseline; nothing is computed until a later
          // pass reports a different height.
          if (mWindowHeight == 0) {
            mWindowHeight = newScreenHeight;
          } else if (mWindowHeight != newScreenHeight) {
            // Example: baseline 2000 and a new height of 1200 give a keyboard height of 800.
            softKeyboardHeight = mWindowHeight - newScreenHeight;

            // Example: visible height 1200, title bar 150, reply indicator 60 and input bar 140
            // give 850, the line above which the reply scroll places the chosen comment. Measured
            // heights of views that are not laid out count as 0.
            commentScrollPosition =
                newScreenHeight
                    - titleBarHeight
                    - mReplyIndicatorText.getMeasuredHeight()
                    - mAddCommentView.getMeasuredHeight();
          }
        }
      };
  /**
   * Position in commentAdapter of the top-level comment whose row is highlighted for a reply, or
   * of the parent of a highlighted reply; -1 when none. doneEditing clears the flags it points to
   * and resets it.
   */
  private int selectedParent = -1;
  /**
   * Height of the back bar, filled in after the first layout by the post call in onCreate; until
   * then it is 0 and commentScrollPosition comes out larger by that amount.
   */
  private int titleBarHeight;

  /**
   * Opens the page. mentionedCommentId picks the comment to scroll to, isLikeType chooses the
   * highlight path (true) or the auto-reply path (false), and isPhotoPost is passed on to
   * PostActivity when the full post is opened.
   */
  public static void start(
      Activity from,
      int notificationId,
      int postId,
      int mentionedCommentId,
      boolean isLikeType,
      boolean isPhotoPost) {
    Intent intent = new Intent(from, CommentPostActivity.class);
    intent.putExtra(NOTIFICATION_ID, notificationId);
    intent.putExtra(POST_ID, postId);
    intent.putExtra(SCROLL_COMMENT_ID, mentionedCommentId);
    intent.putExtra(SCROLL_LIKE, isLikeType);
    intent.putExtra(IS_PHOTO_POST, isPhotoPost);
    from.startActivity(intent);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_comment_post);
    EventBus.getDefault().register(this);

    // Missing extras become -1 ids; with mCommentId at -1 the first load scrolls nowhere and
    // instead restores pending uploads.
    mNotificationId = getIntent().getIntExtra(NOTIFICATION_ID, -1);
    mPostId = getIntent().getIntExtra(POST_ID, -1);
    mCommentId = getIntent().getIntExtra(SCROLL_COMMENT_ID, -1);
    isLike = getIntent().getBooleanExtra(SCROLL_LIKE, true);
    isPhotoPost = getIntent().getBooleanExtra(IS_PHOTO_POST, false);

    FrameLayout backLayout = findViewById(R.id.back);
    ImageView iv_back = findViewById(R.id.iv_back);
    // The back icon comes from ThemeRepository rather than the layout, so it follows the current
    // theme.
    iv_back.setImageResource(ThemeRepository.getInstance().getIconBack());
    backLayout.setOnClickListener(this);


    // find view
    TextView tvViewPost = findViewById(R.id.tvViewPost);
    tvViewPost.setOnClickListener(this);
    ivDefaultImageUrl = findViewById(R.id.ivDefaultImageUrl);
    tvDescription = findViewById(R.id.tvDescription);

    mSwipeRefreshLayout = findViewById(R.id.refresh_layout);
    findViewById(R.id.close).setOnClickListener(this);

    // Load more starts off; loadData turns it on after a successful fetch when the list is not
    // empty.
    mSwipeRefreshLayout.setEnableLoadMore(false);
    commentRecyclerView = findViewById(R.id.my_comment_layout);
    nestedScrollView = findViewById(R.id.nestedScrollView);
    postRootView = findViewById(R.id.postRootView);
    mAnimationView = findViewById(R.id.animation);
    mCommentEditText = findViewById(R.id.comment_edit_text);
    mReplyIndicator = findViewById(R.id.add_comment_reply_layout);
    mReplyIndicatorText = findViewById(R.id.add_comment_reply_text);
    mAddCommentView = findViewById(R.id.add_comment_view);
    mSearchResultListView = findViewById(R.id.search_result);
    // initPostComment sets the adapter and layout manager on commentRecyclerView, so it has to run
    // after the findViewById calls above.
    initPostComment();
    mSwipeRefreshLayout.setOnRefreshListener(
        new OnRefreshListener() {
          @Override
          public void onRefresh(RefreshLayout refreshLayout) {
            // Pull-to-refresh refetches the notification detail and replaces the whole list
            // through setList.
            loadData();
          }
        });

    mSwipeRefreshLayout.setEnableLoadMore(false);
    // Both registrations here are undone in onDestroy; from now on the repository reports upload
    // progress to this activity through the SendCommentCallBack methods.
    AnimatedStripeHelper.getInstance().addAnimatedStripe(mAnimationView);
    RequestCommentRepository.getInstance().registerSendCommentCallBack(this);
    // Links the mention search list and the input view in both directions, and ties the search
    // list to this activity's lifecycle.
    mSearchResultListView.setAnchorView(mAddCommentView);
    mSearchResultListView.setLifecycleProvider(this);
    mAddCommentView.setSearchResult(mSearchResultListView);
    mAddCommentView.setOnAddCommentListener(
        new AddCommentView.OnAddCommentListener() {
          @Override
          public void onPreviewVideo(VideoData videoData, CommentData data) {
            // The trailing 0 fills the parent comment id slot, which child previews fill with
            // parentData.commentId; comments in the input bar have no parent here.
            PreviewVideoActivity.start(CommentPostActivity.this, mPostId, videoData, data,0);
          }

          @Override
          public void onPreviewGif(String gifUrl, CommentData data) {
            PreviewGifActivity.start(CommentPostActivity.this, mPostId, gifUrl, data,0);
          }

          @Override
          public void onPreviewImage(
              ArrayList<PhotoResult> photoDetails, int position, CommentData data) {
            PreviewPhotoActivity.start(
                CommentPostActivity.this, mPostId, photoDetails, position, data,0);
          }

          @Override
          public void onGifClick() {
            CommentGifActivity.start(CommentPostActivity.this);
          }

          @Override
          public void onChoosePhotoVideo() {
            PhotoPickerActivity.start(CommentPostActivity.this, 3);
          }

          @Override
          public void postImage(
              int postId,
              int commentId,
              String text,
              List<PhotoResult> resultList,
              int uniqueId) {
            // The upload runs in RequestCommentRepository; its placeholder, success and error show
            // up in onCommentPrepare, onCommentSuccess and onCommentError, which match the request
            // to a row by uuid.
            RequestCommentRepository.getInstance().postImage(true, postId, commentId, text, resultList, uniqueId);
          }

          @Override
          public void postVideo(
              int postId,
              int commentId,
              String text,
              VideoData resultList,
              int uniqueId) {
            RequestCommentRepository.getInstance().postVideo(true, CommentPostActivity.this, postId, commentId, text, resultList, uniqueId);

          }

          @Override
          public void postComment(
              int postId,
              int commentId,
              String text,
              String gifUrl,
              String gifLocal,
              boolean origin,
              int uniqueId) {
            // A fresh random uuid per send; the RequestPostComment the repository hands back
            // carries it, and findCommentDataPosition uses it to find and swap the placeholder
            // row.
            String uuId = UUID.randomUUID().toString();
            RequestCommentRepository.getInstance()
                .postComment(
                    false,
                    uuId,
                    postId,
                    commentId,
                    text,
                    gifUrl,
                    gifLocal,
                    true,
                    uniqueId);
          }

          @Override
          public boolean checkIfNeedSignIn() {
            // A true result means the user must sign in first; the input view receives it here,
            // and this activity's own handlers return early on the same check.
            return UserRepository.getInstance().checkIfNeedSignIn();
          }

          // Empty: a failed readiness check changes nothing on this page.
          @Override
          public void isReadyFail() {
          }
        });

    // Listen to keyboard height changes
    getWindow()
        .getDecorView()
        .getViewTreeObserver()
        .addOnGlobalLayoutListener(mGlobalLayoutListener);

    // A posted runnable runs after the first layout, when the back bar has a measured height;
    // reading it directly in onCreate would give 0.
    postRootView.post(
        () -> {
          titleBarHeight = findViewById(R.id.back).getMeasuredHeight();
        });

    // First load; the same method serves pull-to-refresh.
    loadData();
  }

  private void initPostComment() {
    // Stable ids go with setSupportsChangeAnimations(false) below so that notifyItemChanged
    // redraws a highlighted row in place.
    commentAdapter = new CommentAdapter(3);
    commentAdapter.setHasStableIds(true);
    // Long press on a top-level row opens the menu only for the post's owner or the comment's
    // author. It always returns false, and it ignores rows still uploading or any press before the
    // post has loaded.
    commentAdapter.setOnItemLongClickListener(
        new OnItemLongClickListener() {
          @Override
          public boolean onItemLongClick(
              BaseQuickAdapter adapter, View view, int position) {
            CommentData commentData = commentAdapter.getItem(position);
            // Placeholder rows from onCommentPrepare have no server id yet, so every action on
            // them is blocked until success replaces them.
            if (commentData.isProcessing) {
              return false;
            }

            if (mPost == null) {
              return false;
            }
            if (mPost.isPostMaster()
                || UserRepository.getInstance().isSelf(commentData.user.getAccountId())) {
              // A child position of -1 tells showMenu and its callbacks that the target is a
              // top-level comment.
              showMenu(position, -1, commentData);
            }
            return false;
          }
        });

    // Routes clicks on views inside a top-level row by view id: like, profile, reply, and "more
    // replies".
    commentAdapter.setOnItemChildClickListener(
        new OnItemChildClickListener() {
          @Override
          public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
            if (mPost == null) {
              return;
            }
            CommentData commentData = commentAdapter.getItem(position);

            if (commentData.isProcessing) {
              return;
            }
            if (view.getId() == R.id.like) {
              if (UserRepository.getInstance().checkIfNeedSignIn()) {
                return;
              }
              // Optimistic toggle: a comment at 5 likes and not liked becomes liked with 6;
              // tapping again gives 5. The server call follows without waiting.
              commentData.isLiked = !commentData.isLiked;
              commentData.likeNumber =
                  commentData.isLiked
                      ? commentData.likeNumber + 1
                      : commentData.likeNumber - 1;

              // Parent id 0 marks a top-level comment; onMessageEvent, on this and any other
              // registered page, uses it to look the comment up among top-level rows.
              EventBus.getDefault()
                  .post(
                      new LikeCommentStatusEvent(
                          mPostId,
                          commentData.commentId,
                          0,
                          commentData.isLiked,
                          commentData.likeNumber));
              // Only the request is sent; the success result is ignored and the local state set
              // above stays as it is.
              ApiHelperImpl.getInstance()
                  .postCommentsLike(
                      commentData.commentId,
                      new DataConversionApiCallback<Object>(CommentPostActivity.this) {
                        @Override
                        protected void success(Object data) {
                          // Don't need to care about the return result
                        }
                      });
            } else if (view.getId() == R.id.comment_profile) {
              AccountActivity.start(CommentPostActivity.this, commentData.user.getAccountId());
            } else if (view.getId() == R.id.reply_button) {
              // Clears any earlier reply highlight first, without hiding the keyboard or
              // indicator, so only one row is selected at a time.
              doneEditing(-1, false);

              if (UserRepository.getInstance().checkIfNeedSignIn()) {
                return;
              }

              // The selected flag redraws the row highlighted; selectedParent lets doneEditing
              // clear it later.
              commentData.isSelected = true;
              commentAdapter.notifyItemChanged(position);
              selectedParent = position;

              // Posted so the measurements are taken after the row has been rebound with its
              // highlight.
              commentRecyclerView.post(
                  new Runnable() {
                    @Override
                    public void run() {
                      // Scroll target = post header height + heights of the rows above + the
                      // first-level comment part of this row + 24dp − commentScrollPosition.
                      // Example: header 400, rows 300 and 250, comment part 120, 24dp as 72px,
                      // commentScrollPosition 850 gives 1142 − 850 = 292, putting the comment's
                      // bottom 24dp above the input area.
                      int topHeight = postRootView.getMeasuredHeight();
                      int childViewHeight = 0;
                      for (int i = 0; i < position; i++) {
                        // Child index i is used as adapter position i; a child that is not
                        // attached adds nothing to the sum.
                        View childView = commentLayoutManager.getChildAt(i);
                        if (childView != null) {
                          childViewHeight += childView.getMeasuredHeight();
                        }
                      }
                      View view = commentLayoutManager.getChildAt(position);
                      View mCommentText = view.findViewById(R.id.flFirstLevelComment);
                      childViewHeight += mCommentText.getMeasuredHeight();

                      int finalChildViewHeight = childViewHeight;
                      // commentScrollPosition is read inside this delayed runnable, after
                      // startEditing has asked for the keyboard, so it uses the value the layout
                      // listener computed for the shrunken window.
                      nestedScrollView.postDelayed(
                          new Runnable() {
                            @Override
                            public void run() {
                              int oldScrollTo =
                                  topHeight
                                      + finalChildViewHeight
                                      + DisplayUtils.dpToPx(CommentPostActivity.this, 24)
                                      - commentScrollPosition;
                              nestedScrollView.smoothScrollTo(0, oldScrollTo);
                            }
                          },
                          500);
                    }
                  });
              // Tapping the indicator cancels the reply: the text is cleared, the target goes back
              // to no comment (0, 0) and the keyboard and indicator are hidden.
              mReplyIndicator.setVisibility(View.VISIBLE);
              mReplyIndicator.setOnClickListener(
                  new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                      mCommentEditText.getText().clear();
                      mAddCommentView.setCommentId(0, 0);
                      doneEditing(-1, true);
                    }
                  });
              // Second argument 0 means no parent; replies to a reply pass the parent's id there
              // instead.
              mAddCommentView.setCommentId(commentData.commentId, 0);

              String replyName = commentData.user.getAccountName();
              // A missing name yields an empty string, which also makes startEditing skip the
              // "@name " prefix.
              if (TextUtils.isEmpty(commentData.user.getAccountName())) {
                replyName = "";
              }
              mReplyIndicatorText.setText(
                  String.format(CommentPostActivity.this.getString(R.string.replying), replyName));

              startEditing(replyName);
            } else if (view.getId() == R.id.llMoreComment) {
              // Fetches more replies only while fewer are loaded than subCommentNum. The last
              // loaded reply's id is the cursor: 3 of 10 loaded with the last id 870 asks for
              // replies after 870 and appends them; none loaded passes 0, which replaces the list.
              List<CommentData> dataList = commentData.commentAdapter.getData();
              if (dataList.size() < commentData.subCommentNum) {
                int minCommentId = 0;
                if (dataList.size() > 0) {
                  minCommentId = dataList.get(dataList.size() - 1).commentId;
                }
                postSecondComments(position, commentData, minCommentId);
              }
            }
          }
        });

    // Long press on the profile, text, reply or like view of a top-level row opens the same menu
    // as a long press on the row, under the same owner or author rule.
    commentAdapter.setOnItemChildLongClickListener(
        new OnItemChildLongClickListener() {
          @Override
          public boolean onItemChildLongClick(
              BaseQuickAdapter adapter, View view, int position) {
            CommentData commentData = commentAdapter.getItem(position);
            if (commentData.isProcessing) {
              return false;
            }

            if (mPost == null) {
              return false;
            }
            if (view.getId() == R.id.comment_profile
                || view.getId() == R.id.comment_text
                || view.getId() == R.id.reply_button
                || view.getId() == R.id.like) {

              if (mPost.isPostMaster()
                  || UserRepository.getInstance().isSelf(commentData.user.getAccountId())) {
                showMenu(position, -1, commentData);
              }
            }
            return false;
          }
        });

    // Callbacks from inside rows, including those from the nested reply lists; for reply events,
    // position is an index in that parent's reply adapter.
    commentAdapter.setListener(
        new CommentAdapter.OnCommentAdapterClickListener() {
          @Override
          public void onLongClick(CommentData parentData, int position) {
            if (mPost == null) {
              return;
            }
            CommentData commentData = commentAdapter.getItem(position);
            if (commentData.isProcessing) {
              return;
            }
            if (mPost.isPostMaster()
                || UserRepository.getInstance().isSelf(commentData.user.getAccountId())) {
              showMenu(position, -1, commentData);
            }
          }

          @Override
          public void onPreviewVideo(
              CommentData parentData, int position, VideoData videoData) {
            CommentData commentData = commentAdapter.getItem(position);
            if (commentData.isProcessing) {
              return;
            }
            PreviewVideoActivity.start(
                CommentPostActivity.this, mPostId, videoData, commentData,0);
          }

          @Override
          public void onPreviewGif(CommentData parentData, int position, String url) {
            CommentData commentData = commentAdapter.getItem(position);
            if (commentData.isProcessing) {
              return;
            }
            PreviewGifActivity.start(CommentPostActivity.this, mPostId, url, commentData,0);
          }

          @Override
          public void onPreviewImage(
              CommentData parentData,
              int position,
              ArrayList<PhotoData> photoDetails,
              int photoIndex) {
            CommentData commentData = commentAdapter.getItem(position);
            if (commentData.isProcessing) {
              return;
            }
            // The preview takes PhotoResult items, so each PhotoData is copied into one with the
            // same url, width and height.
            List<PhotoResult> imageInfoList = new ArrayList<>();
            for (PhotoData photoData : photoDetails) {
              PhotoResult result = new PhotoResult(photoData.photoUrl, photoData.width, photoData.height);
              imageInfoList.add(result);
            }

            // The list was created as an ArrayList, so the cast always holds.
            PreviewPhotoActivity.start(
                CommentPostActivity.this,
                mPostId,
                (ArrayList<PhotoResult>) imageInfoList,
                photoIndex,
                commentData,0);
          }

          @Override
          public void onYoutubeVideo(String url, String title) {
            playYoutube(url, title);
          }

          // Same actions as the top-level handler, but position indexes the reply adapter passed
          // in, and the parent's position in commentAdapter is found by id when needed.
          @Override
          public void onChildItemChildClick(
              RecyclerView recyclerView,
              CommentAdapter adapter,
              View view,
              CommentData parentData,
              int position) {
            CommentData commentData = adapter.getItem(position);
            if (commentData.isProcessing) {
              return;
            }
            if (view.getId() == R.id.like) {
              if (UserRepository.getInstance().checkIfNeedSignIn()) {
                return;
              }
              commentData.isLiked = !commentData.isLiked;
              commentData.likeNumber =
                  commentData.isLiked
                      ? commentData.likeNumber + 1
                      : commentData.likeNumber - 1;

              // Carries parentData.commentId as the parent, so subscribers search this parent's
              // reply list for the comment instead of the top level.
              EventBus.getDefault()
                  .post(
                      new LikeCommentStatusEvent(
                          mPostId,
                          commentData.commentId,
                          parentData.commentId,
                          commentData.isLiked,
                          commentData.likeNumber));

              ApiHelperImpl.getInstance()
                  .postCommentsLike(
                      commentData.commentId,
                      new DataConversionApiCallback<Object>(CommentPostActivity.this) {
                        @Override
                        protected void success(Object data) {
                          // Don't need to care about the return result
                        }
                      });
            } else if (view.getId() == R.id.comment_profile) {
              AccountActivity.start(CommentPostActivity.this, commentData.user.getAccountId());
            } else if (view.getId() == R.id.reply_button) {
              doneEditing(-1, false);

              if (UserRepository.getInstance().checkIfNeedSignIn()) {
                return;
              }

              // The reply adapter's position does not give the parent's place in commentAdapter,
              // so it is looked up by comment id; if the parent is no longer in the list the reply
              // is not started.
              int parentPosition = findParentCommentDataPosition(parentData.commentId);
              if (parentPosition == -1) {
                return;
              }

              commentData.isSelected = true;
              adapter.notifyItemChanged(position);
              // selectedParent holds the parent's position even though the highlighted row is a
              // reply; doneEditing uses that position to reach the reply adapter.
              selectedParent = parentPosition;

              recyclerView.post(
                  new Runnable() {
                    @Override
                    public void run() {
                      // Sum = rows above the parent + the parent row without its reply list and
                      // "more" bar (its own comment part) + replies above the target + the target
                      // reply itself. Example: rows 300, parent 900 − 500 − 80 = 320, replies 100
                      // and 110, target 90 gives 920 before the header, 24dp and
                      // commentScrollPosition are applied.
                      int topHeight = postRootView.getMeasuredHeight();
                      int childViewHeight = 0;
                      for (int i = 0; i < parentPosition; i++) {
                        View childView = commentLayoutManager.getChildAt(i);
                        if (childView != null) {
                          childViewHeight += childView.getMeasuredHeight();
                        }
                      }
                      // Unlike the null-checked loop above, this assumes the parent row and target
                      // reply are attached views.
                      View view = commentLayoutManager.getChildAt(parentPosition);
                      RecyclerView childRecyclerView =
                          view.findViewById(R.id.repliesRecyclerView);
                      View llMoreComment = view.findViewById(R.id.llMoreComment);
                      childViewHeight +=
                          view.getMeasuredHeight()
                              - childRecyclerView.getHeight()
                              - llMoreComment.getHeight();

                      LinearLayoutManager layoutManager =
                          (LinearLayoutManager) childRecyclerView.getLayoutManager();

                      for (int i = 0; i < position; i++) {
                        View childView = layoutManager.getChildAt(i);
                        if (childView != null) {
                          childViewHeight += childView.getMeasuredHeight();
                        }
                      }
                      View commentView = layoutManager.getChildAt(position);
                      childViewHeight += commentView.getMeasuredHeight();
                      int finalChildViewHeight = childViewHeight;

                      nestedScrollView.postDelayed(
                          new Runnable() {
                            @Override
                            public void run() {
                              int oldScrollTo =
                                  topHeight
                                      + finalChildViewHeight
                                      + DisplayUtils.dpToPx(CommentPostActivity.this, 24)
                                      - commentScrollPosition;
                              nestedScrollView.smoothScrollTo(0, oldScrollTo);
                            }
                          },
                          500);
                    }
                  });
              mReplyIndicator.setVisibility(View.VISIBLE);
              mReplyIndicator.setOnClickListener(
                  new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                      mCommentEditText.getText().clear();
                      mAddCommentView.setCommentId(0, 0);
                      // Passing the reply's position lets doneEditing clear just that reply's flag
                      // inside selectedParent's reply list.
                      doneEditing(position, true);
                    }
                  });
              // Sends the reply's own id with its parent's id, so onCommentPrepare and
              // onCommentSuccess can find the parent row by parentCommentId.
              mAddCommentView.setCommentId(
                  commentData.commentId, commentAdapter.getItem(parentPosition).commentId);
              String replyName = commentData.user.getAccountName();
              if (TextUtils.isEmpty(commentData.user.getAccountName())) {
                replyName = "";
              }
              mReplyIndicatorText.setText(
                  String.format(CommentPostActivity.this.getString(R.string.replying), replyName));

              startEditing(replyName);
            } else if (view.getId() == R.id.llMoreComment) {

              List<CommentData> dataList = commentData.commentAdapter.getData();
              if (dataList.size() < commentData.subCommentNum) {
                int minCommentId = 0;
                if (dataList.size() > 0) {
                  minCommentId = dataList.get(dataList.size() - 1).commentId;
                }
                postSecondComments(position, commentData, minCommentId);
              }
            }
          }

          // Reply long press: the parent is located by id so showMenu gets both positions; the
          // same owner or author rule applies.
          @Override
          public void onChildItemLongClick(
              RecyclerView recyclerView,
              CommentAdapter adapter,
              View view,
              CommentData parentData,
              int position) {
            CommentData commentData = adapter.getItem(position);
            if (commentData.isProcessing) {
              return;
            }
            if (mPost == null) {
              return;
            }
            if (mPost.isPostMaster()
                || UserRepository.getInstance().isSelf(commentData.user.getAccountId())) {
              int parentPosition = findParentCommentDataPosition(parentData.commentId);
              if (parentPosition == -1) {
                return;
              }
              showMenu(parentPosition, position, commentData);
            }
          }

          // This variant already receives both positions from the adapter, so no lookup by id is
          // needed.
          @Override
          public void onChildLongClick(
              CommentData parentData,
              CommentData childData,
              int parentPosition,
              int childPosition) {

            if (childData.isProcessing) {
              return;
            }
            if (mPost == null) {
              return;
            }
            if (mPost.isPostMaster()
                || UserRepository.getInstance().isSelf(childData.user.getAccountId())) {
              showMenu(parentPosition, childPosition, childData);
            }
          }

          @Override
          public void onChildPreviewVideo(
              CommentData parentData,
              CommentData childData,
              int parentPosition,
              int childPosition,
              VideoData videoData) {
            if (childData.isProcessing) {
              return;
            }
            // Reply previews pass the parent comment id where top-level previews pass 0.
            PreviewVideoActivity.start(
                CommentPostActivity.this, mPostId, videoData, childData, parentData.commentId);
          }

          @Override
          public void onChildPreviewGif(
              CommentData parentData,
              CommentData childData,
              int parentPosition,
              int childPosition,
              String url) {
            if (childData.isProcessing) {
              return;
            }
            PreviewGifActivity.start(
                CommentPostActivity.this, mPostId, url, childData, parentData.commentId);
          }

          @Override
          public void onChildPreviewImage(
              CommentData parentData,
              CommentData childData,
              int parentPosition,
              int childPosition,
              ArrayList<PhotoData> photoDetails,
              int photoIndex) {

            if (childData.isProcessing) {
              return;
            }
            List<PhotoResult> imageInfoList = new ArrayList<>();

            for (PhotoData photoData : photoDetails) {
              PhotoResult result = new PhotoResult(photoData.photoUrl, photoData.width, photoData.height);
              imageInfoList.add(result);
            }

            PreviewPhotoActivity.start(
                CommentPostActivity.this,
                mPostId,
                (ArrayList<PhotoResult>) imageInfoList,
                photoIndex,
                childData,
                parentData.commentId);
          }

          @Override
          public void onChildYoutubeVideo(String url, String title) {

            playYoutube(url, title);
          }
        });

    // The scroll and highlight code reads children through commentLayoutManager, so this must be
    // the manager attached to commentRecyclerView; change animations are turned off on the line
    // after this one.
    commentLayoutManager = new LinearLayoutManager(this);
    commentRecyclerView.setLayoutManager(commentLayoutManager);
    commentRecyclerView.setAdapter(commentAdapter);
    ((SimpleItemAnimator) commentRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
  }

  /**
   * Fetches the notification detail, then fills the post summary and builds a one-item comment
   * list from the notified comment and its sub comments. Afterwards it either handles the target
   * comment (scroll and highlight or auto-reply) or, when there is no target, restores pending
   * uploads as placeholders.
   */
  private void loadData() {
    ApiHelperImpl.getInstance()
        .accountNotificationsDetail(
            mNotificationId,
            new DataConversionApiCallback<NotificationDetailBean>(CommentPostActivity.this) {
              @Override
              protected void success(NotificationDetailBean notificationDetail) {

                // The scroll view and input bar are shown only after a successful fetch.
                nestedScrollView.setVisibility(View.VISIBLE);
                mAddCommentView.setVisibility(View.VISIBLE);

                // Post information
                mPost = notificationDetail.getPost();
                // The notification's single comment becomes the list; mPost is set first because
                // every later menu check reads it.
                CommentBean comment = notificationDetail.getComment();
                ImageUtils.loadMediaImage(mPost.getDefaultImageUrl(), ivDefaultImageUrl);
                tvDescription.setText(mPost.getDescription());
                mAddCommentView.setPostId(mPost.getPostId());
                // The send button gets its listener only once a post is loaded, so sending is not
                // possible before then.
                findViewById(R.id.comment_post_button).setOnClickListener(CommentPostActivity.this);
                mSearchResultListView.setPostId(mPost.getPostId());
                // Only one top-level comment is added, but the loop below handles any number in
                // the same way.
                List<CommentBean> commentBeans = new ArrayList<>();
                commentBeans.add(comment);
                List<CommentData> commentDataList = new ArrayList<>();
                for (CommentBean commentBean : commentBeans) {
                  List<CommentData> commentDataSubList = new ArrayList<>();

                  List<CommentBean> subComment = commentBean.getSubComments();
                  // Null or empty sub comments leave an empty reply list, not null, so the search
                  // below can call size() on it.
                  if (subComment != null && subComment.size() > 0) {
                    for (CommentBean childCommentBean : subComment) {
                      CommentData childCommentData =
                          ConversionFormatFactory.generateComment(childCommentBean);
                      // isReply and judgeReply mark the child rows; the top-level comment gets
                      // judgeReply only.
                      childCommentData.isReply = true;
                      judgeReply(childCommentData);
                      commentDataSubList.add(childCommentData);
                    }
                  }
                  CommentData commentData = ConversionFormatFactory.generateComment(commentBean);
                  judgeReply(commentData);
                  commentData.subCommentDataList = commentDataSubList;
                  commentDataList.add(commentData);
                }

                // Ends the refresh spinner as successful; on the first load no refresh is running.
                updateRefresh(true, true);
                boolean isEnableLoadMore = commentDataList.size() > 0;
                mSwipeRefreshLayout.setEnableLoadMore(isEnableLoadMore);
                commentAdapter.setList(commentDataList);
                int finalParentPosition = -1;
                int finalScrollToPosition = -1;
                // Finds the target. A top-level match sets the scroll position with the parent
                // still -1; a reply match sets parent i and the reply index j. Example: target is
                // the second reply of comment 0 gives parent 0 and index 1. No match leaves both
                // at -1.
                if (mCommentId != -1) {
                  for (int i = 0; i < commentDataList.size(); i++) {
                    CommentData commentData = commentDataList.get(i);
                    if (commentData.commentId == mCommentId) {
                      finalScrollToPosition = i;
                    } else {
                      for (int j = 0; j < commentData.subCommentDataList.size(); j++) {
                        if (commentData.subCommentDataList.get(j).commentId == mCommentId) {
                          finalParentPosition = i;
                          finalScrollToPosition = j;
                          break;
                        }
                      }
                    }
                  }
                }

                // Posted so that the rows are laid out and measured before heights are summed.
                if (finalScrollToPosition != -1) {
                  // upon entering
                  int finalFinalParentPosition = finalParentPosition;
                  int finalFinalScrollToPosition = finalScrollToPosition;
                  nestedScrollView.post(
                      new Runnable() {
                        @Override
                        public void run() {
                          if (isLike) {
                            // Top-level case: offset = header + rows above, which puts the top of
                            // the target row at the top of the scroll view.
                            int topHeight = postRootView.getMeasuredHeight();
                            int childViewHeight = 0;

                            if (finalFinalParentPosition == -1) {
                              for (int i = 0; i < finalFinalScrollToPosition; i++) {
                                View childView = commentLayoutManager.getChildAt(i);
                                if (childView != null) {
                                  childViewHeight += childView.getMeasuredHeight();
                                }
                              }
                              int oldScrollTo = topHeight + childViewHeight;
                              // The immediate scrollTo puts the view at the target; the
                              // smoothScrollTo to the same offset that follows has no distance
                              // left to cover.
                              nestedScrollView.scrollTo(0, oldScrollTo);
                              nestedScrollView.smoothScrollTo(0, oldScrollTo);

                              View view =
                                  commentLayoutManager.getChildAt(finalFinalScrollToPosition);

                              if (view != null) {
                                // The row's background view fades from alpha 0.2 to 0 over 2000
                                // ms, a short flash marking the comment from the notification.
                                View backgroundView = view.findViewById(R.id.background_view);
                                mViewAlphaAnimator =
                                    ObjectAnimator.ofFloat(
                                        backgroundView, "alpha", 0.2f, 0.0f);
                                mViewAlphaAnimator.setDuration(2000);
                                mViewAlphaAnimator.addListener(
                                    new AnimatorListenerAdapter() {
                                      @Override
                                      public void onAnimationStart(Animator animation) {
                                        super.onAnimationStart(animation);
                                      }

                                      @Override
                                      public void onAnimationEnd(Animator animation) {
                                        super.onAnimationEnd(animation);
                                      }
                                    });
                                mViewAlphaAnimator.start();
                              }

                            } else {
                              // Reply case: rows above the parent, the parent's own comment part,
                              // the replies above the target and the target reply, which puts the
                              // bottom of the target reply at the top of the scroll view.
                              for (int i = 0; i < finalFinalParentPosition; i++) {
                                View childView = commentLayoutManager.getChildAt(i);
                                if (childView != null) {
                                  childViewHeight += childView.getMeasuredHeight();
                                }
                              }

                              View view = commentLayoutManager.getChildAt(finalFinalParentPosition);
                              if (view != null) {
                                RecyclerView childRecyclerView =
                                    view.findViewById(R.id.repliesRecyclerView);
                                if (childRecyclerView != null) {
                                  View llMoreComment = view.findViewById(R.id.llMoreComment);
                                  childViewHeight +=
                                      view.getMeasuredHeight()
                                          - childRecyclerView.getHeight()
                                          - llMoreComment.getHeight();

                                  RecyclerView.LayoutManager layoutManager =
                                      childRecyclerView.getLayoutManager();
                                  if (layoutManager instanceof LinearLayoutManager) {
                                    LinearLayoutManager linearLayoutManager =
                                        (LinearLayoutManager) layoutManager;
                                    for (int i = 0; i < finalFinalScrollToPosition; i++) {
                                      View childView = linearLayoutManager.getChildAt(i);
                                      if (childView != null) {
                                        childViewHeight += childView.getMeasuredHeight();
                                      }
                                    }

                                    View commentView =
                                        linearLayoutManager.getChildAt(finalFinalScrollToPosition);
                                    childViewHeight += commentView.getMeasuredHeight();
                                    int oldScrollTo = topHeight + childViewHeight;

                                    nestedScrollView.scrollTo(0, oldScrollTo);
                                    nestedScrollView.smoothScrollTo(0, oldScrollTo);

                                    View backgroundView =
                                        linearLayoutManager.getChildAt(
                                            finalFinalScrollToPosition);
                                    if (backgroundView != null) {

                                      // The flash is applied through the reply's view holder so
                                      // that the background view belongs to that reply row, not to
                                      // its parent.
                                      RecyclerView.ViewHolder viewHolder =
                                          childRecyclerView.getChildViewHolder(backgroundView);
                                      if (viewHolder != null) {
                                        if (viewHolder instanceof BaseViewHolder) {
                                          BaseViewHolder baseViewHolder = (BaseViewHolder) viewHolder;
                                          View detailBackgroundView =
                                              baseViewHolder.findView(R.id.background_view);
                                          mViewAlphaAnimator =
                                              ObjectAnimator.ofFloat(
                                                  detailBackgroundView, "alpha", 0.2f, 0.0f);
                                          mViewAlphaAnimator.setDuration(2000);
                                          mViewAlphaAnimator.addListener(
                                              new AnimatorListenerAdapter() {
                                                @Override
                                                public void onAnimationStart(Animator animation) {
                                                  super.onAnimationStart(animation);
                                                }

                                                @Override
                                                public void onAnimationEnd(Animator animation) {
                                                  super.onAnimationEnd(animation);
                                                }
                                              });
                                          mViewAlphaAnimator.start();
                                        }
                                      }
                                    }
                                  }
                                }
                              }
                            }
                          } else {
                            // Not a like notification: clicking the target's reply button runs the
                            // same reply handling as a user tap, which highlights it, scrolls it
                            // into place and opens the editor.
                            if (finalFinalParentPosition == -1) {
                              View view = commentLayoutManager.getChildAt(finalFinalScrollToPosition);
                              if (view != null) {
                                RecyclerView.ViewHolder viewHolder =
                                    commentRecyclerView.getChildViewHolder(view);
                                if (viewHolder != null) {
                                  if (viewHolder instanceof BaseViewHolder) {
                                    BaseViewHolder baseViewHolder = (BaseViewHolder) viewHolder;
                                    TextView commentReply =
                                        baseViewHolder.findView(R.id.reply_button);
                                    commentReply.performClick();
                                  }
                                }
                              }
                            } else {
                              View view =
                                  commentLayoutManager.getChildAt(finalFinalParentPosition);
                              if (view != null) {
                                RecyclerView.ViewHolder viewHolder =
                                    commentRecyclerView.getChildViewHolder(view);
                                if (viewHolder != null) {
                                  if (viewHolder instanceof BaseViewHolder) {
                                    BaseViewHolder baseViewHolder = (BaseViewHolder) viewHolder;
                                    RecyclerView childRecyclerView =
                                        baseViewHolder.findView(R.id.repliesRecyclerView);

                                    RecyclerView.LayoutManager layoutManager =
                                        childRecyclerView.getLayoutManager();
                                    if (layoutManager instanceof LinearLayoutManager) {
                                      LinearLayoutManager linearLayoutManager =
                                          (LinearLayoutManager) layoutManager;
                                      View backgroundView =
                                          linearLayoutManager.getChildAt(finalFinalScrollToPosition);
                                      if (backgroundView != null) {
                                        RecyclerView.ViewHolder holder =
                                            childRecyclerView.getChildViewHolder(backgroundView);
                                        if (holder != null) {
                                          if (holder instanceof BaseViewHolder) {
                                            BaseViewHolder baseViewHolder1 = (BaseViewHolder) holder;
                                            TextView commentReply =
                                                baseViewHolder1.findView(R.id.reply_button);
                                            commentReply.performClick();
                                          }
                                        }
                                      }
                                    }
                                  }
                                }
                              }
                            }
                          }
                          // Cleared once the target has been handled so later refreshes load
                          // without scrolling or clicking again.
                          mCommentId = -1;
                        }
                      });
                } else {
                  // With no target, uploads still pending in the repository are re-added as
                  // processing placeholders, just as if each had just started.
                  List<RequestPostComment> requestPostCommentList =
                      RequestCommentRepository.getInstance().postList();
                  for (RequestPostComment requestPostComment : requestPostCommentList) {
                    onCommentPrepare(requestPostComment);
                  }
                }
              }

              // On failure the base class and onError report it and the refresh spinner ends as
              // failed; the current list stays unchanged.
              @Override
              protected void error(TeamCircleGeneralThrowable throwable) {
                super.error(throwable);
                onError(throwable);
                mSwipeRefreshLayout.finishRefresh(false);
              }
            });
  }

  /**
   * Fetches a page of replies to commentData after minCommentId and adds them to that comment's
   * reply adapter, counting them in currentSize.
   */
  private void postSecondComments(
      int position, CommentData commentData, int minCommentId) {

    ApiHelperImpl.getInstance()
        .postComments(
            mPostId,
            commentData.commentId,
            minCommentId,
            new DataConversionApiCallback<MasterCommentBean>(CommentPostActivity.this) {
              @Override
              protected void success(MasterCommentBean data) {
                // The returned owner flag is read but its value is not kept; ownership checks use
                // mPost instead.
                data.isPostMaster();

                List<CommentBean> commentBeans = data.getComments();
                List<CommentData> commentDataSubList = new ArrayList<>();
                for (CommentBean childCommentBean : commentBeans) {
                  CommentData childCommentData = ConversionFormatFactory.generateComment(childCommentBean);
                  childCommentData.isReply = true;
                  judgeReply(childCommentData);
                  commentDataSubList.add(childCommentData);
                }

                List<CommentData> commentDataList = commentData.commentAdapter.getData();
                int count = commentDataList.size();
                // currentSize becomes loaded + new, for example 3 + 5 = 8.
                commentData.currentSize = count + commentDataSubList.size();
                // A cursor of 0 is the first page, so the reply list is replaced; any other cursor
                // appends the new page after the loaded replies.
                if (minCommentId == 0) {
                  commentData.commentAdapter.setList(commentDataSubList);
                } else {
                  commentData.commentAdapter.addData(commentDataSubList);
                }

                // Refreshes the top-level list so the parent row's "more" bar and counts redraw.
                secondRefresh();
              }

              @Override
              protected void error(TeamCircleGeneralThrowable throwable) {
                super.error(throwable);
                onError(throwable);
              }
            });
  }

  /**
   * Ends whichever gesture is running: true finishes the pull-to-refresh, false finishes load
   * more, each with the given success flag.
   */
  private void updateRefresh(boolean isRefresh, boolean isSuccess) {
    if (isRefresh) {
      mSwipeRefreshLayout.finishRefresh(isSuccess);
    } else {
      mSwipeRefreshLayout.finishLoadMore(isSuccess);
    }
  }

  /**
   * Opens the web activity with the given id or url; the title is not passed on.
   */
  private void playYoutube(final String id, String title) {
    AgentWebActivity.newInstance(this, id);
  }

  /**
   * Highlights the target row in its own adapter (top-level when childPosition is -1, otherwise
   * the parent's reply adapter) and opens the menu. The positions are captured now and used by the
   * delete and hide callbacks later.
   */
  private void showMenu(int parentPosition, int childPosition, CommentData commentData) {
    commentData.isSelected = true;
    if (childPosition == -1) {
      commentAdapter.notifyItemChanged(parentPosition);
    } else {
      CommentData parentData = commentAdapter.getItem(parentPosition);
      parentData.commentAdapter.notifyItemChanged(childPosition);
    }

    CommentMenuDialog commentMenuDialog = new CommentMenuDialog(this);
    // The menu is built from the comment's hidden state and whether the current user owns the
    // post.
    commentMenuDialog.setCommentInfo(commentData.isHidden, mPost.isPostMaster());
    commentMenuDialog.setOnCommentMenuListener(
        new CommentMenuDialog.OnCommentMenuListener() {
          @Override
          public void onDelete() {
            // Deleting a top-level comment that has loaded replies shows the first warning; a
            // top-level comment without replies, or any reply, shows the second.
            if (childPosition == -1) {
              if (commentData.commentAdapter.getData().size() > 0) {
                deleteCommentDialog(
                    parentPosition,
                    childPosition,
                    commentData,
                    getString(R.string.comment_delete_tip_1));
              } else {
                deleteCommentDialog(
                    parentPosition,
                    childPosition,
                    commentData,
                    getString(R.string.comment_delete_tip_2));
              }

            } else {
              deleteCommentDialog(
                  parentPosition,
                  childPosition,
                  commentData,
                  getString(R.string.comment_delete_tip_2));
            }
          }

          @Override
          public void onHide() {
            // Hiding asks for confirmation first, with the first warning when a top-level comment
            // has loaded replies; unhiding calls the server straight away.
            if (childPosition == -1) {
              if (!commentData.isHidden && commentData.commentAdapter.getData().size() > 0) {
                hintCommentDialog(
                    getString(R.string.comment_hide_tip_1),
                    parentPosition,
                    childPosition,
                    commentData);
              } else if (!commentData.isHidden) {
                hintCommentDialog(
                    getString(R.string.comment_hide_tip_2),
                    parentPosition,
                    childPosition,
                    commentData);
              } else {
                hideComment(parentPosition, childPosition, commentData);
              }

            } else {
              if (!commentData.isHidden) {
                hintCommentDialog(
                    getString(R.string.comment_hide_tip_2),
                    parentPosition,
                    childPosition,
                    commentData);
              } else {
                hideComment(parentPosition, childPosition, commentData);
              }
            }
          }

          // Clears the highlight when the menu closes for any reason, redrawing the parent row
          // and, for a reply, the reply row too.
          @Override
          public void onDismiss() {

            commentData.isSelected = false;
            commentAdapter.notifyItemChanged(parentPosition);
            if (childPosition != -1) {
              CommentData parentData = commentAdapter.getItem(parentPosition);
              parentData.commentAdapter.notifyItemChanged(childPosition);
            }
          }
        });
    // Shown through XPopup, whose dismiss triggers onDismiss above.
    new XPopup.Builder(this).asCustom(commentMenuDialog).show();
  }

  /**
   * Confirmation box: the positive button deletes, the negative or a tap outside just dismisses.
   */
  private void deleteCommentDialog(
      int parentPosition, int childPosition, CommentData commentData, String message) {

    new AlertDialog.Builder(this)
        .setMessage(message)
        .setPositiveButton(
            R.string.YES_,
            new DialogInterface.OnClickListener() {
              public void onClick(DialogInterface dialog, int whichButton) {
                deleteComment(parentPosition, childPosition, commentData);
                dialog.dismiss();
              }
            })
        .setNegativeButton(
            R.string.CANCEL_,
            new DialogInterface.OnClickListener() {
              public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
              }
            })
        .setCancelable(true)
        .create()
        .show();
  }

  /**
   * Deletes on the server, then removes the row at the positions captured when the menu opened.
   * For a reply, the parent's counts drop by one each, for example 8 loaded of 10 becomes 7 of 9.
   */
  private void deleteComment(int parentPosition, int childPosition, CommentData commentData) {

    ApiHelperImpl.getInstance()
        .postCommentsDelete(
            commentData.commentId,
            new DataConversionApiCallback<Object>(CommentPostActivity.this) {
              @Override
              protected void success(Object data) {
                if (childPosition == -1) {
                  commentAdapter.removeAt(parentPosition);
                } else {
                  CommentData parentData = commentAdapter.getData().get(parentPosition);
                  parentData.commentAdapter.removeAt(childPosition);
                  parentData.currentSize--;
                  parentData.subCommentNum--;
                  parentData.commentAdapter.notifyDataSetChanged();
                }
                secondRefresh();
              }
            });
  }

  /**
   * Confirmation box for hiding; the positive button calls hideComment, the negative or a tap
   * outside just dismisses.
   */
  private void hintCommentDialog(
      String message, int parentPosition, int childPosition, CommentData commentData) {

    new AlertDialog.Builder(this)
        .setMessage(message)
        .setPositiveButton(
            R.string.YES_,
            new DialogInterface.OnClickListener() {
              public void onClick(DialogInterface dialog, int whichButton) {
                hideComment(parentPosition, childPosition, commentData);
                dialog.dismiss();
              }
            })
        .setNegativeButton(
            R.string.CANCEL_,
            new DialogInterface.OnClickListener() {
              public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
              }
            })
        .setCancelable(true)
        .create()
        .show();
  }

  /**
   * Toggles the hidden state on the server. On success the comment's flag flips, and for a
   * top-level comment every loaded reply is given the same new state; hiding a reply changes only
   * that reply.
   */
  private void hideComment(int parentPosition, int childPosition, CommentData commentData) {

    ApiHelperImpl.getInstance()
        .postCommentsHide(
            commentData.commentId,
            new DataConversionApiCallback<Object>(CommentPostActivity.this) {
              @Override
              protected void success(Object data) {
                // The flag is flipped only after the server confirms, so a failed request leaves
                // the row as it was.
                commentData.isHidden = !commentData.isHidden;
                CommentData parentData;
                if (childPosition == -1) {
                  parentData = commentAdapter.getItem(parentPosition);
                  List<CommentData> subCommentData = parentData.commentAdapter.getData();
                  for (CommentData commentData1 : subCommentData) {
                    commentData1.isHidden = commentData.isHidden;
                  }
                } else {
                  parentData = commentAdapter.getData().get(parentPosition);
                }
                parentData.commentAdapter.notifyDataSetChanged();
                secondRefresh();
              }
            });
  }

  private void startEditing(String replyName) {

    mCommentEditText.requestFocus();
    mCommentEditText.getText().clear();
    if (!TextUtils.isEmpty(replyName)) {
      mCommentEditText.append("@" + replyName + " ");
    }
    InputMethodManager imm =
        (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    imm.showSoftInput(mCommentEditText, InputMethodManager.SHOW_IMPLICIT);
  }

  /**
   * Clears reply highlights. position is a reply index in selectedParent's reply list; -1 clears
   * every loaded reply of that parent. selectedParent is reset in every case, and hide also hides
   * the reply indicator and keyboard.
   */
  private void doneEditing(int position, boolean hide) {
    if (selectedParent != -1) {
      CommentData parentData = commentAdapter.getItem(selectedParent);
      parentData.isSelected = false;
      if (position != -1) {
        CommentData childData = parentData.commentAdapter.getItem(position);
        childData.isSelected = false;
      } else {
        List<CommentData> commentDataList = parentData.commentAdapter.getData();
        if (commentDataList.size() > 0) {
          for (CommentData childData : commentDataList) {
            childData.isSelected = false;
          }
        }
      }
      commentAdapter.notifyDataSetChanged();
    }
    selectedParent = -1;

    commentAdapter.notifyDataSetChanged();
    if (hide) {
      mReplyIndicator.setVisibility(View.GONE);
      KeyboardUtils.hideSoftKeyboard(CommentPostActivity.this, mCommentEditText);
    }
  }

  /**
   * The keyboard is reopened after 500 ms only when shouldShowSoftKeyboard is set; the shared
   * video player resumes either way.
   */
  @Override
  protected void onResume() {
    super.onResume();
    if (shouldShowSoftKeyboard) {
      mMainHandler.postDelayed(
          new Runnable() {
            @Override
            public void run() {
              KeyboardUtils.showSoftKeyboardFocus(
                  CommentPostActivity.this, mCommentEditText);
            }
          },
          500);
    }
    GSYVideoManager.onResume();
  }

  /**
   * Leaving the page hides the keyboard, clears the reopen flag and pauses the shared video
   * player.
   */
  @Override
  protected void onPause() {
    super.onPause();
    shouldShowSoftKeyboard = false;

    KeyboardUtils.hideSoftKeyboard(CommentPostActivity.this, mCommentEditText);
    GSYVideoManager.onPause();
  }

  /**
   * Undoes the EventBus, repository callback and stripe registrations made in onCreate, removes
   * the layout listener and releases all player videos.
   */
  @Override
  protected void onDestroy() {
    EventBus.getDefault().unregister(this);
    RequestCommentRepository.getInstance().unRegisterSendCommentCallBack(this);
    AnimatedStripeHelper.getInstance().removeAnimatedStripe(mAnimationView);

    super.onDestroy();
    getWindow()
        .getDecorView()
        .getViewTreeObserver()
        .removeOnGlobalLayoutListener(mGlobalLayoutListener);
    GSYVideoManager.releaseAllVideos();
  }

  /**
   * Request code 19 carries a chosen GIF; 12 carries a picker result whose type extra defaults to
   * 3. Type 3 reads a photo list and type 4 a video; missing data or a null extra changes nothing.
   */
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (requestCode == 19 && resultCode == RESULT_OK && data != null) {
      // Process the GIF you choose
      GifData gifData = data.getParcelableExtra("gif_data");
      mAddCommentView.setData(gifData);
    } else if (requestCode == 12 && resultCode == RESULT_OK && data != null) {
      int type = data.getIntExtra("PHOTO_PICKER_TYPE", 3);

      if (type == 3) {
        ArrayList photoResultList =
            data.getParcelableArrayListExtra("PHOTO_PICKER_TYPE_PHOTO");
        if (photoResultList != null) {
          mAddCommentView.setData(photoResultList);
        }
      } else if (type == 4) {

        VideoData videoData =
            data.getParcelableExtra("PHOTO_PICKER_TYPE_VIDEO");
        if (videoData != null) {
          mAddCommentView.setData(videoData);
        }
      }
    }
  }

  /**
   * Back finishes the page. Close also opens the feed activity's class when AppManager holds one.
   * View post opens PostActivity. Send is refused with a toast for a banned account.
   */
  @Override
  public void onClick(View v) {
    if (v.getId() == R.id.back) {
      finish();
    } else if (v.getId() == R.id.close) {
      if (AppManager.feedActivity != null) {
        Intent intent = new Intent(CommentPostActivity.this, AppManager.feedActivity.getClass());
        startActivity(intent);
      }
      finish();
    } else if (v.getId() == R.id.tvViewPost) {

      PostActivity.start(CommentPostActivity.this, mPostId, isPhotoPost);
    } else if (v.getId() == R.id.comment_post_button) {
      // A null or empty merge status skips the ban check; only the exact "BAN_ALL_ACTIVITIES"
      // value blocks sending.
      if (!AppUtils.isNullOrEmpty(UserRepository.getInstance().getMe().getMergeStatus())) {
        if (UserRepository.getInstance()
            .getMe()
            .getMergeStatus()
            .equals("BAN_ALL_ACTIVITIES")) {
          showToast(getResources().getString(R.string.ban_all_activities));
          return;
        }
      }
      // Ends the reply session and hides the keyboard before the input view sends, so the
      // highlight and indicator are cleared as the post starts.
      doneEditing(-1, true);
      mAddCommentView.post();
    }
  }

  public void showReportAction() {
  }

  private void showDeleteAction() {
    DeleteActionDialog deleteActionDialog = new DeleteActionDialog(this);
    new XPopup.Builder(this).asCustom(deleteActionDialog).show();

    deleteActionDialog.setOnDeleteActionListener(
        new DeleteActionDialog.OnDeleteActionListener() {
          @Override
          public void onReport() {
            AlertDialog alertDialog = new AlertDialog.Builder(CommentPostActivity.this).create();
            alertDialog.setCancelable(true);
            alertDialog.setMessage(getString(R.string.delete_post));
            alertDialog.setButton(
                AlertDialog.BUTTON_POSITIVE,
                getString(R.string.delete),
                new DialogInterface.OnClickListener() {
                  public void onClick(DialogInterface dialog, int which) {
                    ApiHelperImpl.getInstance()
                        .postDelete(
                            mPostId,
                            new DataConversionApiCallback<Object>(CommentPostActivity.this) {
                              @Override
                              protected void success(Object data) {
                                // Posted once the server has deleted the post. Subscribers,
                                // including this screen, close the post's pages.
                                EventBus.getDefault().post(new PostDeleteEvent(mPostId));
                              }
                            });
                  }
                });
            alertDialog.show();
          }
        });
  }

  /**
   * Delivered on the main thread; sticky = true also hands this subscriber the latest event sent
   * with postSticky as soon as it registers.
   */
  @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
  public void onMessageEvent(PostDeleteEvent event) {
    finish();
  }

  @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
  public void onMessageEvent(ReportDeleteEvent event) {
    finish();
  }

  /**
   * Applies a like change from any page for this post. Parent id 0 means a top-level comment found
   * by id; otherwise the parent is found by id and the reply inside its list by id. Unknown ids or
   * other posts are ignored.
   */
  @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
  public void onMessageEvent(LikeCommentStatusEvent event) {
    int postId = event.getPostId();
    if (this.mPostId != postId) {
      return;
    }
    int currentCommentId = event.getCurrentCommentId();
    int parentCommentId = event.getParentCommentId();
    if (parentCommentId == 0) {
      int parentPosition = findParentCommentDataPosition(currentCommentId);
      if (parentPosition == -1) {
        return;
      }
      CommentData parentCommentData = commentAdapter.getItem(parentPosition);
      if (parentCommentData == null) {
        return;
      }
      parentCommentData.likeNumber = event.getLikeNumber();
      parentCommentData.isLiked = event.isLike();
      secondRefresh();
    } else {
      int parentPosition = findParentCommentDataPosition(parentCommentId);
      if (parentPosition == -1) {
        return;
      }
      CommentData parentCommentData = commentAdapter.getItem(parentPosition);
      int childPosition =
          findChildCommentDataPosition(currentCommentId, parentCommentData.commentAdapter.getData());
      if (childPosition == -1) {
        return;
      }
      CommentData commentData = parentCommentData.commentAdapter.getItem(childPosition);
      if (commentData == null) {
        return;
      }
      commentData.likeNumber = event.getLikeNumber();
      commentData.isLiked = event.isLike();
      parentCommentData.commentAdapter.notifyDataSetChanged();
    }
  }

  /**
   * Redraws every top-level row; reply lists redraw only where their own adapter is notified.
   */
  private void secondRefresh() {
    commentAdapter.notifyDataSetChanged();
  }

  /**
   * A send finished. commentId 0 means a new top-level comment; otherwise it is a reply, and a
   * parentCommentId above 0 takes over as the row to search, e.g. commentId 55 with parent 12
   * looks up comment 12. The placeholder with the same uuid is swapped for the server's data at
   * the top.
   */
  @Override
  public void onCommentSuccess(RequestPostComment requestPostComment) {
    if (commentAdapter == null) {
      return;
    }

    if (requestPostComment.getPostId() != mPostId) {
      return;
    }
    int commentId = requestPostComment.getCommentId();
    String currentUuid = requestPostComment.getUuid();
    CommentData commentData = new CommentData(requestPostComment.getCommentData());
    int parentCommentId = requestPostComment.getParentCommentId();
    if (commentId == 0) {
      List<CommentData> commentDatas = commentAdapter.getData();
      int position = findCommentDataPosition(currentUuid, commentDatas);
      if (position != -1) {
        commentDatas.remove(position);
      }

      judgeReply(commentData);
      commentDatas.add(0, commentData);
      secondRefresh();
    } else {
      int temCmId = commentId;
      if (parentCommentId > 0) {
        temCmId = parentCommentId;
      }

      int parentPosition = findParentCommentDataPosition(temCmId);
      if (parentPosition == -1) {
        return;
      }
      CommentData parentCommentData = commentAdapter.getItem(parentPosition);
      List<CommentData> commentDatas = parentCommentData.commentAdapter.getData();
      int position = findChildCommentDataPosition(currentUuid, commentDatas);
      if (position != -1) {
        commentDatas.remove(position);
      }
      commentData.isReply = true;
      judgeReply(commentData);
      commentDatas.add(0, commentData);
      parentCommentData.commentAdapter.notifyDataSetChanged();
      // Counts grow only on success, since onCommentPrepare adds the placeholder without touching
      // them.
      parentCommentData.currentSize++;
      parentCommentData.subCommentNum++;
      secondRefresh();
    }
  }

  /**
   * A send started: the new row is marked processing, tagged with the request's uuid and put first
   * in the top-level list or in the parent's reply list. A reply whose parent is not listed is
   * skipped.
   */
  @Override
  public void onCommentPrepare(RequestPostComment requestPostComment) {
    if (commentAdapter == null) {
      return;
    }

    if (requestPostComment.getPostId() != mPostId) {
      return;
    }
    int commentId = requestPostComment.getCommentId();
    String currentUuid = requestPostComment.getUuid();
    CommentData commentData = new CommentData(requestPostComment.getCommentData());
    int parentCommentId = requestPostComment.getParentCommentId();
    if (commentId == 0) {
      judgeReply(commentData);
      commentData.isProcessing = true;
      commentData.uuid = currentUuid;
      // Inserted straight into the adapter's data list, so secondRefresh is what makes the row
      // appear.
      commentAdapter.getData().add(0, commentData);
      secondRefresh();
    } else {

      int temCmId = commentId;
      if (parentCommentId > 0) {
        temCmId = parentCommentId;
      }

      int parentPosition = findParentCommentDataPosition(temCmId);
      if (parentPosition == -1) {
        return;
      }
      CommentData parentCommentData = commentAdapter.getItem(parentPosition);
      List<CommentData> commentDatas = parentCommentData.commentAdapter.getData();
      commentData.isReply = true;
      judgeReply(commentData);
      commentData.isProcessing = true;
      commentData.uuid = currentUuid;
      commentDatas.add(0, commentData);
      parentCommentData.commentAdapter.notifyDataSetChanged();
      secondRefresh();
    }
  }

  /**
   * A send failed: the base class reports the error and the placeholder with the matching uuid is
   * removed. Reply counts stay as they are because the prepare step never raised them.
   */
  @Override
  public void onCommentError(RequestPostComment requestPostComment) {
    if (commentAdapter == null) {
      return;
    }
    if (requestPostComment.getPostId() != mPostId) {
      return;
    }
    int commentId = requestPostComment.getCommentId();
    String currentUuid = requestPostComment.getUuid();
    int parentCommentId = requestPostComment.getParentCommentId();
    CommentPostActivity.super.onError(requestPostComment.getThrowable());
    if (commentId == 0) {
      List<CommentData> commentDatas = commentAdapter.getData();
      int position = findCommentDataPosition(currentUuid, commentDatas);
      if (position != -1) {
        commentDatas.remove(position);
      }
      secondRefresh();
    } else {

      int temCmId = commentId;
      if (parentCommentId > 0) {
        temCmId = parentCommentId;
      }

      int parentPosition = findParentCommentDataPosition(temCmId);
      if (parentPosition == -1) {
        return;
      }
      CommentData parentCommentData = commentAdapter.getItem(parentPosition);
      List<CommentData> commentDatas = parentCommentData.commentAdapter.getData();
      int position = findChildCommentDataPosition(currentUuid, commentDatas);
      if (position != -1) {
        commentDatas.remove(position);
      }
      parentCommentData.commentAdapter.notifyDataSetChanged();
      secondRefresh();
    }
  }

  /**
   * Linear search by uuid, first match wins, -1 when absent. TextUtils.equals treats two nulls as
   * equal, so a null uuid matches the first row that has no uuid.
   */
  private int findCommentDataPosition(String currentUuid, List<CommentData> commentDataList) {
    for (int i = 0; i < commentDataList.size(); i++) {
      if (TextUtils.equals(commentDataList.get(i).uuid, currentUuid)) {
        return i;
      }
    }
    return -1;
  }

  /**
   * Linear search over top-level comments by server id, first match wins; returns -1 when absent,
   * which every caller checks before using the position.
   */
  private int findParentCommentDataPosition(int commentId) {
    List<CommentData> commentDataList = commentAdapter.getData();
    for (int i = 0; i < commentDataList.size(); i++) {
      if (commentDataList.get(i).commentId == commentId) {
        return i;
      }
    }
    return -1;
  }

  /**
   * Same uuid search as findCommentDataPosition, applied to a reply list.
   */
  private int findChildCommentDataPosition(String currentUuid, List<CommentData> commentDataList) {
    for (int i = 0; i < commentDataList.size(); i++) {
      if (TextUtils.equals(commentDataList.get(i).uuid, currentUuid)) {
        return i;
      }
    }
    return -1;
  }

  /**
   * Searches a reply list by server id rather than uuid; used for like events, which only carry
   * comment ids.
   */
  private int findChildCommentDataPosition(int childCommentId, List<CommentData> commentDataList) {
    for (int i = 0; i < commentDataList.size(); i++) {
      if (commentDataList.get(i).commentId == childCommentId) {
        return i;
      }
    }
    return -1;
  }

  /**
   * Sets leftMargin to true on every comment passed in, top-level and reply alike.
   */
  private void judgeReply(CommentData commentData) {
    commentData.leftMargin = true;
  }
}
