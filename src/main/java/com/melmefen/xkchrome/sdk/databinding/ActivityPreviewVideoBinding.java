/*
 * Gives typed access to the views of the activity_preview_video layout. Both inflate overloads end
 * in bind, and bind can also wrap a root inflated elsewhere. bind looks up four required children
 * in a fixed order and builds the object only when all are found; otherwise it throws, naming the
 * first missing id.
 */
package com.melmefen.xkchrome.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.melmefen.xkchrome.sdk.R;
import com.melmefen.xkchrome.sdk.player.LocalCoverVideo;

public final class ActivityPreviewVideoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivPlayIcon;

  /**
   * Holds the view found under R.id.layout.
   */
  @NonNull
  public final LinearLayout layout_2;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final LocalCoverVideo videoView;

  /**
   * Private, so every instance comes from bind after all four lookups returned non-null views.
   */
  private ActivityPreviewVideoBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivPlayIcon, @NonNull LinearLayout layout2,
      @NonNull RecyclerView recyclerView, @NonNull LocalCoverVideo videoView) {
    this.rootView = rootView;
    this.ivPlayIcon = ivPlayIcon;
    this.layout_2 = layout2;
    this.recyclerView = recyclerView;
    this.videoView = videoView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPreviewVideoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPreviewVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here while still handing over parent lets the parent shape the root's layout
    // params without attaching it; attaching then happens through addView, so attachToParent true
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_preview_video, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPreviewVideoBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.ivPlayIcon;
      ImageView ivPlayIcon = rootView.findViewById(id);
      if (ivPlayIcon == null) {
        break missingId;
      }

      id = R.id.layout;
      LinearLayout layout2 = rootView.findViewById(id);
      if (layout2 == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.video_view;
      LocalCoverVideo videoView = rootView.findViewById(id);
      if (videoView == null) {
        break missingId;
      }

      // The cast needs the layout's root view to be a LinearLayout.
      return new ActivityPreviewVideoBinding((LinearLayout) rootView, ivPlayIcon, layout2,
          recyclerView, videoView);
    }
    // For example, if only R.id.recycler_view is absent, id still holds that value and the message
    // ends with its full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
