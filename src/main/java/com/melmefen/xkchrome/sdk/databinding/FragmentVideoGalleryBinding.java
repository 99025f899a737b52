/*
 * Binds the fragment_video_gallery layout: a FrameLayout root holding a video_gallery
 * RecyclerView, a PlayVideoLayout, a TextViewRegular warning, and several FrameLayouts, a
 * LinearLayout and an ImageView. inflate builds the tree and passes it to bind. bind looks up nine
 * children by id and builds the binding only if all of them exist. The root is reachable both
 * through getRoot and through the public rootView field.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.melmefen.xkchrome.sdk.R;
import com.melmefen.xkchrome.sdk.view.PlayVideoLayout;
import com.melmefen.xkchrome.sdk.view.TextViewRegular;

public final class FragmentVideoGalleryBinding implements ViewBinding {
  /**
   * Backs getRoot. bind passes the same FrameLayout for this field and for the public rootView, so
   * the two always refer to one object.
   */
  @NonNull
  private final FrameLayout rootView_;

  @NonNull
  public final LinearLayout bottomLayout;

  @NonNull
  public final TextViewRegular maxTimeWarning;

  @NonNull
  public final FrameLayout resize;

  /**
   * The root again, not a child: bind fills it by casting the root rather than by an id lookup.
   */
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final FrameLayout toggleLayout;

  @NonNull
  public final FrameLayout toggleVideos;

  @NonNull
  public final ImageView toggleVideosImage;

  @NonNull
  public final RecyclerView videoGallery;

  @NonNull
  public final FrameLayout videoLayout;

  @NonNull
  public final PlayVideoLayout videoView;

  private FragmentVideoGalleryBinding(@NonNull FrameLayout rootView_,
      @NonNull LinearLayout bottomLayout, @NonNull TextViewRegular maxTimeWarning,
      @NonNull FrameLayout resize, @NonNull FrameLayout rootView,
      @NonNull FrameLayout toggleLayout, @NonNull FrameLayout toggleVideos,
      @NonNull ImageView toggleVideosImage, @NonNull RecyclerView videoGallery,
      @NonNull FrameLayout videoLayout, @NonNull PlayVideoLayout videoView) {
    this.rootView_ = rootView_;
    this.bottomLayout = bottomLayout;
    this.maxTimeWarning = maxTimeWarning;
    this.resize = resize;
    this.rootView = rootView;
    this.toggleLayout = toggleLayout;
    this.toggleVideos = toggleVideos;
    this.toggleVideosImage = toggleVideosImage;
    this.videoGallery = videoGallery;
    this.videoLayout = videoLayout;
    this.videoView = videoView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView_;
  }

  @NonNull
  public static FragmentVideoGalleryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentVideoGalleryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here. The tree is attached afterwards only when
    // attachToParent is true, which needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_video_gallery, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentVideoGalleryBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores its id before calling findViewById, so a break carries the failing id to
    // the throw below. Example: if video_gallery is missing, the first six lookups pass, id holds
    // R.id.video_gallery, and videoLayout and video_view are never searched.
    missingId: {
      id = R.id.bottomLayout;
      LinearLayout bottomLayout = rootView.findViewById(id);
      if (bottomLayout == null) {
        break missingId;
      }

      id = R.id.max_time_warning;
      TextViewRegular maxTimeWarning = rootView.findViewById(id);
      if (maxTimeWarning == null) {
        break missingId;
      }

      id = R.id.resize;
      FrameLayout resize = rootView.findViewById(id);
      if (resize == null) {
        break missingId;
      }

      // This cast sits mid-sequence. A root that is not a FrameLayout throws ClassCastException
      // after bottomLayout, max_time_warning and resize are found, but before the toggle views are
      // checked.
      FrameLayout rootView_ = (FrameLayout) rootView;

      id = R.id.toggleLayout;
      FrameLayout toggleLayout = rootView.findViewById(id);
      if (toggleLayout == null) {
        break missingId;
      }

      id = R.id.toggle_videos;
      FrameLayout toggleVideos = rootView.findViewById(id);
      if (toggleVideos == null) {
        break missingId;
      }

      id = R.id.toggle_videos_image;
      ImageView toggleVideosImage = rootView.findViewById(id);
      if (toggleVideosImage == null) {
        break missingId;
      }

      id = R.id.video_gallery;
      RecyclerView videoGallery = rootView.findViewById(id);
      if (videoGallery == null) {
        break missingId;
      }

      id = R.id.videoLayout;
      FrameLayout videoLayout = rootView.findViewById(id);
      if (videoLayout == null) {
        break missingId;
      }

      id = R.id.video_view;
      PlayVideoLayout videoView = rootView.findViewById(id);
      if (videoView == null) {
        break missingId;
      }

      return new FragmentVideoGalleryBinding((FrameLayout) rootView, bottomLayout, maxTimeWarning,
          resize, rootView_, toggleLayout, toggleVideos, toggleVideosImage, videoGallery,
          videoLayout, videoView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
