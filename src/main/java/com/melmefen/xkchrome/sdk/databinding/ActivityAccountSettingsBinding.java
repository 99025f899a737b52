/*
 * Binds the account settings layout, built from R.layout.activity_account_settings, to typed
 * fields. The inflate overloads create the tree and always pass it to bind. bind resolves five
 * required child views in a fixed order and stores them with the LinearLayout root. A missing id
 * stops the binding with a NullPointerException that names that id, so every field of a returned
 * instance is non-null.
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

public final class ActivityAccountSettingsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout llManagerUser;

  @NonNull
  public final LinearLayout llPrivacy;

  @NonNull
  public final LinearLayout llTermAndConditions;

  @NonNull
  public final TextViewRegular tvDeleteAccount;

  @NonNull
  public final TextViewRegular tvSignOut;

  /**
   * Reached only from bind, once all five lookups have succeeded.
   */
  private ActivityAccountSettingsBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout llManagerUser, @NonNull LinearLayout llPrivacy,
      @NonNull LinearLayout llTermAndConditions, @NonNull TextViewRegular tvDeleteAccount,
      @NonNull TextViewRegular tvSignOut) {
    this.rootView = rootView;
    this.llManagerUser = llManagerUser;
    this.llPrivacy = llPrivacy;
    this.llTermAndConditions = llTermAndConditions;
    this.tvDeleteAccount = tvDeleteAccount;
    this.tvSignOut = tvSignOut;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates standalone: there is no parent to take layout params from, and nothing is attached.
   */
  @NonNull
  public static ActivityAccountSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAccountSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used here only for layout params; attaching happens in the addView step, which
    // needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_account_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAccountSettingsBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // Lookups run in field order. For example, if llPrivacy is absent, the remaining lookups are
    // skipped, and the error names llPrivacy even if tvSignOut is also absent.
    missingId: {
      id = R.id.llManagerUser;
      LinearLayout llManagerUser = rootView.findViewById(id);
      if (llManagerUser == null) {
        break missingId;
      }

      id = R.id.llPrivacy;
      LinearLayout llPrivacy = rootView.findViewById(id);
      if (llPrivacy == null) {
        break missingId;
      }

      id = R.id.llTermAndConditions;
      LinearLayout llTermAndConditions = rootView.findViewById(id);
      if (llTermAndConditions == null) {
        break missingId;
      }

      id = R.id.tvDeleteAccount;
      TextViewRegular tvDeleteAccount = rootView.findViewById(id);
      if (tvDeleteAccount == null) {
        break missingId;
      }

      id = R.id.tvSignOut;
      TextViewRegular tvSignOut = rootView.findViewById(id);
      if (tvSignOut == null) {
        break missingId;
      }

      // Throws ClassCastException if rootView is not a LinearLayout.
      return new ActivityAccountSettingsBinding((LinearLayout) rootView, llManagerUser, llPrivacy,
          llTermAndConditions, tvDeleteAccount, tvSignOut);
    }
    // Only a break reaches this point, so id is always the id of the view whose lookup returned
    // null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
