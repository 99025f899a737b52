/*
 * Binds the photo item layout: an image, a loading indicator held as a plain View, a multi marker
 * image, a video time label and the FrameLayout root. Both inflate overloads inflate
 * R.layout.item_photo and call bind. bind looks up each child by ID in order and throws on the
 * first absent one. The root is kept twice, privately for getRoot and publicly as rootView, and
 * both refer to the same view.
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
import com.melmefen.xkchrome.sdk.view.TextViewRegular;

public final class ItemPhotoBinding implements ViewBinding {
  @NonNull
  private final FrameLayout root;

  @NonNull
  public final ImageView imageView;

  /**
   * Typed as View, so any view class under that ID satisfies the lookup.
   */
  @NonNull
  public final View ivLoading;

  @NonNull
  public final ImageView multi;

  /**
   * Same object as root; bind passes the one root view for both.
   */
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final TextViewRegular videoTime;

  private ItemPhotoBinding(@NonNull FrameLayout root, @NonNull ImageView imageView,
      @NonNull View ivLoading, @NonNull ImageView multi, @NonNull FrameLayout rootView,
      @NonNull TextViewRegular videoTime) {
    this.root = root;
    this.imageView = imageView;
    this.ivLoading = ivLoading;
    this.multi = multi;
    this.rootView = rootView;
    this.videoTime = videoTime;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return root;
  }

  @NonNull
  public static ItemPhotoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPhotoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching happens below, so bind receives the inflated root rather than the parent.
    View root = inflater.inflate(R.layout.item_photo, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPhotoBinding bind(@NonNull View rootView) {
    // Each missing view breaks out to the shared error below.
    int id;
    // id is changed only by the lookups, so a break from any check names the view not found; the
    // cast before video_time leaves it untouched.
    missingId: {
      id = R.id.image_view;
      ImageView imageView = rootView.findViewById(id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.ivLoading;
      View ivLoading = rootView.findViewById(id);
      if (ivLoading == null) {
        break missingId;
      }

      id = R.id.multi;
      ImageView multi = rootView.findViewById(id);
      if (multi == null) {
        break missingId;
      }

      // This cast runs before the video_time lookup, so a root that is not a FrameLayout throws
      // ClassCastException even when video_time is absent.
      FrameLayout rootView_ = (FrameLayout) rootView;

      id = R.id.video_time;
      TextViewRegular videoTime = rootView.findViewById(id);
      if (videoTime == null) {
        break missingId;
      }

      return new ItemPhotoBinding((FrameLayout) rootView, imageView, ivLoading, multi, rootView_,
          videoTime);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
