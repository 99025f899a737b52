/*
 * Holds typed references to the views of the tag_list_item layout, whose root is a FrameLayout.
 * Callers either inflate a fresh instance, optionally attaching it to a parent, or bind a view
 * that is already inflated. Both paths end in bind, which checks eight child IDs in a fixed order
 * and throws for the first one missing. The root is exposed twice: through getRoot and as
 * tagContent, which bind sets to the same object.
 */
package com.melmefen.xkchrome.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.melmefen.xkchrome.sdk.R;
import com.melmefen.xkchrome.sdk.view.TextViewForProductName;
import com.melmefen.xkchrome.sdk.view.TextViewForProductPrice;

public final class TagListItemBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout delete;

  @NonNull
  public final ImageView ivSelect;

  @NonNull
  public final LinearLayout productContent;

  @NonNull
  public final ImageView productImage;

  @NonNull
  public final TextViewForProductName productName;

  @NonNull
  public final TextViewForProductPrice productPrice;

  @NonNull
  public final FrameLayout selected;

  @NonNull
  public final FrameLayout showProduct;

  /**
   * The same object as rootView. bind takes it from the root cast rather than from an ID lookup,
   * so it can never be reported missing.
   */
  @NonNull
  public final FrameLayout tagContent;

  private TagListItemBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout delete,
      @NonNull ImageView ivSelect, @NonNull LinearLayout productContent,
      @NonNull ImageView productImage, @NonNull TextViewForProductName productName,
      @NonNull TextViewForProductPrice productPrice, @NonNull FrameLayout selected,
      @NonNull FrameLayout showProduct, @NonNull FrameLayout tagContent) {
    this.rootView = rootView;
    this.delete = delete;
    this.ivSelect = ivSelect;
    this.productContent = productContent;
    this.productImage = productImage;
    this.productName = productName;
    this.productPrice = productPrice;
    this.selected = selected;
    this.showProduct = showProduct;
    this.tagContent = tagContent;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Shorthand for inflating with no parent and no attaching, so the root gets no layout params
   * derived from a parent.
   */
  @NonNull
  public static TagListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TagListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToParent false even when a parent is given, so the parent only supplies
    // layout params. Attaching, when asked for, happens explicitly below, which keeps root the
    // layout's own FrameLayout rather than the parent.
    View root = inflater.inflate(R.layout.tag_list_item, parent, false);
    // When attachToParent is true, parent must be non-null, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TagListItemBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in this order, and the first null result breaks out with id holding that ID,
    // which is then reported. Each cast throws ClassCastException if an ID resolves to a view of
    // another type.
    missingId: {
      id = R.id.delete;
      FrameLayout delete = (FrameLayout) rootView.findViewById(id);
      if (delete == null) {
        break missingId;
      }

      id = R.id.ivSelect;
      ImageView ivSelect = (ImageView) rootView.findViewById(id);
      if (ivSelect == null) {
        break missingId;
      }

      id = R.id.product_content;
      LinearLayout productContent = (LinearLayout) rootView.findViewById(id);
      if (productContent == null) {
        break missingId;
      }

      id = R.id.product_image;
      ImageView productImage = (ImageView) rootView.findViewById(id);
      if (productImage == null) {
        break missingId;
      }

      id = R.id.product_name;
      TextViewForProductName productName = (TextViewForProductName) rootView.findViewById(id);
      if (productName == null) {
        break missingId;
      }

      id = R.id.product_price;
      TextViewForProductPrice productPrice = (TextViewForProductPrice) rootView.findViewById(id);
      if (productPrice == null) {
        break missingId;
      }

      id = R.id.selected;
      FrameLayout selected = (FrameLayout) rootView.findViewById(id);
      if (selected == null) {
        break missingId;
      }

      id = R.id.show_product;
      FrameLayout showProduct = (FrameLayout) rootView.findViewById(id);
      if (showProduct == null) {
        break missingId;
      }

      // The root itself serves as tagContent, so rootView must be a FrameLayout or this cast
      // fails.
      FrameLayout tagContent = (FrameLayout) rootView;

      return new TagListItemBinding((FrameLayout) rootView, delete, ivSelect, productContent,
          productImage, productName, productPrice, selected, showProduct, tagContent);
    }
    // Reached only through a break. getResourceName turns the failed ID into its name for the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
