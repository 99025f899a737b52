/*
 * Binds the video_gallery_item layout: a FrameLayout root holding an image, a loading view, a
 * selection marker, a video container and a time label. inflate builds a detached item and
 * optionally attaches it. bind resolves five child IDs in order and throws for the first one
 * missing. The root appears twice, since the private root returned by getRoot and the public
 * rootView field hold the same FrameLayout.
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

public final class VideoGalleryItemBinding implements ViewBinding {
  /**
   * Returned by getRoot. It is the same object as the public rootView field.
   */
  @NonNull
  private final FrameLayout root;

  @NonNull
  public final ImageView image;

  @NonNull
  public final View ivLoading;

  /**
   * Not looked up by ID. bind fills it with the root cast to FrameLayout, so it is always
   * identical to root.
   */
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final View selected;

  @NonNull
  public final FrameLayout video;

  @NonNull
  public final TextViewRegular videoTime;

  private VideoGalleryItemBinding(@NonNull FrameLayout root, @NonNull ImageView image,
      @NonNull View ivLoading, @NonNull FrameLayout rootView, @NonNull View selected,
      @NonNull FrameLayout video, @NonNull TextViewRegular videoTime) {
    this.root = root;
    this.image = image;
    this.ivLoading = ivLoading;
    this.rootView = rootView;
    this.selected = selected;
    this.video = video;
    this.videoTime = videoTime;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return root;
  }

  @NonNull
  public static VideoGalleryItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VideoGalleryItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached so the returned view is the item's FrameLayout. attachToParent true
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.video_gallery_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VideoGalleryItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.image;
      ImageView image = (ImageView) rootView.findViewById(id);
      if (image == null) {
        break missingId;
      }

      id = R.id.ivLoading;
      // ivLoading and selected stay plain View, so no cast is made and any view class under these
      // IDs is accepted.
      View ivLoading = rootView.findViewById(id);
      if (ivLoading == null) {
        break missingId;
      }

      // The cast comes before the remaining lookups, so a root that is not a FrameLayout throws
      // ClassCastException here, whatever the later children are.
      FrameLayout rootView_ = (FrameLayout) rootView;
      id = R.id.selected;
      View selected = rootView.findViewById(id);
      if (selected == null) {
        break missingId;
      }

      id = R.id.video;
      FrameLayout video = (FrameLayout) rootView.findViewById(id);
      if (video == null) {
        break missingId;
      }

      id = R.id.video_time;
      TextViewRegular videoTime = (TextViewRegular) rootView.findViewById(id);
      if (videoTime == null) {
        break missingId;
      }

      // The root is passed twice: once as root and once, through rootView_, as the public rootView
      // field.
      return new VideoGalleryItemBinding((FrameLayout) rootView, image, ivLoading, rootView_,
          selected, video, videoTime);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
