/*
 * Wraps the product_feature_row_web layout, whose root is itself a WebView and which has no child
 * lookups. bind only checks and casts the given view, so web and getRoot() return the same object.
 */
package com.melmefen.xkchrome.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.melmefen.xkchrome.sdk.R;

import java.util.Objects;

public final class ProductFeatureRowWebBinding implements ViewBinding {
  @NonNull
  private final WebView rootView;

  @NonNull
  public final WebView web;

  private ProductFeatureRowWebBinding(@NonNull WebView rootView, @NonNull WebView web) {
    this.rootView = rootView;
    this.web = web;
  }

  @Override
  @NonNull
  public WebView getRoot() {
    return rootView;
  }

  @NonNull
  public static ProductFeatureRowWebBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProductFeatureRowWebBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent true, parent must be non-null or addView throws.
    View root = inflater.inflate(R.layout.product_feature_row_web, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProductFeatureRowWebBinding bind(@NonNull View rootView) {
    // Needed because casting null succeeds. Without this check, a null rootView would yield a
    // binding whose two fields are both null.
    Objects.requireNonNull(rootView, "rootView");

    // A root that is not a WebView throws ClassCastException here; there is no missing-id path in
    // this bind.
    WebView web = (WebView) rootView;

    return new ProductFeatureRowWebBinding((WebView) rootView, web);
  }
}
