/*
 * Wraps the tag_product_photo layout as typed fields: a FrameLayout root holding a heart image, a
 * PostImageView and a FrameLayout for tags. Both inflate overloads create the view detached,
 * attach it themselves if asked, and pass it to bind. bind resolves the three IDs in order and
 * throws, naming the first one missing.
 */
package com.melmefen.xkchrome.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.melmefen.xkchrome.sdk.R;
import com.melmefen.xkchrome.sdk.view.PostImageView;

public final class TagProductPhotoBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView heartImage;

  @NonNull
  public final PostImageView imageView;

  @NonNull
  public final FrameLayout tagsFramelayout;

  private TagProductPhotoBinding(@NonNull FrameLayout rootView, @NonNull ImageView heartImage,
      @NonNull PostImageView imageView, @NonNull FrameLayout tagsFramelayout) {
    this.rootView = rootView;
    this.heartImage = heartImage;
    this.imageView = imageView;
    this.tagsFramelayout = tagsFramelayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TagProductPhotoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TagProductPhotoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view the layout's own FrameLayout root, while the parent,
    // if any, only supplies layout params.
    View root = inflater.inflate(R.layout.tag_product_photo, parent, false);
    // attachToParent true requires a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TagProductPhotoBinding bind(@NonNull View rootView) {
    int id;
    // id tracks the lookup in progress, so a break leaves it holding the ID that was not found.
    missingId: {
      id = R.id.heart_image;
      ImageView heartImage = (ImageView) rootView.findViewById(id);
      if (heartImage == null) {
        break missingId;
      }

      id = R.id.image_view;
      PostImageView imageView = (PostImageView) rootView.findViewById(id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.tags_framelayout;
      FrameLayout tagsFramelayout = (FrameLayout) rootView.findViewById(id);
      if (tagsFramelayout == null) {
        break missingId;
      }

      // The root must be a FrameLayout for this cast to succeed, even after all three children
      // were found.
      return new TagProductPhotoBinding((FrameLayout) rootView, heartImage, imageView,
          tagsFramelayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
