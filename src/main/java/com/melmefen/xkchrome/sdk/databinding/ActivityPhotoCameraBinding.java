/*
 * Binds the activity_photo_camera layout, whose root is a FrameLayout, to fifteen typed final
 * fields: LinearLayouts, FrameLayouts, ImageViews, two TextViewRegular views and a ProgressBar.
 * The one-argument inflate delegates to the three-argument one, which inflates, optionally
 * attaches and then calls bind. bind is the only place views are looked up; it either returns a
 * binding whose fields are all non-null or throws, so a caller never sees a half-filled instance.
 * The instance keeps the exact view objects it found and does not look them up again.
 */
package com.melmefen.xkchrome.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.melmefen.xkchrome.sdk.R;
import com.melmefen.xkchrome.sdk.view.TextViewRegular;

public final class ActivityPhotoCameraBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout bottom;

  @NonNull
  public final FrameLayout bottomCover;

  @NonNull
  public final ImageView bottomCoverImage;

  @NonNull
  public final LinearLayout bottomFrame;

  @NonNull
  public final FrameLayout cameraPreview;

  /**
   * Filled from R.id.layout, not from an id named layout_2. When the XML changes, search for the
   * id layout to find this view.
   */
  @NonNull
  public final FrameLayout layout_2;

  @NonNull
  public final TextViewRegular reshape;

  @NonNull
  public final ImageView start;

  @NonNull
  public final ImageView switchCamera;

  @NonNull
  public final LinearLayout top;

  @NonNull
  public final FrameLayout topCover;

  @NonNull
  public final ImageView topCoverImage;

  @NonNull
  public final FrameLayout topFrame;

  @NonNull
  public final TextViewRegular tvTime;

  @NonNull
  public final ProgressBar videoTimeProgress;

  private ActivityPhotoCameraBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout bottom,
      @NonNull FrameLayout bottomCover, @NonNull ImageView bottomCoverImage,
      @NonNull LinearLayout bottomFrame, @NonNull FrameLayout cameraPreview,
      @NonNull FrameLayout layout_2, @NonNull TextViewRegular reshape, @NonNull ImageView start,
      @NonNull ImageView switchCamera, @NonNull LinearLayout top, @NonNull FrameLayout topCover,
      @NonNull ImageView topCoverImage, @NonNull FrameLayout topFrame,
      @NonNull TextViewRegular tvTime, @NonNull ProgressBar videoTimeProgress) {
    this.rootView = rootView;
    this.bottom = bottom;
    this.bottomCover = bottomCover;
    this.bottomCoverImage = bottomCoverImage;
    this.bottomFrame = bottomFrame;
    this.cameraPreview = cameraPreview;
    this.layout_2 = layout_2;
    this.reshape = reshape;
    this.start = start;
    this.switchCamera = switchCamera;
    this.top = top;
    this.topCover = topCover;
    this.topCoverImage = topCoverImage;
    this.topFrame = topFrame;
    this.tvTime = tvTime;
    this.videoTimeProgress = videoTimeProgress;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPhotoCameraBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root gets no layout params from a container and stays detached; the
    // caller places getRoot() itself, for example with setContentView.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPhotoCameraBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the returned view is the layout root and not parent.
    // The manual addView below does the attaching, which requires a non-null parent whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.activity_photo_camera, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPhotoCameraBinding bind(@NonNull View rootView) {
    int id;
    // The fifteen lookups run in field order and stop at the first null. For example, if both
    // bottom_frame and top are absent, the break comes at the fourth lookup with id equal to
    // R.id.bottom_frame, and top is never checked.
    missingId: {
      id = R.id.bottom;
      LinearLayout bottom = rootView.findViewById(id);
      if (bottom == null) {
        break missingId;
      }

      id = R.id.bottom_cover;
      FrameLayout bottomCover = rootView.findViewById(id);
      if (bottomCover == null) {
        break missingId;
      }

      id = R.id.bottom_cover_image;
      ImageView bottomCoverImage = rootView.findViewById(id);
      if (bottomCoverImage == null) {
        break missingId;
      }

      id = R.id.bottom_frame;
      LinearLayout bottomFrame = rootView.findViewById(id);
      if (bottomFrame == null) {
        break missingId;
      }

      id = R.id.camera_preview;
      FrameLayout cameraPreview = rootView.findViewById(id);
      if (cameraPreview == null) {
        break missingId;
      }

      // The id is layout while the local and field are layout_2. The constructor call below passes
      // it in the seventh slot, matching the field of that name.
      id = R.id.layout;
      FrameLayout layout_2 = rootView.findViewById(id);
      if (layout_2 == null) {
        break missingId;
      }

      id = R.id.reshape;
      TextViewRegular reshape = rootView.findViewById(id);
      if (reshape == null) {
        break missingId;
      }

      id = R.id.start;
      ImageView start = rootView.findViewById(id);
      if (start == null) {
        break missingId;
      }

      id = R.id.switch_camera;
      ImageView switchCamera = rootView.findViewById(id);
      if (switchCamera == null) {
        break missingId;
      }

      id = R.id.top;
      LinearLayout top = rootView.findViewById(id);
      if (top == null) {
        break missingId;
      }

      id = R.id.top_cover;
      FrameLayout topCover = rootView.findViewById(id);
      if (topCover == null) {
        break missingId;
      }

      id = R.id.top_cover_image;
      ImageView topCoverImage = rootView.findViewById(id);
      if (topCoverImage == null) {
        break missingId;
      }

      id = R.id.top_frame;
      FrameLayout topFrame = rootView.findViewById(id);
      if (topFrame == null) {
        break missingId;
      }

      id = R.id.tvTime;
      TextViewRegular tvTime = rootView.findViewById(id);
      if (tvTime == null) {
        break missingId;
      }

      id = R.id.video_time_progress;
      ProgressBar videoTimeProgress = rootView.findViewById(id);
      if (videoTimeProgress == null) {
        break missingId;
      }

      // The cast requires the layout root to be a FrameLayout. Any other root type throws
      // ClassCastException here, and only after all fifteen views were found.
      return new ActivityPhotoCameraBinding((FrameLayout) rootView, bottom, bottomCover,
          bottomCoverImage, bottomFrame, cameraPreview, layout_2, reshape, start, switchCamera, top,
          topCover, topCoverImage, topFrame, tvTime, videoTimeProgress);
    }
    // id still holds the failing lookup. The exception is a NullPointerException whose message
    // ends with the resource name, for example package:id/video_time_progress.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
