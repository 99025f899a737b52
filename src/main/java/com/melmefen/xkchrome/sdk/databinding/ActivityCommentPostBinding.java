/*
 * Wraps the activity_comment_post layout in a typed holder that exposes its root LinearLayout and
 * thirteen child views as final fields, so callers reach the comment list, refresh layout, search
 * results, reply bar and post header without repeated lookups. Both inflate overloads build the
 * view tree and hand its root to bind. bind looks up every child by id in a fixed order and either
 * constructs the binding or throws, naming the first id it could not find. The view references are
 * final and set once by the constructor.
 */
package com.melmefen.xkchrome.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.melmefen.xkchrome.sdk.R;
import com.melmefen.xkchrome.sdk.base.span.SpanTouchFixTextView;
import com.melmefen.xkchrome.sdk.view.AddCommentView;
import com.melmefen.xkchrome.sdk.view.AnimatedStripe;
import com.melmefen.xkchrome.sdk.view.SearchResultRecyclerView;
import com.melmefen.xkchrome.sdk.view.TextViewForAction;
import com.melmefen.xkchrome.sdk.view.TextViewRegular;
import com.melmefen.xkchrome.sdk.view.refresh.kernel.SmartRefreshLayout;

public final class ActivityCommentPostBinding implements ViewBinding {
  /**
   * The inflated top-level view, kept private and returned by getRoot; bind casts the supplied
   * view to LinearLayout, so the layout's root element must be one.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout addCommentReplyLayout;

  @NonNull
  public final TextViewRegular addCommentReplyText;

  @NonNull
  public final AddCommentView addCommentView;

  @NonNull
  public final AnimatedStripe animation;

  @NonNull
  public final FrameLayout close;

  @NonNull
  public final ImageView ivDefaultImageUrl;

  @NonNull
  public final RecyclerView myCommentLayout;

  @NonNull
  public final NestedScrollView nestedScrollView;

  @NonNull
  public final ConstraintLayout postRootView;

  @NonNull
  public final SmartRefreshLayout refreshLayout;

  @NonNull
  public final SearchResultRecyclerView searchResult;

  @NonNull
  public final SpanTouchFixTextView tvDescription;

  @NonNull
  public final TextViewForAction tvViewPost;

  /**
   * Private so that instances come only from bind, which has confirmed every argument is non-null
   * before any field is set.
   */
  private ActivityCommentPostBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout addCommentReplyLayout, @NonNull TextViewRegular addCommentReplyText,
      @NonNull AddCommentView addCommentView, @NonNull AnimatedStripe animation,
      @NonNull FrameLayout close, @NonNull ImageView ivDefaultImageUrl,
      @NonNull RecyclerView myCommentLayout, @NonNull NestedScrollView nestedScrollView,
      @NonNull ConstraintLayout postRootView, @NonNull SmartRefreshLayout refreshLayout,
      @NonNull SearchResultRecyclerView searchResult, @NonNull SpanTouchFixTextView tvDescription,
      @NonNull TextViewForAction tvViewPost) {
    this.rootView = rootView;
    this.addCommentReplyLayout = addCommentReplyLayout;
    this.addCommentReplyText = addCommentReplyText;
    this.addCommentView = addCommentView;
    this.animation = animation;
    this.close = close;
    this.ivDefaultImageUrl = ivDefaultImageUrl;
    this.myCommentLayout = myCommentLayout;
    this.nestedScrollView = nestedScrollView;
    this.postRootView = postRootView;
    this.refreshLayout = refreshLayout;
    this.searchResult = searchResult;
    this.tvDescription = tvDescription;
    this.tvViewPost = tvViewPost;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCommentPostBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCommentPostBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false, so the parent is used only to build layout params
    // and the returned view is the layout's own root, which bind needs; attaching inflation would
    // return the parent instead.
    View root = inflater.inflate(R.layout.activity_comment_post, parent, false);
    // A true attachToParent requires a non-null parent, because addView is called on it directly
    // and a null parent throws NullPointerException here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts a view already inflated from activity_comment_post and resolves its children without
   * inflating again.
   */
  @NonNull
  public static ActivityCommentPostBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // The labeled block lets each failed lookup leave with a single break while id still names the
    // view being searched; success returns from inside, so the code after the block runs only for
    // a missing view.
    missingId: {
      // Lookups run in this fixed order and stop at the first null, so only the earliest missing
      // view is reported: if both add_comment_reply_text and search_result are absent, the message
      // names add_comment_reply_text.
      id = R.id.add_comment_reply_layout;
      FrameLayout addCommentReplyLayout = rootView.findViewById(id);
      if (addCommentReplyLayout == null) {
        break missingId;
      }

      id = R.id.add_comment_reply_text;
      TextViewRegular addCommentReplyText = rootView.findViewById(id);
      if (addCommentReplyText == null) {
        break missingId;
      }

      id = R.id.add_comment_view;
      AddCommentView addCommentView = rootView.findViewById(id);
      if (addCommentView == null) {
        break missingId;
      }

      id = R.id.animation;
      AnimatedStripe animation = rootView.findViewById(id);
      if (animation == null) {
        break missingId;
      }

      id = R.id.close;
      FrameLayout close = rootView.findViewById(id);
      if (close == null) {
        break missingId;
      }

      id = R.id.ivDefaultImageUrl;
      ImageView ivDefaultImageUrl = rootView.findViewById(id);
      if (ivDefaultImageUrl == null) {
        break missingId;
      }

      id = R.id.my_comment_layout;
      RecyclerView myCommentLayout = rootView.findViewById(id);
      if (myCommentLayout == null) {
        break missingId;
      }

      id = R.id.nestedScrollView;
      NestedScrollView nestedScrollView = rootView.findViewById(id);
      if (nestedScrollView == null) {
        break missingId;
      }

      id = R.id.postRootView;
      ConstraintLayout postRootView = rootView.findViewById(id);
      if (postRootView == null) {
        break missingId;
      }

      id = R.id.refresh_layout;
      SmartRefreshLayout refreshLayout = rootView.findViewById(id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.search_result;
      SearchResultRecyclerView searchResult = rootView.findViewById(id);
      if (searchResult == null) {
        break missingId;
      }

      id = R.id.tvDescription;
      SpanTouchFixTextView tvDescription = rootView.findViewById(id);
      if (tvDescription == null) {
        break missingId;
      }

      id = R.id.tvViewPost;
      TextViewForAction tvViewPost = rootView.findViewById(id);
      if (tvViewPost == null) {
        break missingId;
      }

      // All thirteen children were found; if the root is not a LinearLayout, this cast throws
      // ClassCastException rather than the custom message.
      return new ActivityCommentPostBinding((LinearLayout) rootView, addCommentReplyLayout,
          addCommentReplyText, addCommentView, animation, close, ivDefaultImageUrl,
          myCommentLayout, nestedScrollView, postRootView, refreshLayout, searchResult,
          tvDescription, tvViewPost);
    }
    // Converts the numeric id into its package:type/entry resource name so the exception shows a
    // readable id; this lookup runs only on the failure path.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
