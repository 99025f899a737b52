/*
 * Gives typed access to the seven views of the activity_trim_video layout: the next and sound
 * frames with their text and image, the trim_video_view, and the video_layout frame with its
 * player view. inflate builds the tree and delegates to bind, which resolves each view by ID in a
 * fixed order and fails on the first one absent. The binding keeps only these references and no
 * other state.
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
import com.melmefen.xkchrome.sdk.view.PlayVideoLayout;
import com.melmefen.xkchrome.sdk.view.TextViewRegular;
import com.melmefen.xkchrome.sdk.view.TrimVideoView;

public final class ActivityTrimVideoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout next;

  @NonNull
  public final TextViewRegular nextText;

  @NonNull
  public final FrameLayout sound;

  @NonNull
  public final ImageView soundImage;

  @NonNull
  public final TrimVideoView trimVideoView;

  @NonNull
  public final FrameLayout videoLayout;

  @NonNull
  public final PlayVideoLayout videoView;

  /**
   * Arguments follow the order of the lookups in bind. next, sound and videoLayout are all
   * FrameLayout, so swapping them would compile yet bind the wrong views.
   */
  private ActivityTrimVideoBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout next,
      @NonNull TextViewRegular nextText, @NonNull FrameLayout sound, @NonNull ImageView soundImage,
      @NonNull TrimVideoView trimVideoView, @NonNull FrameLayout videoLayout,
      @NonNull PlayVideoLayout videoView) {
    this.rootView = rootView;
    this.next = next;
    this.nextText = nextText;
    this.sound = sound;
    this.soundImage = soundImage;
    this.trimVideoView = trimVideoView;
    this.videoLayout = videoLayout;
    this.videoView = videoView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTrimVideoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTrimVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false keeps the return value the layout root, which bind needs. When
    // attachToParent is true the parent must be non-null or addView throws.
    View root = inflater.inflate(R.layout.activity_trim_video, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTrimVideoBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Each step records its ID before searching, so the exception below names the exact view
      // that ended the chain. For example, if sound_image is absent, then next, next_text and
      // sound were found and the message names sound_image.
      id = R.id.next;
      FrameLayout next = rootView.findViewById(id);
      if (next == null) {
        break missingId;
      }

      id = R.id.next_text;
      TextViewRegular nextText = rootView.findViewById(id);
      if (nextText == null) {
        break missingId;
      }

      id = R.id.sound;
      FrameLayout sound = rootView.findViewById(id);
      if (sound == null) {
        break missingId;
      }

      id = R.id.sound_image;
      ImageView soundImage = rootView.findViewById(id);
      if (soundImage == null) {
        break missingId;
      }

      id = R.id.trim_video_view;
      TrimVideoView trimVideoView = rootView.findViewById(id);
      if (trimVideoView == null) {
        break missingId;
      }

      id = R.id.video_layout;
      FrameLayout videoLayout = rootView.findViewById(id);
      if (videoLayout == null) {
        break missingId;
      }

      id = R.id.video_view;
      PlayVideoLayout videoView = rootView.findViewById(id);
      if (videoView == null) {
        break missingId;
      }

      // The LinearLayout cast matches getRoot's return type; a root of any other class throws
      // ClassCastException.
      return new ActivityTrimVideoBinding((LinearLayout) rootView, next, nextText, sound,
          soundImage, trimVideoView, videoLayout, videoView);
    }
    // Builds the message from id, which at this point is the ID of the view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
