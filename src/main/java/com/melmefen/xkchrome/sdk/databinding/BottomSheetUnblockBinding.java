/*
 * Binds the bottom_sheet_unblock layout: a LinearLayout root with text views for blocking a user,
 * reporting a user and cancelling, plus a plain View under the block_view ID. inflate creates the
 * views from the layout and then calls bind, and bind can also be called on its own with an
 * already inflated root. bind checks the children in the order block_user, block_view, cancel,
 * tvReportUser. The first one it cannot find decides which ID the thrown exception names.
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

public final class BottomSheetUnblockBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextViewRegular blockUser;

  @NonNull
  public final View blockView;

  @NonNull
  public final TextViewRegular cancel;

  @NonNull
  public final TextViewRegular tvReportUser;

  private BottomSheetUnblockBinding(@NonNull LinearLayout rootView,
      @NonNull TextViewRegular blockUser, @NonNull View blockView, @NonNull TextViewRegular cancel,
      @NonNull TextViewRegular tvReportUser) {
    this.rootView = rootView;
    this.blockUser = blockUser;
    this.blockView = blockView;
    this.cancel = cancel;
    this.tvReportUser = tvReportUser;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Shortcut for inflating without a parent, so the root gets no parent layout parameters and is
   * not attached anywhere.
   */
  @NonNull
  public static BottomSheetUnblockBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomSheetUnblockBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.bottom_sheet_unblock, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomSheetUnblockBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.block_user;
      TextViewRegular blockUser = (TextViewRegular) rootView.findViewById(id);
      if (blockUser == null) {
        break missingId;
      }

      id = R.id.block_view;
      View blockView = rootView.findViewById(id);
      if (blockView == null) {
        break missingId;
      }

      id = R.id.cancel;
      TextViewRegular cancel = (TextViewRegular) rootView.findViewById(id);
      if (cancel == null) {
        break missingId;
      }

      id = R.id.tvReportUser;
      TextViewRegular tvReportUser = (TextViewRegular) rootView.findViewById(id);
      if (tvReportUser == null) {
        break missingId;
      }

      return new BottomSheetUnblockBinding((LinearLayout) rootView, blockUser, blockView, cancel,
          tvReportUser);
    }
    // Reached only after a break. When all four lookups succeed, the method returns from inside
    // the block, so this line never runs.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
