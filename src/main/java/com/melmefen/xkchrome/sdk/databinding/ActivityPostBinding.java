/*
 * Binds the activity_post layout, with a LinearLayout root, to twelve final fields, several of
 * them project view types such as AddCommentView, AnimatedStripe, SmartRefreshLayout and
 * SearchResultRecyclerView. Both inflate overloads finish in bind. bind does eleven id lookups
 * plus one field taken straight from the root, and it returns an instance only when all of them
 * are non-null; otherwise it throws naming the first id that was missing. The root view is
 * reachable both through getRoot and through llRootView.
 */
package com.melmefen.xkchrome.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

import com.melmefen.xkchrome.sdk.R;
import com.melmefen.xkchrome.sdk.view.AddCommentView;
import com.melmefen.xkchrome.sdk.view.AnimatedStripe;
import com.melmefen.xkchrome.sdk.view.SearchResultRecyclerView;
import com.melmefen.xkchrome.sdk.view.TextViewBold;
import com.melmefen.xkchrome.sdk.view.TextViewRegular;
import com.melmefen.xkchrome.sdk.view.refresh.kernel.SmartRefreshLayout;

public final class ActivityPostBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout actions;

  @NonNull
  public final FrameLayout addCommentReplyLayout;

  @NonNull
  public final TextViewRegular addCommentReplyText;

  @NonNull
  public final AddCommentView addCommentView;

  @NonNull
  public final AnimatedStripe animation;

  /**
   * The same object that getRoot returns, not a separate child. It is never looked up by id, so it
   * cannot cause the missing-id error.
   */
  @NonNull
  public final LinearLayout llRootView;

  @NonNull
  public final NestedScrollView nestedScrollView;

  @NonNull
  public final SmartRefreshLayout refreshLayout;

  @NonNull
  public final SearchResultRecyclerView searchResult;

  @NonNull
  public final TextViewRegular tvShareJsonDownloadTips;

  @NonNull
  public final TextViewBold tvTitle;

  @NonNull
  public final TextViewRegular tvToastTips;

  private ActivityPostBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout actions,
      @NonNull FrameLayout addCommentReplyLayout, @NonNull TextViewRegular addCommentReplyText,
      @NonNull AddCommentView addCommentView, @NonNull AnimatedStripe animation,
      @NonNull LinearLayout llRootView, @NonNull NestedScrollView nestedScrollView,
      @NonNull SmartRefreshLayout refreshLayout, @NonNull SearchResultRecyclerView searchResult,
      @NonNull TextViewRegular tvShareJsonDownloadTips, @NonNull TextViewBold tvTitle,
      @NonNull TextViewRegular tvToastTips) {
    this.rootView = rootView;
    this.actions = actions;
    this.addCommentReplyLayout = addCommentReplyLayout;
    this.addCommentReplyText = addCommentReplyText;
    this.addCommentView = addCommentView;
    this.animation = animation;
    this.llRootView = llRootView;
    this.nestedScrollView = nestedScrollView;
    this.refreshLayout = refreshLayout;
    this.searchResult = searchResult;
    this.tvShareJsonDownloadTips = tvShareJsonDownloadTips;
    this.tvTitle = tvTitle;
    this.tvToastTips = tvToastTips;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPostBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent and no attach; the caller must add getRoot() to a window or container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPostBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so the call returns the layout root and parent only
    // contributes layout params. The addView below needs parent non-null when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.activity_post, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPostBinding bind(@NonNull View rootView) {
    int id;
    // id is assigned before each lookup, so on any break it names the view that failed. Lookups
    // stop at the first null, in the order written.
    missingId: {
      id = R.id.actions;
      FrameLayout actions = rootView.findViewById(id);
      if (actions == null) {
        break missingId;
      }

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

      // The root is cast in place of a lookup, with no null check or id needed. Because the cast
      // sits between the lookups, a root that is not a LinearLayout throws ClassCastException here
      // once the five earlier views are found, before nestedScrollView and the rest are checked.
      LinearLayout llRootView = (LinearLayout) rootView;

      id = R.id.nestedScrollView;
      NestedScrollView nestedScrollView = rootView.findViewById(id);
      if (nestedScrollView == null) {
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

      // The ids from here on are camel case, tvShareJsonDownloadTips, tvTitle and tvToastTips, and
      // must match the layout exactly.
      id = R.id.tvShareJsonDownloadTips;
      TextViewRegular tvShareJsonDownloadTips = rootView.findViewById(id);
      if (tvShareJsonDownloadTips == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextViewBold tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tvToastTips;
      TextViewRegular tvToastTips = rootView.findViewById(id);
      if (tvToastTips == null) {
        break missingId;
      }

      // rootView is cast a second time for the private root field. It is the same object already
      // stored in llRootView, so the two fields always refer to one view.
      return new ActivityPostBinding((LinearLayout) rootView, actions, addCommentReplyLayout,
          addCommentReplyText, addCommentView, animation, llRootView, nestedScrollView,
          refreshLayout, searchResult, tvShareJsonDownloadTips, tvTitle, tvToastTips);
    }
    // For example, if every view exists except tvToastTips, the eleventh lookup breaks with id
    // equal to R.id.tvToastTips, and its resource name ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
