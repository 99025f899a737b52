/*
 * Collects the ten child views of the view_feed_component layout into one object. The root is a
 * FrameLayout holding a comment input, a refresh layout, a feed list, search results, an error
 * view and two tip labels. A caller inflates it detached, optionally adding it to a parent, or
 * binds an existing tree, and both paths reach bind, which looks up each ID in a fixed order. The
 * first ID not found stops the lookups and is reported by name in a NullPointerException, so a
 * partial binding is never returned.
 */
package com.melmefen.xkchrome.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.melmefen.xkchrome.sdk.R;
import com.melmefen.xkchrome.sdk.view.AddCommentView;
import com.melmefen.xkchrome.sdk.view.AnimatedStripe;
import com.melmefen.xkchrome.sdk.view.NetworkErrorView;
import com.melmefen.xkchrome.sdk.view.SearchResultRecyclerView;
import com.melmefen.xkchrome.sdk.view.TextViewRegular;
import com.melmefen.xkchrome.sdk.view.refresh.kernel.SmartRefreshLayout;

public final class ViewFeedComponentBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AddCommentView addCommentView;

  @NonNull
  public final AnimatedStripe animation;

  /**
   * Typed as plain View, so bind accepts any view class under its ID.
   */
  @NonNull
  public final View clickToQuitEdit;

  @NonNull
  public final LinearLayout commentLayout;

  @NonNull
  public final NetworkErrorView networkError;

  /**
   * A plain RecyclerView, separate from searchResult, which is looked up under its own ID and
   * typed as SearchResultRecyclerView.
   */
  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final SmartRefreshLayout refreshLayout;

  @NonNull
  public final SearchResultRecyclerView searchResult;

  @NonNull
  public final TextViewRegular tvShareJsonDownloadTips;

  @NonNull
  public final TextViewRegular tvToastTips;

  private ViewFeedComponentBinding(@NonNull FrameLayout rootView,
      @NonNull AddCommentView addCommentView, @NonNull AnimatedStripe animation,
      @NonNull View clickToQuitEdit, @NonNull LinearLayout commentLayout,
      @NonNull NetworkErrorView networkError, @NonNull RecyclerView recyclerView,
      @NonNull SmartRefreshLayout refreshLayout, @NonNull SearchResultRecyclerView searchResult,
      @NonNull TextViewRegular tvShareJsonDownloadTips, @NonNull TextViewRegular tvToastTips) {
    this.rootView = rootView;
    this.addCommentView = addCommentView;
    this.animation = animation;
    this.clickToQuitEdit = clickToQuitEdit;
    this.commentLayout = commentLayout;
    this.networkError = networkError;
    this.recyclerView = recyclerView;
    this.refreshLayout = refreshLayout;
    this.searchResult = searchResult;
    this.tvShareJsonDownloadTips = tvShareJsonDownloadTips;
    this.tvToastTips = tvToastTips;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Delegates with a null parent and no attaching.
   */
  @NonNull
  public static ViewFeedComponentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewFeedComponentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates detached. Attaching is done separately so root stays the layout's
    // FrameLayout and not the parent.
    View root = inflater.inflate(R.layout.view_feed_component, parent, false);
    // Requires a non-null parent when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewFeedComponentBinding bind(@NonNull View rootView) {
    int id;
    // The IDs are checked in alphabetical order. For example, if both recycler_view and
    // search_result are absent, the message names recycler_view, because it is checked first.
    missingId: {
      id = R.id.add_comment_view;
      // Each cast throws ClassCastException if the ID exists but names a view of another class.
      // That case is separate from the missing-ID case handled by the break.
      AddCommentView addCommentView = (AddCommentView) rootView.findViewById(id);
      if (addCommentView == null) {
        break missingId;
      }

      id = R.id.animation;
      AnimatedStripe animation = (AnimatedStripe) rootView.findViewById(id);
      if (animation == null) {
        break missingId;
      }

      id = R.id.click_to_quit_edit;
      View clickToQuitEdit = rootView.findViewById(id);
      if (clickToQuitEdit == null) {
        break missingId;
      }

      id = R.id.comment_layout;
      LinearLayout commentLayout = (LinearLayout) rootView.findViewById(id);
      if (commentLayout == null) {
        break missingId;
      }

      id = R.id.network_error;
      NetworkErrorView networkError = (NetworkErrorView) rootView.findViewById(id);
      if (networkError == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = (RecyclerView) rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.refresh_layout;
      SmartRefreshLayout refreshLayout = (SmartRefreshLayout) rootView.findViewById(id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.search_result;
      SearchResultRecyclerView searchResult = (SearchResultRecyclerView) rootView.findViewById(id);
      if (searchResult == null) {
        break missingId;
      }

      id = R.id.tvShareJsonDownloadTips;
      TextViewRegular tvShareJsonDownloadTips = (TextViewRegular) rootView.findViewById(id);
      if (tvShareJsonDownloadTips == null) {
        break missingId;
      }

      id = R.id.tvToastTips;
      TextViewRegular tvToastTips = (TextViewRegular) rootView.findViewById(id);
      if (tvToastTips == null) {
        break missingId;
      }

      // The root must be a FrameLayout. Otherwise this cast fails after all ten lookups have
      // succeeded.
      return new ViewFeedComponentBinding((FrameLayout) rootView, addCommentView, animation,
          clickToQuitEdit, commentLayout, networkError, recyclerView, refreshLayout, searchResult,
          tvShareJsonDownloadTips, tvToastTips);
    }
    // Reached only by a break, with id holding the ID whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
