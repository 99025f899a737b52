/*
 * Binds the fragment_customer layout, a FrameLayout root with nine required children, to final
 * typed fields. Inflating always passes through bind. bind resolves the children one by one in a
 * fixed order and gives up at the first absent id. Once constructed, the binding holds non-null
 * references for its whole lifetime. The view types are several custom widgets plus standard ones;
 * clickToQuitEdit is typed as a plain View, so any view class under that id is accepted.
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
import com.melmefen.xkchrome.sdk.view.NetworkErrorView;
import com.melmefen.xkchrome.sdk.view.SearchResultRecyclerView;
import com.melmefen.xkchrome.sdk.view.TextViewRegular;
import com.melmefen.xkchrome.sdk.view.refresh.kernel.SmartRefreshLayout;

public final class FragmentCustomerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AddCommentView addCommentView;

  @NonNull
  public final View clickToQuitEdit;

  @NonNull
  public final LinearLayout commentLayout;

  @NonNull
  public final NetworkErrorView networkError;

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

  private FragmentCustomerBinding(@NonNull FrameLayout rootView,
      @NonNull AddCommentView addCommentView, @NonNull View clickToQuitEdit,
      @NonNull LinearLayout commentLayout, @NonNull NetworkErrorView networkError,
      @NonNull RecyclerView recyclerView, @NonNull SmartRefreshLayout refreshLayout,
      @NonNull SearchResultRecyclerView searchResult,
      @NonNull TextViewRegular tvShareJsonDownloadTips, @NonNull TextViewRegular tvToastTips) {
    this.rootView = rootView;
    this.addCommentView = addCommentView;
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

  @NonNull
  public static FragmentCustomerBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, leaving the root detached and its layout params unresolved
    // against any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCustomerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only lends layout params here; attaching is done separately by addView, so root
    // is always the layout's own root. attachToParent true with a null parent throws
    // NullPointerException at addView.
    View root = inflater.inflate(R.layout.fragment_customer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCustomerBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so a missing view can be reported by resource name.
    int id;
    missingId: {
      id = R.id.add_comment_view;
      // Assigning the found view to AddCommentView throws ClassCastException if the view under
      // this id has another class; a null result takes the break instead.
      AddCommentView addCommentView = rootView.findViewById(id);
      if (addCommentView == null) {
        break missingId;
      }

      id = R.id.click_to_quit_edit;
      // The lookup succeeds for any class of view, so only a missing click_to_quit_edit leads to
      // the break.
      View clickToQuitEdit = rootView.findViewById(id);
      if (clickToQuitEdit == null) {
        break missingId;
      }

      id = R.id.comment_layout;
      LinearLayout commentLayout = rootView.findViewById(id);
      if (commentLayout == null) {
        break missingId;
      }

      id = R.id.network_error;
      NetworkErrorView networkError = rootView.findViewById(id);
      if (networkError == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.refresh_layout;
      // A failure here is reported as refresh_layout after five earlier lookups have passed;
      // search_result and the two tip views are then not searched.
      SmartRefreshLayout refreshLayout = rootView.findViewById(id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.search_result;
      SearchResultRecyclerView searchResult = rootView.findViewById(id);
      if (searchResult == null) {
        break missingId;
      }

      id = R.id.tvShareJsonDownloadTips;
      TextViewRegular tvShareJsonDownloadTips = rootView.findViewById(id);
      if (tvShareJsonDownloadTips == null) {
        break missingId;
      }

      id = R.id.tvToastTips;
      TextViewRegular tvToastTips = rootView.findViewById(id);
      if (tvToastTips == null) {
        break missingId;
      }

      // A root that is not a FrameLayout throws ClassCastException at this cast, even with all
      // nine children found.
      return new FragmentCustomerBinding((FrameLayout) rootView, addCommentView, clickToQuitEdit,
          commentLayout, networkError, recyclerView, refreshLayout, searchResult,
          tvShareJsonDownloadTips, tvToastTips);
    }
    // Reached only from a break, so id is the value of the lookup that failed; e.g. a tree missing
    // only tvToastTips reaches here after eight successful lookups and names tvToastTips.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
