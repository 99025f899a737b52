/*
 * Gives typed access to the bottom_sheet_block layout: the block_user and cancel TextViewRegular
 * views and a plain View named block_view. inflate builds the tree and forwards it to bind, which
 * resolves the three views in that order and fails on the first one absent.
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
import com.melmefen.xkchrome.sdk.view.TextViewRegular;

public final class BottomSheetBlockBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextViewRegular blockUser;

  @NonNull
  public final View blockView;

  @NonNull
  public final TextViewRegular cancel;

  /**
   * blockUser and cancel share a type, so the argument order must match the call in bind or the
   * two fields would be swapped silently.
   */
  private BottomSheetBlockBinding(@NonNull LinearLayout rootView,
      @NonNull TextViewRegular blockUser, @NonNull View blockView, @NonNull TextViewRegular cancel) {
    this.rootView = rootView;
    this.blockUser = blockUser;
    this.blockView = blockView;
    this.cancel = cancel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomSheetBlockBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomSheetBlockBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The returned root is this layout's own; the parent must be non-null when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.bottom_sheet_block, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomSheetBlockBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.block_user;
      TextViewRegular blockUser = rootView.findViewById(id);
      if (blockUser == null) {
        break missingId;
      }

      id = R.id.block_view;
      View blockView = rootView.findViewById(id);
      if (blockView == null) {
        break missingId;
      }

      // R.id.cancel is shared with other bottom sheet bindings, but the search is limited to this
      // root's subtree.
      id = R.id.cancel;
      TextViewRegular cancel = rootView.findViewById(id);
      if (cancel == null) {
        break missingId;
      }

      return new BottomSheetBlockBinding((LinearLayout) rootView, blockUser, blockView, cancel);
    }
    // The message names the view whose lookup broke out of the block above.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
