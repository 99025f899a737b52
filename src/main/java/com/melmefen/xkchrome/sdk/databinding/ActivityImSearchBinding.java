/*
 * Binds the activity_im_search layout. The inflate methods create the tree and pass the
 * LinearLayout root to bind. bind finds four children in order: an EaseRecyclerView, a SearchView
 * and two TextViewRegular views. It stores them in final public fields, or throws on the first one
 * it cannot find. Callers display getRoot and drive the search screen through these fields.
 */
package com.melmefen.xkchrome.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.melmefen.xkchrome.sdk.R;
import com.melmefen.xkchrome.sdk.im.widget.EaseRecyclerView;
import com.melmefen.xkchrome.sdk.view.SearchView;
import com.melmefen.xkchrome.sdk.view.TextViewRegular;

public final class ActivityImSearchBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as EaseRecyclerView, so the view with ID rv_list must be that class or a subclass;
   * otherwise the assignment in bind fails with a ClassCastException.
   */
  @NonNull
  public final EaseRecyclerView rvList;

  @NonNull
  public final SearchView searchView;

  @NonNull
  public final TextViewRegular tvCancel;

  @NonNull
  public final TextViewRegular tvNoData;

  private ActivityImSearchBinding(@NonNull LinearLayout rootView,
      @NonNull EaseRecyclerView rvList, @NonNull SearchView searchView,
      @NonNull TextViewRegular tvCancel, @NonNull TextViewRegular tvNoData) {
    this.rootView = rootView;
    this.rvList = rvList;
    this.searchView = searchView;
    this.tvCancel = tvCancel;
    this.tvNoData = tvNoData;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityImSearchBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no container, so the root carries no layout parameters from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityImSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here. When attachToParent is set, addView attaches the root
    // instead, so parent may be null only if attachToParent is false.
    View root = inflater.inflate(R.layout.activity_im_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityImSearchBinding bind(@NonNull View rootView) {
    // A failed lookup breaks out of the block and reports the ID that was missing.
    int id;
    missingId: {
      // Lookups run in the constructor's argument order. The first missing ID decides the error
      // message.
      id = R.id.rv_list;
      EaseRecyclerView rvList = rootView.findViewById(id);
      if (rvList == null) {
        break missingId;
      }

      id = R.id.searchView;
      SearchView searchView = rootView.findViewById(id);
      if (searchView == null) {
        break missingId;
      }

      id = R.id.tv_cancel;
      TextViewRegular tvCancel = rootView.findViewById(id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tvNoData;
      TextViewRegular tvNoData = rootView.findViewById(id);
      if (tvNoData == null) {
        break missingId;
      }

      // Casting to LinearLayout assumes the root has that type, which holds for anything inflated
      // by this class.
      return new ActivityImSearchBinding((LinearLayout) rootView, rvList, searchView, tvCancel,
          tvNoData);
    }
    // Turns the failed numeric ID into a name such as package:id/tv_cancel, so the exception says
    // which view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
