/*
 * Wraps the bottom_sheet_follow layout, a LinearLayout root holding cancel and unfollow text
 * views, in a ViewBinding. inflate creates the view tree and passes it to bind. bind resolves both
 * children by ID in a fixed order and either returns a complete binding or throws, naming the ID
 * it could not find.
 */
package com.melmefen.xkchrome.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.melmefen.xkchrome.sdk.R;
import com.melmefen.xkchrome.sdk.view.TextViewRegular;

public final class BottomSheetFollowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextViewRegular cancel;

  @NonNull
  public final TextViewRegular unfollow;

  private BottomSheetFollowBinding(@NonNull LinearLayout rootView, @NonNull TextViewRegular cancel,
      @NonNull TextViewRegular unfollow) {
    this.rootView = rootView;
    this.cancel = cancel;
    this.unfollow = unfollow;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomSheetFollowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomSheetFollowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.bottom_sheet_follow, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomSheetFollowBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block is left early at the first missing view, with id still set to that view's
    // ID. For example, if cancel is found but unfollow is not, id holds R.id.unfollow when the
    // exception below is built.
    missingId: {
      id = R.id.cancel;
      TextViewRegular cancel = (TextViewRegular) rootView.findViewById(id);
      if (cancel == null) {
        break missingId;
      }

      id = R.id.unfollow;
      TextViewRegular unfollow = (TextViewRegular) rootView.findViewById(id);
      if (unfollow == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a LinearLayout; any other root type throws
      // ClassCastException here.
      return new BottomSheetFollowBinding((LinearLayout) rootView, cancel, unfollow);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
