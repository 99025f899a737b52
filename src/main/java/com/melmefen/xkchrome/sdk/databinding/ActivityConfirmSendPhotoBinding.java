/*
 * Binds the activity_confirm_send_photo layout, exposing its ConstraintLayout root, the image
 * preview and the retake and send text views as final fields. The inflate overloads build the tree
 * and pass its root to bind. bind finds the three children by id and either returns the binding or
 * throws, naming the first absent id.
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
import com.melmefen.xkchrome.sdk.view.PostImageView;
import com.melmefen.xkchrome.sdk.view.TextViewForAction;
import com.melmefen.xkchrome.sdk.view.TextViewRegular;

public final class ActivityConfirmSendPhotoBinding implements ViewBinding {
  /**
   * Root returned by getRoot; bind casts the supplied view to ConstraintLayout, so the layout's
   * top element must be one.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final PostImageView ivImage;

  @NonNull
  public final TextViewRegular tvRetake;

  @NonNull
  public final TextViewForAction tvSend;

  private ActivityConfirmSendPhotoBinding(@NonNull ConstraintLayout rootView,
      @NonNull PostImageView ivImage, @NonNull TextViewRegular tvRetake,
      @NonNull TextViewForAction tvSend) {
    this.rootView = rootView;
    this.ivImage = ivImage;
    this.tvRetake = tvRetake;
    this.tvSend = tvSend;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityConfirmSendPhotoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityConfirmSendPhotoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if given, only supplies layout params here; attaching is a separate step so that
    // bind receives the inflated root, and a true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_confirm_send_photo, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityConfirmSendPhotoBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      // Checked in the order ivImage, tvRetake, tvSend; a missing ivImage is reported even if the
      // other two are also absent.
      id = R.id.ivImage;
      PostImageView ivImage = rootView.findViewById(id);
      if (ivImage == null) {
        break missingId;
      }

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

      // Reached only when all three lookups returned a view, so every field of the new binding is
      // non-null.
      return new ActivityConfirmSendPhotoBinding((ConstraintLayout) rootView, ivImage, tvRetake,
          tvSend);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
