/*
 * Binds the tag list item layout to typed fields. It holds a FrameLayout root; delete, selected
 * and show_product containers; a product_content layout; and product image, name and price views.
 * Both inflate overloads inflate R.layout.item_tag_list and call bind. bind looks up the seven
 * children by ID in a fixed order and throws a NullPointerException naming the first one not
 * found. The constructor is private and all fields are final, so each binding stays tied to the
 * one tree bind checked.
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
import com.melmefen.xkchrome.sdk.view.TextViewRegular;

public final class ItemTagListBinding implements ViewBinding {
  /**
   * Kept private; getRoot exposes it typed as FrameLayout.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout delete;

  @NonNull
  public final LinearLayout productContent;

  @NonNull
  public final ImageView productImage;

  @NonNull
  public final TextViewRegular productName;

  @NonNull
  public final TextViewRegular productPrice;

  @NonNull
  public final FrameLayout selected;

  @NonNull
  public final FrameLayout showProduct;

  private ItemTagListBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout delete,
      @NonNull LinearLayout productContent, @NonNull ImageView productImage,
      @NonNull TextViewRegular productName, @NonNull TextViewRegular productPrice,
      @NonNull FrameLayout selected, @NonNull FrameLayout showProduct) {
    this.rootView = rootView;
    this.delete = delete;
    this.productContent = productContent;
    this.productImage = productImage;
    this.productName = productName;
    this.productPrice = productPrice;
    this.selected = selected;
    this.showProduct = showProduct;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTagListBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, without a parent, so the caller attaches the root and supplies its layout
    // parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTagListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is handled by addView below rather than by the inflater, so the value passed
    // to bind is the inflated root.
    View root = inflater.inflate(R.layout.item_tag_list, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTagListBinding bind(@NonNull View rootView) {
    // Each missing view breaks out to the shared error below.
    int id;
    // id changes before each of the seven lookups. For example, if product_price is absent, the
    // four lookups before it succeeded, selected and show_product are skipped, and the message
    // names product_price.
    missingId: {
      id = R.id.delete;
      FrameLayout delete = rootView.findViewById(id);
      if (delete == null) {
        break missingId;
      }

      id = R.id.product_content;
      LinearLayout productContent = rootView.findViewById(id);
      if (productContent == null) {
        break missingId;
      }

      id = R.id.product_image;
      ImageView productImage = rootView.findViewById(id);
      if (productImage == null) {
        break missingId;
      }

      id = R.id.product_name;
      TextViewRegular productName = rootView.findViewById(id);
      if (productName == null) {
        break missingId;
      }

      id = R.id.product_price;
      TextViewRegular productPrice = rootView.findViewById(id);
      if (productPrice == null) {
        break missingId;
      }

      id = R.id.selected;
      FrameLayout selected = rootView.findViewById(id);
      if (selected == null) {
        break missingId;
      }

      id = R.id.show_product;
      FrameLayout showProduct = rootView.findViewById(id);
      if (showProduct == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a FrameLayout, after all seven children were
      // found.
      return new ItemTagListBinding((FrameLayout) rootView, delete, productContent, productImage,
          productName, productPrice, selected, showProduct);
    }
    // getResourceName maps the numeric ID to its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
