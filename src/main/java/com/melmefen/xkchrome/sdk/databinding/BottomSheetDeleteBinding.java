/*
 * Gives typed access to the cancel and delete_post TextViewRegular views of the
 * bottom_sheet_delete layout. inflate builds the tree and passes its root to bind, which requires
 * both views and a LinearLayout root.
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

public final class BottomSheetDeleteBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextViewRegular cancel;

  @NonNull
  public final TextViewRegular deletePost;

  /**
   * cancel and deletePost share a type, so swapping them in the call from bind would compile but
   * bind each field to the other view.
   */
  private BottomSheetDeleteBinding(@NonNull LinearLayout rootView,
      @NonNull TextViewRegular cancel, @NonNull TextViewRegular deletePost) {
    this.rootView = rootView;
    this.cancel = cancel;
    this.deletePost = deletePost;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomSheetDeleteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomSheetDeleteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to addView below, so a non-null parent is required when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.bottom_sheet_delete, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomSheetDeleteBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The cancel ID is shared with other bottom sheets; the lookup sees only views under this
      // root.
      id = R.id.cancel;
      TextViewRegular cancel = rootView.findViewById(id);
      if (cancel == null) {
        break missingId;
      }

      id = R.id.delete_post;
      TextViewRegular deletePost = rootView.findViewById(id);
      if (deletePost == null) {
        break missingId;
      }

      return new BottomSheetDeleteBinding((LinearLayout) rootView, cancel, deletePost);
    }
    // If cancel is missing, delete_post is never searched and the message names cancel.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
