/*
 * Wraps the product_grid_item layout: a CardView root with five required descendants, namely two
 * FrameLayouts, two ImageViews and a TextViewForProductName. inflate builds the tree and calls
 * bind. bind finds the children in field order and either builds the instance or throws
 * NullPointerException naming the first absent id.
 */
package com.melmefen.xkchrome.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.melmefen.xkchrome.sdk.R;
import com.melmefen.xkchrome.sdk.view.TextViewForProductName;

/**
 * Holds only final references, set once by bind; nothing here changes views or keeps selection
 * state.
 */
public final class ProductGridItemBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final FrameLayout flChooseBackground;

  @NonNull
  public final ImageView image;

  @NonNull
  public final FrameLayout imageLayout;

  @NonNull
  public final ImageView ivSelect;

  @NonNull
  public final TextViewForProductName name;

  private ProductGridItemBinding(@NonNull CardView rootView,
      @NonNull FrameLayout flChooseBackground, @NonNull ImageView image,
      @NonNull FrameLayout imageLayout, @NonNull ImageView ivSelect,
      @NonNull TextViewForProductName name) {
    this.rootView = rootView;
    this.flChooseBackground = flChooseBackground;
    this.image = image;
    this.imageLayout = imageLayout;
    this.ivSelect = ivSelect;
    this.name = name;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ProductGridItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProductGridItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies LayoutParams only; attaching happens via addView, which needs a non-null
    // parent when attachToParent is true.
    View root = inflater.inflate(R.layout.product_grid_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Runs after any addView, so a missing child throws with the root already added to parent.
    return bind(root);
  }

  @NonNull
  public static ProductGridItemBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; a missing one leaves the block with its id.
    int id;
    // A break leaves this block with id set to the failing lookup; falling through reaches the
    // return.
    missingId: {
      id = R.id.flChooseBackground;
      FrameLayout flChooseBackground = rootView.findViewById(id);
      if (flChooseBackground == null) {
        break missingId;
      }

      // If flChooseBackground is found but image is not, id holds R.id.image and the message names
      // image.
      id = R.id.image;
      ImageView image = rootView.findViewById(id);
      if (image == null) {
        break missingId;
      }

      // The id is image_layout while the field is imageLayout. It is distinct from R.id.image
      // above, which must resolve to an ImageView rather than this FrameLayout.
      id = R.id.image_layout;
      FrameLayout imageLayout = rootView.findViewById(id);
      if (imageLayout == null) {
        break missingId;
      }

      id = R.id.ivSelect;
      ImageView ivSelect = rootView.findViewById(id);
      if (ivSelect == null) {
        break missingId;
      }

      id = R.id.name;
      // Must be a TextViewForProductName or a subclass; a plain TextView under R.id.name throws
      // ClassCastException, not the missing-view message.
      TextViewForProductName name = rootView.findViewById(id);
      if (name == null) {
        break missingId;
      }

      // The CardView cast comes after all five lookups pass, so a root of another type fails only
      // here.
      return new ProductGridItemBinding((CardView) rootView, flChooseBackground, image, imageLayout,
          ivSelect, name);
    }
    // Reached only via break; the resource name of the failing id is appended to the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
