/*
 * Gives typed access to the done, view_pager and view_pager_indicator views of the
 * activity_tag_product layout. inflate builds the tree and then calls bind, while bind alone wraps
 * a tree inflated elsewhere. The root must be a LinearLayout and all three children must be
 * present.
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
import com.melmefen.xkchrome.sdk.view.ViewPagerIndicator;

public final class ActivityTagProductBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout done;

  @NonNull
  public final ViewPager viewPager;

  @NonNull
  public final ViewPagerIndicator viewPagerIndicator;

  private ActivityTagProductBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout done,
      @NonNull ViewPager viewPager, @NonNull ViewPagerIndicator viewPagerIndicator) {
    this.rootView = rootView;
    this.done = done;
    this.viewPager = viewPager;
    this.viewPagerIndicator = viewPagerIndicator;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTagProductBinding inflate(@NonNull LayoutInflater inflater) {
    // The returned binding has a root with no parent, so the caller must add getRoot() to a
    // hierarchy before it is shown.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTagProductBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false makes inflate return the layout root rather than the parent,
    // which bind needs. The parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_tag_product, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTagProductBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.done;
      FrameLayout done = rootView.findViewById(id);
      if (done == null) {
        break missingId;
      }

      // This layout uses the view_pager ID, distinct from the viewPager ID bound in
      // ActivityStoreBinding, so the two layouts do not share this identifier.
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

      // Reached only when all three lookups succeeded; a root other than LinearLayout throws
      // ClassCastException.
      return new ActivityTagProductBinding((LinearLayout) rootView, done, viewPager,
          viewPagerIndicator);
    }
    // id still holds the ID at which the block was left, i.e. the first view not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
