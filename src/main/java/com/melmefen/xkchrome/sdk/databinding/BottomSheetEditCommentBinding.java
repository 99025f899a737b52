/*
 * Holds typed references to the views of the bottom_sheet_edit_comment layout: a FrameLayout root
 * with three TextViewRegular children for cancel, delete and hide. Callers either call inflate,
 * which builds the view tree from the layout and hands it to bind, or call bind directly on a view
 * tree they already have. bind looks up each child by ID and either returns a fully filled
 * instance or throws, so every public field of a returned object is non-null.
 */
package com.melmefen.xkchrome.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.melmefen.xkchrome.sdk.R;
import com.melmefen.xkchrome.sdk.view.TextViewRegular;

public final class BottomSheetEditCommentBinding implements ViewBinding {
  @NonNull
  private final FrameLayout root;

  @NonNull
  public final TextViewRegular cancel;

  @NonNull
  public final TextViewRegular deleteComment;

  @NonNull
  public final TextViewRegular hideComment;

  /**
   * This is the same object as root, because bind passes the one cast FrameLayout into both
   * constructor slots, so getRoot and this field are interchangeable.
   */
  @NonNull
  public final FrameLayout rootView;

  private BottomSheetEditCommentBinding(@NonNull FrameLayout root,
      @NonNull TextViewRegular cancel, @NonNull TextViewRegular deleteComment,
      @NonNull TextViewRegular hideComment, @NonNull FrameLayout rootView) {
    this.root = root;
    this.cancel = cancel;
    this.deleteComment = deleteComment;
    this.hideComment = hideComment;
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return root;
  }

  @NonNull
  public static BottomSheetEditCommentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomSheetEditCommentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is always inflated with attachToRoot false, so the parent only supplies layout
    // parameters. Attaching happens on the next line instead, which needs parent to be non-null
    // whenever attachToParent is true.
    View root = inflater.inflate(R.layout.bottom_sheet_edit_comment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomSheetEditCommentBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.cancel;
      TextViewRegular cancel = (TextViewRegular) rootView.findViewById(id);
      if (cancel == null) {
        break missingId;
      }

      id = R.id.delete_comment;
      TextViewRegular deleteComment = (TextViewRegular) rootView.findViewById(id);
      if (deleteComment == null) {
        break missingId;
      }

      id = R.id.hide_comment;
      TextViewRegular hideComment = (TextViewRegular) rootView.findViewById(id);
      if (hideComment == null) {
        break missingId;
      }

      FrameLayout rootView_ = (FrameLayout) rootView;
      return new BottomSheetEditCommentBinding((FrameLayout) rootView, cancel, deleteComment,
          hideComment, rootView_);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
