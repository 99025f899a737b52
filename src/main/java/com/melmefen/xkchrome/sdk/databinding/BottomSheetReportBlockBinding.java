/*
 * Binds the bottom_sheet_report_block layout: a LinearLayout root with text views for cancel,
 * reporting a post, hiding a post and unfollowing, plus a plain View under the vUnFollowSplit ID.
 * inflate turns the layout into views and forwards the root to bind. bind finds all five children
 * in turn and builds the binding only when every one is present; otherwise it throws.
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

public final class BottomSheetReportBlockBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextViewRegular cancel;

  @NonNull
  public final TextViewRegular reportPost;

  @NonNull
  public final TextViewRegular tvHidePost;

  @NonNull
  public final TextViewRegular tvUnFollow;

  /**
   * Typed as a plain View, so bind accepts any widget for this ID without a cast.
   */
  @NonNull
  public final View vUnFollowSplit;

  private BottomSheetReportBlockBinding(@NonNull LinearLayout rootView,
      @NonNull TextViewRegular cancel, @NonNull TextViewRegular reportPost,
      @NonNull TextViewRegular tvHidePost, @NonNull TextViewRegular tvUnFollow,
      @NonNull View vUnFollowSplit) {
    this.rootView = rootView;
    this.cancel = cancel;
    this.reportPost = reportPost;
    this.tvHidePost = tvHidePost;
    this.tvUnFollow = tvUnFollow;
    this.vUnFollowSplit = vUnFollowSplit;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomSheetReportBlockBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomSheetReportBlockBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the root get layout parameters from the parent
    // without being added to it. The explicit addView below does the attaching.
    View root = inflater.inflate(R.layout.bottom_sheet_report_block, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomSheetReportBlockBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.cancel;
      TextViewRegular cancel = (TextViewRegular) rootView.findViewById(id);
      if (cancel == null) {
        break missingId;
      }

      id = R.id.report_post;
      TextViewRegular reportPost = (TextViewRegular) rootView.findViewById(id);
      if (reportPost == null) {
        break missingId;
      }

      id = R.id.tvHidePost;
      TextViewRegular tvHidePost = (TextViewRegular) rootView.findViewById(id);
      if (tvHidePost == null) {
        break missingId;
      }

      id = R.id.tvUnFollow;
      TextViewRegular tvUnFollow = (TextViewRegular) rootView.findViewById(id);
      if (tvUnFollow == null) {
        break missingId;
      }

      id = R.id.vUnFollowSplit;
      // No cast is needed here, unlike for the four text views above, so only a missing view can
      // stop the lookup at this step.
      View vUnFollowSplit = rootView.findViewById(id);
      if (vUnFollowSplit == null) {
        break missingId;
      }

      return new BottomSheetReportBlockBinding((LinearLayout) rootView, cancel, reportPost,
          tvHidePost, tvUnFollow, vUnFollowSplit);
    }
    // getResourceName turns the int ID saved by the step that failed into its full
    // package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
