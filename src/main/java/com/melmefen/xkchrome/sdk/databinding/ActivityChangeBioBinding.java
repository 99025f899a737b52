/*
 * Binds the bio-editing layout from R.layout.activity_change_bio, exposing its done container and
 * its EditTextRegular field. Both inflate overloads pass the new tree to bind, which requires both
 * ids under a LinearLayout root.
 */
package com.melmefen.xkchrome.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.melmefen.xkchrome.sdk.R;
import com.melmefen.xkchrome.sdk.view.EditTextRegular;

public final class ActivityChangeBioBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout done;

  @NonNull
  public final EditTextRegular editText;

  /**
   * Private, so both fields are known to be non-null once bind reaches it.
   */
  private ActivityChangeBioBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout done,
      @NonNull EditTextRegular editText) {
    this.rootView = rootView;
    this.done = done;
    this.editText = editText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityChangeBioBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityChangeBioBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching; parent, if given, only provides layout params until the addView
    // below.
    View root = inflater.inflate(R.layout.activity_change_bio, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityChangeBioBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // done is checked before edit_text, so if both are absent the message names done.
    missingId: {
      id = R.id.done;
      FrameLayout done = rootView.findViewById(id);
      if (done == null) {
        break missingId;
      }

      id = R.id.edit_text;
      EditTextRegular editText = rootView.findViewById(id);
      if (editText == null) {
        break missingId;
      }

      // The cast requires a LinearLayout root; any other type throws ClassCastException.
      return new ActivityChangeBioBinding((LinearLayout) rootView, done, editText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
