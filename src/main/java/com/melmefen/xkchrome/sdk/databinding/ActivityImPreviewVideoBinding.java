/*
 * Binds the activity_im_preview_video layout, whose root is a FrameLayout. The inflate methods
 * create the tree and pass its root to bind. bind finds eight children and keeps them in final
 * fields: a FrameLayout, three ImageViews, a ProgressBar, two plain Views and a LocalCoverVideo.
 * Callers attach getRoot and use the fields; a missing child stops construction with an exception
 * that names its ID.
 */
package com.melmefen.xkchrome.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.melmefen.xkchrome.sdk.R;
import com.melmefen.xkchrome.sdk.player.LocalCoverVideo;

public final class ActivityImPreviewVideoBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout back;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivPlayIcon;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final ImageView tvSave;

  /**
   * Typed as plain View, so any view type carrying this ID passes the lookup. Only View methods
   * can be called through this field.
   */
  @NonNull
  public final View vBottom;

  @NonNull
  public final View vTop;

  /**
   * The field name videoView comes from the resource ID video_view, but the layout must declare
   * this child as a LocalCoverVideo.
   */
  @NonNull
  public final LocalCoverVideo videoView;

  private ActivityImPreviewVideoBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout back, @NonNull ImageView ivBack, @NonNull ImageView ivPlayIcon,
      @NonNull ProgressBar progressBar, @NonNull ImageView tvSave, @NonNull View vBottom,
      @NonNull View vTop, @NonNull LocalCoverVideo videoView) {
    this.rootView = rootView;
    this.back = back;
    this.ivBack = ivBack;
    this.ivPlayIcon = ivPlayIcon;
    this.progressBar = progressBar;
    this.tvSave = tvSave;
    this.vBottom = vBottom;
    this.vTop = vTop;
    this.videoView = videoView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityImPreviewVideoBinding inflate(@NonNull LayoutInflater inflater) {
    // This overload inflates with a null parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityImPreviewVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches, even when attachToParent is true. The root is added by addView
    // instead, which needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_im_preview_video, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityImPreviewVideoBinding bind(@NonNull View rootView) {
    // A failed lookup breaks out of the block and reports the ID that was missing.
    int id;
    missingId: {
      id = R.id.back;
      FrameLayout back = rootView.findViewById(id);
      if (back == null) {
        break missingId;
      }

      id = R.id.ivBack;
      ImageView ivBack = rootView.findViewById(id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.ivPlayIcon;
      ImageView ivPlayIcon = rootView.findViewById(id);
      if (ivPlayIcon == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.tvSave;
      ImageView tvSave = rootView.findViewById(id);
      if (tvSave == null) {
        break missingId;
      }

      // This lookup and the vTop one below need no cast beyond View, so they fail only when the ID
      // is absent.
      id = R.id.vBottom;
      View vBottom = rootView.findViewById(id);
      if (vBottom == null) {
        break missingId;
      }

      id = R.id.vTop;
      View vTop = rootView.findViewById(id);
      if (vTop == null) {
        break missingId;
      }

      id = R.id.video_view;
      LocalCoverVideo videoView = rootView.findViewById(id);
      if (videoView == null) {
        break missingId;
      }

      // Reached only when all eight lookups have succeeded. The root must really be a FrameLayout,
      // or the cast throws ClassCastException.
      return new ActivityImPreviewVideoBinding((FrameLayout) rootView, back, ivBack, ivPlayIcon,
          progressBar, tvSave, vBottom, vTop, videoView);
    }
    // Names the first ID that failed. For example, a layout missing only tvSave produces a message
    // ending in id/tvSave.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
