/*
 * Gives typed access to the bottom_sheet layout: four TextViewRegular views (cancel, edit_profile,
 * sign_out, tvPrivacyPolicy) and a plain View named vPrivacyPolicy. inflate creates the layout and
 * hands its root to bind. bind looks up the five views by ID in that order and builds the binding
 * only when all are present.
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

public final class BottomSheetBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextViewRegular cancel;

  @NonNull
  public final TextViewRegular editProfile;

  @NonNull
  public final TextViewRegular signOut;

  @NonNull
  public final TextViewRegular tvPrivacyPolicy;

  /**
   * Typed as plain View, so only View methods are available on it without a cast.
   */
  @NonNull
  public final View vPrivacyPolicy;

  private BottomSheetBinding(@NonNull LinearLayout rootView, @NonNull TextViewRegular cancel,
      @NonNull TextViewRegular editProfile, @NonNull TextViewRegular signOut,
      @NonNull TextViewRegular tvPrivacyPolicy, @NonNull View vPrivacyPolicy) {
    this.rootView = rootView;
    this.cancel = cancel;
    this.editProfile = editProfile;
    this.signOut = signOut;
    this.tvPrivacyPolicy = tvPrivacyPolicy;
    this.vPrivacyPolicy = vPrivacyPolicy;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomSheetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false makes inflate return this layout's root for bind. A non-null
    // parent is needed when attachToParent is true.
    View root = inflater.inflate(R.layout.bottom_sheet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomSheetBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // R.id.cancel is also looked up by the block and delete sheet bindings. findViewById
      // searches only this root and its descendants, so it finds this layout's own view.
      id = R.id.cancel;
      TextViewRegular cancel = rootView.findViewById(id);
      if (cancel == null) {
        break missingId;
      }

      id = R.id.edit_profile;
      TextViewRegular editProfile = rootView.findViewById(id);
      if (editProfile == null) {
        break missingId;
      }

      id = R.id.sign_out;
      TextViewRegular signOut = rootView.findViewById(id);
      if (signOut == null) {
        break missingId;
      }

      // tvPrivacyPolicy and vPrivacyPolicy use camel-case IDs, unlike the snake_case IDs above,
      // and must be referenced by those exact names.
      id = R.id.tvPrivacyPolicy;
      TextViewRegular tvPrivacyPolicy = rootView.findViewById(id);
      if (tvPrivacyPolicy == null) {
        break missingId;
      }

      id = R.id.vPrivacyPolicy;
      View vPrivacyPolicy = rootView.findViewById(id);
      if (vPrivacyPolicy == null) {
        break missingId;
      }

      return new BottomSheetBinding((LinearLayout) rootView, cancel, editProfile, signOut,
          tvPrivacyPolicy, vPrivacyPolicy);
    }
    // id holds the first ID not found, so a layout lacking both sign_out and vPrivacyPolicy
    // reports sign_out.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
