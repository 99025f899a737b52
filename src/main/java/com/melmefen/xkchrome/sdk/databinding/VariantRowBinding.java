/*
 * Exposes the two text views of the variant_row layout, whose root is a LinearLayout, as typed
 * fields. A caller inflates a detached row, optionally adding it to a parent, or binds an existing
 * row. Both paths lead to bind, which resolves the name view and then the price view, and throws
 * naming whichever is missing first.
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

public final class VariantRowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextViewRegular variantName;

  @NonNull
  public final TextViewRegular variantPrice;

  private VariantRowBinding(@NonNull LinearLayout rootView,
      @NonNull TextViewRegular variantName, @NonNull TextViewRegular variantPrice) {
    this.rootView = rootView;
    this.variantName = variantName;
    this.variantPrice = variantPrice;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VariantRowBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent and no attaching, so the row has no layout params
    // derived from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VariantRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates detached, so the returned root is the row's LinearLayout. Attaching below
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.variant_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VariantRowBinding bind(@NonNull View rootView) {
    int id;
    // If both views are absent, the exception names variant_name, because it is checked first.
    missingId: {
      id = R.id.variant_name;
      TextViewRegular variantName = (TextViewRegular) rootView.findViewById(id);
      if (variantName == null) {
        break missingId;
      }

      id = R.id.variant_price;
      TextViewRegular variantPrice = (TextViewRegular) rootView.findViewById(id);
      if (variantPrice == null) {
        break missingId;
      }

      // The root must be a LinearLayout. Any other root type fails this cast after both children
      // were found.
      return new VariantRowBinding((LinearLayout) rootView, variantName, variantPrice);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
