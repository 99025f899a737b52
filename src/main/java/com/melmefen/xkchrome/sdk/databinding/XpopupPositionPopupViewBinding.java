/*
 * Binds the position popup layout, whose FrameLayout root is also exposed as
 * positionPopupContainer, so both fields point at the same view. inflate builds the layout and
 * passes its root to bind. bind checks the root for null and casts it, with no child lookups.
 */
package com.melmefen.xkchrome.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.melmefen.xkchrome.sdk.R;

public final class XpopupPositionPopupViewBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout positionPopupContainer;

  private XpopupPositionPopupViewBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout positionPopupContainer) {
    this.rootView = rootView;
    this.positionPopupContainer = positionPopupContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static XpopupPositionPopupViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, with no parent, so no parent-based layout params apply to the root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static XpopupPositionPopupViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to the step below so it happens at most once. A true attachToParent
    // requires a non-null parent.
    View root = inflater.inflate(R.layout._xpopup_position_popup_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static XpopupPositionPopupViewBinding bind(@NonNull View rootView) {
    // A null root would pass the cast, so this check stops a binding whose fields are null.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the layout root is not a FrameLayout.
    FrameLayout positionPopupContainer = (FrameLayout) rootView;

    return new XpopupPositionPopupViewBinding((FrameLayout) rootView, positionPopupContainer
        );
  }
}
