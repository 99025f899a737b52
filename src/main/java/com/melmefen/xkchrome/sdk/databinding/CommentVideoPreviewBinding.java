/*
 * Binds the comment_video_preview layout, a FrameLayout root holding a play ImageView and a player
 * FrameLayout. Both inflate overloads end in bind, which finds image_play and then
 * video_item_player. If one is absent it throws a NullPointerException naming the first ID not
 * found; otherwise it builds the binding.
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

/**
 * 评论区中视频的播放界面
 */
public final class CommentVideoPreviewBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView imagePlay;

  @NonNull
  public final FrameLayout videoItemPlayer;

  private CommentVideoPreviewBinding(@NonNull FrameLayout rootView, @NonNull ImageView imagePlay,
      @NonNull FrameLayout videoItemPlayer) {
    this.rootView = rootView;
    this.imagePlay = imagePlay;
    this.videoItemPlayer = videoItemPlayer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CommentVideoPreviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CommentVideoPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the inflater returns the layout root that bind needs; the parent
    // only supplies LayoutParams.
    View root = inflater.inflate(R.layout.comment_video_preview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CommentVideoPreviewBinding bind(@NonNull View rootView) {
    int id;
    // Each ID is stored in id before its lookup, so a break leaves the missing one there. If
    // image_play is absent, video_item_player is never searched.
    missingId: {
      id = R.id.image_play;
      ImageView imagePlay = rootView.findViewById(id);
      if (imagePlay == null) {
        break missingId;
      }

      id = R.id.video_item_player;
      FrameLayout videoItemPlayer = rootView.findViewById(id);
      if (videoItemPlayer == null) {
        break missingId;
      }

      // Casts the root to FrameLayout, which throws ClassCastException for any other root type.
      return new CommentVideoPreviewBinding((FrameLayout) rootView, imagePlay, videoItemPlayer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
