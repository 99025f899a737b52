/*
 * Gives typed access to the five required child views of the activity_search layout, whose root is
 * a LinearLayout. Both inflate overloads finish in bind, which can also wrap a root inflated
 * elsewhere; bind looks up each id in order and throws naming the first one it cannot find, so a
 * binding is built only with all five views.
 */
package com.melmefen.xkchrome.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;

import com.melmefen.xkchrome.sdk.R;
import com.melmefen.xkchrome.sdk.view.NetworkErrorView;
import com.melmefen.xkchrome.sdk.view.SearchView;
import com.melmefen.xkchrome.sdk.view.TextViewRegular;
import com.melmefen.xkchrome.sdk.view.tablayout.SlidingTabLayout;

public final class ActivitySearchBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final NetworkErrorView networkError;

  @NonNull
  public final SearchView searchView;

  @NonNull
  public final SlidingTabLayout slidingTabLayout;

  @NonNull
  public final TextViewRegular tvCancel;

  @NonNull
  public final ViewPager viewPager;

  /**
   * Private, so instances come only from bind once every lookup has returned a view.
   */
  private ActivitySearchBinding(@NonNull LinearLayout rootView,
      @NonNull NetworkErrorView networkError, @NonNull SearchView searchView,
      @NonNull SlidingTabLayout slidingTabLayout, @NonNull TextViewRegular tvCancel,
      @NonNull ViewPager viewPager) {
    this.rootView = rootView;
    this.networkError = networkError;
    this.searchView = searchView;
    this.slidingTabLayout = slidingTabLayout;
    this.tvCancel = tvCancel;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySearchBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is passed, so the root is inflated unattached and without container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflater from attaching; the parent, if any, only shapes layout params, and
    // addView below needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySearchBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with its id kept for the error message.
    int id;
    // With both tvCancel and viewPager missing, the message names tvCancel, because lookups stop
    // at the first failure in this order.
    missingId: {
      id = R.id.network_error;
      NetworkErrorView networkError = rootView.findViewById(id);
      if (networkError == null) {
        break missingId;
      }

      id = R.id.searchView;
      SearchView searchView = rootView.findViewById(id);
      if (searchView == null) {
        break missingId;
      }

      id = R.id.slidingTabLayout;
      SlidingTabLayout slidingTabLayout = rootView.findViewById(id);
      if (slidingTabLayout == null) {
        break missingId;
      }

      id = R.id.tvCancel;
      TextViewRegular tvCancel = rootView.findViewById(id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.viewPager;
      ViewPager viewPager = rootView.findViewById(id);
      if (viewPager == null) {
        break missingId;
      }

      // The cast needs the layout's root view to be a LinearLayout.
      return new ActivitySearchBinding((LinearLayout) rootView, networkError, searchView,
          slidingTabLayout, tvCancel, viewPager);
    }
    // id holds the failed lookup's value, which becomes its full resource name in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
