/*
 * Binds the two views of the circle store item layout, an image and a text view, under a
 * LinearLayout root. Both inflate overloads inflate R.layout.item_circle_store and hand the result
 * to bind. bind finds each child by ID and throws if either is absent, so a returned binding holds
 * no null views.
 */
package com.melmefen.xkchrome.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.melmefen.xkchrome.sdk.R;

public final class ItemCircleStoreBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivBigStore;

  @NonNull
  public final TextView tvCircleSearch;

  private ItemCircleStoreBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivBigStore,
      @NonNull TextView tvCircleSearch) {
    this.rootView = rootView;
    this.ivBigStore = ivBigStore;
    this.tvCircleSearch = tvCircleSearch;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCircleStoreBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root is neither attached nor given layout parameters from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCircleStoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_circle_store, parent, false);
    // A null parent with attachToParent true throws NullPointerException here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCircleStoreBinding bind(@NonNull View rootView) {
    // Each missing view breaks out to the shared error below.
    int id;
    // id is reassigned before every lookup, so after a break it names the missing view; if
    // ivBigStore is absent, tvCircleSearch is never looked up.
    missingId: {
      id = R.id.ivBigStore;
      ImageView ivBigStore = rootView.findViewById(id);
      if (ivBigStore == null) {
        break missingId;
      }

      id = R.id.tvCircleSearch;
      TextView tvCircleSearch = rootView.findViewById(id);
      if (tvCircleSearch == null) {
        break missingId;
      }

      // Throws ClassCastException if rootView is not a LinearLayout.
      return new ItemCircleStoreBinding((LinearLayout) rootView, ivBigStore, tvCircleSearch);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
