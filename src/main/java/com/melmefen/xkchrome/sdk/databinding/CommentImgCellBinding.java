/*
 * Binds the comment_img_cell layout, whose LinearLayout root holds a FrameLayout delete area, a
 * delete icon and two image views for a preview and a video. inflate builds the views and hands
 * the root to bind. bind looks up the four children by ID and returns a binding only when all of
 * them are found; any missing one ends in a NullPointerException naming its resource.
 */
package com.melmefen.xkchrome.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.melmefen.xkchrome.sdk.R;

public final class CommentImgCellBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Held as a FrameLayout, unlike the three ImageView fields below.
   */
  @NonNull
  public final FrameLayout delete;

  @NonNull
  public final ImageView ivDelete;

  @NonNull
  public final ImageView previewImage;

  @NonNull
  public final ImageView videoImage;

  private CommentImgCellBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout delete,
      @NonNull ImageView ivDelete, @NonNull ImageView previewImage,
      @NonNull ImageView videoImage) {
    this.rootView = rootView;
    this.delete = delete;
    this.ivDelete = ivDelete;
    this.previewImage = previewImage;
    this.videoImage = videoImage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CommentImgCellBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CommentImgCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.comment_img_cell, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CommentImgCellBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.delete;
      // If the view with this ID is not a FrameLayout, the cast throws ClassCastException instead
      // of giving null, so the null check below only catches an absent view.
      FrameLayout delete = (FrameLayout) rootView.findViewById(id);
      if (delete == null) {
        break missingId;
      }

      id = R.id.ivDelete;
      ImageView ivDelete = (ImageView) rootView.findViewById(id);
      if (ivDelete == null) {
        break missingId;
      }

      id = R.id.preview_image;
      ImageView previewImage = (ImageView) rootView.findViewById(id);
      if (previewImage == null) {
        break missingId;
      }

      id = R.id.video_image;
      ImageView videoImage = (ImageView) rootView.findViewById(id);
      if (videoImage == null) {
        break missingId;
      }

      // Each field is set once here and never reassigned, so the binding always reflects the view
      // tree that was passed to bind.
      return new CommentImgCellBinding((LinearLayout) rootView, delete, ivDelete, previewImage,
          videoImage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
