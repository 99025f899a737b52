/*
 * Gives typed access to the views of the activity_product layout, mixing platform widgets with the
 * SDK's own view classes. Both inflate overloads end in bind, which can also wrap a root inflated
 * elsewhere. bind checks eleven required children in a fixed order and builds the object only when
 * all are present; otherwise it throws, naming the first id that was not found.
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
import androidx.viewpager.widget.ViewPager;

import com.melmefen.xkchrome.sdk.R;
import com.melmefen.xkchrome.sdk.view.CustomerPostBarView;
import com.melmefen.xkchrome.sdk.view.TextViewBold;
import com.melmefen.xkchrome.sdk.view.TextViewRegular;
import com.melmefen.xkchrome.sdk.view.ViewPagerIndicator;
import com.melmefen.xkchrome.sdk.view.bottomsheet.BottomSheetLayout;

public final class ActivityProductBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final BottomSheetLayout bottomsheet;

  @NonNull
  public final CustomerPostBarView customerPhotoGallery;

  @NonNull
  public final TextViewBold customerPhotoText;

  @NonNull
  public final LinearLayout feature;

  /**
   * Holds the view found under R.id.layout; here it must be a FrameLayout, since a view of another
   * class under that id fails the implicit cast in bind.
   */
  @NonNull
  public final FrameLayout layout_2;

  @NonNull
  public final TextViewRegular onePrice;

  @NonNull
  public final TextViewRegular productName;

  @NonNull
  public final TextViewRegular tvBuyNow;

  @NonNull
  public final LinearLayout variants;

  @NonNull
  public final ViewPager viewPager;

  @NonNull
  public final ViewPagerIndicator viewPagerIndicator;

  /**
   * Private, so instances come only from bind. Arguments are positional and several share a type,
   * such as the three TextViewRegular ones, so swapping two still compiles but binds fields to the
   * wrong views.
   */
  private ActivityProductBinding(@NonNull LinearLayout rootView,
      @NonNull BottomSheetLayout bottomsheet,
      @NonNull CustomerPostBarView customerPhotoGallery,
      @NonNull TextViewBold customerPhotoText, @NonNull LinearLayout feature,
      @NonNull FrameLayout layout2, @NonNull TextViewRegular onePrice,
      @NonNull TextViewRegular productName, @NonNull TextViewRegular tvBuyNow,
      @NonNull LinearLayout variants, @NonNull ViewPager viewPager,
      @NonNull ViewPagerIndicator viewPagerIndicator) {
    this.rootView = rootView;
    this.bottomsheet = bottomsheet;
    this.customerPhotoGallery = customerPhotoGallery;
    this.customerPhotoText = customerPhotoText;
    this.feature = feature;
    this.layout_2 = layout2;
    this.onePrice = onePrice;
    this.productName = productName;
    this.tvBuyNow = tvBuyNow;
    this.variants = variants;
    this.viewPager = viewPager;
    this.viewPagerIndicator = viewPagerIndicator;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the layout's top view, narrowed from View to LinearLayout.
    return rootView;
  }

  @NonNull
  public static ActivityProductBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent, so the root is inflated without layout params from any container and is left
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityProductBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is passed even when attachment is wanted, so parent only shapes the root's layout
    // params; the add happens below and needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.activity_product, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityProductBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with its id kept for the error message.
    int id;
    // Order of the checks decides the message: with both feature and variants missing, the error
    // names feature, because it is looked up first.
    missingId: {
      id = R.id.bottomsheet;
      // findViewById searches rootView and its descendants; the result is cast to the declared
      // type, so a view of the wrong class under this id throws ClassCastException rather than
      // reaching the null check.
      BottomSheetLayout bottomsheet = rootView.findViewById(id);
      if (bottomsheet == null) {
        break missingId;
      }

      id = R.id.customer_photo_gallery;
      CustomerPostBarView customerPhotoGallery = rootView.findViewById(id);
      if (customerPhotoGallery == null) {
        break missingId;
      }

      id = R.id.customer_photo_text;
      TextViewBold customerPhotoText = rootView.findViewById(id);
      if (customerPhotoText == null) {
        break missingId;
      }

      id = R.id.feature;
      LinearLayout feature = rootView.findViewById(id);
      if (feature == null) {
        break missingId;
      }

      id = R.id.layout;
      FrameLayout layout2 = rootView.findViewById(id);
      if (layout2 == null) {
        break missingId;
      }

      id = R.id.one_price;
      TextViewRegular onePrice = rootView.findViewById(id);
      if (onePrice == null) {
        break missingId;
      }

      id = R.id.product_name;
      TextViewRegular productName = rootView.findViewById(id);
      if (productName == null) {
        break missingId;
      }

      id = R.id.tvBuyNow;
      TextViewRegular tvBuyNow = rootView.findViewById(id);
      if (tvBuyNow == null) {
        break missingId;
      }

      id = R.id.variants;
      LinearLayout variants = rootView.findViewById(id);
      if (variants == null) {
        break missingId;
      }

      id = R.id.view_pager;
      ViewPager viewPager = rootView.findViewById(id);
      if (viewPager == null) {
        break missingId;
      }

      id = R.id.view_pager_indicator;
      ViewPagerIndicator viewPagerIndicator = rootView.findViewById(id);
      if (viewPagerIndicator == null) {
        break missingId;
      }

      // Reached only after all eleven lookups succeed; the cast needs the root itself to be a
      // LinearLayout.
      return new ActivityProductBinding((LinearLayout) rootView, bottomsheet,
          customerPhotoGallery, customerPhotoText, feature, layout2, onePrice, productName,
          tvBuyNow, variants, viewPager, viewPagerIndicator);
    }
    // id still holds the value of the failed lookup, turned here into its full resource name for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
