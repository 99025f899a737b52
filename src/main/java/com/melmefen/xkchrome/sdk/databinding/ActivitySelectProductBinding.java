/*
 * Gives typed access to the five required child views of the activity_select_product layout. The
 * inflate overloads inflate the layout and pass the root to bind; bind can also wrap a root
 * inflated elsewhere. It looks up done, product_list, searchView, tabs and viewPager in that order
 * and throws naming the first absent id, so no binding is built with a missing view.
 */
package com.melmefen.xkchrome.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;

import com.melmefen.xkchrome.sdk.R;
import com.melmefen.xkchrome.sdk.view.SearchView;
import com.melmefen.xkchrome.sdk.view.StoreTabLayout;

public final class ActivitySelectProductBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout done;

  @NonNull
  public final RecyclerView productList;

  @NonNull
  public final SearchView searchView;

  @NonNull
  public final StoreTabLayout tabs;

  @NonNull
  public final ViewPager viewPager;

  /**
   * Private, so instances come only from bind after all five lookups succeed.
   */
  private ActivitySelectProductBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout done,
      @NonNull RecyclerView productList, @NonNull SearchView searchView,
      @NonNull StoreTabLayout tabs, @NonNull ViewPager viewPager) {
    this.rootView = rootView;
    this.done = done;
    this.productList = productList;
    this.searchView = searchView;
    this.tabs = tabs;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySelectProductBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root is inflated unattached and without container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySelectProductBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false stops the inflater from attaching; attachment happens through addView below, which
    // needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_select_product, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySelectProductBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.done;
      FrameLayout done = rootView.findViewById(id);
      if (done == null) {
        break missingId;
      }

      id = R.id.product_list;
      // The result is cast to RecyclerView, so a view of another class under product_list throws
      // ClassCastException instead of reaching the null check.
      RecyclerView productList = rootView.findViewById(id);
      if (productList == null) {
        break missingId;
      }

      id = R.id.searchView;
      SearchView searchView = rootView.findViewById(id);
      if (searchView == null) {
        break missingId;
      }

      id = R.id.tabs;
      StoreTabLayout tabs = rootView.findViewById(id);
      if (tabs == null) {
        break missingId;
      }

      id = R.id.viewPager;
      ViewPager viewPager = rootView.findViewById(id);
      if (viewPager == null) {
        break missingId;
      }

      // Reached only when all five views exist; the cast requires a LinearLayout root.
      return new ActivitySelectProductBinding((LinearLayout) rootView, done, productList,
          searchView, tabs, viewPager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
