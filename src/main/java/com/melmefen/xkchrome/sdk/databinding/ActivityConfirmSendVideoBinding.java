/*
 * Binds the activity_confirm_send_video layout, holding its ConstraintLayout root, the retake and
 * send text views and the video player layout as final fields. Both inflate overloads end in bind.
 * bind resolves the three children by id and either builds the binding or throws with the resource
 * name of the first one it cannot find.
 */
package com.melmefen.xkchrome.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.melmefen.xkchrome.sdk.R;
import com.melmefen.xkchrome.sdk.view.PlayVideoLayout;
import com.melmefen.xkchrome.sdk.view.TextViewForAction;
import com.melmefen.xkchrome.sdk.view.TextViewRegular;

public final class ActivityConfirmSendVideoBinding implements ViewBinding {
  /**
   * Returned by getRoot as a ConstraintLayout; the cast in bind fails with ClassCastException if
   * the layout's root element is another type.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextViewRegular tvRetake;

  @NonNull
  public final TextViewForAction tvSend;

  @NonNull
  public final PlayVideoLayout videoView;

  private ActivityConfirmSendVideoBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextViewRegular tvRetake, @NonNull TextViewForAction tvSend,
      @NonNull PlayVideoLayout videoView) {
    this.rootView = rootView;
    this.tvRetake = tvRetake;
    this.tvSend = tvSend;
    this.videoView = videoView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityConfirmSendVideoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityConfirmSendVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_confirm_send_video, parent, false);
    // A true attachToParent with a null parent fails here with NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityConfirmSendVideoBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.tvRetake;
      TextViewRegular tvRetake = rootView.findViewById(id);
      if (tvRetake == null) {
        break missingId;
      }

      id = R.id.tvSend;
      TextViewForAction tvSend = rootView.findViewById(id);
      if (tvSend == null) {
        break missingId;
      }

      // The video player is looked up last, so its absence is reported only when both text views
      // were found.
      id = R.id.video_view;
      PlayVideoLayout videoView = rootView.findViewById(id);
      if (videoView == null) {
        break missingId;
      }

      // Reached only when every lookup returned a view; the binding then holds those same view
      // instances.
      return new ActivityConfirmSendVideoBinding((ConstraintLayout) rootView, tvRetake, tvSend,
          videoView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
