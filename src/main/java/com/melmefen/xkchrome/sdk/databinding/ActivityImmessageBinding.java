/*
 * Binds the activity_immessage layout, whose root is a ConstraintLayout. The inflate methods build
 * the tree and hand its root to bind. bind finds two FrameLayouts, an ImageView and a TextViewBold
 * by ID and keeps them in final fields. It throws with the ID of the first view it cannot find.
 * Callers set getRoot as the content and use the fields; the flFragment frame is a container that
 * other code can fill.
 */
package com.melmefen.xkchrome.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.melmefen.xkchrome.sdk.R;
import com.melmefen.xkchrome.sdk.view.TextViewBold;

public final class ActivityImmessageBinding implements ViewBinding {
  /**
   * Typed as ConstraintLayout to match the cast in bind, so getRoot returns that type without a
   * further cast.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout flFragment;

  @NonNull
  public final FrameLayout flTitle;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final TextViewBold username;

  private ActivityImmessageBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout flFragment, @NonNull FrameLayout flTitle, @NonNull ImageView ivBack,
      @NonNull TextViewBold username) {
    this.rootView = rootView;
    this.flFragment = flFragment;
    this.flTitle = flTitle;
    this.ivBack = ivBack;
    this.username = username;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityImmessageBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and no attaching, so the caller decides where the root goes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityImmessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, then attaches by hand. A null parent with attachToParent true
    // therefore throws at addView.
    View root = inflater.inflate(R.layout.activity_immessage, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityImmessageBinding bind(@NonNull View rootView) {
    // A failed lookup breaks out of the block and reports the ID that was missing.
    int id;
    missingId: {
      // Each ID is looked up in order. For example, if flTitle is missing, bind stops there, and
      // ivBack and username are never searched.
      id = R.id.flFragment;
      FrameLayout flFragment = rootView.findViewById(id);
      if (flFragment == null) {
        break missingId;
      }

      id = R.id.flTitle;
      FrameLayout flTitle = rootView.findViewById(id);
      if (flTitle == null) {
        break missingId;
      }

      id = R.id.ivBack;
      ImageView ivBack = rootView.findViewById(id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.username;
      TextViewBold username = rootView.findViewById(id);
      if (username == null) {
        break missingId;
      }

      // The cast fails with ClassCastException if bind receives a root that is not a
      // ConstraintLayout.
      return new ActivityImmessageBinding((ConstraintLayout) rootView, flFragment, flTitle, ivBack,
          username);
    }
    // id names the lookup that failed, so the message ends in a name such as package:id/username.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
